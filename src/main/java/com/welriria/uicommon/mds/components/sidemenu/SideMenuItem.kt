/*
 * Immutable side-menu entry: an id for lookups and badge tracking, plus title and icon drawable.
 */
package com.welriria.uicommon.mds.components.sidemenu

import androidx.annotation.DrawableRes

data class SideMenuItem(
    val id: Int,
    val title: String,
    @DrawableRes
    val iconResId: Int,
)
