/*
 * Converts one data-layer payment method into the matching domain variant. First each raw amount
 * goes through DataPaymentAmountToPaymentAmountMapper, then the list is reordered so FULL amounts
 * come first. The same reordered list goes to whichever of the three variants the input is. Only
 * bank transfers carry the extra account and payment reference fields.
 */
package com.welriria.payments.payments.domain.mappers

import com.welriria.core.classes.Mapper
import com.welriria.payments.payments.data.entities.DataPaymentMethod
import com.welriria.payments.payments.domain.entities.PaymentAmountType
import com.welriria.payments.payments.domain.entities.PaymentMethod

internal class DataPaymentMethodToPaymentMethodMapper: Mapper<DataPaymentMethod, PaymentMethod>() {

    /**
     * Created once per mapper and reused for every amount of every method this instance maps.
     */
    private val amountMapper = DataPaymentAmountToPaymentAmountMapper()

    /**
     * An empty amounts list passes through the map and sort unchanged and gives the variant an
     * empty list.
     */
    override fun map(value: DataPaymentMethod): PaymentMethod {

        // Full amounts are moved to the front, the rest keep their order
        val sortedAmounts = value.amounts
            .map { dataAmount -> amountMapper.map(dataAmount) }
            .sortedWith { first, _ ->

                when(first.type) {
                    // The comparator reads only the first argument's type, and any non-FULL first
                    // element compares as equal. sortedWith is stable, so elements that compare
                    // equal keep their input order.
                    PaymentAmountType.FULL -> -1
                    else -> 0
                }
            }

        // The when has no else branch, so every DataPaymentMethod subtype must be handled here; a
        // new subtype stops compilation until it gets a branch.
        return when(value) {
            is DataPaymentMethod.Voucher -> PaymentMethod.Voucher(
                value.id,
                value.type,
                value.text,
                value.imageUrl,
                sortedAmounts,
                value.groupCode
            )
            is DataPaymentMethod.BankTransfer -> PaymentMethod.BankTransfer(
                value.id,
                value.type,
                value.text,
                value.imageUrl,
                sortedAmounts,
                value.groupCode,
                value.ibanCode,
                value.bicSwift,
                value.beneficiaryName,
                value.concept,
                value.remarks
            )
            is DataPaymentMethod.Online -> PaymentMethod.Online(
                value.id,
                value.type,
                value.text,
                value.imageUrl,
                sortedAmounts,
                value.groupCode
            )
        }
    }
}
