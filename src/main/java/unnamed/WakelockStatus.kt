/*
 * Carries a nullable enabled flag, and as a data class it compares by value.
 */
package unnamed

data class WakelockStatus(val enabled: Boolean?)
