/*
 * A fragment screen where the user picks hotspot filters, and which reports back to its activity
 * whether a filter was applied. newInstance packs the filter list, city id, publication code and
 * booking number into arguments. providePresenter reads them back to build the presenter, which
 * drives the screen through the show* callbacks. showContent creates the adapter once and
 * refreshes it on later updates. The save menu action passes the adapter's selection to the
 * presenter, which answers with onHotspotsFiltersSaved to set the activity result and finish.
 */
package com.alsavex.myportal.modules.hotspots.presentation.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavex.myportal.R;
import com.alsavex.myportal.configurations.MyPortalConfig;
import com.alsavex.myportal.modules.hotspots.domain.entities.Filter;
import com.alsavex.myportal.modules.hotspots.presentation.adapters.HotspotsFiltersRecyclerViewAdapter;
import com.alsavex.myportal.modules.hotspots.presentation.presenters.HotspotsFilterPresenter;
import com.alsavex.myportal.modules.hotspots.presentation.views.HotspotsFilterView;
import com.welriria.core.analytics.SundioAnalytics;
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider;
import com.welriria.core.presentation.base.BaseMvpFragment;
import com.welriria.core.utils.BundleUtils;
import com.welriria.uicommon.internal.LoadingView;

import java.util.ArrayList;
import java.util.List;

public class HotspotsFilterFragment extends BaseMvpFragment<HotspotsFilterPresenter, HotspotsFilterView> implements HotspotsFilterView {

    /**
     * These argument keys are shared by newInstance and the retrieve* helpers and must match
     * between them.
     */
    private static final String PARAM_BOOKING_NUMBER = "PARAM_BOOKING_NUMBER";
    private static final String PARAM_CITY_ID = "PARAM_CITY_ID";
    private static final String PARAM_FILTER_LIST = "PARAM_FILTER_LIST";
    private static final String PARAM_PUBLICATION_CODE = "PARAM_PUBLICATION_CODE";
    private static final String SCREEN_NAME = "Filter";

    private RecyclerView filtersRecycler;

    private HotspotsFiltersRecyclerViewAdapter adapter;

    private LoadingView loadingView;
    private boolean contentLoaded = false;

    /**
     * A value goes into the bundle only when it is present, which means non-null, or non-empty for
     * the publication code. An absent key therefore marks a missing value.
     */
    public static HotspotsFilterFragment newInstance(ArrayList<com.alsavex.myportal.modules.hotspots.domain.entities.Filter> filterList, Long cityId, String publicationCode, Long bookingNumber) {

        HotspotsFilterFragment hotspotsFilterFragment = new HotspotsFilterFragment();

        Bundle args = new Bundle();
        if (filterList != null) {
            args.putParcelableArrayList(PARAM_FILTER_LIST, filterList);
        }
        if (cityId != null) {
            args.putLong(PARAM_CITY_ID, cityId);
        }
        if (!TextUtils.isEmpty(publicationCode)) {
            args.putString(PARAM_PUBLICATION_CODE, publicationCode);
        }
        if (bookingNumber != null) {
            args.putLong(PARAM_BOOKING_NUMBER, bookingNumber);
        }

        hotspotsFilterFragment.setArguments(args);

        return hotspotsFilterFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // onCreate also runs when the fragment is recreated, so the visit is tracked again then.
        SundioAnalytics.INSTANCE.trackScreenVisited(getActivity(), SCREEN_NAME, null, retrieveBookingNumber());

        // This is required so that onCreateOptionsMenu is called and the save action appears.
        setHasOptionsMenu(true);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);

        // LoadingView wraps the content layout. The recycler is looked up inside it before
        // initControls configures that recycler.
        loadingView = new LoadingView(getContext());
        loadingView.setContentView(R.layout.fragment_hotspots_filter);

        bindViews(loadingView);
        initControls();

        return loadingView;
    }

    @Override
    public HotspotsFilterPresenter providePresenter() {

        final MyPortalConfig appConfig = new MyPortalConfig(getContext());
        ArrayList<Filter> customFilterList = retrieveHotspotFilterList();
        // A missing list is replaced with an empty one, so the presenter always receives a list.
        customFilterList = customFilterList == null ? new ArrayList<>() : customFilterList;
        return new HotspotsFilterPresenter(appConfig.getAppContext(), customFilterList, retrieveCityId(), retrievePublicationCode(), DefaultDispatcherProvider.INSTANCE);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.activity_hotspot_filter_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Only the save action is handled here, and false is returned for every other item.
        boolean handled = false;

        if (item.getItemId() == R.id.action_save) {

            setSelectionResult();
            handled = true;
        }

        return handled;
    }

    private ArrayList<Filter> retrieveHotspotFilterList() {

        return BundleUtils.INSTANCE.getParcelableArrayList(getArguments(), PARAM_FILTER_LIST);
    }

    private Long retrieveCityId() {

        return BundleUtils.INSTANCE.getLong(getArguments(), PARAM_CITY_ID);
    }

    private String retrievePublicationCode() {

        return BundleUtils.INSTANCE.getString(getArguments(), PARAM_PUBLICATION_CODE);
    }

    private Long retrieveBookingNumber() {

        return BundleUtils.INSTANCE.getLong(getArguments(), PARAM_BOOKING_NUMBER);
    }

    private void bindViews(View view) {

        filtersRecycler = view.findViewById(R.id.filtersRecycler);
    }

    private void initControls() {

        // These are reset on each view creation, so the next showContent builds a new adapter for
        // the new recycler instead of refreshing one bound to the old view.
        adapter = null;
        contentLoaded = false;

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        // A fixed size lets the recycler skip re-measuring itself when item changes leave its own
        // size the same.
        filtersRecycler.setHasFixedSize(true);
        filtersRecycler.setItemAnimator(new DefaultItemAnimator());
        filtersRecycler.setLayoutManager(linearLayoutManager);
    }

    /**
     * A null list is ignored, and the items already shown stay in place.
     */
    private void setupView(List<Filter> filterList) {

        if (filterList != null) {

            if (adapter == null) {

                adapter = new HotspotsFiltersRecyclerViewAdapter(getContext(), filterList);
                filtersRecycler.setAdapter(adapter);

            } else {

                adapter.refreshData(getContext(), filterList);
            }
        }
    }

    private void setSelectionResult() {

        // Nothing is saved before the first showContent, because the adapter is only created in
        // setupView.
        if (adapter != null) {

            getPresenter().saveNewSelectedFilterSet(adapter.getSelectedItems());
        }
    }

    @Override
    public void showLoading() {

        loadingView.showLoading();
    }

    @Override
    public void showError(String error) {

        loadingView.setErrorText(error);
        loadingView.showDefaultError();
    }

    @Override
    public void showTapToRefreshError(String error) {

        loadingView.setErrorText(error);
        loadingView.showTapToRefreshError();
        // Tapping the error asks the presenter to reload the data.
        loadingView.setErrorClickListener(v -> getPresenter().reload());
    }

    @Override
    public void showContent(List<Filter> filterList) {

        // The first call binds the data and shows it with animation. Later calls only reveal the
        // content, without animation, and keep the current adapter data.
        if (!contentLoaded) {

            contentLoaded = true;

            setupView(filterList);

            loadingView.showContent();

        } else {

            loadingView.showContentNoAnimation();
        }
    }

    @Override
    public void showContentUpdated(List<Filter> filterList) {

        // The new list is applied only when the user taps the update button. That tap calls
        // showContent, which takes the first-load branch again because of this reset and then
        // refreshes the existing adapter.
        contentLoaded = false;

        loadingView.setUpdateAvailableButtonClickListener(v -> showContent(filterList));
    }

    @Override
    public void onHotspotsFiltersSaved(boolean filterApplied) {

        Intent returnIntent = new Intent();

        int resultCode;
        // filterApplied true gives RESULT_OK and false gives RESULT_CANCELED. The returned intent
        // carries no extras.
        if (filterApplied) {
            resultCode = Activity.RESULT_OK;
        } else {
            resultCode = Activity.RESULT_CANCELED;
        }

        // The fragment must still be attached here, because getActivity() is dereferenced
        // directly.
        getActivity().setResult(resultCode, returnIntent);

        getActivity().finish();
    }
}
