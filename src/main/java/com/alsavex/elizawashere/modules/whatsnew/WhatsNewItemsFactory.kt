/*
 * Supplies what's-new entries; create always returns an empty list.
 */
package com.alsavex.elizawashere.modules.whatsnew

import com.welriria.whatsnew.whatsnew.domain.entities.WhatsNewItem

internal object WhatsNewItemsFactory {
    fun create(): List<WhatsNewItem> {
        return listOf()
    }
}
