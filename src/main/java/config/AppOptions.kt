/*
 * Builds app options from string resources looked up by name in the app's own package.
 */
package config

import android.content.Context

class AppOptions(val appId: String, val apiKey: String?, val projectId: String?) {
    companion object {
        // null when the string google_app_id is missing.
        fun fromResource(context: Context): AppOptions? {
            val res = context.resources
            // getIdentifier returns 0 when no string of that name exists, and read turns that into
            // null, so api key and project id may be null.
            fun read(name: String) = res.getIdentifier(name, "string", context.packageName).let { if (it == 0) null else res.getString(it) }
            return AppOptions(read("google_app_id") ?: return null, read("google_api_key"), read("project_id"))
        }
    }
}
