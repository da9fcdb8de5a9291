/*
 * Period keywords that FaqQuestionsByPeriodUseCase chooses between when requesting FAQs.
 */
package com.alsavex.myportal.modules.help.domain

object HelpConstants {
    const val FAQ_KEYWORD_BEFORE = "before"
    const val FAQ_KEYWORD_DURING = "during"
    const val FAQ_KEYWORD_AFTER = "after"
}
