/*
 * Finds one voucher by its code among the user's vouchers. process runs GetVouchersUseCase with
 * the same context, policy and dispatchers and returns its error unchanged. It then scans the
 * returned list for the code.
 */
package com.alsavex.myportal.modules.vouchers.domain.usecases

import android.content.Context

import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrNotFoundResult
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

internal class VoucherUseCase(
    private val context: Context,
    private val voucherCode: String,
    private val policy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED,
    dispatchers: DispatcherProvider
) : UseCase<Voucher>(dispatchers) {

    override val name: String = "VoucherUseCase"

    override suspend fun process(): Result<Voucher> {

        // Here dispatchers is the value held by the UseCase base class, because the constructor
        // parameter is not declared as a property.
        val uc = GetVouchersUseCase(context, policy, dispatchers)

        val result = uc.execute()

        val sourceList: List<Voucher> = when(result) {
            is Result.Success -> result.data
            is Result.Error -> return result
        }

        // The comparison is exact and case-sensitive. The first voucher in list order with an
        // equal code is returned, so any later duplicates are ignored.
        sourceList.forEach {
            if(it.voucherCode == voucherCode) {
                return it.toSuccessOrNotFoundResult()
            }
        }

        // When no code matches, null is wrapped, the same path a missing voucher takes through
        // toSuccessOrNotFoundResult.
        return null.toSuccessOrNotFoundResult()

    }

}
