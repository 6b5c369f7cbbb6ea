/*
 * Receiver of a final outcome: a completion or a failure, each described by a string.
 */
package events

interface EventSink {
    fun complete(s: String)
    fun fail(s: String)
}
