package com.welriria.core.data.datasource

import android.content.Context
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.data.datasource.api.ApiParams
import org.kodein.di.KodeinAware
import org.kodein.di.android.kodein
import org.kodein.di.generic.instance

/**
 * Provider needed to load each data category based on the domain configuration
 */

open class DataProvider(val context: Context, val userCatalog: UserCatalog) : KodeinAware {

    /**
     * The Kodein container comes from the given context, so apiParams resolves only once that
     * context is able to supply it.
     */
    override val kodein by kodein(context)

    /**
     * This is resolved lazily by the tag "DI_DATAPROVIDER_API_PARAMS" on first access, so a
     * missing binding fails at that point and not at construction.
     */
    val apiParams: ApiParams by instance("DI_DATAPROVIDER_API_PARAMS")

}
