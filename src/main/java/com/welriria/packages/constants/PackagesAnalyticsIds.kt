/*
 * Holds the analytics string keys: screen names for the quick search and its four selector
 * screens, event names for showing results and for getting none, and a key for each search filter
 * choice.
 */
package com.welriria.packages.constants

object PackagesAnalyticsIds {

    const val SCREEN_SEARCH_QUICK_SEARCH = "PackagesQuickSearch"

    const val SCREEN_SEARCH_DESTINATION_SELECTOR = "DestinationSelector"
    const val SCREEN_SEARCH_PARTY_COMPOSITION_SELECTOR = "PartyCompositionSelector"
    const val SCREEN_SEARCH_DATE_SELECTOR = "DateSelector"
    const val SCREEN_SEARCH_TRANSPORT_TYPE_SELECTOR = "TransportTypeSelector"

    const val QUICK_SEARCH_SHOW_RESULTS = "QuickSearchShowResults"
    const val QUICK_SEARCH_ZERO_RESULTS = "QuickSearchZeroResults"

    const val SEARCH_SELECT_SEASON_FILTER = "SearchSeasonFilter"
    const val SEARCH_SELECT_DESTINATION_FILTER = "SearchDestinationFilter"
    const val SEARCH_SELECT_DESTINATION_FILTER_ALL = "All"
    const val SEARCH_SELECT_TRANSPORT_TYPE_FILTER = "SearchTransportTypeFilter"
    const val SEARCH_SELECT_PARTY_COMPOSITION_FILTER = "PartyCompositionFilter"
    const val SEARCH_SELECT_DATE_FILTER = "SearchDateFilter"
}
