/*
 * Immutable pair of a token string and an optional error, read through accessor methods.
 */
package appcheck

class TokenResult(private val token: String, private val error: Exception? = null) {
    fun token() = token

    fun error() = error
}
