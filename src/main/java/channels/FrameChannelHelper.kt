package channels

class FrameChannelHelper(val reply: ListReply) {
    val results = ArrayList<Any?>()

    fun interface ListReply {
        fun submit(value: Any?)
    }
}

class MessageChannelHelper(val reply: FrameChannelHelper.ListReply) {
    val results = ArrayList<Any?>()
}
