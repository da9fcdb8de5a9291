/*
 * Wraps one FaqCategory as a CATEGORY row, so the adapter can bind it to a category holder and
 * pass it back on tap.
 */
package com.alsavex.myportal.modules.help.presentation.adapters.items;

import com.alsavex.myportal.modules.help.domain.entities.FaqCategory;

public class FaqItemCategory implements FaqItem {
    private final FaqCategory faqCategory;

    public FaqItemCategory(FaqCategory faqCategory) {
        this.faqCategory = faqCategory;
    }

    public FaqCategory getFaqCategory() {
        return faqCategory;
    }

    @Override
    public int getType() {
        return FaqItem.CATEGORY;
    }
}
