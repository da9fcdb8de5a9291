/*
 * Supplies the login screen's collaborators through LoginConfig: a presenter, the use-case factory
 * it depends on and an error-message factory. It also sets the toolbar to show the back button and
 * hide the logo.
 */
package com.alsavex.elizawashere.modules.login.presentation.configurations

import android.content.Context
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.login.domain.usecases.LoginUseCaseFactory
import com.alsavex.myportal.modules.login.domain.usecases.MyPortalLoginUseCaseFactory
import com.alsavex.myportal.modules.login.presentation.configurations.LoginConfig
import com.alsavex.myportal.modules.login.presentation.dialogs.LoginErrorMessageFactory
import com.alsavex.myportal.modules.login.presentation.presenters.LoginPresenter
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.presentation.ErrorMessageFactory

class ElizaLoginConfig : LoginConfig {

    /**
     * The presenter gets its use-case factory by calling getLoginUseCaseFactory, so overriding
     * that method also changes what the presenter uses.
     */
    override fun getLoginPresenter(context: Context, screenName: String, myPortalNavigator: MyPortalNavigator,
            userCatalog: UserCatalog, catalogConfigurations: CatalogConfigurations)
            = LoginPresenter(context, myPortalNavigator, getLoginUseCaseFactory(), userCatalog, catalogConfigurations)

    /**
     * Each call builds a new factory, so the presenter and any other caller get separate
     * instances.
     */
    override fun getLoginUseCaseFactory(): LoginUseCaseFactory = MyPortalLoginUseCaseFactory()

    /**
     * Like the use-case factory, a new error-message factory is created on every call.
     */
    override fun getErrorMessageFactory(): ErrorMessageFactory = LoginErrorMessageFactory()

    override fun showToolbarBackButton(): Boolean = true

    override fun showToolbarLogo(): Boolean = false
}
