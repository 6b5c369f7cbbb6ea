// Stand-in for an App Check token result.
package checktoken

/**
 * Unlike appcheck.TokenResult, error has no default and must always be passed.
 */
class TokenResult(val token: String, val error: Exception?)
