/*
 * Two identical holders, each pairing a reply channel with a list that collects results.
 */
package channels

class FrameChannelHelper(val reply: Reply<Any?>) {
    val results = ArrayList<Any?>()
}

class MessageChannelHelper(val reply: Reply<Any?>) {
    val results = ArrayList<Any?>()
}
