/*
 * Prepares a country's name, valid expert tips and image URLs with the same two-tip and
 * fifteen-image limits as the city decorator.
 */
package com.alsavex.myportal.modules.bookings.presentation.decorators

import android.content.Context
import com.alsavex.myportal.modules.bookings.domain.entities.Country
import com.alsavex.myportal.modules.bookings.domain.entities.ExpertTip
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.utils.ImageLoaderUtils
import com.welriria.core.utils.ImageSizeMediaServer

class CountryInfoDecorator constructor(
    private val country: Country,
) {
    companion object {
        const val EXPERT_TIPS_LIMIT = 2
        const val MAX_IMAGES = 15
    }

    val name = country.name.getOrDefault()

    /**
     * The filter runs before take, so invalid tips never use up the limit. For example, the tips
     * invalid, valid, valid, valid yield the second and third.
     */
    val expertTips: List<ExpertTip> = country.expertTipList.asSequence()
        .filter { it.isValid() }
        .take(EXPERT_TIPS_LIMIT)
        .toList()

    fun getUrlImages(context: Context): List<String> {
        // The steps run lazily as a sequence, so at most fifteen URLs are ever converted, however
        // long the list is.
        return country.imageUrls.asSequence()
            .filter { it.isNotEmpty() }
            .take(MAX_IMAGES)
            .map { ImageLoaderUtils.getImageUrlMediaServer(context, it, ImageSizeMediaServer.BIG, false) }
            .toList()
    }
}
