// Stand-in for the data transport back end: it keeps the transports it opens and the events queued on them.
package transport

import callbacks.ScheduleCallback
import transformer.PayloadTransformer

class TransportFactory {
    val transports = LinkedHashMap<String, Transport>()

    fun getTransport(name: String, encoding: Encoding, transformer: PayloadTransformer) =
        transports.getOrPut(name) { Transport(encoding, transformer) }

    class Transport(val encoding: Encoding, val transformer: PayloadTransformer) {
        val queue = ArrayList<Pair<Event, ScheduleCallback>>()

        fun schedule(event: Event, callback: ScheduleCallback) {
            // Events are only queued here; nothing is sent.
            queue.add(event to callback)
        }
    }
}

class Encoding(val name: String)

class Event(val payload: Any?, val priority: Priority, val productData: Any?)

enum class Priority { DEFAULT }
