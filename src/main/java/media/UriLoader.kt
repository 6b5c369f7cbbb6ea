/*
 * A request carries a pending flag, true at first, and passes each URI given to handle on to its
 * callback.
 */
package media

import android.net.Uri

class UriLoader {
    class Request(private val onLoaded: (Uri) -> Unit) {
        var pending = true

        fun handle(uri: Uri) = onLoaded(uri)
    }
}
