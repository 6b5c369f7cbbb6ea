package channels

class MessageChannel {
    interface MessageHandler<T> {
        fun onMessage(message: T, reply: Reply<T>)
    }
}

/**
 * A fun interface, so a lambda can serve as the reply to a message.
 */
fun interface Reply<T> {
    fun reply(reply: T)
}

class EventChannel {
    class StreamRequestHandler {
        // Sends each error event to the listening side as [code, message, details].
        class EventSinkImpl(private val listener: Reply<Any?>) {
            fun error(code: String, message: String, details: Any?) = listener.reply(listOf(code, message, details))
        }
    }
}
