/*
 * Turns a transport-type filter option into a display caption, using a localized string for
 * flight, bus or self-drive options and the option's raw value for anything else.
 */
package com.welriria.packages.search.presentation.decorators

import android.content.Context
import com.welriria.packages.R
import com.welriria.packages.search.domain.entities.SearchFilterOption

/** Декорирует опцию фильтра транспортного типа. */
internal class TransportTypeSearchFilterDecorator(
    private val context: Context,
    private val searchFilterOption: SearchFilterOption,
) {

    /**
     * Resolved once at construction through the given Context, so an instance keeps that caption
     * afterwards.
     */
    val caption: String

    init {
        caption =
            when {
                // Checks run in order, so an option matching several flags gets the first match:
                // flight, then bus, then self-drive.
                searchFilterOption.isTransportTypeFlight ->
                    context.getString(R.string.packages_transport_selector_transport_type_flight)
                searchFilterOption.isTransportTypeBus ->
                    context.getString(R.string.packages_transport_selector_transport_type_bus)
                searchFilterOption.isTransportTypeSelfDrive ->
                    context.getString(R.string.packages_transport_selector_transport_type_self_drive)
                else -> searchFilterOption.value
            }
    }
}
