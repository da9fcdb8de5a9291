/*
 * Converts the configuration's amount type into the domain PaymentAmountType, one constant for one
 * constant, so configuration code never hands its own enum to domain code.
 */
package com.welriria.payments.payments.domain.mappers

import com.welriria.core.classes.Mapper
import com.welriria.payments.configurations.PaymentsConfigurationsAdapter
import com.welriria.payments.payments.domain.entities.PaymentAmountType

class ConfigPaymentAmountTypeToPaymentAmountTypeMapper: Mapper<PaymentsConfigurationsAdapter.ConfigPaymentAmountType, PaymentAmountType>() {

    override fun map(value: PaymentsConfigurationsAdapter.ConfigPaymentAmountType): PaymentAmountType {

        // The when has no else branch, so a new configuration constant stops compilation until it
        // is mapped here. ALL and OTHER are never produced.
        return when(value) {
            PaymentsConfigurationsAdapter.ConfigPaymentAmountType.FULL -> PaymentAmountType.FULL
            PaymentsConfigurationsAdapter.ConfigPaymentAmountType.PARTIAL -> PaymentAmountType.PARTIAL
        }
    }
}
