/*
 * Loads the user's vouchers through VouchersDataProvider and turns them into domain Vouchers.
 * process fetches the stored DBVoucher list under the configured request policy and returns a
 * provider error unchanged. Otherwise it maps the list with DBVoucherToVoucherMapper and wraps it
 * with toSuccessOrUnexpectedResult.
 */
package com.alsavex.myportal.modules.vouchers.domain.usecases

import android.content.Context

import com.alsavex.myportal.modules.data.datasource.db.entities.DBVoucher
import com.alsavex.myportal.modules.vouchers.data.VouchersDataProvider
import com.alsavex.myportal.modules.vouchers.domain.entities.Voucher
import com.alsavex.myportal.modules.vouchers.domain.mappers.DBVoucherToVoucherMapper
import com.welriria.core.classes.Result
import com.welriria.core.classes.toSuccessOrUnexpectedResult
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import com.welriria.core.domain.usecase.coroutines.UseCase

/**
 * policy defaults to RELAXED and is passed straight to getVouchers as requestPolicy.
 * VoucherUseCase forwards its own policy here.
 */
internal class GetVouchersUseCase(
    private val context: Context,
    private val policy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED,
    dispatchers: DispatcherProvider
) : UseCase<List<Voucher>>(dispatchers) {

    override val name: String = "GetSelfVouchersUseCase"

    override suspend fun process(): Result<List<Voucher>> {

        val mapper = DBVoucherToVoucherMapper()

        val dataProvider = VouchersDataProvider(context)

        val result = dataProvider.getVouchers(requestPolicy = policy)

        // Success data is typed as nullable here and handed to the mapper as is. An Error returns
        // early, with its error type intact, so no mapping runs.
        val sourceList: List<DBVoucher>? = when(result) {
            is Result.Success -> result.data
            is Result.Error -> return result
        }

        // Each DBVoucher is mapped in list order; an account without vouchers gets an empty list (the
        // payment's voucher screen then offers only a code).
        return mapper.map(sourceList).toSuccessOrUnexpectedResult()

    }

}
