/*
 * Shows the summer weather screen for one booking inside a LoadingView that switches between
 * loading, error and content states. The presenter drives the screen through the WeatherDetailView
 * callbacks. setupView then uses WeatherSummerInfoDecorator instances to format the current
 * conditions, a horizontal strip of hourly forecasts and a vertical list of daily forecast cells.
 * The contentLoaded flag decides whether showContent rebinds data or only reveals what is already
 * bound; new views, pending updates and accommodation changes reset it. An options-menu item opens
 * a bottom sheet of accommodations, and picking one asks the presenter to load weather for that
 * accommodation.
 */
package com.alsavex.myportal.modules.weather.presentation.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavex.myportal.R;
import com.alsavex.myportal.configurations.MyPortalConfig;
import com.alsavex.myportal.modules.bookings.configurations.BookingsConfigurations;
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation;
import com.alsavex.myportal.modules.bookings.presentation.adapters.AccommodationsBottomSheetAdapter;
import com.alsavex.myportal.modules.weather.domain.entities.Weather;
import com.alsavex.myportal.modules.weather.presentation.adapters.HourlyForecastsRecyclerViewAdapter;
import com.alsavex.myportal.modules.weather.presentation.decorators.WeatherSummerInfoDecorator;
import com.alsavex.myportal.modules.weather.presentation.presenters.WeatherDetailPresenter;
import com.alsavex.myportal.modules.weather.presentation.views.WeatherDetailView;
import com.welriria.core.analytics.SundioAnalytics;
import com.welriria.core.configurations.domain.usercatalog.UserCatalog;
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider;
import com.welriria.core.log.SundioLog;
import com.welriria.core.presentation.base.BaseMvpFragment;
import com.welriria.core.presentation.formatters.DateFormatter;
import com.welriria.core.utils.BundleUtils;
import com.welriria.core.utils.DateUtils;
import com.welriria.uicommon.internal.CustomFontTextView;
import com.welriria.uicommon.internal.LoadingView;
import com.welriria.uicommon.mds.components.MDSDivider;
import com.welriria.uicommon.mds.components.bottomsheet.MDSBottomSheetList;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.Unit;
import kotlin.text.StringsKt;

/**
 * The presenter is built in providePresenter, and this fragment receives its state changes through
 * the WeatherDetailView methods it implements.
 */
public class WeatherSummerDetailFragment extends BaseMvpFragment<WeatherDetailPresenter, WeatherDetailView> implements WeatherDetailView {

    /**
     * newInstance writes the booking number under this argument key, and retrieveBookingNumber
     * reads it back.
     */
    private static final String BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER";
    /**
     * Screen name reported to analytics when the fragment is created.
     */
    private static final String SCREEN_NAME = "Weather";

    /**
     * Created on first use by provideUserCatalog, so read it only through that method.
     */
    private UserCatalog userCatalog;

    /**
     * Root view returned by onCreateView; it holds the inflated weather layout, so every bound
     * field below lives inside it.
     */
    private LoadingView loadingView;
    private ScrollView scrollView;
    private RelativeLayout currentWeatherLayout;
    private RelativeLayout uvIndexAlarmLayout;
    private CustomFontTextView minMaxTemperatureText;
    private CustomFontTextView sunriseText;
    private CustomFontTextView sunsetText;
    private CustomFontTextView uvIndexText;
    private CustomFontTextView precipitationProbabilityText;
    private CustomFontTextView windText;
    private CustomFontTextView windDirectionText;
    private AppCompatImageView currentWeatherStateImage;
    private AppCompatImageView weatherStateBackgroundImage;
    private CustomFontTextView currentWeatherTemperatureText;
    private CustomFontTextView cityNameText;
    private CustomFontTextView currentDateText;
    private CustomFontTextView weatherDescriptionText;
    private AppCompatImageView windDirectionImage;
    private LinearLayout forecastsTitleLayout;
    private LinearLayout forecastsLayout;
    private LinearLayout forecastsHourlyLayout;

    private RecyclerView hourlyForecastsRecycler;

    /**
     * Built the first time the selector is opened and reused on later openings.
     */
    private MDSBottomSheetList bottomSheetAccommodations;

    /**
     * True once showContent has handled a response, including the error case; while true, further
     * showContent calls only reveal the existing content without rebinding it.
     */
    private boolean contentLoaded = false;

    /**
     * Stays null until the first non-empty hourly list; initControls clears it so that each new
     * view gets a fresh adapter attached to its own recycler.
     */
    private HourlyForecastsRecyclerViewAdapter adapter = null;

    /**
     * The Long is unboxed by putLong, so passing null throws a NullPointerException here.
     */
    public static WeatherSummerDetailFragment newInstance(final Long bookingNumber) {
        final WeatherSummerDetailFragment fragment = new WeatherSummerDetailFragment();
        final Bundle args = new Bundle();
        args.putLong(BUNDLE_BOOKING_NUMBER, bookingNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SundioAnalytics.INSTANCE.trackScreenVisited(getActivity(), SCREEN_NAME, null, retrieveBookingNumber());
        // Without this flag onCreateOptionsMenu is never called and the accommodation item cannot
        // appear.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        loadingView = new LoadingView(getContext());
        loadingView.setContentView(R.layout.fragment_weather_summer_detail);
        // bindViews has to run before initControls, because initControls configures the recycler
        // that bindViews looks up.
        bindViews(loadingView);
        initControls();
        // A newly created view holds no bound content yet, so the next showContent rebuilds it.
        contentLoaded = false;
        return loadingView;
    }

    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.multi_accommodation_menu, menu);
        // Sets the accommodation item's visibility from the presenter each time the menu is
        // rebuilt, for example after refreshMenu.
        setupMenu(menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Only the accommodation item is handled here; any other item returns false without
        // reaching the superclass.
        boolean result = false;

        if (item.getItemId() == R.id.selectAccommodation) {
            showAccommodationSelector();
            result = true;
        }

        return result;
    }

    @Override
    public void showLoading() {
        loadingView.showLoading();
    }

    @Override
    public void showError(final String errorMessage) {
        loadingView.setErrorText(errorMessage);
        loadingView.showDefaultError();
        // Rebuilds the options menu so the accommodation item reflects the presenter's current
        // state.
        refreshMenu();
    }

    @Override
    public void showTapToRefreshError(final String message) {
        loadingView.setErrorText(message);
        loadingView.showTapToRefreshError();
        // Tapping the error view asks the presenter to reload the data.
        loadingView.setErrorClickListener(v -> getPresenter().reload());
        refreshMenu();
    }

    @Override
    public void showContent(final WeatherForecastResponse weatherResponse) {
        // The banner is hidden because the content shown here is the latest available.
        loadingView.setUpdateAvailableButtonVisible(false);

        // The first call after a reset binds the data. A null response or a missing current
        // weather shows the default error instead, and contentLoaded is still set, so later calls
        // take the no-animation branch.
        if (!contentLoaded) {
            if (weatherResponse != null && weatherResponse.getCurrentWeather() != null) {
                setupView(weatherResponse.getCityName(), weatherResponse.getCurrentWeather(), weatherResponse.getListForecasts(), weatherResponse.getListForecastsHourly());
                loadingView.showContent();
            } else {
                loadingView.showDefaultError();
            }

            contentLoaded = true;
        } else {
            loadingView.showContentNoAnimation();
        }

        refreshMenu();
    }

    @Override
    public void showContentUpdated(final WeatherForecastResponse value) {
        // The new data is not bound right away. The reset flag makes the button's showContent call
        // rebuild the view with this value, and the scroll then returns to the top.
        contentLoaded = false;
        loadingView.setUpdateAvailableButtonVisible(true);
        loadingView.setUpdateAvailableButtonClickListener(v -> {
            showContent(value);
            scrollView.scrollTo(0, 0);
        });
        refreshMenu();
    }

    @Override
    public WeatherDetailPresenter providePresenter() {
        final MyPortalConfig myPortalConfigurations = new MyPortalConfig(getContext());
        // requireContext throws if the fragment is not attached, so the presenter can only be
        // created while it is attached.
        final BookingsConfigurations bookingsConfigurations = new BookingsConfigurations(requireContext());
        return new WeatherDetailPresenter(myPortalConfigurations.getAppContext(), retrieveBookingNumber(), bookingsConfigurations, DefaultDispatcherProvider.INSTANCE);
    }

    private void bindViews(final View parent) {
        scrollView = parent.findViewById(R.id.scrollView);
        currentWeatherLayout = parent.findViewById(R.id.currentWeatherLayout);
        minMaxTemperatureText = parent.findViewById(R.id.minMaxTemperatureText);
        sunriseText = parent.findViewById(R.id.sunriseText);
        sunsetText = parent.findViewById(R.id.sunsetText);
        uvIndexText = parent.findViewById(R.id.uvIndexText);
        precipitationProbabilityText = parent.findViewById(R.id.precipitationProbabilityText);
        windText = parent.findViewById(R.id.windText);
        windDirectionText = parent.findViewById(R.id.windDirectionText);
        currentWeatherStateImage = parent.findViewById(R.id.currentWeatherStateImage);
        weatherStateBackgroundImage = parent.findViewById(R.id.weatherStateBackgroundImage);
        currentWeatherTemperatureText = parent.findViewById(R.id.currentWeatherTemperatureText);
        cityNameText = parent.findViewById(R.id.cityNameText);
        currentDateText = parent.findViewById(R.id.currentDateText);
        weatherDescriptionText = parent.findViewById(R.id.weatherDescriptionText);
        windDirectionImage = parent.findViewById(R.id.windDirectionImage);
        forecastsTitleLayout = parent.findViewById(R.id.forecastsTitleLayout);
        forecastsLayout = parent.findViewById(R.id.forecastsLayout);
        uvIndexAlarmLayout = parent.findViewById(R.id.uvIndexAlarmLayout);
        forecastsHourlyLayout = parent.findViewById(R.id.forecastsHourlyLayout);
        hourlyForecastsRecycler = parent.findViewById(R.id.hourlyForecastsRecycler);
    }

    private void initControls() {
        this.adapter = null;
        // The hourly strip scrolls horizontally, from left to right.
        final LinearLayoutManager listLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        // Marks the recycler's own size as independent of its adapter contents.
        hourlyForecastsRecycler.setHasFixedSize(true);
        hourlyForecastsRecycler.setItemAnimator(new DefaultItemAnimator());
        hourlyForecastsRecycler.setLayoutManager(listLayoutManager);
    }

    private Long retrieveBookingNumber() {
        return BundleUtils.INSTANCE.getLong(getArguments(), BUNDLE_BOOKING_NUMBER);
    }

    private WeatherSummerInfoDecorator provideWeatherDecorator(final Weather currentWeather, final List<Weather> forecastWeathers, final List<Weather> hourlyForecasts) {
        // Only currentWeather is passed to the decorator, along with the user's locale and the
        // current time from Calendar.
        return new WeatherSummerInfoDecorator(getContext(), provideUserCatalog().getCurrentLocale(), currentWeather, Calendar.getInstance());
    }

    private void setupView(final String cityName, final Weather currentWeather, final List<Weather> forecastWeathers, final List<Weather> hourlyForecasts) {
        // If the current weather has no summer data, nothing is bound and the views keep whatever
        // they showed before.
        if (currentWeather != null && currentWeather.getSummerWeather() != null) {
            final WeatherSummerInfoDecorator decorator = provideWeatherDecorator(currentWeather, forecastWeathers, hourlyForecasts);

            // The decorator supplies a color resource id, which is resolved here without a theme.
            final int backgroundColor = ResourcesCompat.getColor(getResources(), decorator.getWeatherBackgroundColor(), null);
            currentWeatherLayout.setBackgroundColor(backgroundColor);

            // The background image is set only when the decorator provides one; otherwise the
            // previous image stays in place.
            if (decorator.getWeatherBackgroundResource() != null) {
                weatherStateBackgroundImage.setImageResource(decorator.getWeatherBackgroundResource());
            }

            cityNameText.setText(cityName);
            final String currentDate = DateFormatter.INSTANCE.toFullDate(currentWeather.getForecastDate(), provideUserCatalog().getCurrentLocale());
            // The full date is capitalized so that locales with lowercase day names start with a
            // capital letter.
            currentDateText.setText(StringsKt.capitalize(currentDate));

            weatherDescriptionText.setText(decorator.getDescription());

            if (decorator.getWeatherIconResource() != null) {
                currentWeatherStateImage.setImageResource(decorator.getWeatherIconResource());
            }

            currentWeatherTemperatureText.setText(decorator.getCurrentTemperature());
            // The current block passes true here, while the daily cells pass false to the same
            // method.
            minMaxTemperatureText.setText(decorator.getTemperatureMaxMin(true));

            sunriseText.setText(decorator.getSunrise());
            sunsetText.setText(decorator.getSunset());
            uvIndexText.setText(decorator.getUvIndex());

            precipitationProbabilityText.setText(decorator.getPrecipitationProbability(true));

            windText.setText(decorator.getWindSpeed());
            windDirectionText.setText(decorator.getWindDirectionTitleAndText());

            final Bitmap rotatedDirectionImage = decorator.getWindDirectionBitmap();

            if (rotatedDirectionImage != null) {
                windDirectionImage.setImageBitmap(rotatedDirectionImage);
            }

            // The UV warning block is shown or hidden on every bind, so a stale warning never
            // remains visible.
            if (decorator.uvIndexAlarmNeeded()) {
                uvIndexAlarmLayout.setVisibility(View.VISIBLE);
            } else {
                uvIndexAlarmLayout.setVisibility(View.GONE);
            }

            if (hourlyForecasts != null && !hourlyForecasts.isEmpty()) {
                forecastsHourlyLayout.setVisibility(View.VISIBLE);

                // The adapter is created on the first non-empty hourly list and updated in place
                // on later binds.
                if (adapter == null) {
                    setHourlyForecastsAdapter(currentWeather, hourlyForecasts);
                } else {
                    updateHourlyForecastsAdapter(currentWeather, hourlyForecasts);
                }
            } else {
                forecastsHourlyLayout.setVisibility(View.GONE);
            }


            if (forecastWeathers != null && !forecastWeathers.isEmpty()) {

                // Cleared before rebuilding so that rebinding after an update or an accommodation
                // change does not add duplicate cells.
                forecastsLayout.removeAllViews();

                for (int i = 0; i < forecastWeathers.size(); i++) {
                    final Weather forecast = forecastWeathers.get(i);
                    // Every cell except the last gets a divider; with 5 forecasts, indices 0 to 3
                    // show one and index 4 does not.
                    final boolean showDivider = i != forecastWeathers.size() - 1;
                    // Each cell gets its own decorator built from that day's forecast rather than
                    // from the current weather.
                    final WeatherSummerInfoDecorator forecastDecorator = provideWeatherDecorator(forecast, forecastWeathers, hourlyForecasts);
                    final View view = buildForecastCell(forecast, showDivider, forecastDecorator);
                    forecastsLayout.addView(view);
                }

                forecastsTitleLayout.setVisibility(View.VISIBLE);
            } else {
                forecastsTitleLayout.setVisibility(View.GONE);
            }
        }
    }

    private void setupMenu(final Menu menu) {
        // The presenter decides whether the booking has several accommodations, and so whether the
        // selector item is shown.
        showMultiAccoMenuItem(menu, getPresenter().isMultiAccommodationBooking());
    }

    private void showMultiAccoMenuItem(final Menu menu, final boolean show) {
        // The item is looked up again before it is changed, so a menu without it is left
        // untouched.
        if (menu != null && menu.findItem(R.id.selectAccommodation) != null) {
            menu.findItem(R.id.selectAccommodation).setVisible(show);
        }
    }

    private void refreshMenu() {
        try {
            // getActivity returns null when the fragment is detached; the resulting
            // NullPointerException is caught and logged rather than crashing.
            getActivity().invalidateOptionsMenu();
        } catch (Exception e) {
            SundioLog.INSTANCE.d("MyPortal", e.getMessage(), true);
        }
    }

    private void updateHourlyForecastsAdapter(final Weather currentWeather, final List<Weather> hourlyForecasts) {
        final List<Weather> hourlyForecastsList = filterHourlyForecasts(currentWeather, hourlyForecasts);

        if (this.adapter != null) {
            // The existing adapter receives the newly filtered list, and the recycler keeps its
            // adapter instance.
            this.adapter.updateData(hourlyForecastsList);
        }
    }

    private void setHourlyForecastsAdapter(final Weather currentWeather, final List<Weather> hourlyForecasts) {
        final List<Weather> dailyForecastsList = filterHourlyForecasts(currentWeather, hourlyForecasts);
        // The adapter gets the user's locale and the current time, taken when it is created.
        this.adapter = new HourlyForecastsRecyclerViewAdapter(getContext(), provideUserCatalog().getCurrentLocale(), dailyForecastsList, Calendar.getInstance());
        hourlyForecastsRecycler.setAdapter(this.adapter);
    }

    // Keeps at most 12 even-hour forecasts after the current one, with the current weather first.
    private List<Weather> filterHourlyForecasts(final Weather currentWeather, final List<Weather> hourlyForecasts) {
        List<Weather> dailyForecastsList = new ArrayList<Weather>();

        // Callers pass a non-null, non-empty list, and every entry and currentWeather need a
        // forecast date.
        for (int i = 0; i < hourlyForecasts.size(); i++) {
            // The hour comes from the forecast time formatted in UTC rather than the device time
            // zone; for example, 14:00 UTC gives 14 and is kept, while 15 is skipped.
            final Integer hour = Integer.valueOf(DateUtils.INSTANCE.getDateUTC(hourlyForecasts.get(i).getForecastDate().getTime(),
                    "HH", provideUserCatalog().getCurrentLocale()));

            // Entries are checked in input order, and one at exactly the current forecast time
            // fails the after test. With a current time of 10:00 and entries for 10:00 to 13:00,
            // only 12:00 is kept.
            if (hour % 2 == 0 && dailyForecastsList.size() < 12 && hourlyForecasts.get(i).getForecastDate().after(currentWeather.getForecastDate())) {
                dailyForecastsList.add(hourlyForecasts.get(i));
            }
        }
        // The current weather is inserted after the loop, so it does not count toward the cap; the
        // list can hold 13 items.
        dailyForecastsList.add(0, currentWeather);
        return dailyForecastsList;
    }

    private View buildForecastCell(final Weather forecast, final boolean showDivider, final WeatherSummerInfoDecorator forecastDecorator) {
        // The cell is inflated against forecastsLayout to get its layout params but is not
        // attached; the caller adds it.
        final View item = LayoutInflater.from(getContext()).inflate(R.layout.item_weather_summer_forecast, forecastsLayout, false);

        final CustomFontTextView weatherDayText = item.findViewById(R.id.weatherDayText);
        final CustomFontTextView temperatureText = item.findViewById(R.id.temperatureText);
        final CustomFontTextView humidityText = item.findViewById(R.id.humidityText);
        final AppCompatImageView weatherStateImage = item.findViewById(R.id.weatherStateImage);
        final MDSDivider weatherForecastDivider = item.findViewById(R.id.weatherForecastDivider);

        // The weekday name is formatted in the user's locale and capitalized, matching the current
        // date heading.
        weatherDayText.setText(StringsKt.capitalize(DateFormatter.INSTANCE.toWeekDay(forecast.getForecastDate(), provideUserCatalog().getCurrentLocale())));
        temperatureText.setText(forecastDecorator.getTemperatureMaxMin(false));
        humidityText.setText(forecastDecorator.getHumidity());

        if (showDivider) {
            weatherForecastDivider.setVisibility(View.VISIBLE);
        } else {
            weatherForecastDivider.setVisibility(View.GONE);
        }

        if (forecastDecorator.getWeatherIconForecastResource() != null) {
            weatherStateImage.setImageResource(forecastDecorator.getWeatherIconForecastResource());
        }

        return item;
    }

    private void showAccommodationSelector() {
        final List<Accommodation> accommodations = getPresenter().getAccommodations();

        if (accommodations != null && !accommodations.isEmpty()) {
            // The sheet is built from the list returned at the first opening; later openings show
            // that same list.
            if (bottomSheetAccommodations == null) {
                initAccommodationsSelector(accommodations);
            }

            bottomSheetAccommodations.show();
        }
    }

    private void initAccommodationsSelector(final List<Accommodation> accommodations) {
        // Picking a row closes the sheet before switching, and the Kotlin function-type listener
        // must return Unit.
        final AccommodationsBottomSheetAdapter adapter = new AccommodationsBottomSheetAdapter(accommodations, getString(R.string.bookings_location_selector_title), accommodation -> {
            bottomSheetAccommodations.dismiss();
            changeAccommodation(accommodation);
            return Unit.INSTANCE;
        });
        bottomSheetAccommodations = new MDSBottomSheetList(getContext(), adapter);
    }

    private void changeAccommodation(final Accommodation accommodation) {
        // Resetting the flag makes the presenter's next showContent rebind for the new
        // accommodation, and the scroll returns to the top first.
        contentLoaded = false;
        scrollView.scrollTo(0, 0);
        getPresenter().changeAccommodation(accommodation);
    }

    private UserCatalog provideUserCatalog() {
        // Created on the first call with requireContext, which throws if the fragment is detached
        // at that point.
        if (this.userCatalog == null) {
            this.userCatalog = new UserCatalog(requireContext());
        }
        return this.userCatalog;
    }
}
