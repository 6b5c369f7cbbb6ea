/*
 * Logging helpers over android.util.Log, plus small supplier and single-function contracts.
 */
package firestoreutil

import android.util.Log

class AsyncQueue

object Logger {
    fun debug(tag: String, format: String, vararg args: Any?) {
        // debug always formats, so a literal % in a message without arguments can throw.
        Log.d(tag, String.format(format, *args))
    }

    fun warn(tag: String, format: String, vararg args: Any?) {
        // With no arguments the message is logged as it is, so a % in it is never read as a
        // format.
        Log.w(tag, if (args.isEmpty()) format else String.format(format, *args))
    }
}

interface Supplier<T> {
    fun get(): T
}

fun interface ValueFunction<T, R> {
    fun apply(input: T): R
}
