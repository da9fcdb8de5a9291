/*
 * Turns a flat string-to-string settings map into typed packages values. Each getter reads one
 * fixed dotted key and converts it. Text values are returned as they are, numeric ones are parsed
 * as integers, the quick search flag as a boolean, and the departure flexibility values as a
 * Gson-decoded list. Absent keys give null, except the flag, which defaults to false, and the
 * list, which defaults to empty.
 */
package com.welriria.packages.configurations

import com.google.gson.Gson
import com.welriria.core.extensions.toListOrEmpty

/**
 * Holds the map it is given and only ever reads it by key.
 */
class PackagesConfigurationsAdapter(
    val configurations: Map<String, String>
) {
    companion object {
        /**
         * Keys into configurations; if one no longer matches the map, its getter silently returns
         * its default.
         */
        private const val QUICK_SEARCH_IS_SELECTED_DEFAULT = "packages.isSelectedDefault"
        private const val QUICK_SEARCH_RESULT_BASE_URL_KEY = "packages.quickSearchResult.baseUrl"
        private const val QUICK_SEARCH_RESULT_PATH_URL_KEY = "packages.quickSearchResult.pathUrl"
        private const val QUICK_SEARCH_ALTERNATIVE_RESULT_LINK_KEY = "packages.quickSearchAlternative.link"
        private const val TRANSPORT_TYPE_DEFAULT_KEY = "packages.transportType.default"
        private const val PARTICIPANTS_ADULTS_DEFAULT_KEY = "packages.participants.adults.default"
        private const val PARTICIPANTS_CHILDREN_DEFAULT_KEY = "packages.participants.children.default"
        private const val PARTICIPANTS_BABIES_DEFAULT_KEY = "packages.participants.babies.default"
        private const val PARTICIPANTS_ADULTS_MINIMUM_KEY = "packages.participants.adults.minimum"
        private const val PARTICIPANTS_CHILDREN_MINIMUM_KEY = "packages.participants.children.minimum"
        private const val PARTICIPANTS_BABIES_MINIMUM_KEY = "packages.participants.babies.minimum"
        private const val PARTICIPANTS_ADULTS_MAXIMUM_KEY = "packages.participants.adults.maximum"
        private const val PARTICIPANTS_CHILDREN_MAXIMUM_KEY = "packages.participants.children.maximum"
        private const val PARTICIPANTS_BABIES_MAXIMUM_KEY = "packages.participants.babies.maximum"
        private const val PARTICIPANTS_GROUP_PAX_KEY = "packages.participants.group.pax"
        private const val PARTICIPANTS_GROUP_LINK_KEY = "packages.participants.group.link"
        private const val DEPARTURE_FLEXIBILITY_VALUES_KEY = "packages.departureFlexibility.values"
        private const val DEPARTURE_FLEXIBILITY_DEFAULT_KEY = "packages.departureFlexibility.default"
    }

    /**
     * String.toBoolean is true only for "true" in any letter case: "TRUE" gives true, while "yes"
     * or "1" give false, and a missing key gives false.
     */
    fun getQuickSearchIsSelectedDefault(): Boolean =
        configurations[QUICK_SEARCH_IS_SELECTED_DEFAULT]?.toBoolean() ?: false

    fun getQuickSearchResultBaseUrl(): String? =
        configurations[QUICK_SEARCH_RESULT_BASE_URL_KEY]

    fun getQuickSearchResultPathUrl(): String? =
        configurations[QUICK_SEARCH_RESULT_PATH_URL_KEY]

    fun getQuickSearchAlternativeResultLink(): String? =
        configurations[QUICK_SEARCH_ALTERNATIVE_RESULT_LINK_KEY]

    fun getTransportTypeDefault(): String? =
        configurations[TRANSPORT_TYPE_DEFAULT_KEY]

    /**
     * toIntOrNull returns null for text that is not a whole decimal Int: "2" gives 2, while " 2",
     * "2.0" or an empty value give null, the same result as a missing key. The same holds for
     * every count getter below.
     */
    fun getParticipantsAdultsDefault(): Int? =
        configurations[PARTICIPANTS_ADULTS_DEFAULT_KEY]?.toIntOrNull()

    fun getParticipantsChildrenDefault(): Int? =
        configurations[PARTICIPANTS_CHILDREN_DEFAULT_KEY]?.toIntOrNull()

    fun getParticipantsBabiesDefault(): Int? =
        configurations[PARTICIPANTS_BABIES_DEFAULT_KEY]?.toIntOrNull()

    fun getParticipantsAdultsMinimum(): Int? =
        configurations[PARTICIPANTS_ADULTS_MINIMUM_KEY]?.toIntOrNull()

    fun getParticipantsChildrenMinimum(): Int? =
        configurations[PARTICIPANTS_CHILDREN_MINIMUM_KEY]?.toIntOrNull()

    fun getParticipantsBabiesMinimum(): Int? =
        configurations[PARTICIPANTS_BABIES_MINIMUM_KEY]?.toIntOrNull()

    fun getParticipantsAdultsMaximum(): Int? =
        configurations[PARTICIPANTS_ADULTS_MAXIMUM_KEY]?.toIntOrNull()

    fun getParticipantsChildrenMaximum(): Int? =
        configurations[PARTICIPANTS_CHILDREN_MAXIMUM_KEY]?.toIntOrNull()

    fun getParticipantsBabiesMaximum(): Int? =
        configurations[PARTICIPANTS_BABIES_MAXIMUM_KEY]?.toIntOrNull()

    fun getParticipantGroupPax(): Int? =
        configurations[PARTICIPANTS_GROUP_PAX_KEY]?.toIntOrNull()

    fun getParticipantGroupLink(): String? =
        configurations[PARTICIPANTS_GROUP_LINK_KEY]

    /**
     * The raw value is handed to toListOrEmpty with a fresh Gson on each call; only a missing key
     * is mapped to emptyList here.
     */
    fun getDepartureFlexibilityValues(): List<String> =
        configurations[DEPARTURE_FLEXIBILITY_VALUES_KEY]?.toListOrEmpty(
            gson = Gson()
        ) ?: emptyList()

    /**
     * Returned as raw text; nothing here checks that it is one of the values from
     * getDepartureFlexibilityValues.
     */
    fun getDepartureFlexibilityDefault(): String? =
        configurations[DEPARTURE_FLEXIBILITY_DEFAULT_KEY]
}
