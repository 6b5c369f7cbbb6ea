/*
 * Contract for a source that yields one value, possibly null, per get call.
 */
package app.bridge

interface ValueSource {
    fun get(): Any?
}
