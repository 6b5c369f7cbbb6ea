/*
 * Declares a bare callback interface and a one-method task. It also declares a listener whose
 * outer layer holds an error-and-state event listener and a nullable pending state.
 */
package session

import player.AppState

class SessionManager {
    interface Callback
}

fun interface SessionTask {
    fun execute()
}

class SessionListener(val owner: Owner) {
    class Owner(val outer: Outer)

    class Outer(val eventListener: EventListener) {
        var pendingState: AppState? = null
    }

    interface EventListener {
        fun onError(e: Exception)
        fun onStateChanged(state: AppState)
    }
}
