/*
 * Keeps every formatting rule of AccommodationFullDecorator but caps images at 15 and general
 * facilities at 13. It does this by overriding the two getters that the inherited list and check
 * methods call.
 */
package com.alsavex.myportal.modules.bookings.presentation.decorators;

import android.content.Context;

import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation;

public class AccommodationPreviewDecorator extends AccommodationFullDecorator {

    private static final int MAX_IMAGES = 15;
    private static final int MAX_GENERAL_FACILITIES = 13;

    public AccommodationPreviewDecorator(Context context, Accommodation accommodation) {
        super(context, accommodation);
    }

    @Override
    public int getMaxImages() {
        return MAX_IMAGES;
    }

    @Override
    public int getMaxGeneralFacilities() {
        return MAX_GENERAL_FACILITIES;
    }
}
