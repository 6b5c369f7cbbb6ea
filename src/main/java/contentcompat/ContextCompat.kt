/*
 * Reads a color resource with Context.getColor from API 23, and with the older Resources.getColor
 * before that.
 */
package contentcompat

import android.content.Context
import android.os.Build

object ContextCompat {
    fun getColor(context: Context, id: Int) =
        if (Build.VERSION.SDK_INT >= 23) context.getColor(id) else context.resources.getColor(id)
}
