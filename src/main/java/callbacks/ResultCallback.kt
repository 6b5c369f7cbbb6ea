/*
 * Acts on a success result by kind; only kind 8 does anything, storing the status in the target
 * map and completing the task source with that map.
 */
package callbacks

import com.google.android.gms.tasks.TaskCompletionSource

class ResultCallback(val kind: Int, val target: Any?, val argument: Any?) {
    fun onSuccess(result: Int) {
        when (kind) {
            // 8: the notification permission answer, 1 granted and 0 denied.
            8 -> {
                // target must be a mutable map and argument a TaskCompletionSource, or the casts
                // throw ClassCastException.
                val map = target as MutableMap<String, Any>
                map["authorizationStatus"] = result
                (argument as TaskCompletionSource<Any?>).setResult(map)
            }
        }
    }
}
