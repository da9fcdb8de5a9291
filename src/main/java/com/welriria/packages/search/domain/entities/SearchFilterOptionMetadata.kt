/*
 * Reads metadata stored as "key:value" strings, for example "Type:City". Key lookups match the key
 * followed by ":", so a key does not match a longer key that merely begins with it. The type
 * checks need an exact whole-entry match.
 */
package com.welriria.packages.search.domain.entities

data class SearchFilterOptionMetadata(val values: List<String>) {
    fun hasKey(key: String) = values.any { v ->
        v.startsWith("$key$KEY_VALUE_SEPARATOR")
    }

    fun hasKeyWithValue(key: String, value: String) =
        values.contains("$key$KEY_VALUE_SEPARATOR$value")

    /**
     * Returns the text after "key:" in the first matching entry, for example "ParentId:12" gives
     * "12". Any later ":" stays in the result. No matching entry gives null.
     */
    fun getValue(key: String) =
        values.firstOrNull { v ->
            v.startsWith("$key$KEY_VALUE_SEPARATOR")
        }?.removePrefix("$key$KEY_VALUE_SEPARATOR")

    fun hasCountryType() =
        values.contains("$METADATA_KEY_TYPE$KEY_VALUE_SEPARATOR$METADATA_VALUE_COUNTRY")

    fun hasRegionType() =
        values.contains("$METADATA_KEY_TYPE$KEY_VALUE_SEPARATOR$METADATA_VALUE_REGION")

    fun hasSubRegionType() =
        values.contains("$METADATA_KEY_TYPE$KEY_VALUE_SEPARATOR$METADATA_VALUE_SUBREGION")

    fun hasCityType() =
        values.contains("$METADATA_KEY_TYPE$KEY_VALUE_SEPARATOR$METADATA_VALUE_CITY")

    val parentIdValue: String? get() = getValue(METADATA_KEY_PARENT_ID)

    companion object {
        const val KEY_VALUE_SEPARATOR = ":"
        const val METADATA_KEY_TYPE = "Type"
        const val METADATA_KEY_PARENT_ID = "ParentId"
        const val METADATA_VALUE_COUNTRY = "Country"
        const val METADATA_VALUE_REGION = "Region"
        const val METADATA_VALUE_SUBREGION = "Subregion"
        const val METADATA_VALUE_CITY = "City"
    }
}
