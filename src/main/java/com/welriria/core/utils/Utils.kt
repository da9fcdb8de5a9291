/*
 * Groups stateless helpers: dp/pixel conversion with the system display density, reading an asset
 * file into a string, showing and hiding the soft keyboard, finding a caller's method name from
 * the current stack, looking up a string resource by name, and mapping a wind bearing in degrees
 * to one of eight compass labels. Asset and stack-lookup failures are logged under TAG and become
 * an empty string.
 */
package com.welriria.core.utils

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.view.View
import android.view.inputmethod.InputMethodManager
import com.welriria.core.log.SundioLog
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.io.StringWriter
import java.io.Writer

object Utils {
    private const val TAG = "Utils"

    fun dpToPx(dps: Int): Int {
        // This uses the system density, not a context's; at density 2.0, 10 dp gives 20 px.
        return Math.round(dps * Resources.getSystem().displayMetrics.density)
    }

    fun pxToDp(px: Int): Int {
        // The division is done in Float and then rounded; 15 px at density 2.0 gives 7.5, which
        // rounds to 8.
        return Math.round(px / Resources.getSystem().displayMetrics.density)
    }

    fun getJson(context: Context, strFileName: String): String {
        var json = ""

        try {
            val inputStream = context.assets.open(strFileName)

            // `use` closes the asset stream even if reading throws; the text is decoded as UTF-8
            // in 1024-char chunks until read returns -1.
            inputStream.use {
                val writer: Writer = StringWriter()
                val bufferSize = 1024
                val buffer = CharArray(size = bufferSize)
                val reader = BufferedReader(InputStreamReader(inputStream, "UTF-8"))
                var n = reader.read(buffer)

                while (n != -1) {
                    writer.write(buffer, 0, n)
                    n = reader.read(buffer)
                }

                json = writer.toString()
            }
        } catch (ex: IOException) {
            // A missing asset or a read error is logged, and json stays as the empty string.
            SundioLog.e(TAG, ex, true)
        }
        return json
    }

    fun screenDensity(context: Context): Float {
        val metrics = context.resources.displayMetrics
        return metrics.density
    }

    fun hideSoftKeyboard(activity: Activity) {
        // Nothing happens when no view has focus, because the window token comes from the focused
        // view.
        activity.currentFocus?.let {
            val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            inputMethodManager.hideSoftInputFromWindow(it.windowToken, 0)
        }
    }

    fun showSoftKeyboard(activity: Activity, view: View) {
        val inputMethodManager = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        // Focus is requested before showSoftInput so that the input method has this view as its
        // target.
        view.requestFocus()
        inputMethodManager.showSoftInput(view, 0)
    }

    @JvmOverloads
    fun getMethodName(depth: Int = 1): String { // 1 to retrieve method name here, 2 to parents and so on
        return try {
            // Counts from this object's last frame (this method or its default-argument bridge),
            // which ART and the JVM place at different depths, so depth 1 is the direct caller.
            // An out-of-range depth is caught and gives "".
            val stackTrace = Thread.currentThread().stackTrace
            stackTrace[stackTrace.indexOfLast { it.className == Utils::class.java.name } + depth].methodName
        } catch (ex: Exception) {
            SundioLog.e(TAG, "getMethodName: ${ex.message}", true)
            ""
        }
    }

    @Throws(Exception::class)
    fun getStringFromResource(context: Context, variableName: String, packageName: String?): String {
        // getIdentifier returns 0 when the package has no string resource with that name, and that
        // case maps to "".
        val resourceId = context.resources.getIdentifier(variableName, "string", packageName)
        return if (resourceId != 0) {
            context.getString(resourceId)
        } else {
            ""
        }
    }

    fun getWindDirectionFromBearing(windBearing: Int): String {
        val direction: String
        val windBearingDouble = windBearing.toDouble()

        when {
            // Each label covers a 45-degree sector centred on its direction; for example, 100 lies
            // in (67.5, 112.5] and gives "E". N also takes every value at or below 22.5, including
            // negatives, and every value above 337.5, including values beyond 360.
            windBearingDouble > (360-22.5) || windBearingDouble <= 0 + 22.5 -> {
                direction = "N"
            }
            windBearingDouble > 22.5 && windBearingDouble <= 45 + 22.5 -> {
                direction = "NE"
            }
            windBearingDouble > 45 + 22.5 && windBearingDouble <= 90 + 22.5 -> {
                direction = "E"
            }
            windBearingDouble > 90 + 22.5 && windBearingDouble <= 135 + 22.5 -> {
                direction = "SE"
            }
            windBearingDouble > 135 + 22.5 && windBearingDouble <= 180 + 22.5 -> {
                direction = "S"
            }
            windBearingDouble > 180 + 22.5 && windBearingDouble <= 225 + 22.5 -> {
                direction = "SW"
            }
            windBearingDouble > 225 + 22.5 && windBearingDouble <= 270 + 22.5 -> {
                direction = "W"
            }
            windBearingDouble > 270 + 22.5 && windBearingDouble <= 315 + 22.5 -> {
                direction = "NW"
            }
            else -> {
                direction = ""
            }
        }

        return direction
    }
}
