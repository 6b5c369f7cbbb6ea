/*
 * Sends an exception back, in wrapped error form, over the channel of a result reply.
 */
package errors

import firestoreplugin.ResultReply
import pigeon.PigeonErrors

object ErrorHandler {
    fun report(reply: ResultReply, e: Exception) = reply.reply.reply(PigeonErrors.wrapError(e))
}
