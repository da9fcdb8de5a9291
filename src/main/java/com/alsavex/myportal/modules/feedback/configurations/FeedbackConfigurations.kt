/*
 * Reads the feedback settings for one publication code. Each getter fetches that code's
 * configuration map from the inherited configurationsManager and reads one value through
 * FeedbackConfigurationsAdapter.
 */
package com.alsavex.myportal.modules.feedback.configurations

import android.content.Context
import com.welriria.core.configurations.BaseConfigurations

class FeedbackConfigurations(context: Context): BaseConfigurations(context) {

    fun getFeedbackEnabled(publicationCode: String): Boolean =
        configurationsManagerAdapter(publicationCode).feedbackEnabled

    fun getFeedbackAppEmail(publicationCode: String): String? =
        configurationsManagerAdapter(publicationCode).feedbackAppEmail


    fun getFeedbackHolidaysEmail(publicationCode: String): String? =
        configurationsManagerAdapter(publicationCode).feedbackHolidaysEmail

    /**
     * A fresh map is fetched and wrapped on every getter call, and nothing is cached here.
     */
    private fun configurationsManagerAdapter(publicationCode: String) =
            FeedbackConfigurationsAdapter(configurationsManager.getConfigurations(publicationCode))

}
