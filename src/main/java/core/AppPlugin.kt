/*
 * Holds a context; optionsToMap turns app options into a map of appId, apiKey and projectId,
 * keeping null values as entries.
 */
package core

import android.content.Context
import config.AppOptions

class AppPlugin(val context: Context) {
    companion object {
        fun optionsToMap(options: AppOptions) =
            mapOf("appId" to options.appId, "apiKey" to options.apiKey, "projectId" to options.projectId)
    }
}
