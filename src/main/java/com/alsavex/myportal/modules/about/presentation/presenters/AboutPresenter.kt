/*
 * Shows the app's name and version each time a view attaches. onAttachView calls super first, then
 * builds the text from two string resources and the package's versionName and pushes it to the
 * view.
 */
package com.alsavex.myportal.modules.about.presentation.presenters

import android.content.Context
import com.alsavex.myportal.R
import com.alsavex.myportal.modules.about.presentation.views.AboutView
import com.welriria.core.log.SundioLog
import com.welriria.core.presentation.base.BaseTiPresenter

class AboutPresenter(context: Context) :
  BaseTiPresenter<AboutView>(context) {

  override fun onAttachView(view: AboutView) {
    super.onAttachView(view)

    showVersionNumber()
  }

  private fun showVersionNumber() {
    // Any failure while reading the package info or the strings is logged, and the text falls back
    // to an empty string instead of throwing.
    val versionName = try {
      val packageInfo = context.packageManager.getPackageInfo(context.packageName, 0)
      "${context.getString(R.string.app_name)} ${context.getString(R.string.about_about_info_version)}: V.${packageInfo.versionName}"
    } catch (exception: Exception) {
      SundioLog.e("MyPortal", exception, true)
      ""
    }

    if (isViewAttached) {
      this.view?.showVersionName(versionName)
    }
  }
}
