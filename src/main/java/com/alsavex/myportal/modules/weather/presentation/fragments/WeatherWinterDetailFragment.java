/*
 * Shows a winter weather detail screen. newInstance packs a city name, a top/bottom display type,
 * the current Weather and its forecast list into the fragment arguments. onCreateView inflates the
 * layout and caches its views, and onActivityCreated reads the arguments back and renders them.
 * Rendering goes through a WeatherWinterInfoDecorator built for each Weather with the same type,
 * which supplies colours, icons and formatted strings. The current weather fills the header and
 * each forecast becomes an inflated row appended to forecastsLayout, with a UserCatalog created on
 * first use supplying the locale for dates.
 */
package com.alsavex.myportal.modules.weather.presentation.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.StringDef;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.res.ResourcesCompat;

import com.alsavex.myportal.R;
import com.alsavex.myportal.modules.weather.domain.entities.Weather;
import com.alsavex.myportal.modules.weather.presentation.decorators.WeatherWinterInfoDecorator;
import com.welriria.core.configurations.domain.usercatalog.UserCatalog;
import com.welriria.core.presentation.base.BaseFragment;
import com.welriria.core.presentation.formatters.DateFormatter;
import com.welriria.uicommon.internal.CustomFontTextView;
import com.welriria.uicommon.mds.components.MDSDivider;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import kotlin.text.StringsKt;

public class WeatherWinterDetailFragment extends BaseFragment {

    /**
     * Argument keys shared by newInstance, which writes them, and the retrieve methods, which read
     * them; both sides must use the same key or the value reads back as null.
     */
    private static final String BUNDLE_CITY_NAME = "BUNDLE_CITY_NAME";
    private static final String BUNDLE_WEATHER_TYPE = "BUNDLE_WEATHER_TYPE";
    private static final String BUNDLE_WEATHER_CURRENT = "BUNDLE_WEATHER_CURRENT";
    private static final String BUNDLE_WEATHER_FORECASTS = "BUNDLE_WEATHER_FORECASTS";

    // Constants to know the type of weather
    public static final String WEATHER_TYPE_TOP = "weatherTop";
    public static final String WEATHER_TYPE_BOTTOM = "weatherBottom";

    /**
     * Limits strings annotated with WeatherType to the two constants at lint time only; with
     * SOURCE retention nothing is checked at runtime, so retrieveType can still yield null or
     * another string.
     */
    @StringDef({WEATHER_TYPE_TOP, WEATHER_TYPE_BOTTOM})
    @Retention(RetentionPolicy.SOURCE)
    public @interface WeatherType {

    }

    // UI
    private RelativeLayout currentWeatherLayout;
    private CustomFontTextView minTemperatureText;
    private CustomFontTextView maxTemperatureText;
    private CustomFontTextView snowHeightText;
    private CustomFontTextView newSnowText;
    private CustomFontTextView windText;
    private CustomFontTextView windDirectionText;
    private AppCompatImageView forecastTitleImage;
    private AppCompatImageView windDirectionImage;
    private AppCompatImageView currentWeatherStateImage;
    private AppCompatImageView weatherStateBackgroundImage;
    private CustomFontTextView currentWeatherTemperatureText;
    private CustomFontTextView cityNameText;
    private CustomFontTextView currentDateText;
    private CustomFontTextView weatherDescriptionText;
    private RelativeLayout forecastsTitleLayout;
    private LinearLayout forecastsLayout;

    /**
     * Left null until provideUserCatalog first needs it, because building it calls
     * requireContext(), which only succeeds once the fragment is attached.
     */
    private UserCatalog userCatalog;

    /**
     * The forecasts are copied into an ArrayList because putParcelableArrayList takes that type; a
     * null listForecasts makes the ArrayList constructor throw here.
     */
    public static WeatherWinterDetailFragment newInstance(String cityName, @WeatherType String weatherType, Weather currentWeather, List<Weather> listForecasts) {
        WeatherWinterDetailFragment fragment = new WeatherWinterDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putString(BUNDLE_CITY_NAME, cityName);
        bundle.putString(BUNDLE_WEATHER_TYPE, weatherType);
        bundle.putParcelable(BUNDLE_WEATHER_CURRENT, currentWeather);
        bundle.putParcelableArrayList(BUNDLE_WEATHER_FORECASTS, new ArrayList<>(listForecasts));
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View view = inflater.inflate(R.layout.fragment_weather_winter_detail, container, false);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the fields set by bindViews are already filled; the content
        // comes only from the arguments, not from savedInstanceState.
        showContent(retrieveType(), retrieveCurrentWeather(), retrieveForecasts());
    }

    private String retrieveCityName() {
        // Like the other retrieve methods, yields null when the fragment has no arguments, for
        // example when it was built without newInstance.
        return getArguments() == null ? null : getArguments().getString(BUNDLE_CITY_NAME);
    }

    @WeatherType
    private String retrieveType() {
        return getArguments() == null ? null : getArguments().getString(BUNDLE_WEATHER_TYPE);
    }

    private Weather retrieveCurrentWeather() {
        return getArguments() == null ? null : getArguments().getParcelable(BUNDLE_WEATHER_CURRENT);
    }

    private List<Weather> retrieveForecasts() {
        return getArguments() == null ? null : getArguments().getParcelableArrayList(BUNDLE_WEATHER_FORECASTS);
    }

    /**
     * Caches every view showContent and buildForecastCell write to; it must run before showContent
     * or those fields are still null.
     */
    private void bindViews(View view) {
        currentWeatherLayout = view.findViewById(R.id.currentWeatherLayout);
        minTemperatureText = view.findViewById(R.id.minTemperatureText);
        maxTemperatureText = view.findViewById(R.id.maxTemperatureText);
        snowHeightText = view.findViewById(R.id.snowHeightText);
        newSnowText = view.findViewById(R.id.newSnowText);
        windText = view.findViewById(R.id.windText);
        windDirectionText = view.findViewById(R.id.windDirectionText);
        forecastTitleImage = view.findViewById(R.id.forecastTitleImage);
        currentWeatherStateImage = view.findViewById(R.id.currentWeatherStateImage);
        weatherStateBackgroundImage = view.findViewById(R.id.weatherStateBackgroundImage);
        currentWeatherTemperatureText = view.findViewById(R.id.currentWeatherTemperatureText);
        cityNameText = view.findViewById(R.id.cityNameText);
        currentDateText = view.findViewById(R.id.currentDateText);
        weatherDescriptionText = view.findViewById(R.id.weatherDescriptionText);
        windDirectionImage = view.findViewById(R.id.windDirectionImage);
        forecastsTitleLayout = view.findViewById(R.id.forecastsTitleLayout);
        forecastsLayout = view.findViewById(R.id.forecastsLayout);
    }

    /**
     * The branches differ only in the constant passed, so any type other than WEATHER_TYPE_TOP,
     * including an unknown string, gets bottom styling, while a null type throws on equals. Each
     * decorator gets a fresh Calendar.getInstance(), the current time at the call.
     */
    private WeatherWinterInfoDecorator provideWeatherDecorator(@WeatherType String type, Weather weather) {
        return type.equals(WEATHER_TYPE_TOP) ? new WeatherWinterInfoDecorator(getContext(), weather, WEATHER_TYPE_TOP, Calendar.getInstance()) :
                new WeatherWinterInfoDecorator(getContext(), weather, WEATHER_TYPE_BOTTOM, Calendar.getInstance());
    }

    private void showContent(@WeatherType String type, Weather currentWeather, List<Weather> listForecasts) {
        // With no current weather or no winter section, nothing is rendered and the layout keeps
        // its inflated defaults; this also covers a fragment with no arguments, where
        // retrieveCurrentWeather returns null.
        if (currentWeather == null || currentWeather.getWinterWeather() == null) {
            return;
        }
        WeatherWinterInfoDecorator weatherDecorator = provideWeatherDecorator(type, currentWeather);
        currentWeatherLayout.setBackgroundColor(ResourcesCompat.getColor(getResources(), weatherDecorator.getWeatherBackgroundColor(), null));
        // The decorator's resources may be null; then the image view keeps whatever drawable the
        // layout already gave it.
        if (weatherDecorator.getWeatherBackgroundResource() != null) {
            weatherStateBackgroundImage.setImageResource(weatherDecorator.getWeatherBackgroundResource());
        }

        // render the current weather info
        cityNameText.setText(retrieveCityName());
        // Formats the forecast date in the user's current locale, then uppercases only the first
        // character of the result.
        String currentDate = DateFormatter.INSTANCE.toFullDate(currentWeather.getForecastDate(), provideUserCatalog().getCurrentLocale());
        currentDateText.setText(StringsKt.capitalize(currentDate));
        weatherDescriptionText.setText(weatherDecorator.getDescription());
        if (weatherDecorator.getWeatherIconResource() != null) {
            currentWeatherStateImage.setImageResource(weatherDecorator.getWeatherIconResource());
        }

        currentWeatherTemperatureText.setText(weatherDecorator.getCurrentTemperature());
        minTemperatureText.setText(weatherDecorator.getTemperatureMin(true));
        maxTemperatureText.setText(weatherDecorator.getTemperatureMax(true));
        snowHeightText.setText(weatherDecorator.getSnowHeight());
        newSnowText.setText(weatherDecorator.getSnowfall(true));
        windText.setText(weatherDecorator.getWindSpeed());
        windDirectionText.setText(weatherDecorator.getWindDirectionTitleAndText());

        Bitmap bitmap = weatherDecorator.getWindDirectionBitmap();
        if (bitmap != null) {
            windDirectionImage.setImageBitmap(bitmap);
        }
        forecastTitleImage.setImageResource(weatherDecorator.getForecastImageResource());
        // add each day
        if (listForecasts != null && !listForecasts.isEmpty()) {
            // Clears earlier rows first so calling showContent again replaces the list instead of
            // appending duplicates.
            forecastsLayout.removeAllViews();
            for (int i = 0; i < listForecasts.size(); i++) {
                Weather forecast = listForecasts.get(i);
                // Only the last row hides its divider: with three forecasts, indices 0 and 1 get
                // true and index 2 gets false.
                boolean isDividerVisible = i != listForecasts.size() - 1;
                // Each row reuses the page's type, so forecast rows get the same top or bottom
                // styling as the header.
                WeatherWinterInfoDecorator forecastDecorator = provideWeatherDecorator(type, forecast);
                forecastsLayout.addView(buildForecastCell(forecast, isDividerVisible, forecastDecorator));
            }
            forecastsTitleLayout.setVisibility(View.VISIBLE);
        } else {
            // For a null or empty list only the title is hidden; forecastsLayout is not cleared
            // and keeps any children it already had.
            forecastsTitleLayout.setVisibility(View.GONE);
        }
    }

    private View buildForecastCell(Weather forecast, boolean isDividerVisible, WeatherWinterInfoDecorator forecastDecorator) {
        // forecastsLayout is passed as parent so the row gets its layout parameters, but
        // attachToRoot is false because showContent adds the row itself with addView.
        View forecastCell = LayoutInflater.from(getContext()).inflate(R.layout.item_weather_forecast, forecastsLayout, false);

        CustomFontTextView weatherDayText = forecastCell.findViewById(R.id.weatherDayText);
        CustomFontTextView temperatureText = forecastCell.findViewById(R.id.temperatureText);
        CustomFontTextView snowfallText = forecastCell.findViewById(R.id.snowfallText);
        AppCompatImageView weatherStateImage = forecastCell.findViewById(R.id.weatherStateImage);
        MDSDivider forecastDivider = forecastCell.findViewById(R.id.weatherForecastDivider);

        String day = DateFormatter.INSTANCE.toWeekDay(forecast.getForecastDate(), provideUserCatalog().getCurrentLocale());
        weatherDayText.setText(StringsKt.capitalize(day));
        temperatureText.setText(forecastDecorator.getTemperatureMaxMin());
        snowfallText.setText(forecastDecorator.getSnowfall(false));
        // Both branches set the visibility explicitly, so the result does not depend on the
        // divider's default state in the row layout.
        if (isDividerVisible) {
            forecastDivider.setVisibility(View.VISIBLE);
        } else {
            forecastDivider.setVisibility(View.GONE);
        }

        if (forecastDecorator.getWeatherIconForecastResource() != null) {
            weatherStateImage.setImageResource(forecastDecorator.getWeatherIconForecastResource());
        }

        return forecastCell;
    }

    /**
     * Builds the catalog once and returns the same instance on later calls, including the per-row
     * calls from buildForecastCell.
     */
    private UserCatalog provideUserCatalog() {
        if (userCatalog == null) {
            userCatalog = new UserCatalog(requireContext());
        }
        return userCatalog;
    }

}
