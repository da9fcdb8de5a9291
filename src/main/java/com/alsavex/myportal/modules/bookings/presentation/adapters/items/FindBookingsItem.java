/*
 * A list row of the FIND_BOOKINGS type carrying one flag, fixed at construction, that says whether
 * a bottom line is shown.
 */
package com.alsavex.myportal.modules.bookings.presentation.adapters.items;

public class FindBookingsItem implements HeaderDividerItem {

    private final boolean showBottomLine;

    public FindBookingsItem(boolean showBottomLine) {
        this.showBottomLine = showBottomLine;
    }

    public boolean isShowBottomLine() {
        return showBottomLine;
    }

    @Override
    public int getType() {
        return FIND_BOOKINGS;
    }
}
