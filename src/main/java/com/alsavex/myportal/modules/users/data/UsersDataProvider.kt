/*
 * Supplies the current user and their benefits to the app, fetching through UsersApiManager and,
 * for benefits, also the local UsersDataManager. getUserSelf maps the API user to a DataUser,
 * writes its id and email into MyPortalPreferences, and normalises failures into
 * DataProviderException subtypes. getBenefits leaves the choice between api and db to
 * GetBenefitsRequest, handing it the DataStrategy, a hash of the calling method name, the current
 * time and a request policy. It then maps the stored rows to DataBenefit values.
 */
package com.alsavex.myportal.modules.users.data

import android.content.Context

import com.alsavex.myportal.common.MyPortalPreferences
import com.alsavex.myportal.modules.users.data.datasource.api.UsersApiManager
import com.alsavex.myportal.modules.users.data.datasource.db.UsersDataManager
import com.alsavex.myportal.modules.users.data.entities.DataBenefit
import com.alsavex.myportal.modules.users.data.entities.DataUser
import com.alsavex.myportal.modules.users.data.mappers.ApiUserToDataUserMapper
import com.alsavex.myportal.modules.users.data.mappers.DBBenefitToDataBenefitMapper
import com.alsavex.myportal.modules.users.data.requests.GetBenefitsRequest
import com.welriria.core.classes.*
import com.welriria.core.classes.Result
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.DataProviderRequest
import com.welriria.core.data.datasource.DataProvider
import com.welriria.core.data.datasource.api.ApiConfig
import com.welriria.core.data.exception.DataProviderException
import com.welriria.core.data.exception.UnavailableException
import com.welriria.core.data.strategy.DataStrategy
import com.welriria.core.data.strategy.DataStrategyHelper
import com.welriria.core.utils.Utils

import java.util.Calendar

class UsersDataProvider(context: Context) : DataProvider(context, UserCatalog(context)) {

    /**
     * Each constant carries its string identifier; BOOKING_DISCOUNT is the only kind declared.
     */
    enum class DataBenefitDiscountType(val identifier: String) {
        BOOKING_DISCOUNT("BookingDiscount")
    }

    private val strategy: DataStrategy = DataStrategy(context)
    private val api: UsersApiManager =
        UsersApiManager(ApiConfig.getInstance(context, apiParams), apiParams, context, userCatalog)
    private val db: UsersDataManager = UsersDataManager(context)
    private val dataProviderExceptionFactory = UsersDataProviderExceptionFactory

    /**
     * UnavailableException is handed to tryToResult along with the throwing API call; preferences
     * are written only after the mapper has produced a DataUser, so a failed fetch leaves the
     * stored user untouched.
     */
    suspend fun getUserSelf(): Result<DataUser> = tryToResult(UnavailableException()) {
        api.getUserSelf()
    }.continueIfSuccess { response ->
        val dataUser = ApiUserToDataUserMapper().map(response.user)
        saverUserData(dataUser.id, dataUser.email)
        Result.Success(dataUser)
    }.continueIfError { exception ->
        if (exception !is DataProviderException) {
            Result.Error(dataProviderExceptionFactory.create(exception))
        } else {
            Result.Error(exception)
        }
    }

    /**
     * RELAXED applies when the caller passes no policy; the value is forwarded unchanged to
     * GetBenefitsRequest.execute.
     */
    suspend fun getBenefits(requestPolicy: DataProviderRequest.Policy = DataProviderRequest.Policy.RELAXED): Result<List<DataBenefit>> {

        val methodName = Utils.getMethodName()
        // The key depends only on the method name, not on the policy or the timestamp, so it names
        // this kind of call to the strategy.
        val callHashCode = DataStrategyHelper.makeCallHashCode(methodName)

        return GetBenefitsRequest(
            context = context,
            strategy = strategy,
            hashCallStrategy = callHashCode,
            api = api,
            db = db
        ).execute(
            currentTimestamp = Calendar.getInstance().timeInMillis,
            policy = requestPolicy
        ).continueIfSuccess {
            // Only the success value is mapped from the db shape; no benefits stored gives
            // NotFoundException.
            DBBenefitToDataBenefitMapper().map(it).toSuccessOrNotFoundResult()
        }
    }

    /**
     * Builds a MyPortalPreferences on the provider's context and assigns both fields, replacing
     * whatever user was stored before.
     */
    private fun saverUserData(userId: Long, userEmail: String) {
        val userPreferences = MyPortalPreferences(context)
        userPreferences.userId = userId
        userPreferences.userEmail = userEmail
    }
}
