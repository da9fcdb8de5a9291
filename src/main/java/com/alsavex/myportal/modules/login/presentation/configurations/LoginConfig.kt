/*
 * Contract that an implementer fills to shape the login screen. It has two toolbar switches plus
 * factories for the presenter, the login use cases and the mapping from errors to messages.
 */
package com.alsavex.myportal.modules.login.presentation.configurations

import android.content.Context
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.login.domain.usecases.LoginUseCaseFactory
import com.alsavex.myportal.modules.login.presentation.presenters.LoginPresenter
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.presentation.ErrorMessageFactory

interface LoginConfig {
    fun showToolbarLogo(): Boolean
    fun showToolbarBackButton(): Boolean
    /**
     * Builds the presenter from the caller-supplied Android context, screen name, navigator and
     * catalog objects. Whether a presenter is reused or created on each call is up to the
     * implementer.
     */
    fun getLoginPresenter(
        context: Context,
        screenName: String,
        myPortalNavigator: MyPortalNavigator,
        userCatalog: UserCatalog,
        catalogConfigurations: CatalogConfigurations
    ): LoginPresenter
    fun getLoginUseCaseFactory(): LoginUseCaseFactory
    fun getErrorMessageFactory(): ErrorMessageFactory
}
