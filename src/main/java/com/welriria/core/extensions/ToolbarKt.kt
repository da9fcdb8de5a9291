/*
 * Hides every toolbar menu item, or shows exactly the given ids and hides the rest.
 */
package com.welriria.core.extensions

import androidx.appcompat.widget.Toolbar

fun Toolbar.hideAllMenuItems() {
    this.menu.getAllItems().forEach { it.isVisible = false }
}

fun Toolbar.showMenuItems(vararg itemIds: Int) {
    this.menu.getAllItems().forEach { it.isVisible = itemIds.contains(it.itemId) }
}
