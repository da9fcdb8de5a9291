/*
 * Picks one of three data-layer payment method subclasses from the API method's type string, then
 * fills it from the shared fields. Voucher and bank-transfer types are matched against
 * DataPaymentMethodType ids, and every other type becomes Online. Each branch maps the amounts one
 * by one, in list order, through the same amount mapper.
 */
package com.welriria.payments.payments.data.mappers

import com.welriria.core.classes.Mapper
import com.welriria.payments.payments.data.datasource.api.entities.ApiPaymentMethod
import com.welriria.payments.payments.data.entities.DataPaymentMethod
import com.welriria.payments.payments.data.entities.DataPaymentMethodType

class ApiPaymentMethodToDataPaymentMethodMapper : Mapper<ApiPaymentMethod, DataPaymentMethod>() {

    /**
     * One amount mapper serves all three branches; it hands each amount's money and currency to
     * its own nested mappers.
     */
    private val amountsMapper = ApiPaymentAmountToDataPaymentAmountMapper()

    override fun map(value: ApiPaymentMethod): DataPaymentMethod {
        // Branches are checked in order, so a type equal to the voucher id never reaches the
        // bank-transfer check.
        return when {
            // The type match ignores case, so "voucher" and "VOUCHER" both yield a Voucher.
            value.type.equals(DataPaymentMethodType.VOUCHER.id, ignoreCase = true) -> {
                DataPaymentMethod.Voucher(
                    id = value.id,
                    type = value.type,
                    text = value.text,
                    imageUrl = value.image,
                    amounts = value.amounts.map { amountsMapper.map(it) },
                    groupCode = value.groupCode
                )
            }
            value.type.equals(DataPaymentMethodType.BANK_TRANSFER.id, ignoreCase = true) -> {
                // Only this variant carries the bank-transfer fields (IBAN, BIC/SWIFT,
                // beneficiary, concept, remarks), which are copied from the API method unchanged.
                DataPaymentMethod.BankTransfer(
                    id = value.id,
                    type = value.type,
                    text = value.text,
                    imageUrl = value.image,
                    amounts = value.amounts.map { amountsMapper.map(it) },
                    groupCode = value.groupCode,
                    ibanCode = value.bankTransferIbanCode,
                    bicSwift = value.bankTransferBicSwift,
                    beneficiaryName = value.bankTransferBeneficiaryName,
                    concept = value.bankTransferConcept,
                    remarks = value.bankTransferRemarks
                )
            }
            else -> {
                // Any type that matches neither known type, including an empty one, is treated as an
                // online method.
                DataPaymentMethod.Online(
                    id = value.id,
                    type = value.type,
                    text = value.text,
                    imageUrl = value.image,
                    amounts = value.amounts.map { amountsMapper.map(it) },
                    groupCode = value.groupCode
                )
            }
        }
    }

}
