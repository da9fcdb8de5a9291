/*
 * Lets callers get a BookingTimelineUseCase built from booking, date, catalog and payment settings
 * without constructing it themselves.
 */
package com.alsavex.myportal.modules.bookings.domain.usecases.factories

import android.content.Context
import com.alsavex.myportal.configurations.ExternalPaymentsConfigurations
import com.alsavex.myportal.modules.bookings.domain.usecases.BookingTimelineUseCase
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import java.util.Date

interface BookingsDomainTimelineUseCaseFactory {
    /**
     * All inputs, including today and forceRequest, are given on each call, so one factory can
     * serve different bookings and dates.
     */
    fun provideTimeLineUseCaseInstance(
        publicationCode: String, context: Context, today: Date,
        bookingNumber: Long, bookingDate: Date,
        userCatalog: UserCatalog, externalPaymentsConfigurations: ExternalPaymentsConfigurations,
        dispatchers: DispatcherProvider, forceRequest: Boolean
    ): BookingTimelineUseCase
}
