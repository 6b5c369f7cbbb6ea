/*
 * Reads a file's EXIF orientation tag and turns it into a rotation in degrees.
 */
package exif

import android.media.ExifInterface

class ExifReader(path: String) {
    private val exif = ExifInterface(path)

    /**
     * A missing tag reads as 1, the normal orientation, giving 0; flipped and transposed
     * orientations fall to else and also give 0.
     */
    fun rotationDegrees() = when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1)) {
        ExifInterface.ORIENTATION_ROTATE_90 -> 90
        ExifInterface.ORIENTATION_ROTATE_180 -> 180
        ExifInterface.ORIENTATION_ROTATE_270 -> 270
        else -> 0
    }
}
