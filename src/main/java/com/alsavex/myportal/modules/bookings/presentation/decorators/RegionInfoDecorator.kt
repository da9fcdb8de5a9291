/*
 * Prepares region display data like the city and country decorators, and adds excursion info
 * parsed from HTML. The name and tips are fixed at construction. Excursions is recomputed on every
 * read, and image URLs are rebuilt on every call with a Context.
 */
package com.alsavex.myportal.modules.bookings.presentation.decorators

import android.content.Context
import android.text.Spanned
import com.alsavex.myportal.modules.bookings.domain.entities.ExpertTip
import com.alsavex.myportal.modules.bookings.domain.entities.Region
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.utils.HtmlUtils
import com.welriria.core.utils.ImageLoaderUtils
import com.welriria.core.utils.ImageSizeMediaServer

class RegionInfoDecorator constructor(
    private val region: Region,
) {
    companion object {
        const val EXPERT_TIPS_LIMIT = 2
        const val MAX_IMAGES = 15
    }

    val name = region.name.getOrDefault()

    val expertTips: List<ExpertTip> = region.expertTipList.asSequence()
        .filter { it.isValid() }
        .take(EXPERT_TIPS_LIMIT)
        .toList()

    /**
     * This is a getter rather than a stored value, so the HTML is parsed on every access.
     * excursionInfo goes through getOrDefault before it reaches HtmlUtils.fromHtml.
     */
    val excursions: Spanned? get() = HtmlUtils.fromHtml(region.excursionInfo.getOrDefault())

    fun getUrlImages(context: Context): List<String> {
        return region.imageUrls.asSequence()
            .filter { it.isNotEmpty() }
            .take(MAX_IMAGES)
            .map { ImageLoaderUtils.getImageUrlMediaServer(context, it, ImageSizeMediaServer.BIG, false) }
            .toList()
    }
}
