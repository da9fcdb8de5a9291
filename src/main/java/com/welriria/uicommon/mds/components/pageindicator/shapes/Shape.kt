/*
 * Each method takes the indicator view and reads its state from it, so one implementation draws
 * the indicators and returns the measured width and height from the measure specs.
 */
package com.welriria.uicommon.mds.components.pageindicator.shapes

import android.graphics.Canvas
import com.welriria.uicommon.mds.components.pageindicator.MDSPageIndicator

interface Shape {

    fun onDraw(view: MDSPageIndicator, canvas: Canvas)

    fun calcMeasuredWidth(view: MDSPageIndicator, widthMeasureSpec: Int, heightMeasureSpec: Int): Int

    fun calcMeasuredHeight(view: MDSPageIndicator, widthMeasureSpec: Int, heightMeasureSpec: Int): Int

}
