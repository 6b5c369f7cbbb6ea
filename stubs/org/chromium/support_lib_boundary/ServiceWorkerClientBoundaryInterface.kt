// Stand-in for androidx.webkit's boundary interface of a service-worker client.
package org.chromium.support_lib_boundary

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse

interface ServiceWorkerClientBoundaryInterface {
    fun shouldInterceptRequest(request: WebResourceRequest): WebResourceResponse?

    fun getSupportedFeatures(): Array<String>
}
