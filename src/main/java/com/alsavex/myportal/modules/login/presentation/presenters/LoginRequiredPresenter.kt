package com.alsavex.myportal.modules.login.presentation.presenters

import android.content.Context
import com.alsavex.myportal.modules.login.presentation.views.LoginRequiredView
import com.welriria.core.presentation.base.BaseTiPresenter

/**
 * Presenter for 'LoginRequiredView'.
 */
class LoginRequiredPresenter(context: Context) : BaseTiPresenter<LoginRequiredView>(context)
