/*
 * Puts input content info behind an Impl interface; PlatformImpl forwards each call to the
 * platform android.view.inputmethod.InputContentInfo, available from API 25, and unwrap hands back
 * that platform object itself.
 */
package inputcompat

import android.content.ClipDescription
import android.net.Uri

class InputContentInfo(val impl: Impl) {
    interface Impl {
        fun contentUri(): Uri
        fun getDescription(): ClipDescription
        fun linkUri(): Uri?
        fun unwrap(): Any?
        fun requestPermission()
    }

    class PlatformImpl(private val info: android.view.inputmethod.InputContentInfo) : Impl {
        override fun contentUri(): Uri = info.contentUri
        override fun getDescription(): ClipDescription = info.description
        override fun linkUri(): Uri? = info.linkUri
        override fun unwrap() = info
        /**
         * The platform call grants this app temporary read access to the content URI.
         */
        override fun requestPermission() = info.requestPermission()
    }
}
