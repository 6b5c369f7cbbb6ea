/*
 * Declares an empty marker interface and a listener handed a checktoken TokenResult on each token
 * change.
 */
package appcheck

import checktoken.TokenResult

interface AppCheckInterop

interface TokenListener {
    fun onTokenChanged(result: TokenResult)
}
