package com.alsavex.myportal.modules.vouchers.domain.mappers

import com.alsavex.myportal.modules.data.datasource.db.entities.DBVoucher
import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher
import com.welriria.core.classes.Mapper

internal class DBVoucherToVoucherMapper : Mapper<DBVoucher, Voucher>() {

    override fun map(value: DBVoucher): Voucher {
        val typeMapper = StringToVoucherTypeMapper()
        val companyOriginMapper = StringToVoucherCompanyOriginMapper()

        // A bonus exists only when bonusAmountExtra is non-null; its percentage may still be null.
        val bonus = value.bonusAmountExtra?.let {
            Voucher.Bonus(
                amountExtra = it,
                percentage = value.bonusPercentage
            )
        }

        return Voucher(
            voucherCode = value.voucherCode ?: "",
            expirationDate = value.expirationDate,
            initialAmount = value.initialAmount,
            amountPending = value.amountPending,
            amountSymbol = value.amountSymbol ?: "",
            amountCode = value.amountCode ?: "",
            type = typeMapper.map(value.voucherType),
            companyOrigin = companyOriginMapper.map(value.companyOrigin),
            email = value.email,
            birthDate = value.birthDate,
            bonus = bonus,
            hasUsages = value.hasUsages
        )
    }

}
