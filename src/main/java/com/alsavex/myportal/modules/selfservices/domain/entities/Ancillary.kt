/*
 * Models a selectable add-on group as an immutable sealed hierarchy with three variants: one with
 * booking-wide options, one with options whose selections are tracked by participant id, and one
 * with no options. Every change returns a new instance built with the data class copy, so callers
 * must keep the returned value rather than the receiver. Each subtype overrides the shared
 * constructor properties so that copy can rebuild the whole object. acceptTermsAndConditions
 * narrows its return type to the subtype, so chained calls keep the specific type.
 */
package com.alsavex.myportal.modules.selfservices.domain.entities

sealed class Ancillary(open val groupCode: String, open val title: String?, open val description: String?, open val imageUrl: String?,
                       open val showTermsAndConditions: Boolean, open val termsAndConditionsHtmlText: String?,
                       open val termsAndConditionsAlertHtmlText: String?, open val termsAndConditionsAccepted: Boolean) {

    /**
     * Implementations return a copy of the same subtype with only the acceptance flag changed,
     * leaving the receiver untouched.
     */
    abstract fun acceptTermsAndConditions(accepted: Boolean): Ancillary

    data class PerBooking(override val groupCode: String, override val title: String?, override val description: String?,
                          override val imageUrl: String?, override val showTermsAndConditions: Boolean,
                          override val termsAndConditionsHtmlText: String?, override val termsAndConditionsAlertHtmlText: String?,
                          override val termsAndConditionsAccepted: Boolean,
                          val options: List<AncillaryPerBookingOption>) : Ancillary(
        groupCode, title, description, imageUrl,
        showTermsAndConditions, termsAndConditionsHtmlText, termsAndConditionsAlertHtmlText, termsAndConditionsAccepted
    ) {

        /**
         * Single-choice selection: every option is rebuilt with selected set to whether its id
         * equals the given one, so any previous selection is cleared. With options a, b, c and id
         * b, the result is false, true, false. An unmatched id leaves none selected.
         */
        fun selectOption(selectedOptionId: String): PerBooking {
            val collection = options.map {
                it.copy(selected = it.optionId == selectedOptionId)
            }
            return copy(options = collection)
        }

        override fun acceptTermsAndConditions(accepted: Boolean): PerBooking {
            return copy(termsAndConditionsAccepted = accepted)
        }
    }

    data class PerParticipant(override val groupCode: String, override val title: String?,
                              override val description: String?, override val imageUrl: String?,
                              override val showTermsAndConditions: Boolean,
                              override val termsAndConditionsHtmlText: String?, override val termsAndConditionsAlertHtmlText: String?,
                              override val termsAndConditionsAccepted: Boolean,
                              val options: List<AncillaryPerParticipantOption>) : Ancillary(
        groupCode, title, description, imageUrl,
        showTermsAndConditions, termsAndConditionsHtmlText, termsAndConditionsAlertHtmlText, termsAndConditionsAccepted
    ) {

        /**
         * Moves one participant to the chosen option among the options for which
         * availableForParticipant returns true. The participant is added to the matching option
         * and removed from every other such option. For participant 7, with A holding [7] and B
         * holding [], choosing B gives A [] and B [7].
         */
        fun selectOption(participantId: Long, selectedOptionId: String): PerParticipant {
            val collection = options.map {
                if (it.availableForParticipant(participantId)) {
                    val participants = it.selectedParticipants.toMutableList()
                    if (it.optionId == selectedOptionId) {
                        // The contains check keeps an id from being listed twice when the same
                        // option is chosen again.
                        if (participants.contains(participantId).not()) {
                            participants.add(participantId)
                        }
                        it.copy(selectedParticipants = participants)
                    } else {
                        if (participants.contains(participantId)) {
                            participants.remove(participantId)
                        }
                        it.copy(selectedParticipants = participants)
                    }
                } else {
                    // Options not available to this participant are kept as they are, so an
                    // earlier selection there is not cleared.
                    it.copy()
                }
            }
            return copy(options = collection)
        }

        override fun acceptTermsAndConditions(accepted: Boolean): PerParticipant {
            return copy(termsAndConditionsAccepted = accepted)
        }
    }

    /**
     * Fallback variant without options, where only the terms flag can change.
     */
    data class Unknown(override val groupCode: String, override val title: String?, override val description: String?,
                       override val imageUrl: String?, override val showTermsAndConditions: Boolean,
                       override val termsAndConditionsHtmlText: String?, override val termsAndConditionsAlertHtmlText: String?,
                       override val termsAndConditionsAccepted: Boolean) : Ancillary(
        groupCode, title, description, imageUrl,
        showTermsAndConditions, termsAndConditionsHtmlText, termsAndConditionsAlertHtmlText, termsAndConditionsAccepted
    ) {

        override fun acceptTermsAndConditions(accepted: Boolean): Unknown {
            return copy(termsAndConditionsAccepted = accepted)
        }
    }
}
