/*
 * Resolves View's computeFitSystemWindows(Rect, Rect) reflectively when the object first loads, or
 * stores null if the method is absent.
 */
package widget

import android.graphics.Rect
import android.view.View
import java.lang.reflect.Method

object ViewUtils {
    var computeFitSystemWindowsMethod: Method? = try {
        View::class.java.getDeclaredMethod("computeFitSystemWindows", Rect::class.java, Rect::class.java)
            .apply { isAccessible = true }
    } catch (e: NoSuchMethodException) {
        null
    }
}
