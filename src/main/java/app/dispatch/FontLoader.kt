/*
 * Declares a single-method callback that is handed a Typeface once a font is ready.
 */
package app.dispatch

import android.graphics.Typeface

class FontLoader {
    fun interface Callback {
        fun onFontReady(typeface: Typeface)
    }
}
