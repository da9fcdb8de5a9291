package com.alsavex.myportal.modules.slopemaps.presentation.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.alsavex.myportal.R;
import com.welriria.core.utils.Utils;

/**
 * Draws a horizontal bar filled from the left edge: a rectangle that ends in a right-pointing
 * triangle whose tip is at percent of the view width.
 */
public class BarView extends View {

    //region VARIABLES (CONSTANTS)

    /**
     * Default bar color.
     */
    public static final int DEFAULT_COLOR = Color.BLACK;

    /**
     * Default bar size percent.
     */
    public static final int DEFAULT_PERCENT = 0;

    /**
     * Default indicator for minimal bar width.
     */
    public static final boolean DEFAULT_USE_MIN_WIDTH = true;

    /**
     * Minimal bar width limit.
     */
    public static final int MIN_WIDTH = 8;

    /**
     * Right triangle width part.
     */
    private static final int TRIANGLE_WIDTH = 5;

    //endregion

    //region VARIABLES

    /**
     * Bar size percent.
     */
    private int percent;

    /**
     * Indicator of showing minimal bar width.
     */
    private boolean useMinWidth;

    /**
     * Paint for draw bar.
     */
    private Paint paint;

    /**
     * Triangle width in px.
     */
    private int triangleWidth;

    /**
     * Minimal bar width in px.
     */
    private int minWidth;

    /**
     * Path for triangle part.
     */
    private Path trianglePath;

    /**
     * View width.
     */
    private int viewWidth;

    /**
     * View height.
     */
    private int viewHeight;

    /**
     * Rectangle right side coord.
     */
    private int rectangleRight;

    //endregion

    //region CONSTRUCTORS

    public BarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public BarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    //endregion

    //region lifecycle methods

    @Override
    public void invalidate() {
        // Geometry depends on percent, so it is recomputed on every redraw request; setPercent
        // relies on this.
        calcSizes();
        super.invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        // Sizes are kept here because calcSizes has no other source of the view dimensions; both
        // stay zero until the first layout.
        viewWidth = w;
        viewHeight = h;
        calcSizes();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Null means the view is too narrow for the triangle or not yet laid out, so nothing is
        // drawn.
        if (trianglePath != null) {
            canvas.drawRect(0, 0, rectangleRight, viewHeight, paint);
            canvas.drawPath(trianglePath, paint);
        }
    }

    //endregion

    //region PUBLIC METHODS

    /**
     * Set bar percent.
     *
     * @param percent percent to set
     */
    public void setPercent(int percent) {
        // Clamps to 0..100 so the bar never extends past the view or goes negative.
        if (percent < 0) {
            this.percent = 0;
        } else if (percent > 100) {
            this.percent = 100;
        } else {
            this.percent = percent;
        }
        invalidate();
    }

    /**
     * Get bar percent.
     *
     * @return bar percent
     */
    public int getPercent() {
        return percent;
    }

    //endregion

    //region PRIVATE METHODS

    /**
     * Initial initialisation.
     *
     * @param context view context
     * @param attrs   view attributes
     */
    private void init(Context context, AttributeSet attrs) {
        // calc sizes in px for different devices
        triangleWidth = Utils.INSTANCE.dpToPx(TRIANGLE_WIDTH);
        minWidth = Utils.INSTANCE.dpToPx(MIN_WIDTH);

        // No path until the first size change, so onDraw draws nothing before layout.
        trianglePath = null;
        rectangleRight = -1;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.BarView);
        // get percent, color, useMinSize parameters from xml
        setPercent(a.getInt(R.styleable.BarView_bvPercent, DEFAULT_PERCENT));
        int barColor = a.getColor(R.styleable.BarView_bvBarColor, DEFAULT_COLOR);
        useMinWidth = a.getBoolean(R.styleable.BarView_bvUseMinWidth, DEFAULT_USE_MIN_WIDTH);
        // Recycle only after every attribute has been read; the TypedArray must not be used after
        // this.
        a.recycle();

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(barColor);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Method counts rectangle right side x coordinate, triangle path coords.
     */
    private void calcSizes() {
        // The triangle alone needs triangleWidth px; narrower views draw nothing.
        if (viewWidth < triangleWidth) { // if is not possible to draw triangle path and rectangle part of bar
            trianglePath = null;
            rectangleRight = -1;
            return;
        }

        // calc bar width
        int barWidth = viewWidth * percent / 100;
        // Example: view 200 px, percent 2 gives 4 px, which is raised to minWidth so a small value
        // stays visible.
        if (useMinWidth) {
            if (viewWidth >= minWidth && barWidth < minWidth) {
                barWidth = minWidth;
            } else if (viewWidth < minWidth) {
                // a view narrower than the minimal width is filled completely
                barWidth = viewWidth;
            }
        }
        // The triangle occupies the last triangleWidth px of the bar, so the rectangle ends where
        // it begins; with a bar narrower than the triangle, triangleLeft is negative and the
        // rectangle draws nothing.
        int triangleLeft = barWidth - triangleWidth;
        int triangleRight = barWidth;
        rectangleRight = triangleLeft;
        trianglePath = getTriangle(triangleLeft, 0, triangleRight, viewHeight);
    }

    /**
     * Method creates Path for triangle depends on input params.
     *
     * @param left   left side coord
     * @param top    top side coord
     * @param right  right side coord
     * @param bottom bottom side coord
     * @return path for triangle
     */
    private Path getTriangle(float left, float top, float right, float bottom) {
        Path path = new Path();
        path.moveTo(left, top); // top left
        // The tip sits at mid-height between top and bottom.
        path.lineTo(right, top / 2 + bottom / 2); // right center
        path.lineTo(left, bottom); // bottom left
        return path;
    }

    //endregion

}
