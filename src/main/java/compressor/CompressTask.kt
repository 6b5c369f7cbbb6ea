/*
 * Pairs an incoming call's arguments with the function that delivers its reply, a string or null.
 */
package compressor

class CompressTask(val call: Call, private val onReply: (String?) -> Unit) {
    class Call(val arguments: Any?)

    fun reply(result: String?) = onReply(result)
}
