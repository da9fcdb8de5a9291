/*
 * Wraps one AccommodationRating for display. It gives the rate as an int and as text, both clamped
 * to 0 to 10 and then rounded. It also gives the category id as a localized label.
 */
package com.alsavex.myportal.modules.bookings.presentation.decorators;

import android.content.Context;
import android.text.TextUtils;

import com.alsavex.myportal.R;
import com.alsavex.myportal.modules.bookings.domain.entities.AccommodationRating;

public class AccommodationRatingDecorator {

    protected AccommodationRating accommodationRating;

    public static final double MIN_RATING_VALUE = 0.0;
    public static final double MAX_RATING_VALUE = 10.0;

    public AccommodationRatingDecorator(AccommodationRating accommodationRating) {
        this.accommodationRating = accommodationRating;
    }

    /**
     * The rate is clamped to 0 to 10 before rounding, so 7.6 gives 8, 12 gives 10, and -3 gives 0.
     * A null rate gives 0.
     */
    public int getUserRatingValue() {
        Double userRatingDouble = accommodationRating.getRate();
        int userRating = 0;
        if (userRatingDouble != null) {
            userRating = (int) Math.round(Math.max(Math.min(MAX_RATING_VALUE, userRatingDouble), MIN_RATING_VALUE));
        }

        return userRating;
    }

    /**
     * Rounds the same way as getUserRatingValue, so 7.6 gives "8". A null rate gives an empty
     * string here, while getUserRatingValue gives 0.
     */
    public String getUserRatingForBar() {
        Double userRating = accommodationRating.getRate();
        String userRatingText = "";
        if (userRating != null) {
            userRatingText = String.valueOf((int) Math.round(Math.max(Math.min(MAX_RATING_VALUE, userRating), MIN_RATING_VALUE)));
        }
        return userRatingText;
    }

    /**
     * Matches the category id exactly, with case significant, against ten known ids. A null, empty
     * or unknown id leaves the label as an empty string.
     */
    public String getCategoryForRating(Context context) {
        String category = "";
        if (!TextUtils.isEmpty(accommodationRating.getCategoryId())) {
            switch (accommodationRating.getCategoryId()) {
                case "PriceQuality":
                    category = context.getString(R.string.bookings_rating_category_price_quality);
                    break;
                case "Holiday":
                    category = context.getString(R.string.bookings_rating_category_holiday);
                    break;
                case "Hotel":
                    category = context.getString(R.string.bookings_rating_category_hotel);
                    break;
                case "Cleanliness":
                    category = context.getString(R.string.bookings_rating_category_cleanliness);
                    break;
                case "Location":
                    category = context.getString(R.string.bookings_rating_category_location);
                    break;
                case "Meal":
                    category = context.getString(R.string.bookings_rating_category_meal);
                    break;
                case "Personnel":
                    category = context.getString(R.string.bookings_rating_category_personnel);
                    break;
                case "Children":
                    category = context.getString(R.string.bookings_rating_category_children);
                    break;
                case "Facilities":
                    category = context.getString(R.string.bookings_rating_category_facilities);
                    break;
                case "Pool":
                    category = context.getString(R.string.bookings_rating_category_pool);
                    break;
            }
        }

        return category;
    }

}
