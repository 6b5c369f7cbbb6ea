package notifications

class NotificationPlugin {
    var initialMessage: Any? = null

    fun onReset() {
        initialMessage = null
    }

    companion object {
        val instances = ArrayList<NotificationPlugin>()
    }
}

object NotificationState {
    val notifications = HashMap<String, Any?>()

    fun clear() = notifications.clear()
}
