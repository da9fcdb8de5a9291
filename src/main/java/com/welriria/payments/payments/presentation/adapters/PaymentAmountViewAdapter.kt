/*
 * Renders payment amount choices as inflated card views, each showing a decorated title and
 * formatted amount, and keeps at most one of them checked. Assigning selectedPosition walks the
 * parent's current children and checks only the child whose index matches. Views inflated later
 * read the same field, so they match too. Clicks report position and value through clickListener,
 * which does not change the selection by itself.
 */
package com.welriria.payments.payments.presentation.adapters

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatRadioButton
import com.welriria.core.extensions.inflate
import com.welriria.payments.R
import com.welriria.payments.payments.domain.entities.PaymentAmount
import com.welriria.payments.payments.presentation.decorators.PaymentAmountDecorator
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.internal.SimpleViewAdapter
import kotlin.properties.Delegates

class PaymentAmountViewAdapter : SimpleViewAdapter<PaymentAmount>() {

    var clickListener: ((Int, PaymentAmount) -> Unit)? = null

    /**
     * Every assignment re-applies the selection to existing children, even when the value is
     * unchanged; null unchecks all of them.
     */
    var selectedPosition: Int? by Delegates.observable(null) { _, _, newValue ->
        onUpdateSelected(newValue)
    }

    private fun onUpdateSelected(selectedPosition: Int?) {
        // If no parent view group is available, nothing is updated. A child's index is taken as
        // its item position, so with children 0..2 and selectedPosition 1, only child 1 is
        // checked.
        getParentViewGroup()?.let { viewGroup ->
            for (index in 0 until viewGroup.childCount) {
                val indexView = viewGroup.getChildAt(index)
                setSelected(selectedPosition, index, indexView)
            }
        }
    }

    private fun setSelected(selectedPosition: Int?, index: Int, indexView: View) {
        indexView.findViewById<AppCompatRadioButton>(R.id.radioButton).isChecked =
            selectedPosition != null && index == selectedPosition

        indexView.isSelected = selectedPosition != null && index == selectedPosition
    }

    override fun onCreateView(
        position: Int,
        parent: ViewGroup,
        value: PaymentAmount
    ): View {
        val view = parent.inflate(R.layout.item_card_payment_amount) as ViewGroup
        // Applies the current selection at inflation, so views built after selectedPosition was
        // set still show it.
        setSelected(selectedPosition, position, view)

        val amountTitleText: CustomFontTextView = view.findViewById(R.id.amountTitleText)
        val amountText: CustomFontTextView = view.findViewById(R.id.amountText)
        val paymentAmountDecorator = PaymentAmountDecorator(parent.context, value)
        amountTitleText.text = paymentAmountDecorator.title()
        amountText.text = paymentAmountDecorator.amount()

        view.setOnClickListener {
            clickListener?.invoke(position, value)
        }

        return view
    }
}
