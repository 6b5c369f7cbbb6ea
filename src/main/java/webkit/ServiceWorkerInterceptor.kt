/*
 * Declares one call that may return a response for a web request, or null.
 */
package webkit

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

fun interface ServiceWorkerInterceptor {
    fun shouldInterceptRequest(request: WebResourceRequest): WebResourceResponse?
}
