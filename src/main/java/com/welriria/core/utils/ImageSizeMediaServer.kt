/*
 * Size classes that ImageLoaderUtils maps to a density-based width, or to none for ORIGINAL.
 */
package com.welriria.core.utils

enum class ImageSizeMediaServer {
    THUMB,
    BIG,
    ORIGINAL
}
