/*
 * Builds a media-server URL for the requested size and crop, then enqueues a Coil request that
 * loads that URL into this ImageView.
 */
package com.welriria.core.extensions

import android.widget.ImageView
import coil.Coil
import coil.ImageLoader
import coil.request.Disposable
import coil.request.ImageRequest
import com.welriria.core.utils.ImageLoaderUtils
import com.welriria.core.utils.ImageSizeMediaServer

fun ImageView.loadFromMediaServer(
        url: String,
        size: ImageSizeMediaServer,
        crop: Boolean = false,
        imageLoader: ImageLoader = Coil.imageLoader(context),
        builder: ImageRequest.Builder.() -> Unit = {},
): Disposable {
    val imageUrlMediaServer: String = ImageLoaderUtils.getImageUrlMediaServer(context, url, size, crop)

    // The caller's builder runs after data and target are set, so it can add options or override
    // either of them.
    val request = ImageRequest.Builder(context)
            .data(imageUrlMediaServer)
            .target(this)
            .apply(builder)
            .build()

    // The returned Disposable lets the caller cancel the pending load.
    return imageLoader.enqueue(request)
}
