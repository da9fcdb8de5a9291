/*
 * Formats one ski-material pass for display and sharing: holder name, code, description, short
 * validity dates and a Code128 barcode image. Every property is a getter that reads the wrapped
 * BookingSkiMaterial again on each access. shareableBarcode reads barcode itself and stacks the
 * barcode number as text beneath it on a white bitmap, so each read creates new bitmaps.
 */
package com.alsavex.myportal.modules.bookings.presentation.decorators

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.text.Layout
import android.text.StaticLayout
import android.text.TextPaint
import com.alsavex.myportal.modules.bookings.domain.entities.BookingSkiMaterial
import com.welriria.core.barcodes.code128.Code128
import com.welriria.core.extensions.drawMultilineText
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.presentation.formatters.DateFormatter
import com.welriria.core.utils.Utils
import java.util.Locale
import kotlin.math.max

class SkiMaterialDecorator constructor(
    private val locale: Locale,
    private val skiMaterial: BookingSkiMaterial,
) {

    val fullName :String
        get() {
            // Adds a single space only when both names are non-empty. For example, first A and
            // last empty gives A, first empty and last B gives B, and A with B gives A B.
            var s = skiMaterial.firstName.getOrDefault()
            val lastName = skiMaterial.lastName.getOrDefault()

            if (lastName.isNotEmpty()) {
                if (s.isNotEmpty()) s += " "
                s += lastName
            }

            return s
        }

    val code :String
        get() = skiMaterial.barcode.getOrDefault()

    val description :String
        get() = skiMaterial.description.getOrDefault()

    val startDate :String
        get() {
            // Stays empty when there is no start date or when DateFormatter.toShortText returns
            // null. The also and apply blocks only wrap the assignment to s.
            var s = ""
            if (skiMaterial.startDate != null) {
                skiMaterial.startDate.also {
                    s.apply {
                        DateFormatter.toShortText(skiMaterial.startDate, locale, true)?.let { s = it }
                    }
                }
            }
            return s
        }

    val endDate :String
        get() {
            // Same rule as startDate: the result is an empty string when endDate is absent or
            // cannot be formatted.
            var s = ""
            if (skiMaterial.endDate != null) {
                skiMaterial.endDate.also {
                    s.apply {
                        DateFormatter.toShortText(skiMaterial.endDate, locale, true)?.let { s = it }
                    }
                }
            }
            return s
        }

    val barcode : Bitmap?
        get() {
            val barcodeNumber = skiMaterial.barcode
            // A null or blank barcode gives no bitmap. Otherwise a Code128 image is requested at
            // 250 by 135 dp, converted to pixels.
            return if (!barcodeNumber.isNullOrBlank()) {
                Code128.from(barcodeNumber).withSize(Utils.dpToPx(250), Utils.dpToPx(135)).bitmap()
            } else null
        }

    val shareableBarcode : Bitmap?
        get() {
            val barcodeNumber = skiMaterial.barcode
            val barcodeBitmap = barcode
            // Both checks are needed: barcode is null for a blank number, and the text drawn under
            // the image needs the number itself.
            return if (!barcodeNumber.isNullOrBlank() && barcodeBitmap != null) {
                val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
                    textSize = 40.0f
                    color = Color.BLACK
                    textAlign = Paint.Align.LEFT
                }
                val widthMax = Utils.dpToPx(250)
                // This layout is only used to measure the text, centred within 250 dp, so the
                // canvas can be sized. The text is actually drawn by drawMultilineText below.
                val staticLayout = StaticLayout(
                    barcodeNumber,
                    textPaint,
                    widthMax,
                    Layout.Alignment.ALIGN_CENTER,
                    1.0f,
                    0.0f,
                    false
                )
                // The canvas is as wide as the wider of the barcode and the text block, and as
                // tall as both stacked. For example, a 500 by 270 px barcode with a 500 by 47 px
                // text block gives 500 by 317.
                val bitmap = Bitmap.createBitmap(
                    max(barcodeBitmap.width, staticLayout.width),
                    barcodeBitmap.height + staticLayout.height,
                    Bitmap.Config.ARGB_8888
                )
                val canvas = Canvas(bitmap)
                // The bitmap is filled white first, because a new ARGB_8888 bitmap starts
                // transparent and the black text and bars need a solid background once shared.
                canvas.drawColor(Color.WHITE)
                canvas.drawBitmap(barcodeBitmap, 0.0f, 0.0f, null)

                // The barcode's width and height are passed as the placement values, which puts
                // the number in the strip below the image that the extra canvas height reserved.
                canvas.drawMultilineText(barcodeNumber, barcodeBitmap.width, 0.0f, barcodeBitmap.height.toFloat(),
                    textPaint, Layout.Alignment.ALIGN_CENTER
                )

                bitmap
            } else null
        }
}
