/*
 * Shows a list of hourly Weather forecasts in a RecyclerView, one row per list entry. Each row
 * looks up its views once when its holder is created. bind then passes the row's Weather, together
 * with the adapter's context, locale and reference time, to a WeatherSummerInfoDecorator, which
 * supplies the hour, icon, temperature and precipitation text. Every row gets the same reference
 * time.
 */
package com.alsavex.myportal.modules.weather.presentation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import com.alsavex.myportal.R;
import com.alsavex.myportal.modules.weather.domain.entities.Weather;
import com.alsavex.myportal.modules.weather.presentation.decorators.WeatherSummerInfoDecorator;
import com.welriria.uicommon.internal.CustomFontTextView;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class HourlyForecastsRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private List<Weather> data;
    private Context context;
    private Locale locale;
    private Calendar now;

    /**
     * Replaces the whole list and redraws every row. The list is stored as given, so later changes
     * to it appear only after another notify.
     */
    public void updateData(List<Weather> data){
        this.data = data;
        notifyDataSetChanged();
    }

    public HourlyForecastsRecyclerViewAdapter(Context context, Locale locale, List<Weather> data, Calendar now) {
        this.data = data;
        this.context = context;
        this.locale = locale;
        this.now = now;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_weather_forecast_hourly, parent, false);
        return new HourlyForecastViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Only one row layout is ever inflated, so every holder here is a HourlyForecastViewHolder
        // and the cast holds.
        HourlyForecastViewHolder forecastViewHolder = (HourlyForecastViewHolder)holder;
        forecastViewHolder.bind(context, locale, data.get(position), now);
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    static class HourlyForecastViewHolder extends RecyclerView.ViewHolder {

        CustomFontTextView hourText;
        AppCompatImageView weatherSymbolImage;
        CustomFontTextView temperatureText;
        CustomFontTextView precipitationProbabilityText;

        HourlyForecastViewHolder(View itemView) {
            super(itemView);

            // Views are found once per inflated row and reused on each rebind, avoiding a lookup
            // per bind.
            hourText = itemView.findViewById(R.id.hourText);
            weatherSymbolImage = itemView.findViewById(R.id.weatherSymbolImage);
            temperatureText = itemView.findViewById(R.id.temperatureText);
            precipitationProbabilityText = itemView.findViewById(R.id.precipitationProbabilityText);
        }

        public void bind(Context context, Locale locale, Weather weather, Calendar now){

            // A new decorator is built per bind. Because the shared reference time is passed, day
            // or night is decided by that time, not by the row's forecast hour.
            WeatherSummerInfoDecorator weatherDecorator = new WeatherSummerInfoDecorator(context, locale, weather, now);

            hourText.setText(weatherDecorator.getHourForecast());

            weatherSymbolImage.setImageResource(weatherDecorator.getWeatherIconForecastResource());

            temperatureText.setText(weatherDecorator.getCurrentTemperature());

            // Text shows only when the probability read here is above zero. Otherwise the view
            // becomes INVISIBLE, which keeps its space. Both branches set visibility because a
            // recycled holder would otherwise keep the previous row's state.
            if (weather.getSummerWeather() != null && weather.getSummerWeather().getPrecipitationProbability() > 0){
                precipitationProbabilityText.setText(weatherDecorator.getPrecipitationProbability(false));
                precipitationProbabilityText.setVisibility(View.VISIBLE);
            }else {
                precipitationProbabilityText.setVisibility(View.INVISIBLE);
            }
        }
    }
}
