// Stand-in for the sign-in service's auth instance and credential.
package authcore

class AuthInstance : authinterop.AuthInterop {
    var setting: String? = null

    /**
     * Each call replaces the previous setting. It is null before any call.
     */
    fun configure(value: String) {
        setting = value
    }
}

data class Credential(val token: String, val secret: String?, val provider: String)
