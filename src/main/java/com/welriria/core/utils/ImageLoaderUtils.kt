/*
 * Builds resized image URLs for a media server and puts bitmaps into Coil's memory cache.
 * getImageUrlMediaServer picks a pixel width from the requested size and the screen density. It
 * adds fixed scale and quality parameters, then the width and a fit or crop mode, and prefixes
 * https when the result has no scheme.
 */
package com.welriria.core.utils

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import coil.ImageLoader
import coil.memory.MemoryCache

object ImageLoaderUtils {

    fun getImageUrlMediaServer(
        context: Context,
        url: String,
        imageSize: ImageSizeMediaServer,
        crop: Boolean = false
    ): String {
        val imageWidth = getImageWidthMediaServer(context, imageSize)
        val imageUrl = getUrlWithParamsMediaServer(url, imageWidth, crop)
        val uri: Uri? = Uri.parse(imageUrl)
        return if (uri != null && uri.scheme.isNullOrEmpty()) {
            "https://$imageUrl"
        } else {
            imageUrl
        }
    }

    fun addImageToCache(imageLoader: ImageLoader, imageUrl: String, bitmap: Bitmap) {
        // The key is the exact URL string, so only a lookup with the identical string finds this
        // bitmap.
        val imgCacheKey: MemoryCache.Key = MemoryCache.Key(imageUrl)
        imageLoader.memoryCache[imgCacheKey] = bitmap
    }

    private fun getUrlWithParamsMediaServer(
        url: String,
        width: ImageWidthMediaServer,
        crop: Boolean
    ): String {
        val builder = StringBuilder()
        builder.append(url)

        builder.append("?")
        builder.append("scale=0")

        builder.append("&")
        builder.append("quality=80")

        // ORIGINAL adds no width parameter, so its 0 value is never sent.
        if (width != ImageWidthMediaServer.ORIGINAL) {
            builder.append("&")
            builder.append("width=${width.value}")
        }

        if (crop) {
            builder.append("&")
            builder.append("mode=crop")
        } else {
            builder.append("&")
            builder.append("mode=fit")
        }

        return builder.toString()
    }

    private fun getImageWidthMediaServer(
        context: Context,
        imageSize: ImageSizeMediaServer
    ): ImageWidthMediaServer {
        val density = Utils.screenDensity(context)
        // The float from Utils.screenDensity is compared against the thresholds below, and
        // ORIGINAL ignores it.
        return when (imageSize) {
            ImageSizeMediaServer.THUMB -> {
                getImageWidthForThumbSize(density)
            }
            ImageSizeMediaServer.BIG -> {
                getImageWidthForBigSize(density)
            }
            ImageSizeMediaServer.ORIGINAL -> {
                ImageWidthMediaServer.ORIGINAL
            }
        }
    }

    private fun getImageWidthForThumbSize(screenDensity: Float): ImageWidthMediaServer {
        // Thresholds are checked from highest down. A density of 2.625 falls to THUMB_XHDPI (120
        // px), and anything below 1.5 falls to THUMB_MDPI (60 px).
        return when {
            screenDensity >= 4.0f -> ImageWidthMediaServer.THUMB_XXXHDPI
            screenDensity >= 3.0f -> ImageWidthMediaServer.THUMB_XXHDPI
            screenDensity >= 2.0f -> ImageWidthMediaServer.THUMB_XHDPI
            screenDensity >= 1.5f -> ImageWidthMediaServer.THUMB_HDPI
            else -> ImageWidthMediaServer.THUMB_MDPI
        }
    }

    private fun getImageWidthForBigSize(screenDensity: Float): ImageWidthMediaServer {
        return when {
            screenDensity >= 4.0f -> ImageWidthMediaServer.BIG_XXXHDPI
            screenDensity >= 3.0f -> ImageWidthMediaServer.BIG_XXHDPI
            screenDensity >= 2.0f -> ImageWidthMediaServer.BIG_XHDPI
            screenDensity >= 1.5f -> ImageWidthMediaServer.BIG_HDPI
            else -> ImageWidthMediaServer.BIG_MDPI
        }
    }

}
