/*
 * Bundles the quick search setup: catalog type, offered date flexibilities, party size ranges and
 * the search request the form starts from.
 */
package com.welriria.packages.search.presentation.configurations

import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.packages.search.domain.entities.DateFlexibility
import com.welriria.packages.search.domain.entities.SearchRequest

/**
 * As a data class, two configs are equal only when all five fields match, isDefault included.
 */
data class QuickSearchConfig(
    /** Вернет true, если запрашиваемый конфиг поиска является всего лишь дефолтным. */
    val isDefault: Boolean,
    val catalogType: CatalogConfigurations.CatalogType,
    val dateFlexibilities: List<DateFlexibility>,
    val partyCompositionMinMaxRanges: PartyCompositionMinMaxRanges,
    val defaultSearchRequest: SearchRequest,
)
