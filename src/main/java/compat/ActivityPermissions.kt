/*
 * Forwards a permission request to the activity; the answer comes back later through the
 * activity's permission-result callback.
 */
package compat

import android.app.Activity

object ActivityPermissions {
    fun requestPermissions(activity: Activity, permissions: Array<String>, requestCode: Int) =
        activity.requestPermissions(permissions, requestCode)
}
