/*
 * Lets each list row report its kind as an int through getType. The kinds are nine distinct
 * constants from 0 to 8. The source-only Type annotation lets lint check that an int holds one of
 * them.
 */
package com.alsavex.myportal.modules.bookings.presentation.adapters.items;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface HeaderDividerItem {

    int HEADER = 0;
    int DIVIDER = 1;
    int BOOKING = 2;
    int PREVIOUS_BOOKING = 3;
    int FIND_BOOKINGS = 4;
    int VOUCHER = 5;
    int VOUCHER_AND_BENEFIT_HEADER = 6;
    int HEALTH_AND_SAFETY_BANNER = 7;
    int BENEFIT = 8;

    @IntDef({HEADER, DIVIDER, BOOKING, PREVIOUS_BOOKING, FIND_BOOKINGS,VOUCHER,
            VOUCHER_AND_BENEFIT_HEADER,HEALTH_AND_SAFETY_BANNER, BENEFIT})
    @Retention(RetentionPolicy.SOURCE)
    @interface Type{}

    int getType();

}
