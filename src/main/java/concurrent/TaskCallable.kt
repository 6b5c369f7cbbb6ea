/*
 * Single-method task that returns a value, possibly null, when called; usable as a Kotlin lambda.
 */
package concurrent

fun interface TaskCallable {
    fun call(): Any?
}
