/*
 * Kodein binding that supplies the booking alarm managers as one list. Each invocation constructs
 * nine new manager instances, and each receives the Context passed to the binding's constructor.
 * The binding argument is never read, so the list depends only on that stored Context.
 */
package com.alsavex.elizawashere

import android.content.Context
import com.alsavex.myportal.modules.bookings.alarms.BookingsAppAlarmManager
import com.alsavex.myportal.modules.bookings.alarms.managers.AccoInfoAppAlarmManager
import com.alsavex.myportal.modules.bookings.alarms.managers.DestinationArrivalAppAlarmManager
import com.alsavex.myportal.modules.bookings.alarms.managers.FunUpfrontAppAlarmManager
import com.alsavex.myportal.modules.bookings.alarms.managers.HomeArrivalAppAlarmManager
import com.alsavex.myportal.modules.bookings.alarms.managers.OnlineCheckinAppAlarmManager
import com.alsavex.myportal.modules.bookings.alarms.managers.ReturnFlightAppAlarmManager
import com.alsavex.myportal.modules.bookings.alarms.managers.SafeTraveling1AppAlarmManager
import com.alsavex.myportal.modules.bookings.alarms.managers.SafeTraveling2AppAlarmManager
import com.alsavex.myportal.modules.bookings.alarms.managers.WeatherAppAlarmManager
import org.kodein.di.bindings.NoArgBindingKodein

/**
 * The Context is captured once here; every manager that invoke builds receives this same instance
 * rather than anything resolved from the container.
 */
class BookingsAppAlarmManagersBinding(private val applicationContext: Context) : (NoArgBindingKodein<Any>) -> List<BookingsAppAlarmManager> {
    override fun invoke(unused: NoArgBindingKodein<Any>): List<BookingsAppAlarmManager> {
        // Managers appear in the list in exactly the order written here, so any consumer that
        // iterates them sees that order; moving an entry changes it. A new alarm type only reaches
        // consumers of this binding if its manager is added to this list.
        return listOf(
            FunUpfrontAppAlarmManager(applicationContext),
            SafeTraveling1AppAlarmManager(applicationContext),
            OnlineCheckinAppAlarmManager(applicationContext),
            SafeTraveling2AppAlarmManager(applicationContext),
            WeatherAppAlarmManager(applicationContext),
            AccoInfoAppAlarmManager(applicationContext),
            DestinationArrivalAppAlarmManager(applicationContext),
            ReturnFlightAppAlarmManager(applicationContext),
            HomeArrivalAppAlarmManager(applicationContext)
        )
    }
}
