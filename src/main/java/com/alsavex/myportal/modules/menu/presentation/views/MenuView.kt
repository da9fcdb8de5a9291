/*
 * Screen contract for the menu: login and logout outcomes, a newsletter subscription prompt with
 * its loading and success states, and a count badge for unread articles.
 */
package com.alsavex.myportal.modules.menu.presentation.views

import com.welriria.core.presentation.base.LoadingMvpView

interface MenuView : LoadingMvpView<Map<String, String>> {

    fun loginSuccess()

    fun logoutSuccess()

    fun showLogoutError()

    fun showNewsletterSubscriptionRequest()

    fun showNewsletterSubscriptionLoading()

    fun showNewsletterSubscriptionSuccess()

    fun hideNewsletterSubscriptionLoading()

    fun showNonReadArticlesBadge(nonReadArticles: Int)

    fun onFakeLoadingStatusChange()

}
