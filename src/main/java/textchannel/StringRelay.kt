/*
 * Hands each string, null included, straight to the wrapped consumer; Listener is a separate
 * one-method string callback.
 */
package textchannel

import mediautil.Consumer

class StringRelay(private val target: Consumer<String?>) {
    fun deliver(value: String?) = target.accept(value)

    interface Listener {
        fun onString(value: String?)
    }
}
