/*
 * Loading view contract whose payload is one Accommodation; it adds no methods.
 */
package com.alsavex.myportal.modules.bookings.presentation.views;

import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation;
import com.welriria.core.presentation.base.LoadingMvpView;

public interface AllFacilitiesView extends LoadingMvpView<Accommodation> {
}
