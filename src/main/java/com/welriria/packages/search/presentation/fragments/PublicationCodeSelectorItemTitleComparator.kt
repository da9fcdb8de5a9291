/*
 * Compares items by title alone through compareValues, so equal titles return 0 and such items
 * keep their input order under a stable sort.
 */
package com.welriria.packages.search.presentation.fragments

import com.welriria.packages.search.presentation.adapters.PublicationCodeSelectorAdapter

class PublicationCodeSelectorItemTitleComparator : Comparator<PublicationCodeSelectorAdapter.Item> {
    /**
     * Orders items by title using natural ordering, where a null title sorts first.
     */
    override fun compare(a: PublicationCodeSelectorAdapter.Item, b: PublicationCodeSelectorAdapter.Item): Int = compareValues(a.title, b.title)
}
