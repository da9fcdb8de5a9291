/*
 * Marks a list row as a header by reporting the HEADER type.
 */
package com.alsavex.myportal.modules.bookings.presentation.adapters.items;

public class HeaderItem implements HeaderDividerItem {

    @Override
    public int getType() {
        return HEADER;
    }
}
