/*
 * Maps one booking to a row of the ORMLite table "Booking", with bookingNumber as its primary key.
 * Through the shared Entity interface, copy lets one instance take over another's stored values in
 * place.
 */
package com.alsavex.myportal.modules.data.datasource.db.entities

import com.j256.ormlite.field.DatabaseField
import com.j256.ormlite.table.DatabaseTable
import com.welriria.core.data.datasource.db.Entity
import java.util.Date

/**
 * Only properties marked with DatabaseField become columns of this table. The lists, totalPrice
 * and priceDetails have no annotation, so ORMLite does not store them in this table's rows.
 */
@DatabaseTable(tableName = "Booking")
data class DBBooking(
        @DatabaseField(id = true, columnName = "bookingNumber")
        var bookingNumber: Long? = null,
        @DatabaseField(columnName = "bookingDate")
        var bookingDate: Date? = null,
        @DatabaseField(columnName = "publicationCode")
        var publicationCode: String? = null,
        @DatabaseField(columnName = "departureDate")
        var departureDate: Date? = null,
        @DatabaseField(columnName = "returnDate")
        var returnDate: Date? = null,
        @DatabaseField(columnName = "holidayStatus")
        var holidayStatus: String? = null,
        @DatabaseField(columnName = "bookingName")
        var bookingName: String? = null,
        @DatabaseField(columnName = "bookingImageUrl")
        var bookingImageUrl: String? = null,
        @DatabaseField(columnName = "selfServiceLink")
        var selfServiceLink: String? = null,
        var accommodations: List<DBBookingAccommodation>? = null,
        var participants: List<DBParticipant>? = null,
        var preferences: List<DBBookingPreference>? = null,
        var totalPrice: DBBookingPriceOverview? = null,
        var priceDetails: List<DBBookingPriceDetail>? = null,
        var services: List<DBService>? = null,
        var flights: List<DBServiceFlight>? = null,
        var buses: List<DBServiceBus>? = null,
        var busTransfers: List<DBServiceBusTransfer>? = null,
        var transfers: List<DBServiceTransfer>? = null,
        var skiMaterials: List<DBBookingSkiMaterial>? = null
) : Entity<DBBooking> {
    // Copies only the nine column-backed properties. The lists and totalPrice on this instance
    // keep their current values, even when entity carries different ones.
    override fun copy(entity: DBBooking) {
        // bookingNumber is the id column, so after copying, this instance points to the same row
        // as entity.
        bookingNumber = entity.bookingNumber
        publicationCode = entity.publicationCode
        departureDate = entity.departureDate
        returnDate = entity.returnDate
        bookingDate = entity.bookingDate
        holidayStatus = entity.holidayStatus
        selfServiceLink =entity.selfServiceLink
        bookingName = entity.bookingName
        bookingImageUrl = entity.bookingImageUrl
    }
}
