/*
 * Turns a raw ancillary group into one of three domain variants, chosen by its level: Unknown for
 * a null level, otherwise PerParticipant or PerBooking. Title, description, image and
 * terms-and-conditions settings come from the configuration entry, not from the raw data. The
 * options are handed to the per-participant or per-booking option mapper. Both of those mappers
 * are created on each call with this group's code and the shared rules and selections.
 */
package com.alsavex.myportal.modules.selfservices.domain.mappers

import com.alsavex.myportal.modules.selfservices.configurations.SelfServiceConfigurationsAdapter
import com.alsavex.myportal.modules.selfservices.data.entities.DataAncillary
import com.alsavex.myportal.modules.selfservices.data.entities.DataAncillaryLevel
import com.alsavex.myportal.modules.selfservices.data.entities.DataAncillaryRule
import com.alsavex.myportal.modules.selfservices.data.entities.DataSelectedAncillaryOption
import com.alsavex.myportal.modules.selfservices.domain.entities.Ancillary
import com.welriria.core.classes.Mapper

/**
 * The rules and selections cover the whole booking, while the configuration entry is the one the
 * booking draft mapper found for this ancillary's group code.
 */
class DataAncillaryToAncillaryMapper(
    private val ancillaryRules: List<DataAncillaryRule>,
    private val selectedAncillaryOptions: List<DataSelectedAncillaryOption>,

    private val configAvailableAncillary: SelfServiceConfigurationsAdapter.AvailableAncillary
): Mapper<DataAncillary, Ancillary>() {
    override fun map(value: DataAncillary): Ancillary {
        // Both option mappers are built on each call because they need the group code of the
        // ancillary being mapped; only the one matching the level is used.
        val perBookingMapper = DataAncillaryOptionToPerBookingAncillaryOptionMapper(value.groupCode, this.ancillaryRules, this.selectedAncillaryOptions)
        val perParticipantMapper = DataAncillaryOptionToPerParticipantAncillaryOptionMapper(value.groupCode, this.ancillaryRules, this.selectedAncillaryOptions)
        // Common
        val imageUrl = configAvailableAncillary.imageUrl
        val title = configAvailableAncillary.title
        val description = configAvailableAncillary.description
        // A missing showTermsAndConditions setting counts as false, so the terms step is off
        // unless configuration turns it on.
        val requiresTermsAndConditionsReading = configAvailableAncillary.showTermsAndConditions ?: false
        // Despite the local names, these two values carry the terms HTML text and its alert HTML
        // text into the matching fields below.
        val termsAndConditionsTitle = configAvailableAncillary.termsAndConditionsHtmlText
        val termsAndConditionsDescription = configAvailableAncillary.termsAndConditionsAlertHtmlText

        // The when is an expression over a nullable enum, so it must cover null and every
        // DataAncillaryLevel; adding a level means adding a branch here.
        return when (value.level) {
            // Unknown carries no options. Every variant starts with termsAndConditionsAccepted set
            // to false.
            null -> {
                Ancillary.Unknown(
                    groupCode = value.groupCode,

                    title = title,
                    description = description,
                    imageUrl = imageUrl,

                    showTermsAndConditions = requiresTermsAndConditionsReading,
                    termsAndConditionsHtmlText = termsAndConditionsTitle,
                    termsAndConditionsAlertHtmlText = termsAndConditionsDescription,

                    termsAndConditionsAccepted = false
                )
            }
            // Options go through the per-participant option mapper; a null options list becomes an
            // empty one.
            DataAncillaryLevel.PER_PARTICIPANT -> {
                Ancillary.PerParticipant(
                    groupCode = value.groupCode,

                    title = title,
                    description = description,
                    imageUrl = imageUrl,

                    showTermsAndConditions = requiresTermsAndConditionsReading,
                    termsAndConditionsHtmlText = termsAndConditionsTitle,
                    termsAndConditionsAlertHtmlText = termsAndConditionsDescription,

                    termsAndConditionsAccepted = false,

                    options = value.options?.let { perParticipantMapper.map(it) } ?: emptyList()
                )
            }
            // Options go through the per-booking option mapper; a null options list becomes an
            // empty one.
            DataAncillaryLevel.PER_BOOKING -> {
                Ancillary.PerBooking(
                    groupCode = value.groupCode,

                    title = title,
                    description = description,
                    imageUrl = imageUrl,

                    showTermsAndConditions = requiresTermsAndConditionsReading,
                    termsAndConditionsHtmlText = termsAndConditionsTitle,
                    termsAndConditionsAlertHtmlText = termsAndConditionsDescription,

                    termsAndConditionsAccepted = false,

                    options = value.options?.let { perBookingMapper.map(it) } ?: emptyList()
                )
            }
        }
    }

}
