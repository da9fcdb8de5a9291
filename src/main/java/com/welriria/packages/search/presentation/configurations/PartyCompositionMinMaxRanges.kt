/*
 * Holds the allowed count ranges for adults, children and babies in a party.
 */
package com.welriria.packages.search.presentation.configurations

data class PartyCompositionMinMaxRanges(
    val adult: IntRange,
    val children: IntRange,
    val baby: IntRange,
)
