/*
 * Defines a one-method listener for player events, and the empty event class it receives.
 */
package player

class PlaybackSession {
    fun interface Listener {
        fun onPlayerEvent(event: PlayerEvent)
    }
}

class PlayerEvent
