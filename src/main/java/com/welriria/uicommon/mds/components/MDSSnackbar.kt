/*
 * Wraps a Material Snackbar and restyles its message text, action button and background from a
 * fixed MDSSnackbar style when it is built. The private constructor is reached only through the
 * companion's make and show factories: make returns the wrapper unshown, and show displays it at
 * once. A ColorScheme passed by the caller overrides the one named in the style. setText and
 * setAction return the underlying Snackbar, so calls chained after them act on the plain Snackbar,
 * not this wrapper.
 */
package com.welriria.uicommon.mds.components

import android.graphics.PorterDuff
import android.graphics.drawable.GradientDrawable
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.getResourceIdOrThrow
import androidx.core.widget.TextViewCompat
import com.google.android.material.snackbar.Snackbar
import com.welriria.uicommon.R
import com.welriria.uicommon.extensions.getTypefaceOrThrow
import com.welriria.uicommon.extensions.setColor
import com.welriria.uicommon.internal.ColorScheme
import com.welriria.uicommon.internal.ColorStateListSpecs

class MDSSnackbar private constructor(
  private val snackbar: Snackbar,
  private val colorScheme: ColorScheme? = null
) {

  private val messageText: TextView = snackbar.view.findViewById(R.id.snackbar_text)
  private val actionButton: Button = snackbar.view.findViewById(R.id.snackbar_action)

  init {
    // A transparent background leaves only the text colour to show the action button's state.
    val transparentBackground = GradientDrawable()
    transparentBackground.setColor(ColorStateListSpecs(ContextCompat.getColor(snackbar.context, R.color.f_color__clear)))
    actionButton.background = transparentBackground

    val context = snackbar.context
    // Read from a fixed style resource, not from a theme or XML attrs, so that style must define
    // all three attributes or the OrThrow getters throw.
    val typedArray = context.obtainStyledAttributes(
      R.style.AppTheme_Component_MDSSnackbar,
      R.styleable.MDSSnackbar
    )

    val textStyle = typedArray.getResourceIdOrThrow(R.styleable.MDSSnackbar_textStyle)
    val buttonTextStyle = typedArray.getResourceIdOrThrow(R.styleable.MDSSnackbar_buttonTextStyle)
    // Resolved even when a scheme was passed in, so the attribute is required in every case.
    val colorSchemeField = typedArray.getResourceIdOrThrow(R.styleable.MDSSnackbar_mdsColorScheme)

    // Text appearances are applied before the colour scheme so that the scheme's text colours
    // replace any colour the appearances set.
    setMessageTextStyle(textStyle)
    setButtonTextStyle(buttonTextStyle)

    if (colorScheme != null) {
      setColorScheme(colorScheme)
    } else {
      setColorScheme(
        ColorScheme.createColorScheme(context, colorSchemeField)
      )
    }

    typedArray.recycle()
  }

  /**
   * Returns the Snackbar rather than this wrapper, so chaining continues on the Snackbar.
   */
  fun setAction(resId: Int, listener: View.OnClickListener): Snackbar {
    return snackbar.setAction(resId, listener)
  }

  fun setAction(text: CharSequence, listener: View.OnClickListener): Snackbar {
    return snackbar.setAction(text, listener)
  }

  fun setText(message: CharSequence): Snackbar {
    return snackbar.setText(message)
  }

  fun setText(resId: Int): Snackbar {
    return snackbar.setText(resId)
  }

  fun show() {
    snackbar.show()
  }

  fun dismiss() {
    snackbar.dismiss()
  }

  fun setColorScheme(colorScheme: ColorScheme) {
    snackbar.setTextColor(colorScheme.primary)
    // The action text uses the actionable colour normally and lightHighlighted in the third spec
    // slot; the middle slot is null.
    snackbar.setActionTextColor(
      ColorStateListSpecs(colorScheme.actionable, null, colorScheme.lightHighlighted)
        .toColorStateList()
    )

    snackbar.view.background.setTint(colorScheme.background)
    // SRC mode replaces the background's own colour with the tint completely instead of blending
    // the two.
    snackbar.view.background.setTintMode(PorterDuff.Mode.SRC)
  }

  fun setMessageTextStyle(@StyleRes styleResId: Int) {
    TextViewCompat.setTextAppearance(messageText, styleResId)
    // The typeface is set again after the appearance; getTypefaceOrThrow throws if it cannot get
    // one from the style.
    messageText.typeface = styleResId.getTypefaceOrThrow(snackbar.context)
  }

  fun setButtonTextStyle(@StyleRes styleResId: Int) {
    TextViewCompat.setTextAppearance(actionButton, styleResId)
    actionButton.typeface = styleResId.getTypefaceOrThrow(snackbar.context)
  }

  companion object {
    /**
     * Builds and styles the snackbar without showing it; the caller must call show().
     */
    fun make(
      view: View,
      text: CharSequence,
      colorScheme: ColorScheme? = null,
      duration: Duration = Duration.SHORT
    ): MDSSnackbar {
      val snackbar = Snackbar.make(view, text, duration.length)
      return MDSSnackbar(snackbar, colorScheme)
    }

    fun make(
      view: View,
      @StringRes resId: Int,
      colorScheme: ColorScheme? = null,
      duration: Duration = Duration.SHORT
    ): MDSSnackbar {
      val snackbar = Snackbar.make(view, resId, duration.length)
      return MDSSnackbar(snackbar, colorScheme)
    }

    /**
     * Builds and shows in one call; the returned wrapper can still be used to dismiss it.
     */
    fun show(
      view: View,
      text: CharSequence,
      colorScheme: ColorScheme? = null,
      duration: Duration = Duration.SHORT
    ): MDSSnackbar {
      val snackbar = Snackbar.make(view, text, duration.length)
      val mdsSnackbar = MDSSnackbar(snackbar, colorScheme)
      mdsSnackbar.show()
      return mdsSnackbar
    }

    fun show(
      view: View,
      @StringRes resId: Int,
      colorScheme: ColorScheme? = null,
      duration: Duration = Duration.SHORT
    ): MDSSnackbar {
      val snackbar = Snackbar.make(view, resId, duration.length)
      val mdsSnackbar = MDSSnackbar(snackbar, colorScheme)
      mdsSnackbar.show()
      return mdsSnackbar
    }
  }

  /**
   * Each length is a Snackbar constant passed straight to Snackbar.make.
   */
  enum class Duration(val length: Int) {
    INDEFINITE(Snackbar.LENGTH_INDEFINITE),
    LONG(Snackbar.LENGTH_LONG),
    SHORT(Snackbar.LENGTH_SHORT)
  }
}
