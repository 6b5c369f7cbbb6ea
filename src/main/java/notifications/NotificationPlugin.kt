/*
 * onReset drops the held initial message, and NotificationState keeps one process-wide map that
 * clear empties.
 */
package notifications

class NotificationPlugin {
    var initialMessage: Any? = null

    fun onReset() {
        initialMessage = null
    }
}

object NotificationState {
    val notifications = HashMap<String, Any?>()

    fun clear() = notifications.clear()
}
