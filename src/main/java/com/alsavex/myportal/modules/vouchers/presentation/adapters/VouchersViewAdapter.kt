/*
 * Builds one voucher ticket row for each item in a list of vouchers and routes ticket clicks to an
 * optional callback. For each item, a VoucherDecorator turns the voucher and the adapter's locale
 * into display strings. Those strings fill a VoucherTicketView in small style.
 */
package com.alsavex.myportal.modules.vouchers.presentation.adapters

import android.view.View
import android.view.ViewGroup
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher
import com.alsavex.myportal.modules.vouchers.presentation.decorators.VoucherDecorator
import com.alsavex.myportal.modules.vouchers.presentation.widgets.VoucherTicketView
import com.welriria.core.extensions.inflate
import com.welriria.uicommon.internal.SimpleViewAdapter
import java.util.Locale

class VouchersViewAdapter(
    var locale: Locale,
    var clickListener : ((voucher : Voucher)->Unit)? = null
) : SimpleViewAdapter<Voucher>() {

    /**
     * Inflates a new row on each call and fills it from the given voucher, so changing locale only
     * affects rows created afterwards.
     */
    override fun onCreateView(position: Int, parent: ViewGroup, value: Voucher): View {
        return parent.inflate(R.layout.item_voucher).also { view ->
            val decorator = VoucherDecorator(value, locale)

            // hasBonus is true whenever a bonus object exists, even if its percentage is null and
            // bonusPercentage() returns an empty string.
            view.findViewById<VoucherTicketView>(R.id.voucherTicketView).setVoucher(
                VoucherTicketView.Style.SMALL,
                VoucherTicketView.VoucherData(
                    title = decorator.title(view.context),
                    initialAmount = decorator.initialAmount(),
                    remainingAmount = decorator.remainingAmount(),
                    expiration = decorator.expirationDate(view.context),
                    code = decorator.discountCode(),
                    hasUsages = decorator.voucher.hasUsages,
                    hasBonus = decorator.voucher.bonus != null,
                    bonusPercentage = decorator.bonusPercentage()
                )
            )

            // clickListener is read when the click happens, not when the row is built, so a
            // listener assigned later still gets clicks from rows already on screen.
            view.findViewById<VoucherTicketView>(R.id.voucherTicketView).onVoucherClickListener = {
                clickListener?.invoke(value)
            }

        }
    }
}
