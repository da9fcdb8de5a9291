/*
 * Converts a stored transfer service into the domain ServiceTransfer. The free-text transfer type
 * is resolved against the identifiers that BookingsDataProvider defines, while other fields are
 * copied or defaulted.
 */
package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.data.BookingsDataProvider
import com.alsavex.myportal.modules.bookings.domain.entities.ServiceTransfer
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceTransfer
import com.welriria.core.classes.Mapper

class DBServiceTransferToServiceTransferMapper : Mapper<DBServiceTransfer, ServiceTransfer>() {

    override fun map(value: DBServiceTransfer): ServiceTransfer {
        // The transfer type is compared, ignoring case, with the NORMAL, then PRIVATE, then
        // no-transfer identifier; text matching none gives null, not an UNKNOWN value. Null ids
        // become 0, and participants go whole to one participant-mapper call, staying null when
        // absent.
        return ServiceTransfer(
            serviceId = value.serviceId ?: 0,
            bookingNumber = value.bookingNumber ?: 0,
            transferType = if(value.transferType.equals(BookingsDataProvider.TransferType.NORMAL.identifier, true)) ServiceTransfer.TransferType.NORMAL
                else if(value.transferType.equals(BookingsDataProvider.TransferType.PRIVATE.identifier, true)) ServiceTransfer.TransferType.PRIVATE
                else if(value.transferType.equals(BookingsDataProvider.TransferType.NO_TRANFER.identifier, true)) ServiceTransfer.TransferType.NO_TRANSFER
                else null,
            code = value.code,
            name = value.name,
            typeOfService = value.typeOfService,
            typeDescription = value.typeDescription,
            serviceLevel = value.serviceLevel,
            startDate = value.startDate,
            endDate = value.endDate,
            productId = value.productId,
            position = value.position,
            participants = value.participants?.let { DBParticipantToParticipantMapper().map(it) },
        )
    }
}
