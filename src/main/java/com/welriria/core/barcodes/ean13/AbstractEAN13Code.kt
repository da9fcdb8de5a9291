/*
 * Base for EAN-13 barcode images built with ZXing. It holds the encoder, hints, size and image
 * type, and createMatrix turns text into a BitMatrix that subclasses render in writeToStream and
 * their file methods. stream and writeTo share one route through writeToStream and turn any
 * failure into BarcodeGenerationException. The settings are mutable and read at each call.
 */
package com.welriria.core.barcodes.ean13

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.Writer
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.oned.EAN13Writer
import com.welriria.core.barcodes.exceptions.BarcodeGenerationException
import net.glxn.qrgen.core.image.ImageType
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.util.Locale

abstract class AbstractEAN13Code {
    /**
     * Empty, so the encoder runs with its defaults.
     */
    protected val hints: HashMap<EncodeHintType, Any> = HashMap()
    protected var ean13Writer: Writer = EAN13Writer()
    protected var width = 125
    protected var height = 125
    protected var imageType: ImageType = ImageType.PNG

    open fun stream(): ByteArrayOutputStream {
        val outStream = ByteArrayOutputStream()
        try {
            writeToStream(outStream)
            return outStream
        } catch (ex: Exception) {
            // Any failure from the subclass's writeToStream, encoding errors included, is rethrown
            // with the cause attached.
            throw BarcodeGenerationException("Failed to create EAN-13 image from text due to underlying exception", ex)
        }
    }

    open fun writeTo(outStream: OutputStream) {
        try {
            writeToStream(outStream)
        } catch (ex: Exception) {
            throw BarcodeGenerationException("Failed to create EAN-13 image from text due to underlying exception", ex)
        }
    }

    @Throws(WriterException::class)
    open fun createMatrix(text: String): BitMatrix {
        // Width and height start at 125 and are passed as the requested size. Errors are not
        // wrapped here.
        return ean13Writer.encode(text, BarcodeFormat.EAN_13, width, height, hints)
    }

    @Throws(IOException::class)
    protected open fun createTempFile(): File {
        // The suffix follows imageType, e.g. ".png". deleteOnExit removes the file only on normal
        // JVM exit.
        return File.createTempFile("EAN13Barcode", "." + imageType.toString().lowercase(Locale.getDefault())).apply {
            deleteOnExit()
        }
    }

    @Throws(IOException::class)
    protected open fun createTempFile(name: String): File {
        // The name must have at least three characters, or File.createTempFile throws
        // IllegalArgumentException.
        return File.createTempFile(name, "." + imageType.toString().lowercase(Locale.getDefault())).apply {
            deleteOnExit()
        }
    }

    abstract fun file(): File
    abstract fun file(name: String): File
    @Throws(IOException::class, WriterException::class)
    protected abstract fun writeToStream(stream: OutputStream)
}
