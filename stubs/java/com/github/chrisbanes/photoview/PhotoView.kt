// Stand-in for PhotoView (not served by any registry): com.github.chrisbanes:PhotoView, an ImageView that zooms its image.
// The drawable is fitted into the view (centered) and then scaled by `scale` around a focus point, clamped to
// minimumScale..maximumScale; pinching (a ScaleGestureDetector) and double taps feed the scale, and a zoomed image
// can be dragged, kept inside the view's bounds.
package com.github.chrisbanes.photoview

import android.content.Context
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/**
 * Called on a single tap on the view, with the tap's position in the view.
 */
fun interface OnViewTapListener {
    fun onViewTap(view: View, x: Float, y: Float)
}

/**
 * Called when a gesture or an animated setScale changes the scale, with the factor applied and
 * its focus point.
 */
fun interface OnScaleChangedListener {
    fun onScaleChange(scaleFactor: Float, focusX: Float, focusY: Float)
}

open class PhotoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    /**
     * Unlike PhotoView, which also has a medium scale and throws an IllegalArgumentException when
     * the three scales are set out of order, these are plain fields with no ordering check.
     */
    var minimumScale: Float = DEFAULT_MIN_SCALE
    var maximumScale: Float = DEFAULT_MAX_SCALE

    /**
     * The zoom of the image relative to its fitted size (1 = fitted). Setting it scales around the
     * view's centre.
     */
    var scale: Float
        get() = currentScale()
        set(value) = setScale(value, width / 2f, height / 2f, false)

    private val baseMatrix = Matrix()
    private val zoomMatrix = Matrix()
    private val drawMatrix = Matrix()
    private val matrixValues = FloatArray(9)

    private var onViewTapListener: OnViewTapListener? = null
    private var onScaleChangedListener: OnScaleChangedListener? = null
    private var onDoubleTapListener: GestureDetector.OnDoubleTapListener? = null

    private val defaultDoubleTapListener = object : GestureDetector.OnDoubleTapListener {
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            onViewTapListener?.onViewTap(this@PhotoView, e.x, e.y)
            return true
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // Steps minimum -> medium -> maximum -> minimum.
            val medium = (minimumScale + maximumScale) / 2f
            // The middle step is the midpoint of the bounds, 2 with the defaults 1 and 3, whereas
            // PhotoView uses its own medium scale, 1.75 by default.
            val target = when {
                scale < medium -> medium
                scale < maximumScale -> maximumScale
                else -> minimumScale
            }
            setScale(target, e.x, e.y, true)
            return true
        }

        override fun onDoubleTapEvent(e: MotionEvent): Boolean = false
    }

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean = true

        // PhotoView also flings the image on after a fast drag; this detector has no fling, so the
        // image stops where the finger leaves it.
        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            if (scaleDetector.isInProgress) return false
            zoomMatrix.postTranslate(-distanceX, -distanceY)
            applyMatrix()
            return true
        }
    }).apply {
        setOnDoubleTapListener(object : GestureDetector.OnDoubleTapListener {
            override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
                // A replaced double tap listener that does not handle the single tap still gives
                // the view tap.
                val handled = onDoubleTapListener?.onSingleTapConfirmed(e) ?: false
                return handled || defaultDoubleTapListener.onSingleTapConfirmed(e)
            }

            override fun onDoubleTap(e: MotionEvent): Boolean =
                (onDoubleTapListener ?: defaultDoubleTapListener).onDoubleTap(e)

            override fun onDoubleTapEvent(e: MotionEvent): Boolean =
                (onDoubleTapListener ?: defaultDoubleTapListener).onDoubleTapEvent(e)
        })
    }

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            val factor = detector.scaleFactor
            if (factor.isNaN() || factor.isInfinite()) return false
            scaleBy(factor, detector.focusX, detector.focusY, true)
            return true
        }
    })

    // False while the ImageView constructor runs (it may set a drawable before these fields exist).
    private var initialized = false

    init {
        super.setScaleType(ScaleType.MATRIX)
        initialized = true
        resetMatrix()
    }

    /**
     * Zooms to the scale (clamped to minimumScale..maximumScale) keeping the focus point in place.
     * With animate the scale change listener is told, as after a gesture.
     */
    fun setScale(scale: Float, focalX: Float, focalY: Float, animate: Boolean) {
        val current = currentScale()
        if (current <= 0f) return
        // PhotoView throws an IllegalArgumentException for a scale outside
        // minimumScale..maximumScale and, with animate, zooms over a short animation, telling the
        // listener at each step; here the scale is clamped and applied at once, with one listener
        // call.
        scaleBy(scale / current, focalX, focalY, animate)
    }

    /**
     * Replaces the default double tap zoom; single taps still reach the view tap listener when the
     * given listener does not handle them.
     */
    fun setOnDoubleTapListener(listener: GestureDetector.OnDoubleTapListener?) {
        onDoubleTapListener = listener
    }

    fun setOnViewTapListener(listener: OnViewTapListener?) {
        onViewTapListener = listener
    }

    fun setOnScaleChangeListener(listener: OnScaleChangedListener?) {
        onScaleChangedListener = listener
    }

    /**
     * PhotoView lays the image out by other scale types such as CENTER_CROP; here every call is
     * ignored and the image is always fitted to the centre.
     */
    override fun setScaleType(scaleType: ScaleType?) {
        // The image matrix is what zooms, so the scale type stays MATRIX.
    }

    override fun setImageDrawable(drawable: Drawable?) {
        super.setImageDrawable(drawable)
        if (initialized) resetMatrix()
    }

    override fun setFrame(l: Int, t: Int, r: Int, b: Int): Boolean {
        val changed = super.setFrame(l, t, r, b)
        if (changed && initialized) resetMatrix()
        return changed
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (drawable == null) return super.onTouchEvent(event)
        scaleDetector.onTouchEvent(event)
        gestureDetector.onTouchEvent(event)
        // While zoomed, a pager around the view must not take the drag.
        parent?.requestDisallowInterceptTouchEvent(currentScale() > minimumScale)
        return true
    }

    private fun scaleBy(factor: Float, focusX: Float, focusY: Float, notify: Boolean) {
        val current = currentScale()
        val target = (current * factor).coerceIn(minimumScale, maximumScale)
        val applied = target / current
        if (applied == 1f) return
        zoomMatrix.postScale(applied, applied, focusX, focusY)
        applyMatrix()
        if (notify) onScaleChangedListener?.onScaleChange(applied, focusX, focusY)
    }

    private fun currentScale(): Float {
        zoomMatrix.getValues(matrixValues)
        return matrixValues[Matrix.MSCALE_X]
    }

    /**
     * Fits the drawable into the view, centred, and drops any zoom.
     */
    private fun resetMatrix() {
        zoomMatrix.reset()
        baseMatrix.reset()
        val d = drawable
        val viewWidth = (width - paddingLeft - paddingRight).toFloat()
        val viewHeight = (height - paddingTop - paddingBottom).toFloat()
        if (d != null && d.intrinsicWidth > 0 && d.intrinsicHeight > 0 && viewWidth > 0 && viewHeight > 0) {
            baseMatrix.setRectToRect(
                RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat()),
                RectF(0f, 0f, viewWidth, viewHeight),
                Matrix.ScaleToFit.CENTER
            )
        }
        applyMatrix()
    }

    /**
     * Keeps the zoomed image covering the view where it is larger than the view, and centred where
     * it is smaller, then shows it.
     */
    private fun applyMatrix() {
        drawMatrix.set(baseMatrix)
        drawMatrix.postConcat(zoomMatrix)
        val d = drawable
        if (d != null) {
            val rect = RectF(0f, 0f, d.intrinsicWidth.toFloat(), d.intrinsicHeight.toFloat())
            drawMatrix.mapRect(rect)
            val viewWidth = (width - paddingLeft - paddingRight).toFloat()
            val viewHeight = (height - paddingTop - paddingBottom).toFloat()
            val dx = boundsCorrection(rect.left, rect.right, viewWidth)
            val dy = boundsCorrection(rect.top, rect.bottom, viewHeight)
            if (dx != 0f || dy != 0f) {
                zoomMatrix.postTranslate(dx, dy)
                drawMatrix.postTranslate(dx, dy)
            }
        }
        imageMatrix = drawMatrix
    }

    private fun boundsCorrection(start: Float, end: Float, viewSize: Float): Float {
        val size = end - start
        return when {
            size <= viewSize -> (viewSize - size) / 2f - start
            start > 0f -> -start
            end < viewSize -> viewSize - end
            else -> 0f
        }
    }

    private companion object {
        const val DEFAULT_MIN_SCALE = 1f
        const val DEFAULT_MAX_SCALE = 3f
    }
}
