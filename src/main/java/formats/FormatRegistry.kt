package formats

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import java.io.File
import java.io.OutputStream

object FormatRegistry {
    /**
     * A key with no entry gives null from handlers[key].
     */
    val handlers = mapOf(
        0 to FormatHandler(Bitmap.CompressFormat.JPEG),
        1 to FormatHandler(Bitmap.CompressFormat.PNG),
        3 to FormatHandler(Bitmap.CompressFormat.WEBP_LOSSY),
    )

    class FormatHandler(private val format: Bitmap.CompressFormat) {
        // Scales the decoded image to width x height, then rotates it. With keepExif a JPEG keeps the source's
        // EXIF, all but the orientation that the rotation has already applied; minWidth is not used.
        fun compress(context: Context, path: String, out: OutputStream, width: Int, height: Int, quality: Int, rotate: Int, keepExif: Boolean, inSampleSize: Int, minWidth: Int) {
            val options = BitmapFactory.Options()
            // inSampleSize only shrinks the decode. The scale below is worked out from the decoded
            // size, so it doesn't change the output size.
            options.inSampleSize = inSampleSize
            val bytes = File(path).readBytes()
            // A file that can't be decoded throws IllegalStateException here.
            val src = checkNotNull(BitmapFactory.decodeByteArray(bytes, 0, bytes.size, options)) { "Cannot decode $path" }
            val matrix = Matrix()
            // Scaling comes before rotation, so width and height are for the unrotated image. For
            // example, a 2000x1500 decode with width 1000, height 750 and rotate 90 ends up
            // 750x1000.
            matrix.postScale(width.toFloat() / src.width, height.toFloat() / src.height)
            matrix.postRotate(rotate.toFloat())
            val bitmap = Bitmap.createBitmap(src, 0, 0, src.width, src.height, matrix, true)
            if (!keepExif || format != Bitmap.CompressFormat.JPEG) {
                // compress returns false on failure, and check turns that into
                // IllegalStateException.
                check(bitmap.compress(format, quality, out))
                return
            }
            // ExifInterface saves only into a file, so the JPEG goes through one in the cache dir.
            val tmp = File.createTempFile("compress", ".jpg", context.cacheDir)
            try {
                tmp.outputStream().use { check(bitmap.compress(format, quality, it)) }
                val source = ExifInterface(path)
                val exif = ExifInterface(tmp.path)
                // Tags missing from the source are skipped, not cleared.
                for (tag in exifTags) source.getAttribute(tag)?.let { exif.setAttribute(tag, it) }
                exif.saveAttributes()
                tmp.inputStream().use { it.copyTo(out) }
            } finally {
                // The temp file is removed even when compressing or copying EXIF throws.
                tmp.delete()
            }
        }
    }

    /**
     * The TAG_ fields are static, hence get(null), and each holds a tag name String.
     */
    private val exifTags = ExifInterface::class.java.fields
        .filter { it.name.startsWith("TAG_") && it.name != "TAG_ORIENTATION" }
        .map { it.get(null) as String }
}
