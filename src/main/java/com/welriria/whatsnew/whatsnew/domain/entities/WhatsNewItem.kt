/*
 * Describes one What's New entry as a category plus string resources, with an optional link.
 */
package com.welriria.whatsnew.whatsnew.domain.entities

import androidx.annotation.StringRes

data class WhatsNewItem(
    val category: WhatsNewCategory,
    @StringRes val titleResId: Int,
    @StringRes val descriptionResId: Int,
    @StringRes val linkResId: Int? = null
)
