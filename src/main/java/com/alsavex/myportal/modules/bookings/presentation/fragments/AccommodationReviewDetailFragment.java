/*
 * Shows the details of a single accommodation review. The review and an optional booking number
 * arrive as fragment arguments, and the booking number is reported to screen-visit analytics in
 * onCreate. Views are looked up in onCreateView, and in onActivityCreated the review is read back
 * and written into those views. The order matters because showContent writes to the fields that
 * bindViews fills, and that only happens once the layout has been inflated.
 */
package com.alsavex.myportal.modules.bookings.presentation.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsavex.myportal.R;
import com.alsavex.myportal.modules.bookings.domain.entities.AccommodationReview;
import com.alsavex.myportal.modules.bookings.presentation.adapters.AccoRatingsCategoriesRecyclerViewAdapter;
import com.alsavex.myportal.modules.bookings.presentation.decorators.AccommodationReviewDecorator;
import com.welriria.core.analytics.SundioAnalytics;
import com.welriria.core.extensions.ContextKt;
import com.welriria.core.presentation.base.BaseFragment;
import com.welriria.core.utils.BundleUtils;
import com.welriria.uicommon.internal.CustomFontTextView;
import com.welriria.uicommon.internal.NonScrollableLinearLayoutManager;

import kotlin.text.StringsKt;

public class AccommodationReviewDetailFragment extends BaseFragment {

    private static final String SCREEN_NAME = "ReviewDetails";
    private static final String BUNDLE_ACCOMMODATION_REVIEW = "BUNDLE_ACCOMMODATION_REVIEW";
    private static final String BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER";

    private ScrollView scrollView;
    private RecyclerView ratingCategoriesRecycler;
    private CustomFontTextView descriptionText;
    private CustomFontTextView reviewerNameText;
    private CustomFontTextView reviewDateText;
    private CustomFontTextView ratingQuantityText;
    private CustomFontTextView ratingTotalQuantityText;
    private AccoRatingsCategoriesRecyclerViewAdapter adapterHeader;

    /**
     * Null arguments are not put into the bundle, so their keys are absent when the retrieve
     * methods read them later; the bundle itself is always set, even when it is empty.
     */
    public static AccommodationReviewDetailFragment newInstance(AccommodationReview accoRatingHeader, Long bookingNumber) {
        AccommodationReviewDetailFragment fragment = new AccommodationReviewDetailFragment();

        Bundle bundle = new Bundle();
        if (accoRatingHeader != null) {
            bundle.putParcelable(BUNDLE_ACCOMMODATION_REVIEW, accoRatingHeader);
        }
        if (bookingNumber != null) {
            bundle.putLong(BUNDLE_BOOKING_NUMBER, bookingNumber);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before the view exists, so only argument data such as the booking number can be
        // used here.
        SundioAnalytics.INSTANCE.trackScreenVisited(getActivity(), SCREEN_NAME, null, retrieveBookingNumber());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false because the fragment framework adds the returned view
        // to the container itself.
        View contentView = inflater.inflate(R.layout.fragment_accommodation_review_detail, container, false);

        bindViews(contentView);

        return contentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        AccommodationReview accoRatingHeader = this.retrieveAccommodationReview();
        this.showContent(accoRatingHeader);
    }

    /*************************************************************************/
    /** ARGUMENTS */
    /*************************************************************************/

    private AccommodationReview retrieveAccommodationReview() {
        // Guards against a fragment created without arguments, for example through the constructor
        // instead of newInstance.
        if(getArguments() == null) {
            return null;
        }
        return getArguments().getParcelable(BUNDLE_ACCOMMODATION_REVIEW);
    }

    private Long retrieveBookingNumber() {
        return BundleUtils.INSTANCE.getLong(getArguments(), BUNDLE_BOOKING_NUMBER);
    }

    /*************************************************************************/
    /** VIEWS */
    /*************************************************************************/

    private void bindViews(View view) {
        scrollView = (ScrollView) view.findViewById(R.id.scrollView);
        ratingCategoriesRecycler = (RecyclerView) view.findViewById(R.id.ratingCategoriesRecycler);
        descriptionText = (CustomFontTextView) view.findViewById(R.id.descriptionText);
        reviewerNameText = (CustomFontTextView) view.findViewById(R.id.reviewerNameText);
        reviewDateText = (CustomFontTextView) view.findViewById(R.id.reviewDateText);
        ratingQuantityText = (CustomFontTextView) view.findViewById(R.id.ratingQuantityText);
        ratingTotalQuantityText = (CustomFontTextView) view.findViewById(R.id.ratingTotalQuantityText);
    }

    /*************************************************************************/
    /** VIEWS SETUP */
    /*************************************************************************/

    private void showContent(AccommodationReview accoRatingHeader) {
        // The recycler's own scrolling is switched off through both nested scrolling and a
        // non-scrolling layout manager; this setup runs even when there is no review to show.
        ratingCategoriesRecycler.setHasFixedSize(true);
        ratingCategoriesRecycler.setNestedScrollingEnabled(false);
        ratingCategoriesRecycler.setLayoutManager(new NonScrollableLinearLayoutManager(getContext()));

        // With no review, every text view keeps whatever the inflated layout gave it, and no
        // adapter is attached.
        if (accoRatingHeader != null) {
            AccommodationReviewDecorator decorator = new AccommodationReviewDecorator(getContext(), accoRatingHeader, ContextKt.getLocale(getContext()));

            // A missing rating list leaves the recycler without an adapter, so it shows no rows.
            if (accoRatingHeader.getRatingList() != null) {
                adapterHeader = new AccoRatingsCategoriesRecyclerViewAdapter(getContext(), accoRatingHeader.getRatingList());
                ratingCategoriesRecycler.setAdapter(adapterHeader);
            }
            // An empty or null comment hides the description entirely (GONE, so it takes no space)
            // instead of showing a blank line.
            if (!TextUtils.isEmpty(accoRatingHeader.getComment())) {
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(accoRatingHeader.getComment());
            } else {
                descriptionText.setVisibility(View.GONE);
            }
            reviewerNameText.setText(decorator.getUserName());

            // The date text is set in both branches, so a null date clears it instead of leaving
            // the layout's text in place.
            if (accoRatingHeader.getDate() != null) {
                reviewDateText.setText(StringsKt.capitalize(decorator.getReviewDate()));
            } else {
                reviewDateText.setText("");
            }
            ratingQuantityText.setText(decorator.getUserRatingText());
            // The total is a fixed 10 written as text, independent of the review's data.
            ratingTotalQuantityText.setText(String.valueOf(10));
        }
    }

}
