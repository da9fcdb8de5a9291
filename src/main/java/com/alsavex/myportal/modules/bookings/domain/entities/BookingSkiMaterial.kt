package com.alsavex.myportal.modules.bookings.domain.entities

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import java.util.Date

/**
 * Represents a [SkiMaterial] part of a [Booking]
 *
 * @param skiMaterialId Ski material id
 * @param bookingNumber Booking unique identifier
 * @param participantId Participant id of the ski material owner
 * @param firstName Participant first name of the ski material owner
 * @param lastName Participant last name of the ski material owner
 * @param ageCategory Participant age category of the ski material owner
 * @param barcode Ski material barcode
 * @param description Ski material description
 * @param startDate Ski material start date
 * @param endDate Ski material end date
 * @param position Position of the ski material
 * @param isNew Whether the ski material is new
 */
@Parcelize
data class BookingSkiMaterial constructor(
    val skiMaterialId: String,
    val bookingNumber: Long,
    val participantId: Long? = null,
    val firstName: String? = null,
    val lastName: String? = null,
    val ageCategory: ParticipantAgeCategory,
    val barcode: String? = null,
    val description: String? = null,
    val startDate: Date? = null,
    val endDate: Date? = null,
    val position: Int? = null,
    val isNew: Boolean = false
) : Parcelable
