/*
 * Shows a booking's timeline as animated items inside a card, and routes taps on item links to
 * documents, the in-app browser, payment methods or travel info. The presenter, built from the
 * booking number, date, publication code and today's date, delivers a LoadingResponse, and
 * showContent redraws only when the item list differs from the one the adapter holds. The adapter
 * is created on the first draw, updated on later ones, and dropped in onDestroyView together with
 * the view it is bound to. Updates animate from the first position where item states differ,
 * except when a down payment turns into a full payment. After a successful payment the presenter
 * reloads in the background and the host, which onAttach requires to implement
 * BookingTimelineFragmentListener, is notified.
 */
package com.alsavex.myportal.modules.bookings.presentation.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.alsavex.myportal.R;
import com.alsavex.myportal.configurations.MyPortalConfig;
import com.alsavex.myportal.configurations.MyPortalNavigator;
import com.alsavex.myportal.modules.bookings.domain.entities.Booking;
import com.alsavex.myportal.modules.bookings.domain.entities.BookingTimelineItem;
import com.alsavex.myportal.modules.bookings.presentation.adapters.BookingTimelineLinearAdapter;
import com.alsavex.myportal.modules.bookings.presentation.decorators.TimelineDecorator;
import com.alsavex.myportal.modules.bookings.presentation.presenters.BookingTimelinePresenter;
import com.alsavex.myportal.modules.bookings.presentation.views.BookingTimelineView;
import com.welriria.core.analytics.SundioAnalytics;
import com.welriria.core.configurations.domain.usercatalog.UserCatalog;
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider;
import com.welriria.core.presentation.base.BaseMvpFragment;
import com.welriria.core.utils.BundleUtils;
import com.welriria.core.utils.DateUtils;
import com.welriria.uicommon.internal.LoadingView;
import com.welriria.uicommon.mds.components.MDSCard;

import java.util.Date;
import java.util.List;

public class BookingTimelineFragment extends BaseMvpFragment<BookingTimelinePresenter, BookingTimelineView> implements BookingTimelineView {
    private static final String BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER";
    private static final String BUNDLE_BOOKING_DATE = "BUNDLE_BOOKING_DATE";
    private static final String BUNDLE_BOOKING_PUBLICATION_CODE = "BUNDLE_BOOKING_PUBLICATION_CODE";
    private static final String SCREEN_NAME = "BookingTimeline";
	/**
	 * Extra name passed to the payment-methods navigation from the link callback and read back as
	 * a boolean in resultLauncher.
	 */
	private static final String RESULT_EXTRA_PAYMENT_METHODS_PAYMENT_RESULT = "RESULT_EXTRA_PAYMENT_METHODS_PAYMENT_RESULT";

	private MDSCard timelineCard;
    private ViewGroup timelineItemContainer;
    private ScrollView contentScroll;
    private LoadingView loadingView;
    private BookingTimelineLinearAdapter adapter;
	private BookingTimelineFragmentListener bookingTimelineFragmentListener;
	private UserCatalog userCatalog;

	/**
	 * Registered in a field initializer so it exists before the fragment is created. On a
	 * RESULT_OK result carrying the extra set to true, it reloads and then notifies the listener
	 * captured in onAttach.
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
							bookingTimelineFragmentListener.onBookingPaymentResult(true);
						}
					}
				}
			});

    /**
     * Each argument is stored only when non-null, so absent values leave their keys out of the
     * bundle entirely.
     */
    public static BookingTimelineFragment newInstance(Long bookingNumber, Date bookingDate, String publicationCode) {
        BookingTimelineFragment instance = new BookingTimelineFragment();

        Bundle bundle = new Bundle();
        if (bookingNumber != null) {
            bundle.putLong(BUNDLE_BOOKING_NUMBER, bookingNumber);
        }
        if (bookingDate != null) {
            bundle.putSerializable(BUNDLE_BOOKING_DATE, bookingDate);
        }
        if (publicationCode != null) {
            bundle.putString(BUNDLE_BOOKING_PUBLICATION_CODE, publicationCode);
        }

        instance.setArguments(bundle);

        return instance;
    }

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		try {
			bookingTimelineFragmentListener = (BookingTimelineFragmentListener) context;
		} catch (ClassCastException e) {
			throw new ClassCastException("$context must implement BookingTimelineFragmentListener");
		}
	}

	@Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        loadingView = new LoadingView(requireContext());
        loadingView.setContentView(R.layout.fragment_booking_timeline);
        bindViews(loadingView);

        return loadingView;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SundioAnalytics.INSTANCE.trackScreenVisited(getActivity(), SCREEN_NAME, null, retrieveBookingNumber());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (adapter != null) {
            adapter.stopAnimation();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // The adapter is bound to this view's container, so it is dropped with the view.
        if (adapter != null) {
            adapter.stopAnimation();
            adapter = null;
        }
    }

    private Long retrieveBookingNumber() {
        return BundleUtils.INSTANCE.getLong(getArguments(), BUNDLE_BOOKING_NUMBER);
    }

    private Date retrieveBookingDate() {
        return BundleUtils.INSTANCE.getSerializableDate(getArguments(), BUNDLE_BOOKING_DATE);
    }

    private String retrievePublicationCode() {
        return BundleUtils.INSTANCE.getString(getArguments(), BUNDLE_BOOKING_PUBLICATION_CODE);
    }

    private void bindViews(View view) {
        timelineCard = view.findViewById(R.id.timelineCard);
        timelineItemContainer = view.findViewById(R.id.timelineItemContainer);
        contentScroll = view.findViewById(R.id.contentScroll);
    }

    private void updateAdapter(List<BookingTimelineItem> timelineItems) {
        // Does nothing when there is no adapter yet; setAdapter handles the first draw.
        if (adapter != null) {
			TimelineDecorator timelineDecorator = new TimelineDecorator();
			// A down payment to full payment change takes the single-argument updateData, with no
			// fade start position.
			if (isFromDownPaymentToFullPayment(adapter.getBookingTimelineItemList(), timelineItems)) {
				adapter.updateData(timelineDecorator.getBookingTimelineItemList(false, timelineItems));
			} else {
				// The fade starts after the leading items whose states are unchanged, as counted
				// by startAnimationByDiff.
				int startFadeAtIntPosition = startAnimationByDiff(adapter.getBookingTimelineItemList(), timelineItems);
				adapter.updateData(timelineDecorator.getBookingTimelineItemList(false, timelineItems), startFadeAtIntPosition);
			}
		}
    }

    private void setAdapter(List<BookingTimelineItem> bookingTimelineItemList) {
		TimelineDecorator timelineDecorator = new TimelineDecorator();
		// The adapter draws into timelineItemContainer using the user's locale and the decorated
		// item list, and passes each link tap to onBookingTimelineItemLinkSelected with this
		// fragment and resultLauncher so payment results come back here.
		adapter = new BookingTimelineLinearAdapter(
				timelineItemContainer,
				provideUserCatalog().getCurrentLocale(),
				timelineDecorator.getBookingTimelineItemList(false, bookingTimelineItemList),
				0,
				false,
				false,
				(bookingTimelineItem, link) -> onBookingTimelineItemLinkSelected(BookingTimelineFragment.this, bookingTimelineItem, link, RESULT_EXTRA_PAYMENT_METHODS_PAYMENT_RESULT, resultLauncher)
		);
    }

	/**
	 * Returns true when the old list contains any DOWN_PAYMENT item and the new list contains any
	 * FULL_PAYMENT item, wherever they sit; each loop stops at its first match.
	 */
	private boolean isFromDownPaymentToFullPayment(List<BookingTimelineItem> oldTimelineItemList, List<BookingTimelineItem> newTimelineItems) {
		BookingTimelineItem oldDownPaymentItem = null;
		BookingTimelineItem newFullPaymentItem = null;

		for (BookingTimelineItem oldTimelineItem : oldTimelineItemList) {
			if (oldTimelineItem.getType().equals(BookingTimelineItem.Type.DOWN_PAYMENT)) {
				oldDownPaymentItem = oldTimelineItem;
				break;
			}
		}

		for (BookingTimelineItem newTimelineItem : newTimelineItems) {
			if (newTimelineItem.getType().equals(BookingTimelineItem.Type.FULL_PAYMENT)) {
				newFullPaymentItem = newTimelineItem;
				break;
			}
		}

		if (oldDownPaymentItem != null && newFullPaymentItem != null) {
			return true;
		}

		return false;
	}

	private UserCatalog provideUserCatalog() {
		// Built lazily on first use because it needs an attached context.
		if (userCatalog == null) {
			userCatalog = new UserCatalog(requireContext());
		}
		return userCatalog;
	}

    @Override
	public BookingTimelinePresenter providePresenter() {
		// Today's date is fixed when the presenter is created, not on each reload.
		MyPortalConfig myPortalConfig = new MyPortalConfig(requireContext());
		return new BookingTimelinePresenter(myPortalConfig.getAppContext(), retrieveBookingNumber(), retrieveBookingDate(), retrievePublicationCode(), DateUtils.INSTANCE.getToday(), DefaultDispatcherProvider.INSTANCE);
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
        loadingView.setErrorClickListener(view -> getPresenter().reload());
    }

	@Override
	public void showContent(LoadingResponse value) {
		loadingView.setUpdateAvailableButtonVisible(false);

		if (hasContentChanged(value.getTimelineItems())) {
			setupView(value.getTimelineItems());

			loadingView.showContent();
		} else {
			loadingView.showContentNoAnimation();
		}
	}

	@Override
	public void showContentUpdated(LoadingResponse value) {
		// Does not redraw; the click shows the captured response through showContent, which may
		// still skip redrawing if nothing changed, and scrolls to the top.
		loadingView.setUpdateAvailableButtonVisible(true);

		loadingView.setUpdateAvailableButtonClickListener(view -> {
			showContent(value);
			contentScroll.scrollTo(0, 0);
		});
	}

    private void setupView(List<BookingTimelineItem> bookingTimelineItemList) {
        // Both branches start the animation after creating or updating the adapter.
        if (adapter == null) {
            setAdapter(bookingTimelineItemList);
            adapter.startAnimation();
        } else {
            updateAdapter(bookingTimelineItemList);
            adapter.startAnimation();
        }
    }

    /**
     * Returns true when no adapter exists or the list is null, so the first load always draws;
     * otherwise it compares the new list with the adapter's by equals.
     */
    public boolean hasContentChanged(List<BookingTimelineItem> timelineItems) {
        if (adapter != null && timelineItems != null) {
            return !timelineItems.equals(adapter.getBookingTimelineItemList());
        }
        return true;
    }

    /**
     * Counts leading positions whose states match: old states A, A, B against new A, A, A, B gives
     * 2, since index 2 differs. The count also stops where the old list runs out.
     */
    private int startAnimationByDiff(List<BookingTimelineItem> bookingTimelineItemList, List<BookingTimelineItem> newBookingTimelineItemList) {
        int counter = 0;

        for (int i = 0; i < newBookingTimelineItemList.size(); i++) {
            BookingTimelineItem current = newBookingTimelineItemList.get(i);
            BookingTimelineItem last = null;

            if (i < bookingTimelineItemList.size()) {
                last = bookingTimelineItemList.get(i);
            }

            if (last == null || !current.getState().equals(last.getState())) {
                break;
            }

            counter++;
        }

        return counter;
    }

	private void onBookingTimelineItemLinkSelected(Fragment fragment, BookingTimelineItem bookingTimelineItem, String link, String paymentResultExtra, ActivityResultLauncher<Intent> activityLauncher) {
		// The booking comes from the presenter's current data and is used for its number,
		// publication code and main transport.
		Booking booking = getPresenter().getData().getBooking();
		MyPortalNavigator myPortalNavigator = new MyPortalConfig(requireContext()).getMyPortalNavigator();

		// Items with a null type or a type not listed below do nothing on tap.
		if (bookingTimelineItem.getType() != null) {
			if (bookingTimelineItem.getType().equals(BookingTimelineItem.Type.INVOICE)) {
				myPortalNavigator.navigateToBookingDocuments(requireContext(), booking.getBookingNumber(), null, booking.getPublicationCode());
			} else if (bookingTimelineItem.getType().equals(BookingTimelineItem.Type.REVIEW)) {
				myPortalNavigator.navigateToInAppBrowser(requireContext(), link);
			} else if (bookingTimelineItem.getType().equals(BookingTimelineItem.Type.TICKETS_AND_VOUCHERS)) {
				myPortalNavigator.navigateToBookingDocuments(requireContext(), booking.getBookingNumber(), null, booking.getPublicationCode());
			} else if (bookingTimelineItem.getType().equals(BookingTimelineItem.Type.FULL_PAYMENT) || bookingTimelineItem.getType().equals(BookingTimelineItem.Type.DOWN_PAYMENT)) {
				myPortalNavigator.externalNavigateToPaymentMethodsForResult(fragment, activityLauncher, booking.getPublicationCode(), booking.getBookingNumber(), paymentResultExtra);
			} else if (bookingTimelineItem.getType().equals(BookingTimelineItem.Type.TRANSFER)) {
				myPortalNavigator.navigateToTravelInfo(requireContext(), booking.getBookingNumber(), booking.getMainTransport());
			} else if (bookingTimelineItem.getType().equals(BookingTimelineItem.Type.BAGGAGE)) {
				// Baggage opens the link when one is given and falls back to the travel info
				// screen otherwise.
				if (!TextUtils.isEmpty(link)) {
					myPortalNavigator.navigateToInAppBrowser(requireContext(), link);
				} else {
					myPortalNavigator.navigateToTravelInfo(requireContext(), booking.getBookingNumber(), booking.getMainTransport());
				}
			}
		}
	}

	/**
	 * Implemented by the host; called with true after the payment screen reports a successful
	 * payment.
	 */
	public interface BookingTimelineFragmentListener {
		void onBookingPaymentResult(boolean result);
	}
}
