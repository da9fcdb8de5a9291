/*
 * Refreshable loading view contract whose payload is a BookingAccommodationsAndTodayResult; it
 * declares no methods of its own.
 */
package com.alsavex.myportal.modules.bookings.presentation.views;

import com.alsavex.myportal.modules.bookings.presentation.entities.BookingAccommodationsAndTodayResult;
import com.welriria.core.presentation.base.LoadingRefreshMvpView;

public interface BookingInfoView extends LoadingRefreshMvpView<BookingAccommodationsAndTodayResult> {
}
