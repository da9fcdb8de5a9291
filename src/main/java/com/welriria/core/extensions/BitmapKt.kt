/*
 * Returns a copy of the bitmap rotated by the angle in its EXIF orientation tag.
 */
package com.welriria.core.extensions

import android.graphics.Bitmap
import android.graphics.Matrix
import androidx.exifinterface.media.ExifInterface
import java.io.IOException

@Throws(OutOfMemoryError::class, IOException::class)
fun Bitmap.rotateByExif(exif: ExifInterface): Bitmap {
    val matrix = Matrix()
    // Only 90, 180 and 270 add a rotation; any other tag value, including flips and undefined,
    // leaves the identity matrix.
    when (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED)) {
        ExifInterface.ORIENTATION_ROTATE_90 -> matrix.postRotate(90f)
        ExifInterface.ORIENTATION_ROTATE_180 -> matrix.postRotate(180f)
        ExifInterface.ORIENTATION_ROTATE_270 -> matrix.postRotate(270f)
    }

    // For 90 and 270 the result has width and height swapped; filtering smooths the rotated
    // pixels.
    return Bitmap.createBitmap(this, 0, 0, width, height, matrix, true)
}
