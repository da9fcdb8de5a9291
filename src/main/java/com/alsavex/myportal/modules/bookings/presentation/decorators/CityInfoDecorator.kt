/*
 * Prepares a city's display data: its name, at most two valid expert tips and up to fifteen
 * media-server image URLs. The name and tips are computed once at construction. The image URLs are
 * rebuilt on every call because they need a Context.
 */
package com.alsavex.myportal.modules.bookings.presentation.decorators

import android.content.Context
import com.alsavex.myportal.modules.bookings.domain.entities.City
import com.alsavex.myportal.modules.bookings.domain.entities.ExpertTip
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.utils.ImageLoaderUtils
import com.welriria.core.utils.ImageSizeMediaServer

class CityInfoDecorator constructor(
    private val city: City,
) {
    companion object {
        const val EXPERT_TIPS_LIMIT = 2
        const val MAX_IMAGES = 15
    }

    val name = city.name.getOrDefault()

    val expertTips: List<ExpertTip> = city.expertTipList.asSequence()
        .filter { it.isValid() }
        .take(EXPERT_TIPS_LIMIT)
        .toList()

    fun getUrlImages(context: Context): List<String> {
        // Empty strings are dropped before take, so the limit counts only non-empty URLs. For
        // example, 20 entries with 3 empty ones give 15 URLs.
        return city.imageUrls.asSequence()
            .filter { it.isNotEmpty() }
            .take(MAX_IMAGES)
            .map { ImageLoaderUtils.getImageUrlMediaServer(context, it, ImageSizeMediaServer.BIG, false) }
            .toList()
    }
}
