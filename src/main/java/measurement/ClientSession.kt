// Stand-in for the measurement back end's client session: it keeps the events logged to it.
package measurement

import android.os.Bundle

class ClientSession {
    val events = ArrayList<List<Any>>()

    fun logEvent(origin: String, name: String, params: Bundle, flag1: Boolean, flag2: Boolean, timestampMillis: Long) {
        // Items are kept in argument order, so the timestamp is the sixth.
        events.add(listOf(origin, name, params, flag1, flag2, timestampMillis))
    }
}
