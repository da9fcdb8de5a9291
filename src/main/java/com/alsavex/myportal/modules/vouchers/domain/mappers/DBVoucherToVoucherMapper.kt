/*
 * Converts a stored DBVoucher row into the domain Voucher. Absent code and currency text become
 * empty strings, and the voucher type and company origin strings are handed to the two string
 * mappers.
 */
package com.alsavex.myportal.modules.vouchers.domain.mappers

import com.alsavex.myportal.modules.data.datasource.db.entities.DBVoucher
import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher
import com.welriria.core.classes.Mapper

internal class DBVoucherToVoucherMapper : Mapper<DBVoucher, Voucher>() {

    override fun map(value: DBVoucher): Voucher {
        val typeMapper = StringToVoucherTypeMapper()
        val companyOriginMapper = StringToVoucherCompanyOriginMapper()

        // The bonus exists only when bonusAmountExtra is non-null. Otherwise the voucher's bonus
        // is null, whatever bonusPercentage holds.
        val bonus = value.bonusAmountExtra?.let {
            Voucher.Bonus(
                amount = it,
                percentage = value.bonusPercentage
            )
        }

        // orEmpty gives the string mappers a non-null input. Dates, amounts, email and hasUsages
        // are copied without defaults.
        return Voucher(
            voucherCode = value.voucherCode ?: "",
            expirationDate = value.expirationDate,
            initialAmount = value.initialAmount,
            amountPending = value.amountPending,
            amountSymbol = value.amountSymbol ?: "",
            amountCode = value.amountCode ?: "",
            voucherType = typeMapper.map(value.voucherType.orEmpty()),
            companyOrigin = companyOriginMapper.map(value.companyOrigin.orEmpty()),
            email = value.email,
            birthDate = value.birthDate,
            bonus = bonus,
            hasUsages = value.hasUsages
        )
    }

}
