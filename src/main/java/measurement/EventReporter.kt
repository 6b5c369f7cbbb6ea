/*
 * Receives logged events: an optional origin and name, and a bundle of parameters.
 */
package measurement

import android.os.Bundle

interface EventReporter {
    fun onLogEvent(origin: String?, name: String?, bundle: Bundle)
}
