/*
 * Checks a voucher code against the holder's email and birth day and returns the resulting
 * voucher. process calls VouchersDataProvider.validateVoucher and returns any provider error
 * unchanged. Otherwise it maps the returned DBVoucher to a Voucher before wrapping it with
 * toSuccessOrNotFoundResult.
 */
package com.alsavex.myportal.modules.vouchers.domain.usecases

import android.content.Context

import com.alsavex.myportal.modules.vouchers.data.VouchersDataProvider
import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher
import com.alsavex.myportal.modules.vouchers.domain.mappers.DBVoucherToVoucherMapper
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

import org.threeten.bp.LocalDate

internal class ValidateVoucherUseCase(
    private val context: Context,
    private val voucherCode: String,
    private val email: String,
    private val birthDay: LocalDate,
    dispatchers: DispatcherProvider
) : UseCase<Voucher>(dispatchers) {

    override val name: String = "ValidateVoucherUseCase"

    override suspend fun process(): Result<Voucher> {

        val mapper = DBVoucherToVoucherMapper()

        val dataProvider = VouchersDataProvider(context)

        // The three inputs are passed by position in the order code, email, birth day, so the
        // order must follow validateVoucher's parameters.
        val result = dataProvider.validateVoucher(voucherCode, email, birthDay)

        // An error returns here before the mapper is created or run.
        val sourceData = when(result) {
            is Result.Success -> result.data
            is Result.Error -> return result
        }

        // The mapped voucher is wrapped by toSuccessOrNotFoundResult.
        return mapper.map(sourceData).toSuccessOrNotFoundResult()

    }

}
