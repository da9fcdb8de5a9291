/*
 * Keeps entries directly under one parent; a root id matches entries whose parentId is 0 or 1,
 * never null.
 */
package com.alsavex.myportal.modules.help.domain.extensions

import com.alsavex.myportal.modules.help.domain.entities.Faq

fun <T : Faq> List<T>.filterByParentId(parentId: Long?): List<T> {
    return filter {
        if (Faq.isRootId(parentId)) !it.hasParent()
        else it.parentId == parentId
    }
}
