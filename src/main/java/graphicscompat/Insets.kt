/*
 * Immutable four-sided insets built only through of; toPlatformInsets needs API 29, where
 * android.graphics.Insets appeared.
 */
package graphicscompat

class Insets private constructor(val left: Int, val top: Int, val right: Int, val bottom: Int) {
    fun toPlatformInsets(): android.graphics.Insets = android.graphics.Insets.of(left, top, right, bottom)

    companion object {
        fun of(left: Int, top: Int, right: Int, bottom: Int) = Insets(left, top, right, bottom)
    }
}
