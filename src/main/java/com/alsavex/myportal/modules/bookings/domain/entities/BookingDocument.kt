/*
 * Describes a booking's document and derives flags from its type string.
 */
package com.alsavex.myportal.modules.bookings.domain.entities

import com.welriria.core.utils.FileUtils

data class BookingDocument(
    val bookingNumber: Long?,
    val filename: String?,
    val url: String?,
    val type: String?,
    val isNew: Boolean,
    val position: Int?
){
    /**
     * Computed on first access; a null filename gives a null name.
     */
    val name: String? by lazy { if (filename == null) null else FileUtils.getName(filename) }
    /**
     * Exact, case-sensitive matches, so a null or unlisted type sets every flag false.
     */
    val isInvoice = type == "Invoice"
    val isVoucher = type == "Voucher"
    val isRoute = type == "Route"
    val isTravelSheet = type == "TravelSheet"
    val isMagazine = type == "Magazine"
    /**
     * Only Magazine is excluded; null types count as downloadable.
     */
    val isDownloadableDocument = !isMagazine
}
