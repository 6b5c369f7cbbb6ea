/*
 * Wraps platform WindowInsets and reads or rebuilds their system window insets. Impl copies the
 * four system window edges into the Insets type. Each BuilderImpl subclass starts from a wrapped
 * instance, replaces the system inset values, then wraps the result in a new WindowInsetsCompat.
 * BuilderImpl20 does this with replaceSystemWindowInsets, BuilderImpl29 through a
 * WindowInsets.Builder, and BuilderImpl30 by setting the systemBars type on that builder.
 * ViewCompat forwards inset application and root inset lookup to the View.
 */
package viewcompat

import android.view.View
import android.view.WindowInsets
import graphicscompat.Insets

interface OnApplyWindowInsetsListener {
    fun onApplyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat
}

class WindowInsetsCompat(insets: WindowInsets) {
    val impl = Impl(insets)

    fun toWindowInsets(): WindowInsets? = impl.insets

    class Impl(val insets: WindowInsets) {
        fun getSystemWindowInsets(): Insets = with(insets) {
            Insets.of(systemWindowInsetLeft, systemWindowInsetTop, systemWindowInsetRight, systemWindowInsetBottom)
        }
    }

    abstract class BuilderImpl {
        abstract fun setSystemWindowInsets(insets: Insets)

        abstract fun build(): WindowInsetsCompat
    }

    class BuilderImpl20(insets: WindowInsetsCompat) : BuilderImpl() {
        /**
         * replaceSystemWindowInsets returns a new WindowInsets, so each call reassigns this field
         * and leaves the wrapped source unchanged.
         */
        private var platform = insets.impl.insets

        override fun setSystemWindowInsets(insets: Insets) {
            platform = platform.replaceSystemWindowInsets(insets.left, insets.top, insets.right, insets.bottom)
        }

        override fun build() = WindowInsetsCompat(platform)
    }

    open class BuilderImpl29(insets: WindowInsetsCompat) : BuilderImpl() {
        val builder = WindowInsets.Builder(insets.impl.insets)

        override fun setSystemWindowInsets(insets: Insets) {
            builder.setSystemWindowInsets(insets.toPlatformInsets())
        }

        override fun build() = WindowInsetsCompat(builder.build())
    }

    class BuilderImpl30(insets: WindowInsetsCompat) : BuilderImpl29(insets) {
        override fun setSystemWindowInsets(insets: Insets) {
            builder.setInsets(WindowInsets.Type.systemBars(), insets.toPlatformInsets())
        }
    }

    companion object {
        /**
         * The view argument goes unused, and the insets are wrapped as given.
         */
        fun toWindowInsetsCompat(insets: WindowInsets, view: View) = WindowInsetsCompat(insets)
    }
}

class ViewCompat {
    object Api20Impl {
        fun onApplyWindowInsets(view: View, insets: WindowInsets): WindowInsets = view.onApplyWindowInsets(insets)
    }

    object Api23Impl {
        fun getRootWindowInsets(view: View) =
            view.rootWindowInsets?.let { WindowInsetsCompat.toWindowInsetsCompat(it, view) }
    }
}
