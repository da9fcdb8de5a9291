/*
 * Serves voucher data to other modules by wrapping a VouchersApiManager and a VouchersDataManager,
 * both built once in init. getVouchers passes both managers and a VouchersDataStrategy to a
 * GetVouchersRequest, while validateVoucher and redeemVoucher call only the API. Those two
 * API-only methods share one shape: the call is wrapped in try/catch and turned into a Result, the
 * response is checked for business success, and then errors are passed through
 * DataProviderExceptionFactory. As a result, failures from the API call reach callers as
 * Result.Error values rather than thrown exceptions.
 */
package com.alsavex.myportal.modules.vouchers.data

import android.content.Context
import com.alsavex.myportal.modules.vouchers.data.datasource.api.VouchersApiManager
import com.alsavex.myportal.modules.vouchers.data.datasource.db.VouchersDataManager
import com.alsavex.myportal.modules.vouchers.data.datasource.exception.InvalidVoucherException
import com.alsavex.myportal.modules.vouchers.data.datasource.mappers.ApiVoucherToDBVoucherMapper
import com.alsavex.myportal.modules.vouchers.data.datasource.mappers.StringToInvalidVoucherReasonMapper
import com.alsavex.myportal.modules.vouchers.data.requests.GetVouchersRequest
import com.alsavex.myportal.modules.vouchers.data.strategy.VouchersDataStrategy
import com.welriria.core.classes.Result
import com.welriria.core.classes.toResult
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.DataProviderExceptionFactory
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.data.datasource.DataProvider
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.exception.DataProviderException
import com.welriria.core.data.exception.NotFoundException
import com.welriria.core.data.exception.UnavailableException
import com.welriria.core.data.exception.UnexpectedException
import com.welriria.core.data.strategy.DataStrategyHelper
import com.welriria.core.utils.Utils
import java.util.Calendar
import java.util.Date
import org.threeten.bp.LocalDate

/**
 * This is the entry point for the different modules to request data. Request data through this class instead of
 * accessing the Api or DB data managers directly.
 */
class VouchersDataProvider(context: Context) : DataProvider(context, UserCatalog(context)) {

    private val api: VouchersApiManager
    private val db: VouchersDataManager

    /**
     * Both managers reuse the apiParams and userCatalog that DataProvider sets up, so requests
     * made here use the same parameters and catalog as the rest of the provider.
     */
    init {
        api = VouchersApiManager(
            context, ApiConfig.getInstance(context, apiParams),
            apiParams, userCatalog
        )
        db = VouchersDataManager(context)
    }

    // DB Vouchers
    enum class DBVoucherType(val identifier: String) {
        COVID19("Covid19"),
        SUNWEB("Sunweb"),
        ABTA("ABTA")
    }

    enum class DBVoucherCompanyOrigin(val identifier: String) {
        SUNWEB("Sunweb"),
        NECKERMANN("Neckermann");
    }

    // Invalid Vouchers
    enum class InvalidVoucherReason(val identifier: String) {
        CANCELED("IsVoid"),
        NO_BALANCE("NoBalance"),
        EXPIRED("Expired"),
        BLOCKED("Blocked"),
        UNKNOWN("")
    }

    /**
     * The request is keyed by a hash made from the name that Utils.getMethodName returns, and it
     * runs with the current time in milliseconds; the policy is RELAXED unless the caller asks for
     * another.
     */
    suspend fun getVouchers(requestPolicy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED) = GetVouchersRequest(
        context,
        VouchersDataStrategy(context),
        DataStrategyHelper.makeCallHashCode(Utils.getMethodName()),
        api,
        db
    ).execute(Calendar.getInstance().timeInMillis, requestPolicy)

    suspend fun validateVoucher(
        voucherCode: String,
        email: String,
        birthDate: LocalDate
    ) =
        try {
            // Call api
            api.getVouchers(voucherCode, email, birthDate).toResult(UnavailableException())

        } catch (exception: Exception) {
            // Exception is caught before Throwable, so ordinary failures keep their own type for
            // the mapping step below; only non-Exception throwables, such as Errors, reach the
            // next clause and become UnexpectedException.
            Result.Error(exception)

        } catch (exception: Throwable) {
            Result.Error(UnexpectedException())

        }.let { result ->
            if (result is Result.Success) {
                // Parse response and validate
                result.data.vouchers.firstOrNull().let { apiVoucher ->
                    apiVoucher?.let { ApiVoucherToDBVoucherMapper().map(apiVoucher) }
                }.let { dbVoucher ->
                    if (dbVoucher != null) {
                        // Calling first() again cannot throw here, because a non-null dbVoucher
                        // means the list had at least one element.
                        val apiVoucher = result.data.vouchers.first()
                        if (apiVoucher.canBeUsed) {
                            Result.Success(dbVoucher)

                        } else {
                            // A null cannotBeUsedReasons list becomes an empty one, so the
                            // exception then carries no reasons instead of failing.
                            Result.Error(
                                InvalidVoucherException(
                                    reasons = StringToInvalidVoucherReasonMapper().map(
                                        apiVoucher
                                            .cannotBeUsedReasons ?: emptyList()
                                    )
                                )
                            )

                        }
                    } else {
                        // Reached on an empty voucher list.
                        Result.Error(NotFoundException())
                    }
                }

            } else result as Result.Error
        }.let { result ->
            if (result !is Result.Success) {

                (result as Result.Error).exception.let { exception ->
                    if (exception !is DataProviderException) {
                        // Map generic or unexpected exceptions.
                        Result.Error(DataProviderExceptionFactory.create(exception))

                    } else {
                        // Errors that are already DataProviderException pass through unchanged, so
                        // a specific exception built above is kept whenever it is of that type.
                        result
                    }
                }
            } else result
        }


    suspend fun redeemVoucher(
        bookingNumber: Long,
        voucherCode: String,
        amount: Double,
        email: String,
        birthDate: Date
    ) = try {
        // Call api
        api.redeemVoucher(
            bookingNumber,
            voucherCode,
            amount,
            email,
            birthDate
        ).toResult(UnavailableException())

    } catch (exception: Exception) {
        Result.Error(exception)

    } catch (exception: Throwable) {
        Result.Error(UnexpectedException())

    }.let { result ->
        if (result is Result.Success) {
            // A successful HTTP result still counts as an error unless the backend reports
            // isWellApplied; in that case the caller gets UnexpectedException instead of false.
            if (result.data.data.isWellApplied) {
                Result.Success(true)
            } else {
                Result.Error(UnexpectedException())
            }
        } else result as Result.Error
    }.let { result ->
        if (result !is Result.Success) {
            // Unlike validateVoucher, this step sends every error through
            // DataProviderExceptionFactory.create, including one that is already of type
            // DataProviderException.
            Result.Error(DataProviderExceptionFactory.create((result as Result.Error).exception))
        } else result
    }

}
