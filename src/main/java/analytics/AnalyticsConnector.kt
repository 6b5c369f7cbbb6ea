// Stand-in for the analytics back end's connector: it keeps the events logged to it.
package analytics

import android.os.Bundle

class AnalyticsConnector {
    val events = ArrayList<List<Any>>()

    /**
     * Each call appends one entry of origin, name and params, in call order.
     */
    fun logEvent(origin: String, name: String, params: Bundle) {
        events.add(listOf(origin, name, params))
    }
}
