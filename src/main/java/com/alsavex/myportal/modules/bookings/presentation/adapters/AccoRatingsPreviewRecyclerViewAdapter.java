/*
 * Turns a booking, its accommodation and a list of user reviews into one flat list of rows for a
 * RecyclerView, then inflates and fills a view for each row. initializeAdapter builds that list
 * for both the constructor and refreshData, in this order: an optional prompt to leave a review,
 * an optional summary header of mean ratings, then one row per non-null review. getItemViewType
 * reads each row's type constant, onCreateViewHolder picks the layout from it, and
 * onBindViewHolder fills the holder. Taps go out through AccoRatingsPreviewListeners: review rows
 * report their adapter position, which getClickedAccoReviewAtPosition maps back to the review, and
 * the prompt reports a review link.
 */
package com.alsavex.myportal.modules.bookings.presentation.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.alsavex.myportal.R;
import com.alsavex.myportal.modules.bookings.configurations.BookingsConfigurations;
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation;
import com.alsavex.myportal.modules.bookings.domain.entities.AccommodationRating;
import com.alsavex.myportal.modules.bookings.domain.entities.AccommodationReview;
import com.alsavex.myportal.modules.bookings.domain.entities.Booking;
import com.alsavex.myportal.modules.bookings.domain.formatters.BookingFormatter;
import com.alsavex.myportal.modules.bookings.presentation.decorators.AccommodationFullDecorator;
import com.alsavex.myportal.modules.bookings.presentation.decorators.AccommodationReviewDecorator;
import com.welriria.core.utils.StringUtils;
import com.welriria.uicommon.internal.CustomFontTextView;
import com.welriria.uicommon.internal.NonScrollableLinearLayoutManager;
import com.welriria.uicommon.mds.components.MDSButton;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

/**
 * Adapter that holds three kinds of row in one list, each a RatingPreviewItem with its own view
 * holder and layout.
 */
public class AccoRatingsPreviewRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {


    /**
     * The type constants are returned by getListItemType and serve directly as RecyclerView view
     * types, so each constant must stay distinct and match a branch in onCreateViewHolder.
     */
    private interface RatingPreviewItem {
        int TYPE_HEADER = 1;
        int TYPE_NORMAL = 2;
        int TYPE_LEAVE_REVIEW = 3;
        int getListItemType();
    }

    /**
     * Row for one user review, holding the source review plus strings already formatted by the
     * review decorator, so binding only copies text into views.
     */
    private class RatingPreviewNormalObject implements RatingPreviewItem {

        /**
         * Kept so getClickedAccoReviewAtPosition can return the original review when its row is
         * tapped.
         */
        private AccommodationReview review;

        private String userRateText;
        private String maxRateValue;
        private String userNameText;
        private String dateText;
        private String descriptionText;
        /**
         * initializeAdapter only ever passes true here, so every review row shows its show-more
         * button.
         */
        private boolean showMoreEnabled;


        public RatingPreviewNormalObject(AccommodationReview review, String dateText,
                                         String userRateText, String maxRateValue,
                                         String userNameText, String descriptionText, boolean showMoreEnabled) {
            this.review = review;

            this.userRateText = userRateText;
            this.maxRateValue = maxRateValue;
            this.userNameText = userNameText;
            this.descriptionText = descriptionText;
            this.showMoreEnabled = showMoreEnabled;
            this.dateText = dateText;
        }

        public AccommodationReview getReview() {
            return review;
        }
        public String getUserRateText() {
            return userRateText;
        }

        public String getMaxRateValue() {
            return maxRateValue;
        }

        public String getUserNameText() {
            return userNameText;
        }

        public String getDescriptionText() {
            return descriptionText;
        }

        public boolean isShowMoreEnabled() {
            return showMoreEnabled;
        }

        public String getDateText() {
            return dateText;
        }

        @Override
        public int getListItemType() {
            return TYPE_NORMAL;
        }
    }

    /**
     * Summary row with the total review count, the mean rating, the scale maximum and the
     * per-category ratings shown in a nested list.
     */
    private class RatingPreviewHeaderObject implements RatingPreviewItem {

        private List<AccommodationRating> accoMeanRatingList;
        private String totalReviewsText;
        private String meanRating;
        private String maxRateValue;

        public RatingPreviewHeaderObject(String totalReviewsText, String meanRating, String maxRateValue, List<AccommodationRating> accoMeanRatingList) {
            this.accoMeanRatingList = accoMeanRatingList;
            this.totalReviewsText = totalReviewsText;
            this.meanRating = meanRating;
            this.maxRateValue = maxRateValue;

        }

        public String getTotalReviewsText() {
            return totalReviewsText;
        }

        public String getMeanRating() {
            return meanRating;
        }

        public String getMaxRateValue() {
            return maxRateValue;
        }

        public List<AccommodationRating> getMeanRatingList() {
            return accoMeanRatingList;
        }

        @Override
        public int getListItemType() {
            return TYPE_HEADER;
        }
    }

    /**
     * Prompt row that keeps the raw booking and accommodation; its text and link are built only
     * when the row is bound.
     */
    private class RatingPreviewLeaveReviewObject implements RatingPreviewItem {

        private Booking booking;
        private Accommodation accommodation;

        public RatingPreviewLeaveReviewObject(Booking booking, Accommodation accommodation) {
            this.booking = booking;
            this.accommodation = accommodation;
        }

        public Booking getBooking() {
            return booking;
        }

        public Accommodation getAccommodation() {
            return accommodation;
        }

        @Override
        public int getListItemType() {
            return TYPE_LEAVE_REVIEW;
        }
    }

    /**
     * Common base so onCreateViewHolder can hold any of the three holder kinds in one local
     * variable.
     */
    private abstract static class RatingPreviewViewHolder extends RecyclerView.ViewHolder {
        RatingPreviewViewHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Holder for the summary row; it shows the category ratings in a nested RecyclerView.
     */
    private static class RatingPreviewHeaderViewHolder extends RatingPreviewViewHolder {

        private RecyclerView ratingCategoriesRecycler;
        private CustomFontTextView reviewsCountText;
        private CustomFontTextView ratingQuantityText;
        private CustomFontTextView ratingTotalQuantityText;
        private AccoRatingsCategoriesRecyclerViewAdapter adapterHeader;

        RatingPreviewHeaderViewHolder(View itemView) {
            super(itemView);

            ratingCategoriesRecycler = itemView.findViewById(R.id.ratingCategoriesRecycler);
            // Nested scrolling is turned off so the inner list does not scroll on its own inside
            // the outer list.
            ratingCategoriesRecycler.setHasFixedSize(true);
            ratingCategoriesRecycler.setNestedScrollingEnabled(false);

            ratingQuantityText = itemView.findViewById(R.id.ratingQuantityText);
            ratingTotalQuantityText = itemView.findViewById(R.id.ratingTotalQuantityText);
            reviewsCountText = itemView.findViewById(R.id.reviewsCountText);

        }

        /**
         * Each bind creates a fresh layout manager and a fresh
         * AccoRatingsCategoriesRecyclerViewAdapter from the item's rating list, so a recycled
         * holder never shows another row's categories. The casts rely on the header view type only
         * being paired with a RatingPreviewHeaderObject.
         */
        public void bind(Context context, RatingPreviewItem object){



            ratingCategoriesRecycler.setLayoutManager(new NonScrollableLinearLayoutManager(context));
            adapterHeader = new AccoRatingsCategoriesRecyclerViewAdapter(context,
                    ((RatingPreviewHeaderObject) object).getMeanRatingList());
            ratingCategoriesRecycler.setAdapter(adapterHeader);
            ratingCategoriesRecycler.setVisibility(View.VISIBLE);

            // The mean rating and the scale maximum go into two separate text views, for example
            // "8.4" and "10".
            ratingQuantityText.setText(((RatingPreviewHeaderObject) object).getMeanRating());
            ratingTotalQuantityText.setText(((RatingPreviewHeaderObject) object).getMaxRateValue());

            reviewsCountText.setText(((RatingPreviewHeaderObject) object).getTotalReviewsText());

            
        }
    }

    /**
     * Holder for one user review: score, reviewer, date, description and a show-more button.
     */
    private static class RatingPreviewNormalViewHolder extends RatingPreviewViewHolder {

        private CustomFontTextView descriptionText;
        private CustomFontTextView ratingQuantityText;
        private CustomFontTextView ratingTotalQuantityText;
        private CustomFontTextView showMoreButton;
        private CustomFontTextView reviewerNameText;
        private CustomFontTextView reviewDateText;

        RatingPreviewNormalViewHolder(View itemView) {
            super(itemView);

            descriptionText = itemView.findViewById(R.id.descriptionText);
            showMoreButton = itemView.findViewById(R.id.showMoreButton);
            ratingQuantityText = itemView.findViewById(R.id.ratingQuantityText);
            ratingTotalQuantityText = itemView.findViewById(R.id.ratingTotalQuantityText);
            reviewerNameText = itemView.findViewById(R.id.reviewerNameText);
            reviewDateText = itemView.findViewById(R.id.reviewDateText);
        }

        public void bind(Context context, RatingPreviewItem object, final AccoRatingsPreviewListeners listener) {

            RatingPreviewNormalObject itemObject = (RatingPreviewNormalObject) object;

            ratingQuantityText.setText(itemObject.getUserRateText());
            ratingTotalQuantityText.setText(itemObject.getMaxRateValue());

            // TextUtils.isEmpty is true for both null and "", so a review without text hides the
            // description view instead of showing an empty block.
            if( !TextUtils.isEmpty(itemObject.getDescriptionText())){
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(itemObject.getDescriptionText());
            }else {
                descriptionText.setVisibility(View.GONE);
            }

            // Empty or null values set "" explicitly so a recycled holder does not keep the
            // previous review's date; non-empty dates get their first character upper-cased.
            if( !TextUtils.isEmpty(itemObject.getDateText()))
                reviewDateText.setText(StringsKt.capitalize(itemObject.getDateText()));
            else
                reviewDateText.setText("");

            if( !TextUtils.isEmpty(itemObject.getUserNameText()))
                reviewerNameText.setText(itemObject.getUserNameText());
            else
                reviewerNameText.setText("");

            // The position is read with getAdapterPosition when the tap happens, not at bind time,
            // so it matches the row's current place in the list. If the holder is no longer
            // attached it can be -1, which getItemAtPosition turns into null.
            if( itemObject.isShowMoreEnabled() ){
                showMoreButton.setVisibility(View.VISIBLE);
                showMoreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if( listener != null )
                            listener.onItemClickListener(getAdapterPosition());
                    }
                });
            }else{
                showMoreButton.setVisibility(View.GONE);
                // Clearing the listener keeps a recycled holder from firing a click handler left
                // over from an earlier review row.
                showMoreButton.setOnClickListener(null);
            }
        }

    }

    /**
     * Holder for the prompt row that invites the user to review their stay.
     */
    private static class RatingPreviewLeaveReviewViewHolder extends RatingPreviewViewHolder {

        private CustomFontTextView subtitleText;
        private CustomFontTextView descriptionText;
        private MDSButton leaveReviewButton;

        RatingPreviewLeaveReviewViewHolder(View itemView) {
            super(itemView);

            subtitleText = itemView.findViewById(R.id.subtitleText);
            descriptionText = itemView.findViewById(R.id.descriptionText);
            leaveReviewButton = itemView.findViewById(R.id.leaveReviewButton);

        }

        /**
         * Subtitle, description and button are each shown or hidden on their own, depending on
         * which of the booking and accommodation are present.
         */
        public void bind(final Context context, RatingPreviewItem object,
                         final Locale locale, final AccoRatingsPreviewListeners listener) {

            final Booking booking = ((RatingPreviewLeaveReviewObject) object).getBooking();
            final Accommodation accommodation = ((RatingPreviewLeaveReviewObject) object).getAccommodation();

            // Without a booking there is no date range, so the subtitle is cleared and hidden.
            if(booking == null) {
                subtitleText.setText("");
                subtitleText.setVisibility(View.GONE);
            }else {
                // The booking's period is formatted in the adapter's locale and placed into a
                // localized template string.
                String dateTo = BookingFormatter.INSTANCE.toDatePeriodMonthWithoutYearText(locale, booking);
                subtitleText.setText(context.getString(R.string.bookings_reviews_overview_leave_review_subtitle_dates, dateTo));
                subtitleText.setVisibility(View.VISIBLE);
            }

            if(accommodation == null) {
                descriptionText.setText("");
                descriptionText.setVisibility(View.GONE);
            }else {
                // The accommodation's display name comes from AccommodationFullDecorator and is
                // placed into the description template.
                String accommodationName = new AccommodationFullDecorator(context, accommodation).getName();
                descriptionText.setText(context.getString(R.string.bookings_reviews_overview_leave_review_description, accommodationName));
                descriptionText.setVisibility(View.VISIBLE);
            }

            // The button needs both objects, because the link is built from the booking's
            // publication code and booking number through BookingsConfigurations.
            if(booking != null && accommodation != null){
                String publication_code = booking.getPublicationCode();
                String booking_number =  StringUtils.INSTANCE.getString(booking.getBookingNumber());
                // The link is computed once per bind and captured by the click handler, which only
                // passes it to the listener.
                final String link = new BookingsConfigurations(context).getAccommodationReviewLink(publication_code, booking_number);

                leaveReviewButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if( listener != null)
                            listener.onLeaveReviewClickListener(link);
                    }
                });

                leaveReviewButton.setVisibility(View.VISIBLE);
            }else {
                // When either object is missing the handler is removed as well as the button
                // hidden, so a recycled view cannot send an old link.
                leaveReviewButton.setOnClickListener(null);
                leaveReviewButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Set again on every initializeAdapter call and passed to the holders when they are bound.
     */
    private Context context;
    private AccoRatingsPreviewListeners listener;
    /**
     * Created once and then cleared and refilled in place on each refresh.
     */
    private List<RatingPreviewItem> ratingPreviewItemObjectList;
    private Locale locale;

    /**
     * Builds the row list straight away; see initializeAdapter for which rows appear.
     */
    public AccoRatingsPreviewRecyclerViewAdapter(Context context,
                                                 Date today,
                                                 List<AccommodationReview> userReviewList,
                                                 Booking booking,
                                                 Accommodation accommodation,
                                                 Locale locale,
                                                 final AccoRatingsPreviewListeners listener) {

        initializeAdapter(context, today, userReviewList, booking, accommodation, locale, listener);
    }

    /**
     * Returns the item's own type constant, which is the same value onCreateViewHolder branches
     * on.
     */
    @Override
    public int getItemViewType(int position) {
        RatingPreviewItem item = ratingPreviewItemObjectList.get(position);
        return item.getListItemType();
    }

    /**
     * Any view type other than header or leave-review is treated as a review row.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RatingPreviewViewHolder viewHolder = null;
        if (viewType == RatingPreviewItem.TYPE_HEADER) {
            View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.partial_acco_global_review, parent, false);
            viewHolder = new RatingPreviewHeaderViewHolder(inflatedView);
        } else if (viewType == RatingPreviewItem.TYPE_LEAVE_REVIEW) {
            View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_acco_rating_leave_review, parent, false);
            viewHolder = new RatingPreviewLeaveReviewViewHolder(inflatedView);
        } else {
            View inflatedView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_booking_acco_rating_preview, parent, false);
            viewHolder = new RatingPreviewNormalViewHolder(inflatedView);
        }

        return viewHolder;
    }

    /**
     * Chooses the bind call by the holder's class. Each holder's cast on the item holds because
     * the holder was created for that position's view type.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Only the review and prompt holders get the listener; the header row has no click
        // handling here.
        if (holder instanceof RatingPreviewHeaderViewHolder)
            ((RatingPreviewHeaderViewHolder) holder).bind(context, ratingPreviewItemObjectList.get(position));
        else if (holder instanceof RatingPreviewLeaveReviewViewHolder)
            ((RatingPreviewLeaveReviewViewHolder) holder).bind(context, ratingPreviewItemObjectList.get(position), locale, listener);
        else
            ((RatingPreviewNormalViewHolder) holder).bind(context, ratingPreviewItemObjectList.get(position), listener);
    }

    @Override
    public int getItemCount() {
        return ratingPreviewItemObjectList.size();
    }

    /**
     * Returns null instead of throwing when the position is outside 0 to size - 1, for example -1
     * from a detached holder or 5 in a 5-row list.
     */
    public RatingPreviewItem getItemAtPosition(int position) {
        if(ratingPreviewItemObjectList.isEmpty())
            return null;

        if(position >= ratingPreviewItemObjectList.size() || position <= -1)
            return null;

        return ratingPreviewItemObjectList.get(position);
    }

    /**
     * Returns a review only for review rows; prompt and header positions give null. With both a
     * prompt and a header, position 2 is the first review: position 0 is the prompt and position 1
     * is the header.
     */
    public AccommodationReview getClickedAccoReviewAtPosition(int position) {
        RatingPreviewItem clickedItem = getItemAtPosition(position);
        return (clickedItem != null && clickedItem instanceof RatingPreviewNormalObject) ? ((RatingPreviewNormalObject) clickedItem).getReview() : null;
    }

    /**
     * Rebuilds the rows with the same rules as the constructor, then tells the RecyclerView that
     * every row may have changed.
     */
    public void refreshData(Context context,
                            Date today,
                            List<AccommodationReview> userReviewList,
                            Booking booking,
                            Accommodation accommodation,
                            Locale locale,
                            AccoRatingsPreviewListeners listener){
        initializeAdapter(context, today, userReviewList, booking, accommodation, locale, listener);
        notifyDataSetChanged();
    }

    /**
     * The rows come out in a fixed order: prompt, then header, then reviews, so the positions of
     * review rows shift by how many of the first two are present.
     */
    private void initializeAdapter(Context context,
                                   Date today,
                                   List<AccommodationReview> userReviewList,
                                   Booking booking,
                                   Accommodation accommodation,
                                   Locale locale,
                                   AccoRatingsPreviewListeners listener) {

        this.context = context;
        this.listener = listener;
        this.locale = locale;

        // Clearing instead of replacing the list keeps the same list instance across refreshes.
        if(ratingPreviewItemObjectList == null)
            this.ratingPreviewItemObjectList = new ArrayList<RatingPreviewItem>();
        else
            this.ratingPreviewItemObjectList.clear();

        // The prompt appears only when both objects exist and the booking reports it can be
        // reviewed on the given date.
        if(booking != null && accommodation != null && booking.isValidForReview(today) ) {
            RatingPreviewLeaveReviewObject leaveReviewObject = new RatingPreviewLeaveReviewObject(booking, accommodation);
            ratingPreviewItemObjectList.add(leaveReviewObject);
        }

        // The header needs a non-null, non-empty rating list. An accommodation without ratings
        // gets no header, even if reviews follow.
        if(accommodation != null && accommodation.getRatingList() != null && !accommodation.getRatingList().isEmpty()) {

            AccommodationFullDecorator decorator = new AccommodationFullDecorator(context, accommodation);

            RatingPreviewHeaderObject header = new RatingPreviewHeaderObject(
                    decorator.getTotalReviews(),
                    decorator.getMeanRating(),
                    String.valueOf(10),
                    accommodation.getRatingList());
            ratingPreviewItemObjectList.add(header);

        }

        // userReviewList must not be null, because the enhanced for loop would throw a
        // NullPointerException. Null entries inside the list are skipped, so the number of rows
        // can be smaller than the list size.
        for( AccommodationReview review : userReviewList) {
            if( review != null ){

                // Each review gets its own decorator, which formats its date in the given locale
                // together with its score, author and text.
                AccommodationReviewDecorator decorator = new AccommodationReviewDecorator(context, review, locale);

                RatingPreviewNormalObject normalObject = new RatingPreviewNormalObject(
                        review,
                        decorator.getReviewDate(),
                        decorator.getUserRatingText(),
                        String.valueOf(10),
                        decorator.getUserName(),
                        decorator.getReviewDescription(),
                        true);

                ratingPreviewItemObjectList.add(normalObject);
            }
        }
    }

    /**
     * Callbacks from the holders: the position of a tapped show-more button, and the link from the
     * leave-review button.
     */
    public interface AccoRatingsPreviewListeners {
        void onItemClickListener(int position);
        void onLeaveReviewClickListener(String url);
    }

}
