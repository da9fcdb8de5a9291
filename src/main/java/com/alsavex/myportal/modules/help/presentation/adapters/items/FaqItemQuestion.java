/*
 * Wraps one FaqQuestion as a QUESTION row, so the adapter can bind it to a question holder and
 * pass it back on tap.
 */
package com.alsavex.myportal.modules.help.presentation.adapters.items;

import com.alsavex.myportal.modules.help.domain.entities.FaqQuestion;

public class FaqItemQuestion implements FaqItem {
    private final FaqQuestion faqQuestion;

    public FaqItemQuestion(FaqQuestion faqQuestion) {
        this.faqQuestion = faqQuestion;
    }

    public FaqQuestion getFaqQuestion() {
        return faqQuestion;
    }

    @Override
    public int getType() {
        return FaqItem.QUESTION;
    }
}
