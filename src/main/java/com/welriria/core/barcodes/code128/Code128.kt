/*
 * Renders one fixed text as a Code 128 image with qrgen's MatrixToImageWriter, into a temporary
 * file, a stream or an Android Bitmap. The size is set through withSize before rendering. Every
 * output method encodes the text again from scratch.
 */
package com.welriria.core.barcodes.code128

import android.graphics.Bitmap
import com.google.zxing.WriterException
import com.welriria.core.barcodes.exceptions.BarcodeGenerationException
import net.glxn.qrgen.android.MatrixToImageConfig
import net.glxn.qrgen.android.MatrixToImageWriter
import java.io.File
import java.io.OutputStream

class Code128(val text: String) : AbstractCode128() {
    private val matrixToImageConfig = MatrixToImageConfig()


    override fun file(): File {
        return try {
            val file = createTempFile()
            // The format name is imageType's name, e.g. PNG, which matches the temp file's suffix.
            MatrixToImageWriter.writeToFile(createMatrix(text),imageType.toString(), file,  matrixToImageConfig)
            file
        } catch (ex: Exception) {
            throw BarcodeGenerationException("Failed to create Code128 image from text due to underlying exception", ex)
        }
    }

    override fun file(name: String): File {
        return try {
            val file = createTempFile(name)
            MatrixToImageWriter.writeToFile(createMatrix(text), imageType.toString(), file, matrixToImageConfig)
            file
        } catch (ex: Exception) {
            throw BarcodeGenerationException("Failed to create Code128 image from text due to underlying exception", ex)
        }
    }

    /**
     * Exceptions are left to the base class's stream and writeTo, which wrap them.
     */
    override fun writeToStream(stream: OutputStream) {
        MatrixToImageWriter.writeToStream(createMatrix(text), imageType.toString(), stream, matrixToImageConfig)
    }

    // Fluent API methods
    fun withSize(width: Int, height: Int): Code128 {
        // Returns this so calls chain, e.g. Code128.from(text).withSize(300, 100).bitmap(). The
        // change affects every later output of this instance.
        this.width = width
        this.height = height
        return this
    }

    fun bitmap(): Bitmap {
        try {
            // Only WriterException is wrapped here; any other exception passes through unchanged.
            return MatrixToImageWriter.toBitmap(createMatrix(text), matrixToImageConfig)
        } catch (e: WriterException) {
            throw BarcodeGenerationException("Failed to create Code128 image from text due to underlying exception", e)
        }
    }

    // Companion object for static-like method
    companion object {
        fun from(text: String): Code128 {
            return Code128(text)
        }
    }
}
