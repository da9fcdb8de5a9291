/*
 * Turns one voucher from the API response into the database entity, flattening nested amount
 * objects into plain numbers and currency fields.
 */
package com.alsavex.myportal.modules.vouchers.data.datasource.mappers

import com.alsavex.myportal.modules.data.datasource.db.entities.DBVoucher
import com.alsavex.myportal.modules.vouchers.data.datasource.api.entities.ApiVoucher
import com.welriria.core.classes.Mapper

class ApiVoucherToDBVoucherMapper : Mapper<ApiVoucher, DBVoucher>() {
    /**
     * Missing amounts become 0.0, while currency symbol and code stay null.
     */
    override fun map(value: ApiVoucher): DBVoucher {
        // Inside run the ApiVoucher is the receiver, so plain names and this.-prefixed names both
        // read its fields.
        return value.run {
            DBVoucher(
                voucherCode = voucherCode,
                expirationDate = expirationDate,
                initialAmount = initialAmount?.amount ?: 0.0,
                amountPending = amountPending?.amount ?: 0.0,
                amountSymbol = amountPending?.currency?.symbol,
                amountCode = amountPending?.currency?.code,
                voucherType = voucherType,
                companyOrigin = companyOrigin,
                email = this.email,
                birthDate = this.birthDate,
                bonusAmountExtra = this.bonusAmountExtra,
                bonusPercentage = this.bonusPercentage,
                hasUsages = this.hasUsages
            )
        }
    }
}
