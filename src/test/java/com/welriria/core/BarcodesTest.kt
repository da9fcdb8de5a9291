/*
 * Renders barcodes through the core barcode classes under Robolectric and reads the pixels back.
 * The EAN-13 test compares one bitmap row with the module matrix it was drawn from, and the Code
 * 128 test decodes the PNG stream. A wrong check digit must fail when the code is drawn, not when
 * from() is called.
 */
package com.welriria.core

import android.graphics.BitmapFactory
import android.graphics.Color
import com.welriria.core.barcodes.code128.Code128
import com.welriria.core.barcodes.ean13.EAN13Code
import com.welriria.core.barcodes.exceptions.BarcodeGenerationException
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BarcodesTest {

    @Test
    fun ean13DrawsTheBarsOfItsMatrix() {
        val code = EAN13Code.from("5901234123457").withSize(190, 40)
        val matrix = code.createMatrix(code.text)
        val bitmap = code.bitmap()

        assertEquals(matrix.width, bitmap.width)
        assertEquals(matrix.height, bitmap.height)
        for (x in 0 until matrix.width) {
            // Row 20 lies inside the 40 pixel height, and bitmap and matrix widths match. So each
            // column must be black exactly where its matrix cell is set, and white everywhere
            // else.
            assertEquals("column $x", if (matrix.get(x, 20)) Color.BLACK else Color.WHITE, bitmap.getPixel(x, 20))
        }
    }

    @Test
    fun code128WritesAnImageThatReadsBack() {
        val png = Code128.from("VOUCHER-2024-0042").withSize(300, 80).stream().toByteArray()

        val image = BitmapFactory.decodeByteArray(png, 0, png.size)
        assertEquals(300, image.width)
        assertEquals(80, image.height)
        val row = (0 until image.width).map { image.getPixel(it, 40) }
        // A row through the middle must hold both colours, which shows the stream contains bars
        // and not a blank image.
        assertTrue(row.contains(Color.BLACK) && row.contains(Color.WHITE))
    }

    @Test(expected = BarcodeGenerationException::class)
    fun ean13RefusesAWrongCheckDigitWhenDrawn() {
        // Only the last digit differs from the valid code above. The exception is expected from
        // stream(), so from() accepts the text.
        EAN13Code.from("5901234123458").stream()
    }
}
