/*
 * Generic single-value consumer, and an event type that acts on a given listener.
 */
package mediautil

fun interface Consumer<T> {
    fun accept(value: T)
}

class ListenerSet {
    interface Event<T> {
        fun invoke(listener: T)
    }
}
