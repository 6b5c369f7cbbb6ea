/*
 * Contract for logging an app event described entirely by a Bundle.
 */
package logging

import android.os.Bundle

interface EventLogger {
    fun logAppEvent(bundle: Bundle)
}
