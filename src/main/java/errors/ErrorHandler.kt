package errors

import firestoreplugin.ResultReply

object ErrorHandler {
    fun report(reply: ResultReply, e: Exception) = reply.reply.submit(listOf(e.javaClass.simpleName, e.message))
}
