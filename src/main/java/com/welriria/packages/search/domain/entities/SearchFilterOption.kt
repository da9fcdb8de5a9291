/*
 * One selectable filter value with its selection state, optional caption and count, and key/value
 * metadata.
 */
package com.welriria.packages.search.domain.entities

data class SearchFilterOption(
    val isSelected: Boolean,
    val value: String,
    val caption: String?,
    val count: Int?,
    val metadata: SearchFilterOptionMetadata
) {
    /**
     * Each flag compares value case-sensitively to a fixed string and is computed once, on first
     * access. Because the three strings differ, at most one flag is true.
     */
    val isTransportTypeFlight: Boolean by lazy { value == TRANSPORT_TYPE_FLIGHT_VALUE }
    val isTransportTypeBus: Boolean by lazy { value == TRANSPORT_TYPE_BUS_VALUE }
    val isTransportTypeSelfDrive: Boolean by lazy { value == TRANSPORT_TYPE_SELF_DRIVE_VALUE }

    companion object {
        private const val TRANSPORT_TYPE_FLIGHT_VALUE = "Flight"
        private const val TRANSPORT_TYPE_BUS_VALUE = "Bus"
        private const val TRANSPORT_TYPE_SELF_DRIVE_VALUE = "SelfDrive"
    }
}
