/*
 * Untyped provider contract; inject's Provider narrows get to a typed value.
 */
package inject

fun interface ComponentProvider {
    fun get(): Any?
}
