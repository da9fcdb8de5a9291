/*
 * Shows a compact current-weather preview for one booking and acts as the view that the weather
 * presenter drives. The booking number travels in the fragment arguments and is read back when the
 * presenter is built. The presenter then calls the show methods, and each one makes exactly one of
 * the loading, error and content layouts visible. The contentLoaded flag lets the content be
 * filled once per created view, and only showContentUpdated clears it so refreshed data can be
 * drawn again.
 */
package com.alsavex.myportal.modules.weather.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.modules.bookings.configurations.BookingsConfigurations
import com.alsavex.myportal.modules.weather.domain.entities.Weather
import com.alsavex.myportal.modules.weather.presentation.decorators.WeatherPreviewDecorator
import com.alsavex.myportal.modules.weather.presentation.presenters.WeatherDetailPresenter
import com.alsavex.myportal.modules.weather.presentation.views.WeatherDetailView
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.presentation.base.BaseMvpFragment
import com.welriria.core.utils.DateUtils
import com.welriria.uicommon.internal.CustomFontTextView

class WeatherPreviewFragment : BaseMvpFragment<WeatherDetailPresenter, WeatherDetailView>(), WeatherDetailView {

	companion object {
		private const val BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER"

		/**
		 * Use this factory rather than the constructor, because retrieveBookingNumber expects
		 * BUNDLE_BOOKING_NUMBER to be present in the arguments.
		 */
		fun newInstance(bookingNumber: Long): WeatherPreviewFragment {
			val fragment = WeatherPreviewFragment()
			val bundle = Bundle()
			bundle.putLong(BUNDLE_BOOKING_NUMBER, bookingNumber)
			fragment.arguments = bundle
			return fragment
		}
	}

	private val bookingsConfigurations: BookingsConfigurations by lazy { BookingsConfigurations(requireContext()) }
	private lateinit var loadingLayout: ViewGroup
	private lateinit var errorLayout: ViewGroup
	private lateinit var contentLayout: ViewGroup
	private lateinit var weatherIconImage: AppCompatImageView
	private lateinit var weatherText: CustomFontTextView
	private lateinit var chanceOfRainText: CustomFontTextView
	private lateinit var tempText: CustomFontTextView
	private lateinit var minMaxTempText: CustomFontTextView
	/**
	 * Set only after the text and icon have been filled. While it is true, further showContent
	 * calls change nothing.
	 */
	private var contentLoaded: Boolean = false

	override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
		super.onCreateView(inflater, container, savedInstanceState)
		val view = inflater.inflate(R.layout.fragment_weather_preview, container, false)
		bindViews(view)
		// Reset on every view creation, because a recreated view has fresh, empty widgets that
		// must be filled even if an earlier view was already loaded.
		contentLoaded = false
		return view
	}

	/**
	 * Needs an attached context and the booking argument, since it passes the booking number from
	 * the arguments to the presenter.
	 */
	override fun providePresenter(): WeatherDetailPresenter {
		val appContext = MyPortalConfig(requireContext()).appContext
		val bookingNumber = retrieveBookingNumber()
		return WeatherDetailPresenter(appContext, bookingNumber, bookingsConfigurations, DefaultDispatcherProvider)
	}

	override fun showLoading() {
		loadingLayout.visibility = View.VISIBLE
		contentLayout.visibility = View.GONE
		errorLayout.visibility = View.GONE
	}

	/**
	 * A null response and a response with null currentWeather are handled the same way: both
	 * switch to the error layout and leave the flag unset, so a later call can still load content.
	 */
	override fun showContent(value: WeatherDetailView.WeatherForecastResponse?) {
		if (!contentLoaded) {
			val weather = value?.currentWeather
			if (weather == null) {
				showError(null)
			} else {
				contentLoaded = true
				setupView(weather)
				contentLayout.visibility = View.VISIBLE
				loadingLayout.visibility = View.GONE
				errorLayout.visibility = View.GONE
			}
		}
	}

	/**
	 * Clears the flag first so the guard in showContent lets the new data replace what is already
	 * displayed.
	 */
	override fun showContentUpdated(value: WeatherDetailView.WeatherForecastResponse?) {
		contentLoaded = false
		showContent(value)
	}

	override fun showTapToRefreshError(message: String?) {
		showError(message)
	}

	/**
	 * The message is not displayed. Only the layout visibility changes.
	 */
	override fun showError(message: String?) {
		errorLayout.visibility = View.VISIBLE
		loadingLayout.visibility = View.GONE
		contentLayout.visibility = View.GONE
	}

	private fun bindViews(view: View) {
		loadingLayout = view.findViewById(R.id.loadingLayout)
		errorLayout = view.findViewById(R.id.errorLayout)
		contentLayout = view.findViewById(R.id.contentLayout)
		weatherIconImage = view.findViewById(R.id.weatherIconImage)
		weatherText = view.findViewById(R.id.weatherText)
		chanceOfRainText = view.findViewById(R.id.chanceOfRainText)
		tempText = view.findViewById(R.id.tempText)
		minMaxTempText = view.findViewById(R.id.minMaxTempText)
	}

	private fun setupView(weather: Weather) {
		// The decorator receives today's date, so the texts it returns are formatted against the
		// current day.
		val calendar = DateUtils.toCalendar(DateUtils.today)
		val weatherDecorator = WeatherPreviewDecorator(requireContext(), weather, calendar)
		weatherText.text = weatherDecorator.getDescription()
		tempText.text = weatherDecorator.getTemperature()
		minMaxTempText.text = weatherDecorator.getMinAndMaxTemperature()
		chanceOfRainText.text = weatherDecorator.getChanceOfRain()

		val weatherIconImageRes = weatherDecorator.getWeatherIconResource()
		// If the decorator has no icon for this weather, the image is hidden so no empty space or
		// stale picture remains.
		if (weatherIconImageRes == null) {
			weatherIconImage.visibility = View.GONE
		} else {
			weatherIconImage.visibility = View.VISIBLE
			weatherIconImage.setImageResource(weatherIconImageRes)
		}
	}

	/**
	 * The !! throws if getLongOrNull yields null, for example when the fragment was not created
	 * through newInstance.
	 */
	private fun retrieveBookingNumber(): Long = arguments.getLongOrNull(BUNDLE_BOOKING_NUMBER)!!

}
