// InstanceCache.Instance stands in for a Firestore instance: it only keeps whether it was terminated.
package firestoreplugin

import channels.Reply
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks

class FirestoreMessages {
    /**
     * A data class, so two configs with the same app name are equal and share one cache entry.
     */
    data class AppConfig(val appName: String)
}

object InstanceCache {
    val instances = HashMap<FirestoreMessages.AppConfig, Instance>()

    /**
     * The first request for a config creates and stores an instance; every later request with an
     * equal config gets that same one.
     */
    fun instanceFor(config: FirestoreMessages.AppConfig) = instances.getOrPut(config) { Instance() }

    /**
     * Instance has no equals of its own, so this removes one entry whose value is this very object
     * and returns whether one was found.
     */
    fun evict(instance: Instance) = instances.values.remove(instance)

    class Instance {
        var terminated = false

        // terminate()
        fun j(): Task<Void?> {
            // The flag is set before the returned task, which is already complete, reaches the
            // caller.
            terminated = true
            return Tasks.forResult(null)
        }
    }
}

class ResultReply(val reply: Reply<Any?>) {
    val results = ArrayList<Any?>()
}
