// Stand-in for Firestore's App Check token provider.
package app.bridge2

class MarkerCallbackOwner

class AppCheckTokenProviderRef {
    /**
     * While this is null, token changes passed to the provider reach no one.
     */
    var listener: Listener? = null

    fun interface Listener {
        fun onValue(token: String)
    }
}
