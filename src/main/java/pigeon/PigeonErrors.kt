/*
 * Flattens a throwable into a three-item list: a FlutterError gives its code, message and details,
 * and any other throwable gives its class name, text and stack trace.
 */
package pigeon

object PigeonErrors {
    open class FlutterError(val code: String, message: String, val details: Any?) : RuntimeException(message)

    fun wrapError(e: Throwable): List<Any?> =
        if (e is FlutterError) listOf(e.code, e.message, e.details)
        else listOf(e.javaClass.simpleName, e.toString(), e.stackTraceToString())
}
