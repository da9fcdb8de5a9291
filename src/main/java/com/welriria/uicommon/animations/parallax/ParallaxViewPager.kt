/*
 * Puts a ParallaxPagerTransformer on itself when built, and passes movement registration and
 * page-count overrides to it.
 */
package com.welriria.uicommon.animations.parallax

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

public class ParallaxViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {

    private val transformer = ParallaxPagerTransformer(this)

    init {
        setPageTransformer(false, transformer)
    }

    /**
     * Setting this overrides the adapter count used for continuous movement, until the next
     * adapter change resets it.
     */
    public var pagerSize: Int
        get() = transformer.viewPagerSize
        set(value) {
            transformer.viewPagerSize = value
        }

    /**
     * Add movement to view in pager. View have to be in layout.xml
     */
    public fun addMovementToView(resourceId: Int, movement: ParallaxMovement) {
        transformer.addMovement(resourceId, movement)
    }
}
