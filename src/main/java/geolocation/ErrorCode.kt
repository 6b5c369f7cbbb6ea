/*
 * Location error codes, each with a fixed human-readable text, and a callback that reports one of
 * them.
 */
package geolocation

enum class ErrorCode(private val description: String) {
    ACTIVITY_MISSING("Activity is missing."),
    LOCATION_SERVICES_DISABLED("Location services are disabled."),
    PERMISSION_DENIED("User denied permissions to access the device's location.");

    fun toDescription() = description
}

interface LocationErrorCallback {
    fun onLocationError(code: ErrorCode)
}
