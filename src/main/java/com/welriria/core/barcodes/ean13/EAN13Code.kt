/*
 * Renders one fixed text as an EAN-13 image through qrgen's MatrixToImageWriter, into a temporary
 * file, a stream or an Android Bitmap. The text must be acceptable to ZXing's EAN-13 encoder,
 * otherwise each output method reports the failure. withSize changes the shared size before
 * rendering.
 */
package com.welriria.core.barcodes.ean13

import android.graphics.Bitmap
import com.google.zxing.WriterException
import com.welriria.core.barcodes.exceptions.BarcodeGenerationException
import net.glxn.qrgen.android.MatrixToImageConfig
import net.glxn.qrgen.android.MatrixToImageWriter
import java.io.File
import java.io.OutputStream

class EAN13Code(val text: String) : AbstractEAN13Code() {
    private val matrixToImageConfig = MatrixToImageConfig()

    override fun file(): File {
        return try {
            val file = createTempFile()
            // Each call encodes the text again; any failure in creating, encoding or writing is
            // wrapped.
            MatrixToImageWriter.writeToFile(createMatrix(text), imageType.toString(), file, matrixToImageConfig)
            file
        } catch (ex: Exception) {
            throw BarcodeGenerationException("Failed to create EAN-13 image from text due to underlying exception", ex)
        }
    }

    override fun file(name: String): File {
        return try {
            val file = createTempFile(name)
            MatrixToImageWriter.writeToFile(createMatrix(text), imageType.toString(), file, matrixToImageConfig)
            file
        } catch (ex: Exception) {
            throw BarcodeGenerationException("Failed to create EAN-13 image from text due to underlying exception", ex)
        }
    }

    override fun writeToStream(stream: OutputStream) {
        // Exceptions here are wrapped by the base class's stream and writeTo.
        MatrixToImageWriter.writeToStream(createMatrix(text), imageType.toString(), stream, matrixToImageConfig)
    }

    /**
     * Returns this for chaining, e.g. EAN13Code.from(text).withSize(300, 150).file(). It affects
     * every later output of this instance.
     */
    fun withSize(width: Int, height: Int): EAN13Code {
        this.width = width
        this.height = height
        return this
    }

    fun bitmap(): Bitmap {
        return try {
            // Only WriterException is converted; other exceptions propagate unchanged.
            MatrixToImageWriter.toBitmap(createMatrix(text), matrixToImageConfig)
        } catch (e: WriterException) {
            throw BarcodeGenerationException("Failed to create EAN-13 image from text due to underlying exception", e)
        }
    }

    companion object {
        fun from(text: String): EAN13Code {
            return EAN13Code(text)
        }
    }
}
