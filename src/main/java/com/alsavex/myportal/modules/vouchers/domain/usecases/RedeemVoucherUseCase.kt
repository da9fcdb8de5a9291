package com.alsavex.myportal.modules.vouchers.domain.usecases

import android.content.Context

import com.alsavex.myportal.events.VoucherRedeemed
import com.alsavex.myportal.modules.vouchers.data.VouchersDataProvider
import com.welriria.core.classes.Result
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase
import com.welriria.core.eventbus.EventBus

import java.util.Date

internal class RedeemVoucherUseCase(
    private val context: Context,
    private val bookingNumber: Long,
    private val voucherCode: String,
    private val amount: Double,
    private val email: String,
    private val birthDate: Date,
    dispatchers: DispatcherProvider): UseCase<Boolean>(dispatchers) {

    override val name: String = "RedeemVoucherUseCase"

    override suspend fun process(): Result<Boolean> {

        val dataProvider = VouchersDataProvider(context)

        // The redeem inputs come from the constructor, so each instance performs exactly one
        // specific redemption.
        val result = dataProvider.redeemVoucher(
            bookingNumber = bookingNumber,
            voucherCode = voucherCode,
            amount = amount,
            email = email,
            birthDate = birthDate
        )

        // VoucherRedeemed is published only when the result is a success whose data is exactly
        // true. False or an error publish nothing, and the result is returned as is.
        if(result is Result.Success && result.data == true) {
            EventBus.publish(VoucherRedeemed)
        }

        return result

    }

}
