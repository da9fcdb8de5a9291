/*
 * Loading view contract whose payload is a single Booking, with no extra methods.
 */
package com.alsavex.myportal.modules.bookings.presentation.views;

import com.alsavex.myportal.modules.bookings.domain.entities.Booking;
import com.welriria.core.presentation.base.LoadingMvpView;

public interface BookingPriceOverviewView extends LoadingMvpView<Booking> {
}
