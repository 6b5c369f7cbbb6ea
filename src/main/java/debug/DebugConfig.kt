/*
 * Process-wide mutable flag, false by default, with no synchronization.
 */
package debug

object DebugConfig {
    var showLog = false
}
