/*
 * Shows one level of the FAQ list in a single fragment and can jump straight to one answer.
 * getCallingIntent stores only the values that are present. The retrieve helpers read them back,
 * with fallbacks, for getFragmentInstance. When the fragment reports loaded questions through
 * onFaqLoadedSuccessful, the activity looks for a FAQ keyword in the screen-to-open request. If a
 * question's keywords equal that keyword, the navigator opens that question's detail.
 */
package com.alsavex.myportal.modules.help.presentation.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.configurations.MyPortalNavigator
import com.alsavex.myportal.modules.help.domain.entities.FaqQuestion
import com.alsavex.myportal.modules.help.presentation.fragments.FaqListFragment
import com.alsavex.myportal.screentoopen.MyPortalScreenToOpenUtils
import com.welriria.core.extensions.getBooleanOrNull
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.presentation.classes.ScreenToOpen
import com.welriria.core.utils.ScreenToOpenUtils
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

class FaqListActivity : MDSOneFragmentActivity(), FaqListFragment.OnFaqListLoadListener {

    private val myPortalConfig by lazy { MyPortalConfig(applicationContext) }
    private val myPortalNavigator: MyPortalNavigator by lazy { myPortalConfig.myPortalNavigator }

    companion object {
        private const val EXTRA_TITLE = "EXTRA_TITLE"

        private const val EXTRA_PUBLICATION_CODE = "EXTRA_PUBLICATION_CODE"

        private const val EXTRA_PARENT_ID = "EXTRA_PARENT_ID"

        private const val EXTRA_KEYWORD = "EXTRA_KEYWORD"

        private const val EXTRA_SCREEN_TO_OPEN = "EXTRA_SCREEN_TO_OPEN"

        private const val EXTRA_SHOW_ONLY_FAQ_QUESTIONS = "EXTRA_SHOW_ONLY_FAQ_QUESTIONS"

        fun getCallingIntent(
            context: Context,
            title: String?,
            publicationCode: String,
            parentId: Long?,
            keyword: String?,
            showOnlyFaqQuestions: Boolean,
            screenToOpen: ScreenToOpen? = null
        ): Intent =
            Intent(context, FaqListActivity::class.java).apply {
                if (!title.isNullOrEmpty()) putExtra(EXTRA_TITLE, title)
                // An empty code leaves this extra unset, and retrievePublicationCode asserts it
                // non-null, so in practice callers must pass a non-empty code.
                if (publicationCode.isNotEmpty()) putExtra(EXTRA_PUBLICATION_CODE, publicationCode)
                if (parentId != null) putExtra(EXTRA_PARENT_ID, parentId)
                if (!keyword.isNullOrEmpty()) putExtra(EXTRA_KEYWORD, keyword)
                if (screenToOpen != null) putExtra(EXTRA_SCREEN_TO_OPEN, screenToOpen)
                putExtra(EXTRA_SHOW_ONLY_FAQ_QUESTIONS, showOnlyFaqQuestions)
            }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        // Falls back to the generic help title when no title was stored; null and empty titles are
        // both left out by getCallingIntent.
        supportActionBar?.setTitle(retrieveTitle() ?: getString(R.string.help_help_title))
    }

    private fun retrieveTitle(): String? {
        return intent.extras.getStringOrNull(EXTRA_TITLE)
    }

    private fun retrievePublicationCode(): String {
        return intent.extras.getStringOrNull(EXTRA_PUBLICATION_CODE)!!
    }

    private fun retrieveParentId(): Long? {
        return intent.extras.getLongOrNull(EXTRA_PARENT_ID)
    }

    private fun retrieveKeyword(): String? {
        // Safe call on extras, so a missing bundle also gives a null keyword.
        return intent.extras?.getStringOrNull(EXTRA_KEYWORD)
    }

    private fun retrieveShowOnlyFaqQuestions(): Boolean {
        // Falls back to false if the flag is absent, though getCallingIntent always writes it.
        return intent.extras.getBooleanOrNull(EXTRA_SHOW_ONLY_FAQ_QUESTIONS) ?: false
    }

    override fun getFragmentInstance(intent: Intent): Fragment =
        FaqListFragment.newInstance(
            retrievePublicationCode(), retrieveParentId(), retrieveKeyword(),
            retrieveShowOnlyFaqQuestions()
        )

    /**
     * Called by the fragment once its list has loaded. A null or empty FAQ keyword in the
     * screen-to-open request means nothing opens automatically.
     */
    override fun onFaqLoadedSuccessful(value: List<FaqQuestion>) {
        // Autoopen when is necessary
        val screenToOpen = ScreenToOpenUtils.retrieveScreenToOpen(intent)
        val faqKeyword = MyPortalScreenToOpenUtils.getExtraFAQKeywordToShowDirectly(screenToOpen)
        if (!faqKeyword.isNullOrEmpty()) {
            // Only the first matching question is opened; with no match, the list simply stays on
            // screen.
            value.findFAQByKeyword(faqKeyword)?.also {
                myPortalNavigator.navigateToFaqQuestionDetail(
                    viewContext = this,
                    question = it.question,
                    answer = it.answer
                )
            }
        }
    }

    /**
     * contentEquals without ignoreCase gives an exact, case-sensitive match, and a question with
     * null keywords never matches. For example, the keyword "refund" matches keywords "refund" but
     * not "Refund" or "refunds".
     */
    private fun List<FaqQuestion>.findFAQByKeyword(keyword: String): FaqQuestion? =
        firstOrNull { it.keywords?.contentEquals(keyword) == true }
}
