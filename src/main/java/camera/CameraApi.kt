/*
 * Defines a camera error type and two reply adapters that send such an error back, wrapped, over
 * their reply channel; ErrorCallback receives an error as an optional message string.
 */
package camera

import channels.Reply
import pigeon.PigeonErrors

class CameraApi {
    class CameraError(code: String, message: String, details: Any?) : PigeonErrors.FlutterError(code, message, details)
}

interface ErrorCallback {
    fun onError(message: String?)
}

class ExposureModeResult(private val reply: Reply<Any?>) {
    fun error(error: CameraApi.CameraError) = reply.reply(PigeonErrors.wrapError(error))
}

class FrameChannelHelper(private val reply: Reply<Any?>) {
    fun error(error: CameraApi.CameraError) = reply.reply(PigeonErrors.wrapError(error))
}
