/*
 * Converts a stored bus transfer into the domain ServiceBusTransfer, defaulting missing ids to 0.
 * Free-text status and transfer type become enums through two private nested mappers. The status
 * mapper matches enum names ignoring case, while the type mapper matches four fixed labels
 * exactly. Both fall back to UNKNOWN instead of failing.
 */
package com.alsavex.myportal.modules.bookings.domain.mappers

import com.alsavex.myportal.modules.bookings.domain.entities.ServiceBusTransfer
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceBusTransfer
import com.welriria.core.classes.Mapper

class DBServiceBusTransferToServiceBusTransferMapper : Mapper<DBServiceBusTransfer, ServiceBusTransfer>() {

    override fun map(value: DBServiceBusTransfer): ServiceBusTransfer {
        // A null serviceId or bookingNumber becomes 0; participants are passed whole to one
        // participant-mapper call and stay null when absent.
        return ServiceBusTransfer(
            serviceId = value.serviceId ?: 0,
            bookingNumber = value.bookingNumber ?: 0,
            typeOfService = value.typeOfService,
            serviceLevel = value.serviceLevel,
            startDate = value.startDate,
            endDate = value.endDate,
            remarks = value.remarks,
            status = DBServiceBusTransferStatusStringToServiceBusTransferStatusMapper().map(value.status),
            transferDirection = value.transferDirection,
            transferType = DBServiceBusTransferTypeStringToServiceBusTransferTypeMapper().map(value.transferType),
            pickupLocation = value.pickupLocation,
            pickupTime = value.pickupTime,
            pickupLocationLatitude = value.pickupLocationLatitude,
            pickupLocationLongitude = value.pickupLocationLongitude,
            position = value.position,
            participants = value.participants?.let { DBParticipantToParticipantMapper().map(it) }
        )
    }

    private class DBServiceBusTransferStatusStringToServiceBusTransferStatusMapper : Mapper<String?, ServiceBusTransfer.Status?>() {

        /**
         * Uppercasing makes the match case-insensitive. A null value becomes an empty name, and
         * valueOf throws IllegalArgumentException for that or for any name with no matching
         * constant. The exception is caught and turned into UNKNOWN, so this never returns null
         * despite the nullable type parameter.
         */
        override fun map(value: String?): ServiceBusTransfer.Status {
            return try {
                ServiceBusTransfer.Status.valueOf(value?.uppercase() ?: "")
            } catch (e: IllegalArgumentException) {
                ServiceBusTransfer.Status.UNKNOWN
            }
        }
    }

    private class DBServiceBusTransferTypeStringToServiceBusTransferTypeMapper : Mapper<String?, ServiceBusTransfer.TransferType?>() {

        /**
         * Matching is exact and case-sensitive: "Private Transfer" gives PRIVATE, but "private
         * transfer", null or any other text gives UNKNOWN.
         */
        override fun map(value: String?): ServiceBusTransfer.TransferType {
            return when(value) {
                "Private Transfer" -> ServiceBusTransfer.TransferType.PRIVATE
                "Priority Transfer" -> ServiceBusTransfer.TransferType.PRIORITY
                "Transfer" -> ServiceBusTransfer.TransferType.TRANSFER
                "Direct Transfer" -> ServiceBusTransfer.TransferType.DIRECT
                else -> ServiceBusTransfer.TransferType.UNKNOWN
            }
        }
    }
}
