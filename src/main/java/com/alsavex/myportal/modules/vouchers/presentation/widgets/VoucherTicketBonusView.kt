package com.alsavex.myportal.modules.vouchers.presentation.widgets

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout

/**
 * The bonus badge of a voucher ticket's top part (partial_voucher_ticket_top): it holds the bonus
 * percentage text, and VoucherTicketView shows or hides it as a whole.
 */
class VoucherTicketBonusView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr)
