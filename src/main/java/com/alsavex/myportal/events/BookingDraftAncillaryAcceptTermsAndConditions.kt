/*
 * Carries an ancillary group code paired with an accepted flag.
 */
package com.alsavex.myportal.events

class BookingDraftAncillaryAcceptTermsAndConditions(
    val ancillaryGroupCode: String,
    val accepted: Boolean,
)
