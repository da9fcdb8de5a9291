/*
 * Turns raw accommodation ratings into rows that each show a progress bar, a rating text and a
 * category name. initializeAdapter runs from both the constructor and refreshData. It saves the
 * context, converts each usable rating through AccommodationRatingDecorator into a RatingObject,
 * and sorts the result by category. Only ratings whose rate lies between 0 and 10 inclusive become
 * rows. onBindViewHolder then copies one RatingObject into each row's views.
 */
package com.alsavex.myportal.modules.bookings.presentation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.alsavex.myportal.R;
import com.alsavex.myportal.modules.bookings.domain.entities.AccommodationRating;
import com.alsavex.myportal.modules.bookings.presentation.decorators.AccommodationRatingDecorator;
import com.welriria.uicommon.internal.CustomFontTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AccoRatingsCategoriesRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<RatingObject> ratingObjectList;
    private Context context;

    /**
     * It sorts the list of accommodation ratings alphabetically by category, ignoring case
     */
    private Comparator<RatingObject> ALPHABETICAL_ORDER = new Comparator<RatingObject>() {
        @Override
        public int compare(RatingObject one, RatingObject other) {
            // Ignoring case keeps, for example, "area" ahead of "Beds". A plain compareTo would
            // put "Beds" first because upper-case letters sort before lower-case ones.
            return String.CASE_INSENSITIVE_ORDER.compare(one.getCategory(), other.getCategory());
        }
    };

    public AccoRatingsCategoriesRecyclerViewAdapter(Context context,
                                                    List<AccommodationRating> ratingList) {
        initializeAdapter(context, ratingList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_booking_acco_rating, parent, false);

        return new RatingViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder creates a RatingViewHolder for every view
        // type.
        RatingViewHolder viewHolder = (RatingViewHolder) holder;
        viewHolder.bind(ratingObjectList.get(position));
    }

    @Override
    public int getItemCount() {
        return ratingObjectList.size();
    }

    /**
     * It resets the ratingObjectList with the new values provided to refresh the data on the adapter
     * @param newList list of new AccommodationRating to add to the adapter
     */
    public void refreshData(Context context, List<AccommodationRating> newList) {
        initializeAdapter(context, newList);
        // The list is rebuilt from scratch, so every row is redrawn rather than updated one by
        // one.
        notifyDataSetChanged();
    }

    private void initializeAdapter(Context context, List<AccommodationRating> accommodationRatings) {
        // The context must be stored before getMeanRatingList runs, because the category text is
        // read through this field.
        this.context = context;

        // A null input gives an empty list, so getItemCount returns 0 and no rows show.
        ratingObjectList = getMeanRatingList(accommodationRatings);
        Collections.sort(ratingObjectList, ALPHABETICAL_ORDER);
    }

    /**
     * It creates a new RatingObject list from the raw AccommodationRating data
     * @param newList new AccommodationRating list to extract the values
     * @return a new RatingObject list without problematic data (e.g. rate == null)
     */
    private List<RatingObject> getMeanRatingList(List<AccommodationRating> newList) {
        List<RatingObject> meanRatingList = new ArrayList<>();

        if (newList != null) {
            for (AccommodationRating rating : newList) {
                AccommodationRatingDecorator decorator = new AccommodationRatingDecorator(rating);

                // Rates of 0 and 10 are kept. A rate of 11, a negative rate, a null rate or a null
                // entry is dropped and produces no row.
                if (rating != null
                        && rating.getRate() != null
                        && rating.getRate() >= 0
                        && rating.getRate() <= 10) {
                    // The first value sets the progress bar level and the second is the text shown
                    // next to it.
                    meanRatingList.add(new RatingObject(decorator.getUserRatingValue(),
                            decorator.getUserRatingForBar(),
                            decorator.getCategoryForRating(context)));
                }

            }
        }

        return meanRatingList;
    }

    public static class RatingObject {
        /**
         * Integer level used as the progress of the row's bar.
         */
        private int rating;
        private String ratingText;
        private String category;

        public RatingObject(int rating, String ratingText, String category) {
            this.rating = rating;
            this.ratingText = ratingText;
            this.category = category;
        }

        public int getRating() {
            return rating;
        }

        public String getRatingText() {
            return ratingText;
        }

        public String getCategory() {
            return category;
        }
    }

    private static class RatingViewHolder extends RecyclerView.ViewHolder {
        ProgressBar ratingProgress;
        CustomFontTextView ratingQuantityText;
        CustomFontTextView ratingCategoryText;

        RatingViewHolder(View itemView) {
            super(itemView);
            ratingProgress = (ProgressBar) itemView.findViewById(R.id.ratingProgress);
            ratingQuantityText = (CustomFontTextView) itemView.findViewById(R.id.ratingQuantityText);
            ratingCategoryText = (CustomFontTextView) itemView.findViewById(R.id.ratingCategoryText);
        }

        /**
         * Fills the three views from one RatingObject, so a recycled row keeps none of its earlier
         * values.
         */
        public void bind(RatingObject ratingObject) {
            ratingProgress.setProgress(ratingObject.getRating());
            ratingQuantityText.setText(ratingObject.getRatingText());
            ratingCategoryText.setText(ratingObject.getCategory());
        }
    }
}
