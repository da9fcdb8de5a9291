/*
 * Pixel widths sent as the width query parameter; the 0 of ORIGINAL is never sent.
 */
package com.welriria.core.utils

internal enum class ImageWidthMediaServer(val value: Int) {

    THUMB_MDPI(60),
    THUMB_HDPI(90),
    THUMB_XHDPI(120),
    THUMB_XXHDPI(180),
    THUMB_XXXHDPI(360),

    BIG_MDPI(360),
    BIG_HDPI(540),
    BIG_XHDPI(750),
    BIG_XXHDPI(1242),
    BIG_XXXHDPI(1242),

    ORIGINAL(0)

}
