/*
 * Process-wide registries: auth instances and credentials kept in plain HashMaps keyed by string.
 */
package authplugin

import authcore.Credential

class AuthHandler {
    companion object {
        val instances: MutableMap<String, Any> = HashMap()
    }
}

object CredentialRegistry {
    val credentials: MutableMap<String, Credential> = HashMap()
}

class SessionHandler
