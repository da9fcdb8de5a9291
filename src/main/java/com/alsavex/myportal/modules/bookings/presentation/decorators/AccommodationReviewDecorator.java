/*
 * Wraps one AccommodationReview for display. It formats the rating on a 0 to 10 scale, falls back
 * to a resource string for a missing user name, and formats the date with the locale given at
 * construction. A missing comment comes back as an empty string.
 */
package com.alsavex.myportal.modules.bookings.presentation.decorators;

import android.content.Context;
import android.text.TextUtils;

import com.alsavex.myportal.R;
import com.alsavex.myportal.modules.bookings.domain.entities.AccommodationReview;
import com.welriria.core.presentation.formatters.DateFormatter;

import java.text.NumberFormat;
import java.util.Date;
import java.util.Locale;

public class AccommodationReviewDecorator {

    public static final double MIN_RATING_VALUE = 0.0;
    public static final double MAX_RATING_VALUE = 10.0;
    public static final int MAX_RATING_DIGITS = 1;
    private Context context;
    private AccommodationReview accommodationReview;
    private Locale locale;

    public AccommodationReviewDecorator(Context context, AccommodationReview accommodationReview, Locale locale) {
        this.context = context;
        this.accommodationReview = accommodationReview;
        this.locale = locale;
    }

    /**
     * A null or negative rating gives an empty string. Above 10 it is clamped and printed as "10".
     * Otherwise it has exactly one fraction digit, so 7 gives "7.0". NumberFormat uses the default
     * locale here, not the stored one.
     */
    public String getUserRatingText() {
        Double userRating = accommodationReview.getRating();
        String userRatingText = "";
        if (userRating != null && userRating >= MIN_RATING_VALUE) {
            NumberFormat formatter = NumberFormat.getInstance();
            if (userRating > MAX_RATING_VALUE) {
                userRating = MAX_RATING_VALUE;
            }

            if (userRating == MAX_RATING_VALUE) {
                formatter.setMaximumFractionDigits(0);
            } else {
                formatter.setMinimumFractionDigits(MAX_RATING_DIGITS);
                formatter.setMaximumFractionDigits(MAX_RATING_DIGITS);
            }
            userRatingText = formatter.format(Math.max(Math.min(MAX_RATING_VALUE, userRating), MIN_RATING_VALUE));
        }
        return userRatingText;
    }

    /**
     * A null or empty name is replaced by a localized fallback string, so this never returns empty
     * text unless that resource is empty.
     */
    public String getUserName() {
        String userCompleteName = accommodationReview.getUserName();
        if (TextUtils.isEmpty(userCompleteName)) {
            userCompleteName = context.getString(R.string.bookings_review_details_no_username);
        }
        return userCompleteName;
    }

    /**
     * Uses the locale passed to the constructor; a null date gives an empty string.
     */
    public String getReviewDate() {
        String reviewDate = "";
        Date reviewDateObject = accommodationReview.getDate();
        if (reviewDateObject != null) {
            reviewDate = DateFormatter.INSTANCE.toShortText(reviewDateObject, locale,true);
        }
        return reviewDate;
    }

    /**
     * A null or empty comment becomes an empty string, so callers never receive null.
     */
    public String getReviewDescription() {
        String reviewDescription = accommodationReview.getComment();
        if (TextUtils.isEmpty(reviewDescription)) {
            reviewDescription = "";
        }
        return reviewDescription;
    }
}
