package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.domain.entities.BookingDocument
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingDocument
import com.welriria.core.classes.Mapper

class DBBookingDocumentToBookingDocumentMapper: Mapper<DBBookingDocument, BookingDocument>() {

    /**
     * A direct field copy; name becomes filename, and the isNew flag and position pass
     * through unchanged.
     */
    override fun map(value: DBBookingDocument): BookingDocument =
        BookingDocument(
            bookingNumber = value.bookingNumber,
            filename = value.name,
            url = value.url,
            type = value.type,
            isNew = value.isNew,
            position = value.position
        )


}
