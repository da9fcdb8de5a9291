/*
 * Shows a booking's price breakdown in a card inside a LoadingView and offers a pay-now action
 * that opens the payment methods screen. The presenter, built from the booking number in the
 * fragment arguments, drives the screen through showLoading, showError, showTapToRefreshError,
 * showContent and showContentUpdated, and showContent rebuilds the card through setupView. When
 * the payment screen returns RESULT_OK with the payment-result extra set to true, the presenter is
 * asked to reload in the background. The config and navigator are created lazily on first use and
 * cached in fields, so they need an attached context.
 */
package com.alsavex.myportal.modules.bookings.presentation.fragments;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;

import com.alsavex.myportal.R;
import com.alsavex.myportal.common.CardContentViewBuilder;
import com.alsavex.myportal.configurations.MyPortalConfig;
import com.alsavex.myportal.configurations.MyPortalNavigator;
import com.alsavex.myportal.modules.bookings.domain.entities.Booking;
import com.alsavex.myportal.modules.bookings.domain.entities.BookingPriceDetail;
import com.alsavex.myportal.modules.bookings.presentation.presenters.BookingPriceOverviewPresenter;
import com.alsavex.myportal.modules.bookings.presentation.views.BookingPriceOverviewView;
import com.welriria.core.analytics.SundioAnalytics;
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider;
import com.welriria.core.presentation.base.BaseMvpFragment;
import com.welriria.core.presentation.formatters.PriceFormatter;
import com.welriria.core.utils.BundleUtils;
import com.welriria.uicommon.internal.ColorScheme;
import com.welriria.uicommon.internal.LoadingView;
import com.welriria.uicommon.mds.components.MDSButton;
import com.welriria.uicommon.mds.components.MDSCard;
import com.welriria.uicommon.mds.components.MDSStampLabel;

public class BookingPriceOverviewFragment extends BaseMvpFragment<BookingPriceOverviewPresenter, BookingPriceOverviewView> implements BookingPriceOverviewView {
	/**
	 * Argument keys written by newInstance and read back through BundleUtils; the booking number
	 * key is left absent when newInstance receives null.
	 */
	private static final String BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER";
	private static final String BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE";
	private static final String BUNDLE_ALLOW_PAYMENT = "BUNDLE_ALLOW_PAYMENT";
	private static final String SCREEN_NAME = "BookingPriceOverview";
	/**
	 * Extra name handed to the payment-methods navigation and then read as a boolean from the
	 * returned Intent, so both ends must use this same key.
	 */
	private static final String RESULT_EXTRA_PAYMENT_METHODS_PAYMENT_RESULT = "RESULT_EXTRA_PAYMENT_METHODS_PAYMENT_RESULT";

	private LoadingView loadingView;
	private ScrollView contentScroll;
	private MDSCard bookingPriceOverviewCard;
	private MDSButton payNowButton;
	private MyPortalNavigator myPortalNavigator;
	private MyPortalConfig myPortalConfig;

	/**
	 * Registered in a field initializer so the launcher exists before the fragment is created,
	 * which registerForActivityResult requires. Only a RESULT_OK result whose data carries the
	 * extra set to true triggers a reload; a missing extra reads as false.
	 */
	private final ActivityResultLauncher<Intent> resultLauncher = registerForActivityResult(
			new ActivityResultContracts.StartActivityForResult(),
			new ActivityResultCallback<ActivityResult>() {
				@Override
				public void onActivityResult(ActivityResult result) {
					if (result.getResultCode() == Activity.RESULT_OK) {
						Intent data = result.getData();
						if (data != null && data.getBooleanExtra(RESULT_EXTRA_PAYMENT_METHODS_PAYMENT_RESULT, false)) {
							getPresenter().forceReloadInBackground();
						}
					}
				}
			});

	/**
	 * The booking number is stored only when non-null, while the publication code is stored even
	 * when null; openPaymentMethods later needs both to be present.
	 */
	public static BookingPriceOverviewFragment newInstance(Long bookingNumber, String publicationCode, boolean allowPayment) {
		BookingPriceOverviewFragment instance = new BookingPriceOverviewFragment();
		Bundle bundle = new Bundle();
		if (bookingNumber != null) {
			bundle.putLong(BUNDLE_BOOKING_NUMBER, bookingNumber);
		}
		bundle.putString(BUNDLE_PUBLICATION_CODE, publicationCode);
		bundle.putBoolean(BUNDLE_ALLOW_PAYMENT, allowPayment);
		instance.setArguments(bundle);
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		loadingView = new LoadingView(requireContext());
		loadingView.setContentView(R.layout.fragment_booking_price_overview);
		bindViews(loadingView);
		initControls();

		return loadingView;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Tracked in onCreate, so the visit is recorded once per fragment creation rather than
		// each time the view is rebuilt.
		SundioAnalytics.INSTANCE.trackScreenVisited(getActivity(), SCREEN_NAME, null, retrieveBookingNumber());
	}

	private Long retrieveBookingNumber() {
		return BundleUtils.INSTANCE.getLong(getArguments(), BUNDLE_BOOKING_NUMBER);
	}

	private String retrievePublicationCode() {
		return BundleUtils.INSTANCE.getString(getArguments(), BUNDLE_PUBLICATION_CODE);
	}

	private boolean retrieveAllowPayment() {
		return BundleUtils.INSTANCE.getBoolean(getArguments(), BUNDLE_ALLOW_PAYMENT);
	}

	private void bindViews(View view) {
		contentScroll = view.findViewById(R.id.contentScroll);
		bookingPriceOverviewCard = view.findViewById(R.id.bookingPriceOverviewCard);
		payNowButton = view.findViewById(R.id.payNowButton);
	}

	private void initControls() {
		payNowButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				openPaymentMethods();
			}
		});
	}

	/**
	 * Does nothing unless both the publication code and the booking number are in the arguments;
	 * the outcome comes back through resultLauncher under the given extra name.
	 */
	private void openPaymentMethods() {
		String publicationCode = retrievePublicationCode();
		Long bookingNumber = retrieveBookingNumber();
		if (publicationCode != null && bookingNumber != null) {
			provideMyPortalNavigator().externalNavigateToPaymentMethodsForResult(this, resultLauncher, publicationCode, bookingNumber, RESULT_EXTRA_PAYMENT_METHODS_PAYMENT_RESULT);
		}
	}

	/**
	 * Built lazily because requireContext only works once the fragment is attached; later calls
	 * reuse the cached instance.
	 */
	private MyPortalConfig provideMyPortalConfig() {
		if (myPortalConfig == null) {
			myPortalConfig = new MyPortalConfig(requireContext());
		}
		return myPortalConfig;
	}

	private MyPortalNavigator provideMyPortalNavigator() {
		if (myPortalNavigator == null) {
			myPortalNavigator = provideMyPortalConfig().getMyPortalNavigator();
		}
		return myPortalNavigator;
	}

	@Override
	public BookingPriceOverviewPresenter providePresenter() {
		MyPortalConfig config = provideMyPortalConfig();
		return new BookingPriceOverviewPresenter(config.getAppContext(), retrieveBookingNumber(), DefaultDispatcherProvider.INSTANCE);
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
		// Tapping the error view asks the presenter to reload the booking.
		loadingView.setErrorText(error);

		loadingView.showTapToRefreshError();
		loadingView.setErrorClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPresenter().reload();
			}
		});
	}

	@Override
	public void showContent(Booking value) {
		// Hides the update button because the content being shown is now the latest.
		loadingView.setUpdateAvailableButtonVisible(false);

		setupView(value);

		loadingView.showContent();
	}

	@Override
	public void showContentUpdated(Booking value) {
		loadingView.setUpdateAvailableButtonVisible(true);

		loadingView.setUpdateAvailableButtonClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showContent(value);
				contentScroll.scrollTo(0, 0);
			}
		});
	}

	private void setupView(Booking booking) {
		// Old rows are cleared first so repeated calls do not stack rows on top of earlier ones.
		bookingPriceOverviewCard.removeAllContentViews();

		if (booking == null) {
			bookingPriceOverviewCard.setVisibility(View.GONE);
			payNowButton.setVisibility(View.GONE);
			return;
		}

		// A booking with neither price details nor a total has nothing to show, so the card and
		// pay button are hidden just as for a null booking.
		if (booking.getPriceDetails() == null && booking.getTotalPrice() == null) {
			bookingPriceOverviewCard.setVisibility(View.GONE);
			payNowButton.setVisibility(View.GONE);
			return;
		}

		CardContentViewBuilder cardContentViewBuilder = new CardContentViewBuilder(requireContext());

		if (booking.getPriceDetails() != null) {
			for (int index = 0; index < booking.getPriceDetails().size(); index++) {
				BookingPriceDetail priceDetail = booking.getPriceDetails().get(index);
				// Every row except the last gets a separator: with three details, indices 0 and 1
				// show one and index 2 does not.
				boolean separatorVisible = index < booking.getPriceDetails().size() - 1;
				String priceTitle = priceDetail.getDescription();
				// Missing amounts fall back to empty strings, so a detail with quantity 2 and no
				// unit amount shows its subtitle as "2 x ".
				String priceSubtitle = "";
				if (priceDetail.getUnitAmount() != null) {
					priceSubtitle = PriceFormatter.INSTANCE.toPriceWithSymbol(priceDetail.getUnitCode(), priceDetail.getUnitAmount().doubleValue());
				}
				String priceTag = "";
				if (priceDetail.getTotalAmount() != null) {
					priceTag = PriceFormatter.INSTANCE.toPriceWithSymbol(priceDetail.getTotalCode(), priceDetail.getTotalAmount().doubleValue());
				}

				cardContentViewBuilder.addPriceItem(separatorVisible, priceTitle, priceDetail.getQuantity() + " x " + priceSubtitle, priceTag);
			}
		}

		// The total row is added after all detail rows, with an empty price when the total amount
		// is missing.
		if (booking.getTotalPrice() != null) {
			String priceTag = "";
			if (booking.getTotalPrice().getTotalAmount() != null) {
				priceTag = PriceFormatter.INSTANCE.toPriceWithSymbol(booking.getTotalPrice().getCode(), booking.getTotalPrice().getTotalAmount().doubleValue());
			}

			cardContentViewBuilder.addTotalPriceItem(getString(R.string.bookings_price_overview_info_total), priceTag);
		}

		// A paid booking shows a success-colored stamp in the card header and never shows the pay
		// button, whatever the allow-payment argument says.
		if (booking.isPaid()) {
			MDSStampLabel stampLabel = MDSStampLabel.Companion.inflate(bookingPriceOverviewCard.getHeaderRightViewContainer());
			stampLabel.setColorScheme(ColorScheme.Companion.createColorScheme(requireContext(), R.style.AppTheme_ColorScheme_States_Success_Light));
			stampLabel.setText(R.string.bookings_price_overview_paid_label);
			bookingPriceOverviewCard.setHeaderRightView(stampLabel);
			bookingPriceOverviewCard.setHeaderRightViewVisible(true);
			payNowButton.setVisibility(View.GONE);
		} else {
			bookingPriceOverviewCard.setHeaderRightViewVisible(false);
			// The already-paid row is appended after the total row and is formatted with the
			// total's currency code.
			if (booking.getTotalPrice() != null && booking.getTotalPrice().getAmountAlreadyPaid() != null) {
				cardContentViewBuilder.addPriceItem(false, "", getString(R.string.bookings_price_overview_info_already_paid), PriceFormatter.INSTANCE.toPriceWithSymbol(booking.getTotalPrice().getCode(), booking.getTotalPrice().getAmountAlreadyPaid().doubleValue()));
			}
			// For an unpaid booking the pay button follows the allowPayment argument passed to
			// newInstance.
			if (retrieveAllowPayment()) {
				payNowButton.setVisibility(View.VISIBLE);
			} else {
				payNowButton.setVisibility(View.GONE);
			}
		}

		// All rows go in as one built view, and only then is the card made visible.
		bookingPriceOverviewCard.addContentView(cardContentViewBuilder.build());
		bookingPriceOverviewCard.setVisibility(View.VISIBLE);
	}
}
