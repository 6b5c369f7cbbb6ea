/*
 * Receives the maps renderer in use and answers the single pending request through a reply
 * channel. ReplyResult puts the value first in its result list and then sends the whole list;
 * errors go out in wrapped form instead.
 */
package mapsplugin

import android.content.Context
import channels.Reply
import pigeon.PigeonErrors

class InitializerHandler(val context: Context) {
    var initialized = false

    // Answers the pending request with the renderer in use (1 = legacy, 2 = latest).
    fun onMapsSdkInitialized(renderer: Int) {
        initialized = true
        // Renderer 1 maps to LEGACY and 2 to LATEST; any other value makes entries throw
        // IndexOutOfBoundsException. With no pending result nothing is sent, though initialized is
        // still set.
        pendingResult?.success(MapsApi.RendererType.entries[renderer - 1])
        // Clearing means a second callback sends nothing, so each pending request gets at most one
        // reply.
        pendingResult = null
    }

    companion object {
        /**
         * Shared by every handler in the process, so only one request can wait at a time; setting
         * a new one drops the old without a reply.
         */
        var pendingResult: ReplyResult? = null
    }
}

class MapsApi {
    enum class RendererType { LEGACY, LATEST }

    class MapsError(code: String, message: String, details: Any?) : PigeonErrors.FlutterError(code, message, details)
}

interface SnapshotResult {
    fun success(value: Any?)
    fun error(e: MapsApi.MapsError)
}

class ReplyResult(private val result: ArrayList<Any?>, private val reply: Reply<Any?>) : SnapshotResult {
    override fun success(value: Any?) {
        // Index 0 puts the value ahead of anything already in the list before the list is sent.
        result.add(0, value)
        reply.reply(result)
    }

    override fun error(e: MapsApi.MapsError) = reply.reply(PigeonErrors.wrapError(e))
}
