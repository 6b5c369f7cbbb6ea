/*
 * Throws AssertionError with a formatted message when the condition is false; the arguments are
 * formatted only then.
 */
package checks

object Assertions {
    fun require(format: String, condition: Boolean, vararg args: Any?) {
        if (!condition) throw AssertionError(String.format(format, *args))
    }
}
