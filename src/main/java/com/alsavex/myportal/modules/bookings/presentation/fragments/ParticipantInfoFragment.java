/*
 * Shows one participant of a booking as three cards: personal data, extras and personal price. The
 * booking number and participant id travel in the arguments bundle. The presenter, built with the
 * booking number, drives the screen through showLoading, showError, showTapToRefreshError,
 * showContent and showContentUpdated. A LoadingView wraps the inflated layout and switches between
 * loading, error and content states. The contentLoaded flag decides whether showContent rebuilds
 * the cards. showContentUpdated clears that flag and shows an update button, so fresh data only
 * replaces the cards when the user taps it.
 */
package com.alsavex.myportal.modules.bookings.presentation.fragments;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.alsavex.myportal.R;
import com.alsavex.myportal.common.CardContentViewBuilder;
import com.alsavex.myportal.configurations.MyPortalConfig;
import com.alsavex.myportal.modules.bookings.domain.entities.Booking;
import com.alsavex.myportal.modules.bookings.domain.entities.Participant;
import com.alsavex.myportal.modules.bookings.domain.entities.Service;
import com.alsavex.myportal.modules.bookings.domain.entities.ServiceTransfer;
import com.alsavex.myportal.modules.bookings.presentation.decorators.ParticipantDecorator;
import com.alsavex.myportal.modules.bookings.presentation.presenters.ParticipantInfoPresenter;
import com.alsavex.myportal.modules.bookings.presentation.views.ParticipantInfoView;
import com.welriria.core.analytics.SundioAnalytics;
import com.welriria.core.configurations.domain.usercatalog.UserCatalog;
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider;
import com.welriria.core.presentation.base.BaseMvpFragment;
import com.welriria.core.utils.BundleUtils;
import com.welriria.uicommon.internal.LoadingView;
import com.welriria.uicommon.mds.components.MDSCard;

import java.util.List;

import kotlin.text.StringsKt;

public class ParticipantInfoFragment
    extends BaseMvpFragment<ParticipantInfoPresenter, ParticipantInfoView>
    implements ParticipantInfoView {

  /**
   * Argument keys: newInstance writes them and retrieveBookingNumber/retrieveParticipantId read
   * them back through BundleUtils.
   */
  private static final String BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER";
  private static final String BUNDLE_PARTICIPANT_ID = "BUNDLE_PARTICIPANT_ID";

  private static final String SCREEN_NAME = "ParticipantInfo";

  private UserCatalog userCatalog;

  private ScrollView contentScroll;

  private MDSCard personalDataCard;
  private MDSCard extrasCard;
  private MDSCard personalPriceCard;

  private LoadingView loadingView;
  /**
   * True once the cards have been built from a booking; reset when a new view hierarchy is created
   * and when an update is announced.
   */
  private boolean contentLoaded = false;

  /**
   * A null id is not written to the bundle at all, so its key is simply absent from the arguments.
   */
  public static ParticipantInfoFragment newInstance(final Long bookingNumber,
                                                    final Long participantId) {
    final ParticipantInfoFragment fragment = new ParticipantInfoFragment();
    Bundle bundle = new Bundle();
    if (bookingNumber != null)
      bundle.putLong(BUNDLE_BOOKING_NUMBER, bookingNumber);
    if (participantId != null)
      bundle.putLong(BUNDLE_PARTICIPANT_ID, participantId);
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
                           ViewGroup container,
                           Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);
    // The LoadingView is the returned root and hosts the layout as its content, which is why
    // bindViews looks the cards up inside it.
    loadingView = new LoadingView(getContext());
    loadingView.setContentView(R.layout.fragment_participant_info);
    bindViews(loadingView);
    // A freshly inflated hierarchy has empty cards, so the next showContent must build them again
    // even if this fragment showed content before.
    contentLoaded = false;
    return loadingView;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Tracked in onCreate, so it fires once per fragment creation rather than on every view
    // recreation.
    SundioAnalytics.INSTANCE.trackScreenVisited(getActivity(), SCREEN_NAME, null, retrieveBookingNumber());
  }

  private Long retrieveBookingNumber() {
    return BundleUtils.INSTANCE.getLong(getArguments(), BUNDLE_BOOKING_NUMBER);
  }

  private Long retrieveParticipantId() {
    return BundleUtils.INSTANCE.getLong(getArguments(), BUNDLE_PARTICIPANT_ID);
  }

  private void bindViews(View v) {
    contentScroll = v.findViewById(R.id.contentScroll);
    personalDataCard = v.findViewById(R.id.personalDataCard);
    extrasCard = v.findViewById(R.id.extrasCard);
    personalPriceCard = v.findViewById(R.id.personalPriceCard);
  }

  @Override
  public ParticipantInfoPresenter providePresenter() {
    // The presenter only receives the booking number; the participant id is applied locally in
    // setupView and initExtrasCard to pick this participant's data.
    MyPortalConfig config = new MyPortalConfig(getContext());
    return new ParticipantInfoPresenter(
        config.getAppContext(),
        retrieveBookingNumber(),
        DefaultDispatcherProvider.INSTANCE
    );
  }

  @Override
  public void showLoading() {
    loadingView.showLoading();
  }

  @Override
  public void showError(String msg) {
    loadingView.setErrorText(msg);
    loadingView.showDefaultError();
  }

  @Override
  public void showTapToRefreshError(String msg) {
    loadingView.setErrorText(msg);
    loadingView.showTapToRefreshError();
    // Tapping the error view asks the presenter to load the booking again.
    loadingView.setErrorClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        getPresenter().reload();
      }
    });
  }

  @Override
  public void showContent(final Booking booking) {
    // Any pending update button is hidden whenever content is shown.
    loadingView.setUpdateAvailableButtonVisible(false);
    // The cards are built only on the first call after a view creation or after an update was
    // accepted. Later calls just reveal the existing cards without animation and ignore the passed
    // booking.
    if (!contentLoaded) {
      contentLoaded = true;
      setupView(booking);
      loadingView.showContent();
    } else {
      loadingView.showContentNoAnimation();
    }
  }

  @Override
  public void showContentUpdated(final Booking booking) {
    // Clearing the flag makes the next showContent rebuild the cards from the new booking; until
    // the button is tapped, the old content stays on screen.
    contentLoaded = false;
    loadingView.setUpdateAvailableButtonVisible(true);
    loadingView.setUpdateAvailableButtonClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The listener captures this booking, so tapping shows exactly the data announced by this
        // update.
        showContent(booking);
        // Resets the scroll position so the rebuilt cards are seen from the top.
        contentScroll.scrollTo(0, 0);
      }
    });
  }

  //region VIEWS
  private void setupView(Booking booking) {
    // The participant whose id equals the argument id is picked. If the booking is null or no
    // participant matches, participant stays null and the personal and price cards fall back to
    // the not-available line.
    Participant participant = null;
    if (booking != null) {
      for (Participant p : booking.getParticipants()) {
        if (p != null && retrieveParticipantId() != null && p.getParticipantId().equals(retrieveParticipantId())) {
          participant = p;
          break;
        }
      }
    }
    // The extras card takes the whole booking because it filters services by participant id itself
    // and also reads the booking-level transfers.
    initPersonalDataCard(participant);
    initExtrasCard(booking);
    initPersonalPriceCard(participant);
  }

  private void initPersonalDataCard(Participant participant) {
    // Old content is removed first because setupView runs again after each accepted update.
    personalDataCard.removeAllContentViews();

    CardContentViewBuilder builder = new CardContentViewBuilder(getContext());

    if (participant != null) {
      ParticipantDecorator decorator = new ParticipantDecorator(provideUserCatalog().getCurrentLocale(), participant);

      String fullName = decorator.getFullName();
      // The first character is upper-cased, so a localized date that starts with a lowercase word
      // is shown with a capital.
      String birthDate = StringsKt.capitalize(decorator.getBirthDate());
      String email = decorator.getEmail();
      String phoneNumber = decorator.getPhoneNumber();

      // Each field is added only when non-empty, so missing data leaves no blank labelled row.
      if (!TextUtils.isEmpty(fullName))
        builder.addDescriptionItem(getString(R.string.bookings_participant_info_details_name), fullName);

      if (!TextUtils.isEmpty(birthDate)) {
        builder.addDescriptionItem(getString(R.string.bookings_participant_info_details_birthdate), birthDate);
      }

      if (!TextUtils.isEmpty(email))
        builder.addDescriptionItem(getString(R.string.bookings_participant_info_details_email), email);

      if (!TextUtils.isEmpty(phoneNumber))
        builder.addDescriptionItem(getString(R.string.bookings_participant_info_details_phone), phoneNumber);

    }

    // When the participant is null or every field was empty, the card shows a single not-available
    // line instead of being blank.
    if (builder.getSize() == 0)
      addInfoNotAvailable(builder);

    personalDataCard.addContentView(builder.build());
    personalDataCard.setVisibility(View.VISIBLE);
  }

  private void initExtrasCard(Booking booking) {
    extrasCard.removeAllContentViews();

    CardContentViewBuilder builder = new CardContentViewBuilder(getContext());

    // Tracks whether any list item was added; section titles are not counted, so builder.getSize
    // cannot be used here as in the other cards.
    boolean noExtrasToShow = true;

    if (booking != null) {
      // Services already restricted to this participant by the booking.
      List<Service> participantServices = booking.getParticipantServices(retrieveParticipantId());

      // accommodation services
      builder.addTitleItem(getString(R.string.bookings_participant_info_services_accommodation));
      // Each category gets its own pass, so items are grouped by category in this fixed order
      // whatever the list order is. A service matching several predicates is listed once per
      // matching category.
      for (Service service : participantServices) {
        if (service != null) {
          if (service.isAccommodationType() && service.getTypeDescription() != null) {
            noExtrasToShow = false;
            builder.addListItem(service.getTypeDescription());
          }
        }
      }

      // insurances services
      builder.addTitleItem(getString(R.string.bookings_participant_info_services_insurances));
      for (Service service : participantServices) {
        if (service != null) {
          if (service.isInsurance() && service.getTypeDescription() != null) {
            noExtrasToShow = false;
            builder.addListItem(service.getTypeDescription());
          }
        }
      }

      // baggage services
      builder.addTitleItem(getString(R.string.bookings_participant_info_services_others));
      for (Service service : participantServices) {
        if (service != null) {
          if (service.isBaggage() && service.getTypeDescription() != null) {
            noExtrasToShow = false;
            builder.addListItem(service.getTypeDescription());
          }
        }
      }

      // ski material services
      for (Service service : participantServices) {
        if (service != null) {
          if (service.isSkiMaterial() && service.getTypeDescription() != null) {
            noExtrasToShow = false;
            builder.addListItem(service.getTypeDescription());
          }
        }
      }

      // ski lesson services
      for (Service service : participantServices) {
        if (service != null) {
          if (service.isSkiLesson() && service.getTypeDescription() != null) {
            noExtrasToShow = false;
            builder.addListItem(service.getTypeDescription());
          }
        }
      }

      // ski pass services
      for (Service service : participantServices) {
        if (service != null) {
          if (service.isSkiPass() && service.getTypeDescription() != null) {
            noExtrasToShow = false;
            builder.addListItem(service.getTypeDescription());
          }
        }
      }

      // transfer
      List<ServiceTransfer> transfers = booking.getTransfers();
      if (transfers != null) {
        for (ServiceTransfer transfer : transfers) {
          if (transfer != null) {
            if (transfer.getTransferType() != ServiceTransfer.TransferType.NO_TRANSFER &&
                transfer.getTypeDescription() != null) {
              noExtrasToShow = false;
              builder.addListItem(transfer.getTypeDescription());
            }
          }
        }
      }

      // car rental services
      for (Service service : participantServices) {
        if (service != null) {
          if (service.isCarRental() && service.getTypeDescription() != null) {
            noExtrasToShow = false;
            builder.addListItem(service.getTypeDescription());
          }
        }
      }

      // other type services
      for (Service service : participantServices) {
        if (service != null) {
          if (service.isOtherType() && service.getTypeDescription() != null) {
            noExtrasToShow = false;
            builder.addListItem(service.getTypeDescription());
          }
        }
      }
    }

    // A fresh builder discards the section titles already added, so the card shows only the
    // not-available line.
    if (noExtrasToShow) {
      builder = new CardContentViewBuilder(getContext());
      addInfoNotAvailable(builder);
    }

    extrasCard.addContentView(builder.build());
    extrasCard.setVisibility(View.VISIBLE);
  }

  private void initPersonalPriceCard(Participant participant) {
    personalPriceCard.removeAllContentViews();

    CardContentViewBuilder builder = new CardContentViewBuilder(getContext());

    if (participant != null) {
      // The decorator formats the price with the current user locale.
      ParticipantDecorator decorator = new ParticipantDecorator(provideUserCatalog().getCurrentLocale(), participant);
      String totalPrice = decorator.getTotalPrice();

      if (!TextUtils.isEmpty(totalPrice)) {
        // Padding is added only together with the total price, so an empty card gets no stray
        // spacing.
        builder.addPadding(R.dimen.f_dimens__small);
        builder.addTotalPrice(getString(R.string.bookings_participant_info_personal_price_total),
            totalPrice);
      }
    }

    if (builder.getSize() == 0)
      addInfoNotAvailable(builder);

    personalPriceCard.addContentView(builder.build());
    personalPriceCard.setVisibility(View.VISIBLE);
  }
  //endregion

  private void addInfoNotAvailable(CardContentViewBuilder builder) {
    // Shared fallback line used by all three cards when they have nothing to show.
    builder.addDescriptionItem(getString(R.string.bookings_participant_info_not_available));
  }

  /**
   * Created lazily on first use and reused by both decorators; requireContext means this must run
   * while the fragment is attached.
   */
  private UserCatalog provideUserCatalog() {
    if (userCatalog == null)
      userCatalog = new UserCatalog(requireContext());
    return userCatalog;
  }

}
