/*
 * Renders and caches map-marker bitmaps for hotspot categories. getMarker builds a cache key from
 * the category code, adding "_active" when the marker is selected. On a miss it inflates the
 * marker layout, sets a tinted frame and a tinted category icon, draws the view into an ARGB_8888
 * bitmap and stores it. One lazily created instance from getInstance holds the cache until
 * clearIconCache empties it.
 */
package com.alsavex.myportal.modules.hotspots.presentation.decorators;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.collection.ArrayMap;
import androidx.collection.SimpleArrayMap;
import androidx.core.content.ContextCompat;

import com.alsavex.myportal.R;

public class HotspotsIconDecorator {

    /**
     * Category codes are compared by exact, case-sensitive equality in getCategoryIcon, and any
     * other code gets the default icon.
     */
    private static final String HOTSPOT_BAR = "bar";
    private static final String HOTSPOT_BUS_STOP = "busstop";
    private static final String HOTSPOT_INFORMATION_POINT = "information_point";
    private static final String HOTSPOT_PARKING_AREA = "parking_area";
    private static final String HOTSPOT_RESTAURANT = "restaurant";
    private static final String HOTSPOT_SKI_LESSONS = "ski_lessons";
    private static final String HOTSPOT_SKI_PASS = "ski_pass";
    private static final String HOTSPOT_SKI_RENTAL = "ski_rental";
    private static final String HOTSPOT_TRAVEL_GUIDE = "travel_guide";
    private static final String HOTSPOT_MEDICAL = "medical_center";

    /**
     * The shared instance is created on the first getInstance call, and its cache lives as long as
     * the class.
     */
    private static HotspotsIconDecorator singletonDecorator;

    /**
     * Maps each cache key to its rendered bitmap. Entries stay until clearIconCache removes them,
     * and no size limit is applied.
     */
    private SimpleArrayMap<String, Bitmap> iconMap;

    public static HotspotsIconDecorator getInstance() {

        if (singletonDecorator == null) {
            singletonDecorator = new HotspotsIconDecorator();
        }

        return singletonDecorator;
    }

    private HotspotsIconDecorator() {

        this.iconMap = new ArrayMap<>();
    }

    /**
     * Example: ("bar", true) uses the key "bar_active" and ("bar", false) uses "bar". The two
     * states are cached separately because their tints differ.
     */
    public Bitmap getMarker(Context context, String categoryCode, boolean isSelected) {

        String key = categoryCode;
        if (isSelected) {
            key = key + "_active";
        }

        Bitmap bitmap = getBitmapFromMemCache(key);

        if (bitmap == null) {

            bitmap = createMarker(context, categoryCode, isSelected);
            addBitmapToMemoryCache(key, bitmap);
        }

        return bitmap;
    }

    public void clearIconCache() {

        if (iconMap != null) {
            iconMap.clear();
        }
    }

    /**
     * A freshly inflated view has not been measured yet, so loadBitmapFromView takes its
     * measure-and-layout branch.
     */
    private Bitmap createMarker(Context context, String categoryCode, boolean isSelected) {

        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View markerView = layoutInflater.inflate(R.layout.map_marker, null, false);

        ((AppCompatImageView) markerView.findViewById(R.id.markerFrame)).setImageDrawable(getMarkerBackground(context, isSelected));
        ((AppCompatImageView) markerView.findViewById(R.id.markerIcon)).setImageDrawable(getCategoryIcon(context, categoryCode, isSelected));

        return loadBitmapFromView(markerView);
    }

    private Drawable getCategoryIcon(Context context, String categoryCode, boolean isSelected) {

        int iconResId;
        // categoryCode must be non-null, because switching on a null String throws
        // NullPointerException.
        switch (categoryCode) {

            case HOTSPOT_BAR:
                iconResId = R.drawable.icon__hotspots_marker__bar;
                break;
            case HOTSPOT_BUS_STOP:
                iconResId = R.drawable.icon__hotspots_marker__bus_stop;
                break;
            case HOTSPOT_PARKING_AREA:
                iconResId = R.drawable.icon__hotspots_marker__parking;
                break;
            case HOTSPOT_INFORMATION_POINT:
                iconResId = R.drawable.icon__hotspots_marker__information;
                break;
            case HOTSPOT_RESTAURANT:
                iconResId = R.drawable.icon__hotspots_marker__restaurant;
                break;
            case HOTSPOT_SKI_LESSONS:
                iconResId = R.drawable.icon__hotspots_marker__ski_lessons;
                break;
            case HOTSPOT_SKI_PASS:
                iconResId = R.drawable.icon__hotspots_marker__ski_pass;
                break;
            case HOTSPOT_SKI_RENTAL:
                iconResId = R.drawable.icon__hotspots_marker__ski_rental;
                break;
            case HOTSPOT_TRAVEL_GUIDE:
                iconResId = R.drawable.icon__hotspots_marker__travel_guide;
                break;
            case HOTSPOT_MEDICAL:
                iconResId = R.drawable.icon__hotspots_marker__medical;
                break;
            default:
                iconResId = R.drawable.icon__hotspots_marker__default;
                break;
        }

        Drawable itemIcon = context.getDrawable(iconResId);
        // The medical icon keeps its own colours. Every other icon is tinted white when selected
        // and accent when not, which is the reverse of the frame tint in getMarkerBackground, so
        // the icon contrasts with the frame.
        if (itemIcon != null && !categoryCode.equals(HOTSPOT_MEDICAL)) {

            if (isSelected) {
                itemIcon.setTint(ContextCompat.getColor(context, R.color.f_color__white));
            } else {
                itemIcon.setTint(ContextCompat.getColor(context, R.color.m_color__icon__accent));
            }
        }

        return itemIcon;
    }

    private Drawable getMarkerBackground(Context context, boolean isSelected) {

        Drawable markerBackground = context.getDrawable(R.drawable.ic_hotspot_marker);

        if (markerBackground != null) {

            // Selected markers get an accent frame, and unselected markers get a white frame.
            if (isSelected) {
                markerBackground.setTint(ContextCompat.getColor(context, R.color.m_color__icon__accent));
            } else {
                markerBackground.setTint(ContextCompat.getColor(context, R.color.f_color__white));
            }
        }

        return markerBackground;
    }

    private Bitmap loadBitmapFromView(View v) {

        Bitmap bitmap;
        Canvas canvas;

        // An unmeasured view is measured and laid out from the origin at its measured size, so the
        // bitmap matches the view's content size.
        if (v.getMeasuredHeight() <= 0) {

            v.measure(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            bitmap = Bitmap.createBitmap(v.getMeasuredWidth(), v.getMeasuredHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            v.layout(0, 0, v.getMeasuredWidth(), v.getMeasuredHeight());
        } else {

            // An already measured view sizes the bitmap from its layout params, which must be
            // positive pixel sizes, or createBitmap throws.
            bitmap = Bitmap.createBitmap(v.getLayoutParams().width, v.getLayoutParams().height, Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
            v.layout(v.getLeft(), v.getTop(), v.getRight(), v.getBottom());
        }

        // Drawing comes after layout, so the children are positioned before they are painted onto
        // the bitmap.
        v.draw(canvas);

        return bitmap;
    }

    /**
     * A bitmap is stored only when the key is absent, so an existing entry is never replaced.
     */
    private void addBitmapToMemoryCache(String key, Bitmap bitmap) {

        if (getBitmapFromMemCache(key) == null) {
            iconMap.put(key, bitmap);
        }
    }

    private Bitmap getBitmapFromMemCache(String key) {

        return iconMap.get(key);
    }
}
