package com.welriria.core.classes

/**
 * A view's padding, in pixels, on each of its four sides.
 */
data class Padding(
    val left: Int,
    val top: Int,
    val right: Int,
    val bottom: Int
)
