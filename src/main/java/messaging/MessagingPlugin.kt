/*
 * Holds the current activity and a permission handler that turns the answer to one outstanding
 * request into a ResultCallback success value.
 */
package messaging

import android.app.Activity
import callbacks.ResultCallback

class MessagingPlugin {
    val permissions = PermissionHandler()
    var activity: Activity? = null

    class PermissionHandler {
        var requestInProgress = false
        var callback: ResultCallback? = null

        // Called by the activity with the answer to a permission request.
        fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray): Boolean {
            // Only an answer to request code 240 while a request is in progress is taken; any
            // other answer returns false and changes nothing.
            if (!requestInProgress || requestCode != 240) return false
            // Cleared before the callback, so a repeated answer to the same request is ignored.
            requestInProgress = false
            // A first result of 0 is PERMISSION_GRANTED and gives 1; a denial or an empty array
            // gives 0.
            callback?.onSuccess(if (grantResults.firstOrNull() == 0) 1 else 0)
            return true
        }
    }
}
