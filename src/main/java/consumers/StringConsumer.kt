/*
 * Single-method callback taking a non-null string; fun interface allows lambda syntax.
 */
package consumers

fun interface StringConsumer {
    fun accept(value: String)
}
