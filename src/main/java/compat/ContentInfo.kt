/*
 * Models received content as a clip, a source code, an optional link URI and optional extras. Two
 * builders produce it: one delegates to the platform's ContentInfo builder, the other only stores
 * fields and needs no platform class. Both return this file's own ContentInfo, so callers never
 * hold the platform type. ViewCompat.performReceiveContent writes clip items into a
 * CompatEditText.
 */
package compat

import android.content.ClipData
import android.net.Uri
import android.os.Bundle
import widget.CompatEditText

class ContentInfo(val clip: ClipData, val source: Int, val linkUri: Uri?, val extras: Bundle?) {
    interface Builder {
        fun setLinkUri(uri: Uri?)
        fun setExtras(extras: Bundle?)
        fun build(): ContentInfo
    }

    /**
     * Wraps android.view.ContentInfo.Builder, a platform class that exists only from API 31.
     */
    class PlatformBuilder(clip: ClipData, source: Int) : Builder {
        private val builder = android.view.ContentInfo.Builder(clip, source)

        override fun setLinkUri(uri: Uri?) {
            builder.setLinkUri(uri)
        }

        override fun setExtras(extras: Bundle?) {
            builder.setExtras(extras)
        }

        /**
         * Copies the four fields out of the platform result, so what callers get has no platform
         * dependency.
         */
        override fun build() = builder.build().let { ContentInfo(it.clip, it.source, it.linkUri, it.extras) }
    }

    class CompatBuilder : Builder {
        /**
         * clip and source are public and set directly; there is no setter for them in Builder.
         */
        var clip: ClipData? = null
        var source = 0
        private var linkUri: Uri? = null
        private var extras: Bundle? = null

        override fun setLinkUri(uri: Uri?) {
            linkUri = uri
        }

        override fun setExtras(extras: Bundle?) {
            this.extras = extras
        }

        /**
         * clip must be set before build; a null clip makes the !! throw NullPointerException.
         */
        override fun build() = ContentInfo(clip!!, source, linkUri, extras)
    }
}

object ViewCompat {
    // An edit text takes all of the content: each clip item goes in at the cursor, as its text or else its URI.
    fun performReceiveContent(view: CompatEditText, payload: ContentInfo): ContentInfo? {
        for (i in 0 until payload.clip.itemCount) {
            val item = payload.clip.getItemAt(i)
            // selectionStart is negative when there is no cursor, and maxOf then inserts at
            // position 0; each insert moves no cursor here, so with the cursor at 3, items "a"
            // then "b" read "ba" at 3.
            view.text.insert(maxOf(view.selectionStart, 0), item.text ?: item.uri.toString())
        }
        return null
    }
}
