/*
 * Marks a list row as a divider by reporting the DIVIDER type.
 */
package com.alsavex.myportal.modules.bookings.presentation.adapters.items;

public class DividerItem implements HeaderDividerItem {

    @Override
    public int getType() {
        return DIVIDER;
    }
}
