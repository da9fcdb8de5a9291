/*
 * Builds a BookingTimelineUseCase for one booking. The caller's context, dates, catalog, payment
 * settings, dispatchers and force-request flag are passed straight to the constructor. The
 * publication code is accepted but never passed on, so two calls that differ only in publication
 * code build identical use cases. A new instance is created on every call, and nothing is cached
 * or shared between bookings.
 */
package com.alsavex.elizawashere.modules.bookings.domain.usecases.factories

import android.content.Context
import com.alsavex.myportal.configurations.ExternalPaymentsConfigurations
import com.alsavex.myportal.modules.bookings.domain.usecases.BookingTimelineUseCase
import com.alsavex.myportal.modules.bookings.domain.usecases.factories.BookingsDomainTimelineUseCaseFactory
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.domain.usecase.coroutines.DispatcherProvider
import java.util.Date

class ElizaBookingsDomainTimelineUseCaseFactory: BookingsDomainTimelineUseCaseFactory {
    override fun provideTimeLineUseCaseInstance(
        publicationCode: String, // Not used
        context: Context,
        today: Date,
        bookingNumber: Long,
        bookingDate: Date,
        userCatalog: UserCatalog,
        externalPaymentsConfigurations: ExternalPaymentsConfigurations,
        dispatchers: DispatcherProvider,
        forceRequest: Boolean,
    ): BookingTimelineUseCase {
        // forceRequest is passed through unchanged, so the caller alone decides whether the
        // timeline data is requested again.
        return BookingTimelineUseCase(
            context = context,
            today = today,
            bookingNumber = bookingNumber,
            bookingDate = bookingDate,
            userCatalog = userCatalog,
            externalPaymentsConfigurations = externalPaymentsConfigurations,
            dispatchers = dispatchers,
            forceRequest = forceRequest,
        )
    }

}
