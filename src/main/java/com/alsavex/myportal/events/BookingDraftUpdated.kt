/*
 * Wraps one BookingDraft in a read-only property, carrying nothing else.
 */
package com.alsavex.myportal.events

import com.alsavex.myportal.modules.selfservices.domain.entities.BookingDraft

class BookingDraftUpdated(
    val newBookingDraft: BookingDraft,
)
