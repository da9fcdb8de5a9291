/*
 * A text view that sets its typeface from an asset path given by the customFont attribute. The
 * path comes from layout attributes at construction or from a style resource through applyStyle.
 * Both routes end in the public setCustomFont(Context, String?), which keeps the current typeface
 * when the path is null or empty or the asset fails to load.
 */
package com.welriria.uicommon.internal

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.util.Log
import androidx.annotation.StyleRes
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.widget.TextViewCompat
import com.welriria.core.extensions.getResourceIdOrNull
import com.welriria.uicommon.R

open class CustomFontTextView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : AppCompatTextView(context, attrs, defStyleAttr) {

    init {
        setCustomFont(context, attrs)
    }

    /**
     * Returns true when there is nothing to load or the typeface was set. Returns false only when
     * createFromAsset throws; the error is logged and the typeface is left as it was.
     */
    fun setCustomFont(context: Context, asset: String?): Boolean {
        if (asset.isNullOrEmpty()) return true

        val tf: Typeface = try {
            Typeface.createFromAsset(context.assets, asset)
        } catch (e: Exception) {
            Log.e(TAG, "Could not get typeface: " + e.message)
            return false
        }

        typeface = tf
        return true
    }

    /**
     * The text appearance is applied first and the asset typeface is set after it, so it replaces
     * any typeface the appearance set. Here customFont is read as a string resource id, while the
     * constructor path reads it as a plain string.
     */
    fun applyStyle(@StyleRes styleResId: Int) {
        TextViewCompat.setTextAppearance(this, styleResId)

        val styledAttr = context.obtainStyledAttributes(styleResId, R.styleable.CustomFontTextView)

        styledAttr.getResourceIdOrNull(R.styleable.CustomFontTextView_customFont)?.let {
            setCustomFont(context, context.getString(it))
        }

        styledAttr.recycle()
    }

    private fun setCustomFont(ctx: Context, attrs: AttributeSet?) {
        val typedArray = ctx.obtainStyledAttributes(attrs, R.styleable.CustomFontTextView)
        val customFont = typedArray.getString(R.styleable.CustomFontTextView_customFont)
        typedArray.recycle()

        setCustomFont(ctx, customFont)
    }

    companion object {
        private const val TAG = "CustomFontTextView"
    }
}
