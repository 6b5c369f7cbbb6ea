// Stand-in for the Maps SDK initializer.
package maps

import android.content.Context
import mapsplugin.InitializerHandler

object SdkInitializer {
    // Renderer 0 = default (the latest), 1 = legacy, 2 = latest; the one in use is reported at once.
    fun initialize(context: Context, renderer: Int, callback: InitializerHandler) {
        // The callback runs before initialize returns.
        callback.onMapsSdkInitialized(if (renderer == 0) 2 else renderer)
    }
}
