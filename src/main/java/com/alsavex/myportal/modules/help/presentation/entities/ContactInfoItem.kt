/*
 * Models the entries a contact screen can list: a travel guide paired with an accommodation name,
 * or one of two fixed service entries. Every variant is Parcelable so it can be passed in a
 * Bundle.
 */
package com.alsavex.myportal.modules.help.presentation.entities

import android.os.Parcelable
import com.alsavex.myportal.modules.bookings.domain.entities.TravelGuide
import kotlinx.parcelize.Parcelize

sealed class ContactInfoItem : Parcelable {

    /**
     * This wrapper is not a ContactInfoItem itself; it only carries the data held by
     * TravelGuideItem.
     */
    @Parcelize
    data class TravelGuideWithAccoName(
            val travelGuide: TravelGuide,
            val accoName: String
    ) : Parcelable

    @Parcelize
    data class TravelGuideItem(val travelGuideWithAccoName: TravelGuideWithAccoName) : ContactInfoItem()

    @Parcelize
    object CustomerServiceItem : ContactInfoItem()

    @Parcelize
    object ContactCenterItem : ContactInfoItem()
}
