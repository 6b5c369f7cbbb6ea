// Stand-in for Firebase App Check: it keeps the token loaded from storage; no attestation here.
package appcheck

import android.content.Context
import android.content.SharedPreferences
import org.json.JSONObject
import java.util.Base64
import java.util.function.Supplier

class AppCheckManager(val storage: TokenStorage) : AppCheckInterop {
    var cachedToken: StoredToken? = null
}

class TokenStorage(context: Context) {
    /**
     * Each get() fetches the preferences again. Mode 0 is MODE_PRIVATE.
     */
    val preferences = Supplier<SharedPreferences> { context.getSharedPreferences("com.google.firebase.appcheck.store", 0) }

    enum class TokenType { RAW, SERIALIZED }

    class Logger(val tag: String)

    companion object {
        val logger = Logger("FirebaseAppCheck")
    }
}

data class StoredToken(val token: String, val expiresAtMillis: Long) {
    companion object {
        // A raw token is a JWT whose payload holds the expiry "exp" in seconds.
        fun parseRaw(value: String) = try {
            // Only the middle JWT part is read. For example, exp 1700000000 s becomes
            // 1700000000000 ms. A missing dot, bad base64, non-JSON input or a missing exp gives
            // null.
            StoredToken(value, JSONObject(String(Base64.getUrlDecoder().decode(value.split('.')[1]))).getLong("exp") * 1000)
        } catch (e: Exception) {
            null
        }

        fun parseSerialized(value: String) = try {
            // Expects an object with token and expiresAtMillis. Bad JSON or a missing key gives
            // null.
            JSONObject(value).run { StoredToken(getString("token"), getLong("expiresAtMillis")) }
        } catch (e: Exception) {
            null
        }
    }
}
