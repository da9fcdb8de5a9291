/*
 * Renders a voucher as a ticket-shaped view. setVoucher clears the children and inflates a top
 * part with the title, amounts, expiration and bonus. For FULL style it also inflates a bottom
 * part with the code. The inflated parts are kept in topView and bottomView. The three listener
 * properties are observable and re-attach their handlers to those parts whenever they are
 * assigned, so a listener works whether it is set before or after setVoucher.
 */
package com.alsavex.myportal.modules.vouchers.presentation.widgets

import android.content.Context
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.isVisible
import com.alsavex.myportal.R
import com.welriria.core.extensions.inflate
import com.welriria.uicommon.extensions.setColor
import com.welriria.uicommon.internal.ColorStateListSpecs
import com.welriria.uicommon.internal.CustomFontTextView
import kotlin.properties.Delegates

class VoucherTicketView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TicketView(context, attrs, defStyleAttr) {

    /**
     * Holds the most recently inflated top part. It stays null until setVoucher runs, so
     * setTopViewListeners does nothing before then.
     */
    private var topView: View? = null
    /**
     * Assigned only when buildBottomView runs, which happens for Style.FULL.
     */
    private var bottomView: View? = null

    /**
     * Assigning this re-applies it to the top part at once. If it is assigned before setVoucher,
     * buildTopView applies it later.
     */
    var onVoucherClickListener: ((View) -> Unit)? by Delegates.observable(null) { _, _, _ ->
        setTopViewListeners()
    }

    var onVoucherCodeClickListener: ((View) -> Unit)? by Delegates.observable(null) { _, _, _ ->
        setBottomViewListeners()
    }

    /**
     * Shares setBottomViewListeners with the code click listener, so assigning either one
     * re-applies both.
     */
    var onVoucherCodeLongClickListener: ((View) -> Boolean)? by Delegates.observable(null) { _, _, _ ->
        setBottomViewListeners()
    }

    fun setVoucher(style: Style, voucherData: VoucherData) {
        // Drops any previous parts so that repeated calls replace the content instead of stacking
        // views.
        removeAllViews()

        addView(buildTopView(voucherData))

        // SMALL style shows only the top part.
        if (style == Style.FULL) {
            addView(buildBottomView(voucherData))
        }
    }

    private fun buildTopView(voucherData: VoucherData): View {
        val view = inflate(R.layout.partial_voucher_ticket_top)
        topView = view

        val voucherTitleView = view.findViewById<CustomFontTextView>(R.id.voucherTitle)
        val voucherAmountView = view.findViewById<CustomFontTextView>(R.id.voucherAmount)
        val voucherExpirationView = view.findViewById<CustomFontTextView>(R.id.voucherExpirationDate)
        val voucherBonusPercentageView = view.findViewById<CustomFontTextView>(R.id.voucherBonusPercentage)
        val voucherInitialAmount = view.findViewById<CustomFontTextView>(R.id.voucherInitialAmount)
        val voucherBonusPercentageContainer = view.findViewById<VoucherTicketBonusView>(R.id.voucherBonusPercentageContainer)
        val voucherTicketTopRightTextsContainer = view.findViewById<ConstraintLayout>(R.id.voucherTicketTopRightTextsContainer)

        setForegroundColor(view)

        voucherTitleView.text = voucherData.title
        voucherAmountView.text = voucherData.remainingAmount
        voucherExpirationView.text = voucherData.expiration
        voucherBonusPercentageView.text = voucherData.bonusPercentage
        voucherInitialAmount.text = voucherData.initialAmount

        // The strike-through is set even when the initial amount ends up hidden.
        voucherInitialAmount.paintFlags = voucherInitialAmount.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        // For example, hasBonus true and hasUsages false shows the initial amount. The bonus badge
        // also needs a non-blank percentage, so " " keeps it hidden.
        val showInitialAndBonus = voucherData.hasBonus && !voucherData.hasUsages

        voucherInitialAmount.isVisible = showInitialAndBonus

        voucherBonusPercentageContainer.isVisible = showInitialAndBonus && voucherData.bonusPercentage.isNotBlank()

        // The bias is 1f when either extra text is shown, which pushes the texts toward the end.
        // Otherwise it is 0.5f, which centres them.
        val horizontalBiasValue = if (voucherInitialAmount.isVisible || voucherBonusPercentageContainer.isVisible) {
            1f
        } else {
            0.5f
        }

        // clone copies the container's current constraints, so only the four biases change when
        // applyTo writes them back.
        val voucherTopRightContainerSet = ConstraintSet().apply {
            clone(voucherTicketTopRightTextsContainer)
            setHorizontalBias(R.id.voucherTitle, horizontalBiasValue)
            setHorizontalBias(R.id.voucherInitialAmount, horizontalBiasValue)
            setHorizontalBias(R.id.voucherAmount, horizontalBiasValue)
            setHorizontalBias(R.id.voucherExpirationDate, horizontalBiasValue)
        }

        voucherTopRightContainerSet.applyTo(voucherTicketTopRightTextsContainer)

        setTopViewListeners()

        return view
    }

    private fun setForegroundColor(view: View) {
        // The pressed tint is the highlighted content colour, with its alpha taken from an integer
        // resource.
        val foregroundColor = ContextCompat.getColor(context, R.color.m_color__content__background__highlighted)

        val layout = view.findViewById<FrameLayout>(R.id.voucherContentLayout)
        val alpha = context.resources.getInteger(R.integer.f_alpha__40)
        val color = ColorUtils.setAlphaComponent(foregroundColor, alpha)

        // Reuses the layout's existing GradientDrawable foreground if it has one. With a clear
        // default and a tinted pressed state, the tint shows only while the part is pressed.
        val foreground = layout.foreground as? GradientDrawable ?: GradientDrawable()
        foreground.setColor(
            ColorStateListSpecs(
                default = ContextCompat.getColor(context, com.welriria.uicommon.R.color.f_color__clear),
                pressed = color
            )
        )

        layout.foreground = foreground
    }

    private fun buildBottomView(voucherData: VoucherData): View {
        val view = inflate(R.layout.partial_voucher_ticket_bottom)
        bottomView = view

        val voucherCodeView = view.findViewById<CustomFontTextView>(R.id.voucherCode)
        voucherCodeView.text = voucherData.code

        // Applies whatever bottom listeners are already set to the newly inflated part.
        setBottomViewListeners()

        return view
    }

    // Ensure to use this method every time we change onVoucherClickListener, as long as onVoucherClickListener is public
    fun setTopViewListeners() {
        topView?.setOnClickListener(onVoucherClickListener)
        // This runs after setOnClickListener because Android makes a view clickable when any
        // listener is set, including null. This line restores non-clickable when there is no
        // listener.
        topView?.isClickable = onVoucherClickListener != null
    }

    // Ensure to use this method every time we change onVoucherCodeClickListener or onVoucherCodeLongClickListener,
    // as long as onVoucherCodeClickListener and onVoucherCodeLongClickListener are public
    fun setBottomViewListeners() {
        bottomView?.setOnClickListener(onVoucherCodeClickListener)
        bottomView?.setOnLongClickListener(onVoucherCodeLongClickListener)
        // The part is clickable when either listener is present. Setting a long click listener
        // also makes the view long-clickable.
        bottomView?.isClickable = onVoucherCodeClickListener != null || onVoucherCodeLongClickListener != null
    }

    enum class Style {
        SMALL, FULL
    }

    /**
     * Every text field is shown as given, without formatting. hasBonus, hasUsages and a blank
     * bonusPercentage decide which extra texts appear.
     */
    data class VoucherData(
        val title: String,
        val initialAmount: String,
        val remainingAmount: String,
        val expiration: String,
        val code: String,
        val hasUsages: Boolean,
        val hasBonus: Boolean,
        val bonusPercentage: String
    )
}
