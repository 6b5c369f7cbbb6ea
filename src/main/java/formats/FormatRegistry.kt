package formats

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import java.io.File
import java.io.OutputStream

object FormatRegistry {
    val handlers = mapOf(
        0 to FormatHandler(Bitmap.CompressFormat.JPEG),
        1 to FormatHandler(Bitmap.CompressFormat.PNG),
        3 to FormatHandler(Bitmap.CompressFormat.WEBP_LOSSY),
    )

    class FormatHandler(private val format: Bitmap.CompressFormat) {
        // Scales the decoded image to width x height, then rotates it; keepExif and minWidth are not used.
        fun compress(context: Context, path: String, out: OutputStream, width: Int, height: Int, quality: Int, rotate: Int, keepExif: Boolean, inSampleSize: Int, minWidth: Int) {
            val options = BitmapFactory.Options()
            options.inSampleSize = inSampleSize
            val bytes = File(path).readBytes()
            val src = checkNotNull(BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)) { "Cannot decode $path" }
            val matrix = Matrix()
            matrix.postScale(width.toFloat() / src.width, height.toFloat() / src.height)
            matrix.postRotate(rotate.toFloat())
            check(Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true).compress(format, quality, out))
        }
    }
}
