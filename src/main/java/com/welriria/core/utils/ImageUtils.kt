/*
 * Downscales images read from a file descriptor and writes bitmaps to files. resize decodes the
 * bounds first, picks a target size within the limits, decodes again, and draws the result scaled
 * onto a new ARGB_8888 bitmap. compress encodes a bitmap as JPEG or PNG, chosen by the destination
 * file's extension.
 */
package com.welriria.core.utils

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.util.Size
import com.welriria.core.extensions.getScaleFactorToFitIn
import com.welriria.core.extensions.inSampleSizeBySize
import com.welriria.core.log.SundioLog
import java.io.File
import java.io.FileDescriptor
import java.io.FileOutputStream
import java.io.IOException

object ImageUtils {

    @Throws(OutOfMemoryError::class, IOException::class)
    fun resize(imageFileDesc: FileDescriptor, maxWidth: Int = 1600, maxHeight: Int = 1600): Bitmap {
        // Get image size data
        val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        // With inJustDecodeBounds set, this decode yields no pixels and only fills outWidth and
        // outHeight.
        BitmapFactory.decodeFileDescriptor(imageFileDesc, null, options)

        // Calculate the best size to resize the image to abide by max px sizes
        var newWidth = options.outWidth
        var newHeight = options.outHeight
        // Images already within both limits keep their size, so nothing is upscaled. Larger ones
        // get one factor applied to both sides.
        if (newWidth > maxWidth || newHeight > maxHeight) {
            val scale = Size(newWidth, newHeight).getScaleFactorToFitIn(
                Size(maxWidth, maxHeight)
            )
            newWidth = (newWidth * scale).toInt()
            newHeight = (newHeight * scale).toInt()
        }

        // Calculate the best sample size to load into memory
        options.inSampleSizeBySize(Size(newWidth, newHeight))
        // This flag must be cleared or the second decode again returns no bitmap. The 16 KB array
        // is scratch space for the decoder.
        options.inJustDecodeBounds = false
        options.inTempStorage = ByteArray(1024 * 16)
        val originalBitmap = BitmapFactory.decodeFileDescriptor(imageFileDesc, null, options)
            ?: throw IOException("Error to load the original Bitmap with an specific options")

        // Create empty Bitmap with the specific size and required Config
        val outputBitmap = Bitmap.createBitmap(
            newWidth,
            newHeight,
            Bitmap.Config.ARGB_8888
        ) ?: throw IOException("Error to create an empty ARGB 8888 Bitmap")

        // Calculate matrix transform
        val scaleX = newWidth.toFloat() / options.outWidth.toFloat()
        // After the full decode, outWidth and outHeight describe the decoded bitmap, so these
        // factors map it exactly onto the target size.
        val scaleY = newHeight.toFloat() / options.outHeight.toFloat()
        val pX = newWidth.toFloat() / 2
        val pY = newHeight.toFloat() / 2
        val matrix = Matrix()
        // Scaling about the output centre, with the source drawn centred on that point, fills the
        // output. A 1000x800 decode into 500x400 is drawn at (-250, -200) and shrunk by 0.5 to
        // cover 0..500 by 0..400.
        matrix.setScale(scaleX, scaleY, pX, pY)

        // Draw the original image version into the new image with the matrix transform
        Canvas(outputBitmap)
            .also { it.matrix = matrix }
            .drawBitmap(
                originalBitmap,
                pX - (originalBitmap.width / 2),
                pY - (originalBitmap.height / 2),
                Paint(Paint.FILTER_BITMAP_FLAG)
            )

        return outputBitmap
    }

    @Throws(IllegalArgumentException::class, IOException::class, SecurityException::class)
    fun compress(destinationFile: File, bitmap: Bitmap, quality: Int = 100) {
        // Quality is checked before the file is opened, so a bad value never creates or touches
        // the destination.
        if (quality !in 0..100)
            throw IllegalArgumentException("Quality param must be between 0..100")

        val extension = destinationFile.extension
        val fos = FileOutputStream(destinationFile)
        try {
            // Compress the image with the specific format file
            if (extension.equals("jpeg", true) || extension.equals("jpg", true)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos)
            } else {
                bitmap.compress(Bitmap.CompressFormat.PNG, quality, fos)
            }
        } catch (t: Throwable) {
            // Any failure while encoding is logged and rethrown as IOException. The finally block
            // flushes and closes the stream on both paths.
            SundioLog.e("ImageUtils", t)
            throw IOException("Error to compress the image")
        } finally {
            fos.flush()
            fos.close()
        }
    }

}
