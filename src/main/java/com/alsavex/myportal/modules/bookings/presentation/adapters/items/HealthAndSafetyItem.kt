/*
 * A stateless item whose type is always HeaderDividerItem.HEALTH_AND_SAFETY_BANNER.
 */
package com.alsavex.myportal.modules.bookings.presentation.adapters.items

class HealthAndSafetyItem : HeaderDividerItem {
    override fun getType(): Int {
        return HeaderDividerItem.HEALTH_AND_SAFETY_BANNER
    }
}
