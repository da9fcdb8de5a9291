/*
 * Base for Code 128 barcode images built with ZXing. It holds the shared mutable settings
 * (encoder, hints, size and image type), and createMatrix turns text into a BitMatrix that
 * subclasses render through writeToStream or their file methods. stream and writeTo both route
 * through writeToStream and wrap any exception in BarcodeGenerationException, so callers see one
 * exception type. Settings are read at each call, so they must be changed before an image is
 * produced.
 */
package com.welriria.core.barcodes.code128

import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.Writer
import com.google.zxing.WriterException
import com.google.zxing.common.BitMatrix
import com.google.zxing.oned.Code128Writer
import com.welriria.core.barcodes.exceptions.BarcodeGenerationException
import net.glxn.qrgen.core.image.ImageType
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.IOException
import java.io.OutputStream
import java.util.Locale

abstract class AbstractCode128 {
    /**
     * Empty by default, so the encoder runs with its own defaults.
     */
    protected val hints: HashMap<EncodeHintType, Any> = HashMap()
    protected var code128Writer: Writer = Code128Writer()
    protected var width = 125
    protected var height = 125
    protected var imageType: ImageType = ImageType.PNG

    // Writes the barcode image into a new in-memory stream
    open fun stream(): ByteArrayOutputStream {
        val outStream = ByteArrayOutputStream()
        try {
            this.writeToStream(outStream)
            return outStream
        } catch (ex: Exception) {
            throw BarcodeGenerationException(
                "Failed to create Code128 image from text due to underlying exception",
                ex
            )
        }
    }

    // Writes the barcode image into the given OutputStream
    open fun writeTo(outStream: OutputStream) {
        try {
            writeToStream(outStream)
        } catch (ex: Exception) {
            throw BarcodeGenerationException(
                "Failed to create Code128 image from text due to underlying exception",
                ex
            )
        }
    }

    // Erzeugt eine BitMatrix für den gegebenen Text
    @Throws(WriterException::class)
    open fun createMatrix(text: String): BitMatrix {
        // This call is not wrapped, so a direct caller gets the raw WriterException. Width and
        // height, 125 by default, are passed as the requested image size.
        return code128Writer.encode(text, BarcodeFormat.CODE_128, width, height, hints)
    }

    // Erzeugt eine temporäre Datei mit der richtigen Erweiterung
    @Throws(IOException::class)
    protected open fun createTempFile(): File {
        // The suffix follows imageType, e.g. PNG gives ".png". The file is removed only when the
        // JVM exits normally.
        return File.createTempFile(
            "Code128Barcode",
            "." + imageType.toString().lowercase(Locale.getDefault())
        ).apply {
            deleteOnExit()
        }
    }

    // Erzeugt eine temporäre Datei mit einem angegebenen Namen und der richtigen Erweiterung
    @Throws(IOException::class)
    protected open fun createTempFile(name: String): File {
        // File.createTempFile throws IllegalArgumentException when the name is shorter than three
        // characters.
        return File.createTempFile(
            name,
            "." + imageType.toString().lowercase(Locale.getDefault())
        ).apply {
            deleteOnExit()
        }
    }

    // Abstract methods
    abstract fun file(): File
    abstract fun file(name: String): File
    @Throws(IOException::class, WriterException::class)
    protected abstract fun writeToStream(stream: OutputStream)
}
