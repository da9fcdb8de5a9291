package com.welriria.core

import android.app.Application
import android.content.Context
import com.welriria.core.data.datasource.api.ApiParams
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.generic.bind
import org.kodein.di.generic.singleton

/** The application of core's tests: binds what core's data providers read from the app's Kodein. */
class CoreTestApplication : Application(), KodeinAware {

    override val kodein = Kodein.lazy {
        bind<ApiParams>(tag = DI_DATAPROVIDER_API_PARAMS) with singleton { TestApiParams() }
    }

    class TestApiParams : ApiParams(false) {
        override fun getHeaderAppIdentifier() = "core-tests"
        override fun getHeaderUserAgent(context: Context?) = "core-tests"
        override fun getHeaderAppVersion(context: Context?) = "1.0.0"
        override fun getAuthorizationClient(clientId: String?) = clientId.orEmpty()
        override fun getScopesLogin() = "openid"
    }
}
