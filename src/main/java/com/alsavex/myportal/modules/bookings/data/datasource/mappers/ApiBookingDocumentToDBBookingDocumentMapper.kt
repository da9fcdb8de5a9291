package com.alsavex.myportal.modules.bookings.data.datasource.mappers

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBookingDocument
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingDocument
import com.welriria.core.classes.Mapper

/**
 * isNewDocument is set by the caller for the whole batch, so every document mapped by one instance
 * gets the same flag.
 */
class ApiBookingDocumentToDBBookingDocumentMapper(
    private val bookingNumber: Long,
    private val isNewDocument: Boolean
) : Mapper<ApiBookingDocument, DBBookingDocument>() {

    /**
     * The API position is stored as is, which keeps the documents in the order the API gives.
     */
    override fun map(value: ApiBookingDocument): DBBookingDocument =
        DBBookingDocument(
            bookingNumber = bookingNumber,
            name = value.name,
            url = value.url,
            type = value.type,
            isNew = isNewDocument,
            position = value.position
        )
}
