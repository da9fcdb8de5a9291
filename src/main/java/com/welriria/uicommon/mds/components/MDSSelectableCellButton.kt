/*
 * A LinearLayout that inflates one row with a title, a subtitle, a compound button and two
 * dividers, and lets a tap anywhere on the row toggle the button. When built from XML, the init
 * block reads styled attributes and passes them through the same public properties and setters
 * that callers use later. Checked changes travel from the inner compound button to one optional
 * listener, which receives this cell rather than the button. Title and subtitle hide themselves
 * when blank, and disabling fades the content to half opacity.
 */
package com.welriria.uicommon.mds.components

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.annotation.ColorInt
import androidx.annotation.StyleRes
import androidx.core.content.ContextCompat
import androidx.core.content.res.getColorOrThrow
import androidx.core.content.res.getResourceIdOrThrow
import com.welriria.core.extensions.getStringByResourceId
import com.welriria.core.extensions.inflate
import com.welriria.uicommon.R
import com.welriria.uicommon.extensions.setBackgroundColor
import com.welriria.uicommon.internal.ColorStateListSpecs
import com.welriria.uicommon.internal.CustomCompoundButton
import com.welriria.uicommon.internal.CustomFontTextView

class MDSSelectableCellButton @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

  private val selectableCellButtonLayout: RelativeLayout
  private val contentLayout: RelativeLayout
  private val titleText: CustomFontTextView
  private val subtitleText: CustomFontTextView
  private val compoundButton: CustomCompoundButton
  private val topDivider: MDSDivider
  private val bottomDivider: MDSDivider

  /**
   * Only one listener is held; the compound button's own listener set in init reads this field on
   * each change, so it can be set or replaced at any time after construction.
   */
  private var onCheckedChangeListener: OnCheckedChangeListener? = null

  companion object {
    private const val DISABLED_ALPHA = 0.5f
    private const val ENABLED_ALPHA = 1f
  }

  init {
    // All view lookups must finish before the attribute block below, because the property setters
    // it calls use these views.
    val rootView = inflate(R.layout.view_mds_selectable_cell_button, true)

    selectableCellButtonLayout = rootView.findViewById(R.id.selectableCellButtonLayout)
    contentLayout = rootView.findViewById(R.id.contentLayout)
    titleText = rootView.findViewById(R.id.titleText)
    subtitleText = rootView.findViewById(R.id.subtitleText)
    compoundButton = rootView.findViewById(R.id.compoundButton)
    topDivider = rootView.findViewById(R.id.topDivider)
    bottomDivider = rootView.findViewById(R.id.bottomDivider)

    // A cell created from code with no attrs gets no styling here; its views keep whatever the
    // layout defines.
    attrs?.let {
      val typedArray = context.obtainStyledAttributes(attrs, R.styleable.MDSSelectableCellButton)

      // A missing title becomes an empty string, which the title setter then turns into a GONE
      // view.
      val titleText = typedArray.getStringByResourceId(context, R.styleable.MDSSelectableCellButton_title) ?: ""
      val subtitleValue = typedArray.getStringByResourceId(context, R.styleable.MDSSelectableCellButton_subtitle) ?: ""

      val subtitleStyle = typedArray.getResourceId(
        R.styleable.MDSSelectableCellButton_subtitleStyle,
        R.style.AppTheme_Material_Text_Body_Medium
      )
      val titleStyle = typedArray.getResourceId(
        R.styleable.MDSSelectableCellButton_titleStyle,
        R.style.AppTheme_Material_Text_Body_Medium
      )
      val titleColor = typedArray.getColor(
        R.styleable.MDSSelectableCellButton_titleColor,
        ContextCompat.getColor(context, R.color.m_color__text)
      )
      val subtitleColor = typedArray.getColor(
        R.styleable.MDSSelectableCellButton_subtitleColor,
        ContextCompat.getColor(context, R.color.f_color__neutral__semi_dark)
      )
      val showTopDivider = typedArray.getBoolean(R.styleable.MDSSelectableCellButton_topDividerVisible, true)
      val showBottomDivider = typedArray.getBoolean(R.styleable.MDSSelectableCellButton_bottomDividerVisible, true)

      // These two colours and the compound button style have no defaults: if the XML omits them,
      // the OrThrow getters throw and inflation fails.
      val backgroundColor = typedArray.getColorOrThrow(R.styleable.MDSSelectableCellButton_backgroundColor)
      val backgroundHighlightedColor =
        typedArray.getColorOrThrow(R.styleable.MDSSelectableCellButton_backgroundHighlightedColor)
      val isEnabled = typedArray.getBoolean(R.styleable.MDSSelectableCellButton_enabled, true)
      val isChecked = typedArray.getBoolean(R.styleable.MDSSelectableCellButton_checked, false)
      val compoundButtonStyleRes =
        typedArray.getResourceIdOrThrow(R.styleable.MDSSelectableCellButton_compoundButtonStyle)
      // Recycled once every value has been read; nothing below touches the array again.
      typedArray.recycle()

      title = titleText
      applyTitleStyles(titleStyle)
      setTitleColor(titleColor)

      subtitle = subtitleValue
      applySubtitleStyles(subtitleStyle)
      setSubtitleColor(subtitleColor)

      isTopDividerVisible = showTopDivider
      isBottomDividerVisible = showBottomDivider

      // The local vals shadow the properties, so "this." is needed; this call goes through the
      // overridden setEnabled and applies alpha too.
      this.isEnabled = isEnabled
      // Set before the click and checked-change hooks below are attached, so the initial XML value
      // is not reported to any listener.
      this.isChecked = isChecked

      setBackgroundColor(
        backgroundColor = backgroundColor,
        backgroundHighlightedColor = backgroundHighlightedColor
      )

      applyCompoundButtonStyles(compoundButtonStyleRes)
    }

    // Only toggles the compound button; reporting the new state is left to the button's own change
    // listener below.
    selectableCellButtonLayout.setOnClickListener {
      compoundButton.toggle()
    }

    // Replaces the inner button with this cell in the callback; with no listener set, the change
    // is dropped.
    compoundButton.setOnCheckedChangeListener { _, isChecked ->
      onCheckedChangeListener?.onCheckedChanged(this, isChecked)
    }
  }

  var title: CharSequence
    get() = titleText.text
    set(value) {
      titleText.text = value
      // isNotBlank means a whitespace-only value such as " " also hides the view.
      titleText.visibility = if (value.isNotBlank()) View.VISIBLE else View.GONE
    }

  var subtitle: CharSequence
    get() = subtitleText.text
    set(value) {
      subtitleText.text = value
      subtitleText.visibility = if (value.isNotBlank()) View.VISIBLE else View.GONE
    }

  /**
   * No separate field: the state is read back from the divider's visibility, so it also reflects
   * visibility changed on the divider directly.
   */
  var isTopDividerVisible: Boolean
    get() = topDivider.visibility == View.VISIBLE
    set(value) {
      topDivider.visibility = if (value) View.VISIBLE else View.GONE
    }

  var isBottomDividerVisible: Boolean
    get() = bottomDivider.visibility == View.VISIBLE
    set(value) {
      bottomDivider.visibility = if (value) View.VISIBLE else View.GONE
    }

  var isChecked: Boolean
    get() = compoundButton.isChecked
    set(value) {
      compoundButton.isChecked = value
    }

  /**
   * Disabling both the row and the inner button stops toggling by row tap as well as by tapping
   * the button itself.
   */
  override fun setEnabled(enabled: Boolean) {
    super.setEnabled(enabled)

    selectableCellButtonLayout.isEnabled = enabled
    compoundButton.isEnabled = enabled

    // Only contentLayout is faded, for example to 0.5 when disabled.
    contentLayout.alpha = if (enabled) {
      ENABLED_ALPHA
    } else {
      DISABLED_ALPHA
    }
  }

  fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
    onCheckedChangeListener = listener
  }

  fun applyCompoundButtonStyles(@StyleRes compoundButtonStyleRes: Int) {
    compoundButton.applyStyle(compoundButtonStyleRes)
  }

  fun applyTitleStyles(@StyleRes titleStyleRes: Int) {
    titleText.applyStyle(titleStyleRes)
  }

  fun applySubtitleStyles(@StyleRes subtitleStyleRes: Int) {
    subtitleText.applyStyle(subtitleStyleRes)
  }

  fun setTitleColor(@ColorInt textColor: Int) {
    titleText.setTextColor(textColor)
  }

  fun setSubtitleColor(@ColorInt textColor: Int) {
    subtitleText.setTextColor(textColor)
  }

  /**
   * Takes two colours, unlike View's single-colour setBackgroundColor: the row's normal colour and
   * its highlighted colour.
   */
  fun setBackgroundColor(
    @ColorInt backgroundColor: Int,
    @ColorInt backgroundHighlightedColor: Int
  ) {
    // A new GradientDrawable replaces any background from the layout before the extension below
    // colours it.
    selectableCellButtonLayout.background = GradientDrawable()

    // The spec's middle slot is passed null; the highlighted colour goes in the third slot.
    selectableCellButtonLayout.setBackgroundColor(
      ColorStateListSpecs(backgroundColor, null, backgroundHighlightedColor)
    )
  }

  /**
   * Declared as a fun interface so Kotlin callers can pass a lambda.
   */
  fun interface OnCheckedChangeListener {
    fun onCheckedChanged(view: MDSSelectableCellButton, isChecked: Boolean)
  }
}
