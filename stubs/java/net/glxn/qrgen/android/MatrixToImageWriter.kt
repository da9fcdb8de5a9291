// Stand-in for QRGen android, net.glxn.qrgen:android (not served by any registry; its core 2.0 is):
// draws a zxing BitMatrix into an android Bitmap, one pixel per module, and writes it as an image.
package net.glxn.qrgen.android

import android.graphics.Bitmap
import com.google.zxing.common.BitMatrix
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.OutputStream
import java.util.Locale

object MatrixToImageWriter {

    /** A bitmap of the matrix's size: set modules in the on colour, the others in the off colour. */
    @JvmStatic
    fun toBitmap(matrix: BitMatrix, config: MatrixToImageConfig): Bitmap {
        val width = matrix.width
        val height = matrix.height
        val pixels = IntArray(width * height)
        for (y in 0 until height) {
            val row = y * width
            for (x in 0 until width) {
                pixels[row + x] = if (matrix.get(x, y)) config.pixelOnColor else config.pixelOffColor
            }
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
        return bitmap
    }

    /** Writes the matrix as an image in [format] ("PNG", "JPG"/"JPEG" or "WEBP") to [stream]. */
    @JvmStatic
    @Throws(IOException::class)
    fun writeToStream(matrix: BitMatrix, format: String, stream: OutputStream, config: MatrixToImageConfig) {
        val compressFormat = compressFormat(format)
        val bitmap = toBitmap(matrix, config)
        try {
            if (!bitmap.compress(compressFormat, 100, stream)) {
                throw IOException("Could not write an image of format $format")
            }
        } finally {
            bitmap.recycle()
        }
    }

    /** Writes the matrix as an image in [format] to [file], replacing its content. */
    @JvmStatic
    @Throws(IOException::class)
    fun writeToFile(matrix: BitMatrix, format: String, file: File, config: MatrixToImageConfig) {
        FileOutputStream(file).use { writeToStream(matrix, format, it, config) }
    }

    private fun compressFormat(format: String): Bitmap.CompressFormat =
        when (format.uppercase(Locale.ROOT)) {
            "PNG" -> Bitmap.CompressFormat.PNG
            "JPG", "JPEG" -> Bitmap.CompressFormat.JPEG
            "WEBP" -> Bitmap.CompressFormat.WEBP
            else -> throw IOException("Could not write an image of format $format")
        }
}
