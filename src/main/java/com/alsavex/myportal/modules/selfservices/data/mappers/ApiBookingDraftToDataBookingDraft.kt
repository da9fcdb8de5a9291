/*
 * Assembles the data-layer booking draft from the API draft. Ids, codes, due date and payment flag
 * are copied. Prices, participants, ancillary rules, selected ancillaries and available
 * ancillaries go through the price, participant and ancillary mappers. Every nested value is
 * optional and is mapped through ?.let, so absent sections come out null. Average and total price
 * both come from priceEstimated, so a null priceEstimated leaves both null.
 */
package com.alsavex.myportal.modules.selfservices.data.mappers

import com.alsavex.myportal.modules.selfservices.data.datasource.api.entities.ApiBookingDraft
import com.alsavex.myportal.modules.selfservices.data.entities.DataBookingDraft
import com.welriria.core.classes.Mapper

class ApiBookingDraftToDataBookingDraft : Mapper<ApiBookingDraft, DataBookingDraft>() {

    override fun map(value: ApiBookingDraft): DataBookingDraft {
        val priceMapper = ApiPriceToDataPriceMapper()
        val participantMapper = ApiParticipantToDataParticipantMapper()
        val ancillaryRuleMapper = ApiAncillaryRuleToDataAncillaryRuleMapper()
        val ancillariesMapper = ApiAncillaryToDataSelectedAncillaryMapper()
        val availableAncillariesMapper = ApiAncillaryToDataAncillaryMapper()
        return DataBookingDraft (
            bookingDraftId = value.bookingDraftId,
            bookingNumber = value.bookingNumber,
            publicationCode = value.publicationCode,
            dueDatePayment = value.dueDatePayment,
            hasMandatoryPayment = value.hasMandatoryPayment,
            averagePrice = value.priceEstimated?.averagePrice?.let { priceMapper.map(it) },
            totalPrice = value.priceEstimated?.totalPrice?.let { priceMapper.map(it) },
            paidAmount = value.paidAmount?.let { priceMapper.map(it) },
            downPaymentAmount = value.downPaymentAmount?.let { priceMapper.map(it) },
            participants = value.participants?.let {
                participantMapper.map(it)
            },
            ancillaryRules = value.ancillaryRules?.let {
                ancillaryRuleMapper.map(it)
            },
            selectedAncillaryOptions = value.selectedAncillaryOptions?.let {
                // Selected options keep only group code, option id and participant ids, while the
                // available ancillaries below also bring levels, options and prices.
                ancillariesMapper.map(it)
            },
            availableAncillaries = value.availableAncillaries?.let {
                availableAncillariesMapper.map(it)
            }
        )
    }

}
