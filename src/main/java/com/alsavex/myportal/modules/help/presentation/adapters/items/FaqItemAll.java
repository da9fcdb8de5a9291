/*
 * Row model for the show-all FAQs button; it carries no data and only reports the ALL type.
 */
package com.alsavex.myportal.modules.help.presentation.adapters.items;

public class FaqItemAll implements FaqItem {
    @Override
    public int getType() {
        return FaqItem.ALL;
    }
}
