/*
 * Shows hotspots as markers on a Google map, opens a bottom-sheet card with name, phone,
 * description and a directions action when one is tapped, and offers menu actions to filter
 * hotspots and to switch accommodation. The presenter owns the data and calls back into
 * showContent, showContentUpdated and the error methods. Markers are drawn only once both the map
 * has finished loading (mapLoaded) and non-empty content has arrived (contentLoaded); whichever of
 * the two comes second triggers updateMapWithData. markerHotspotMap links each drawn marker to its
 * hotspot, and currentSelectedMarker tracks the highlighted one. The contentLoaded and
 * contentFiltered flags decide whether incoming content redraws the map.
 */
package com.alsavex.myportal.modules.hotspots.presentation.fragments;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.karumi.dexter.Dexter;
import com.karumi.dexter.listener.DexterError;
import com.karumi.dexter.listener.PermissionDeniedResponse;
import com.karumi.dexter.listener.PermissionGrantedResponse;
import com.karumi.dexter.listener.PermissionRequestErrorListener;
import com.karumi.dexter.listener.single.BasePermissionListener;
import com.alsavex.myportal.R;
import com.alsavex.myportal.configurations.MyPortalConfig;
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation;
import com.alsavex.myportal.modules.bookings.presentation.adapters.AccommodationsBottomSheetAdapter;
import com.alsavex.myportal.modules.hotspots.domain.entities.Filter;
import com.alsavex.myportal.modules.hotspots.domain.entities.Hotspot;
import com.alsavex.myportal.modules.hotspots.presentation.decorators.HotspotsIconDecorator;
import com.alsavex.myportal.modules.hotspots.presentation.presenters.HotspotsMapPresenter;
import com.alsavex.myportal.modules.hotspots.presentation.views.HotspotsMapView;
import com.welriria.core.analytics.SundioAnalytics;
import com.welriria.core.domain.usecase.coroutines.DefaultDispatcherProvider;
import com.welriria.core.log.SundioLog;
import com.welriria.core.presentation.base.BaseMvpFragment;
import com.welriria.core.utils.BundleUtils;
import com.welriria.uicommon.internal.CustomFontTextView;
import com.welriria.uicommon.internal.LoadingView;
import com.welriria.uicommon.mds.components.bottomsheet.MDSBottomSheet;
import com.welriria.uicommon.mds.components.bottomsheet.MDSBottomSheetList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.Unit;

public class HotspotsMapFragment extends BaseMvpFragment<HotspotsMapPresenter, HotspotsMapView>
    implements HotspotsMapView, OnMapReadyCallback, GoogleMap.OnMarkerClickListener, GoogleMap.OnMapClickListener {

  /**
   * Screen name reported to analytics in onCreate.
   */
  private static final String SCREEN_NAME = "HotspotMap";

  /**
   * Padding, in pixels, kept between the fitted markers and the map edges when the camera is
   * fitted to the marker bounds.
   */
  private static final int HOTSPOTS_MAP_DEFAULT_MARKERS_PADDING = 100;
  /**
   * Animation length in milliseconds for fitting the camera to all markers.
   */
  private static final int HOTSPOTS_MAP_DEFAULT_ANIMATION_DURATION = 1500;
  /**
   * Shorter animation length in milliseconds for panning to a single marker.
   */
  private static final int HOTSPOTS_MAP_DEFAULT_ANIMATION_DURATION_ONCLICK_MARKER = 200;

  /**
   * Fallback camera target and zoom, used when there are no markers to show or no bounds could be
   * built.
   */
  private static final float HOTSPOTS_MAP_EUROPE_ZOOM = 4f;
  private static final LatLng HOTSPOTS_MAP_EUROPE_CENTER = new LatLng(47.9990077, 7.84210429999996);

  /**
   * Argument keys written by newInstance; each is put only when its value is non-null.
   */
  private static final String PARAM_BOOKING_NUMBER = "PARAM_BOOKING_NUMBER";
  private static final String PARAM_HOTSPOT_TO_SELECT = "PARAM_HOTSPOT_TO_SELECT";
  private static final String PARAM_SHOW_USER_LOCATION = "PARAM_SHOW_USER_LOCATION";

  private LoadingView loadingView;
  private GoogleMap map;
  /**
   * Set to true once, by the first map callback handled in onHotspotsMapLoaded, and never set back
   * to false in this class.
   */
  private AtomicBoolean mapLoaded = new AtomicBoolean(false);
  /**
   * True once a non-empty filtered list has been accepted by showContent; cleared by
   * showContentUpdated and changeAccommodation so that the next showContent redraws. Also gates
   * the filter menu item.
   */
  private boolean contentLoaded = false;
  /**
   * Starts true so the first content is drawn; set again after a new filter or accommodation
   * change, and cleared when a non-empty list is drawn. forceHotspotToBeSelected only selects
   * while it is false.
   */
  private boolean contentFiltered = true;
  /**
   * Rebuilt on every redraw; marker clicks use it to find the hotspot behind the tapped marker.
   */
  private HashMap<Marker, Hotspot> markerHotspotMap;
  /**
   * Null when nothing is selected; set by onMarkerClick and forceHotspotToBeSelected and cleared
   * by hideHotspotFooter.
   */
  private Marker currentSelectedMarker;
  /**
   * Created on the first showHotspotFooter call and reused afterwards.
   */
  private MDSBottomSheet bottomSheetHotspotInfo;
  private CustomFontTextView hotspotNameText;
  private CustomFontTextView phoneNumberText;
  private CustomFontTextView getDirectionsText;
  private CustomFontTextView descriptionText;
  private AppCompatImageView phoneImage;
  /**
   * Inflated once with no parent in bindViews and later set as the bottom sheet content.
   */
  private View hotspotInfoView;
  /**
   * Built on the first showAccommodationSelector call from that call's list and reused, so later
   * lists are not applied to it.
   */
  private MDSBottomSheetList bottomSheetAccommodations;

  /**
   * Registered as a field initializer because AndroidX requires registration before the fragment
   * is created. The launcher is handed to the presenter to open the filter screen; only RESULT_OK
   * triggers a filtered reload, and any other result leaves the map unchanged.
   */
  private final ActivityResultLauncher<Intent> resultLauncher =
      registerForActivityResult(
          new ActivityResultContracts.StartActivityForResult(),
          new ActivityResultCallback<ActivityResult>() {
            @Override
            public void onActivityResult(ActivityResult result) {
              if (result.getResultCode() == Activity.RESULT_OK) {
                setNewFilterResult();
              }
            }
          });

  /**
   * Null parameters are left out of the bundle, so the retrieve methods read back missing keys for
   * them.
   */
  public static HotspotsMapFragment newInstance(
      Long bookingNumber, Hotspot hotspotToSelect, Boolean showUserLocation) {
    HotspotsMapFragment fragment = new HotspotsMapFragment();
    Bundle bundle = new Bundle();
    if (bookingNumber != null) {
      bundle.putLong(PARAM_BOOKING_NUMBER, bookingNumber);
    }
    if (hotspotToSelect != null) {
      bundle.putParcelable(PARAM_HOTSPOT_TO_SELECT, hotspotToSelect);
    }
    if (showUserLocation != null) {
      bundle.putBoolean(PARAM_SHOW_USER_LOCATION, showUserLocation);
    }
    fragment.setArguments(bundle);
    return fragment;
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Records the visit together with the booking number taken from the arguments.
    SundioAnalytics.INSTANCE.trackScreenVisited(
        getActivity(), SCREEN_NAME, null, retrieveBookingNumber());

    // Needed so that onCreateOptionsMenu is called for this fragment.
    setHasOptionsMenu(true);

    markerHotspotMap = new HashMap<>();
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    super.onCreateView(inflater, container, savedInstanceState);

    // The LoadingView wraps the fragment layout and becomes the root view, switching between
    // loading, error and content states.
    loadingView = new LoadingView(getContext());
    loadingView.setContentView(R.layout.fragment_hotspots_map);

    // get view instances
    bindViews(loadingView);

    // initialize
    initializeContent();

    // show content by default
    loadingView.showContentNoAnimation();

    return loadingView;
  }

  /**
   * Re-applies the selected icon to the current marker, if any, each time the fragment resumes.
   */
  @Override
  public void onResume() {
    super.onResume();
    // apply selection if needed
    if (currentSelectedMarker != null) {
      setSelectedIconToMarker(
          currentSelectedMarker, markerHotspotMap.get(currentSelectedMarker), true);
    }
  }

  @Override
  public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
    inflater.inflate(R.menu.activity_hotspot_map_menu, menu);
    // Item visibility is decided by setupMenu on every rebuild; refreshMenu triggers those
    // rebuilds.
    setupMenu(menu);

    super.onCreateOptionsMenu(menu, inflater);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Drops the cached marker bitmaps held by the shared decorator instance.
    HotspotsIconDecorator.getInstance().clearIconCache();
  }

  /**
   * Returns true only for the filter and accommodation items, so any other item falls through to
   * default handling. The filter list is copied into a new ArrayList and is empty when the
   * presenter has no data yet.
   */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean managed = false;
    if (item.getItemId() == R.id.action_filter) {
      // Managed in presenter
      ArrayList<Filter> filters = new ArrayList<>(getHotspotFiltersFromData());
      getPresenter().onOpenFiltersAction(this, resultLauncher, filters);
      managed = true;
    } else if (item.getItemId() == R.id.selectAccommodation) {
      showAccommodationSelector();
      managed = true;
    }
    return managed;
  }

  /**
   * Marking the content as filtered makes the next showContent redraw the map; the footer and
   * selection are closed before the presenter reloads.
   */
  public void setNewFilterResult() {
    contentFiltered = true;
    hideHotspotFooter();
    getPresenter().reload();
  }

  // region OnMapReadyCallback

  @Override
  public void onMapReady(GoogleMap googleMap) {
    // Both callbacks below go through onHotspotsMapLoaded, which acts only on the first one. The
    // camera-idle listener stays installed, so later idles reach that method and are ignored.
    map = googleMap;
    // Listen for the callbacks telling when the map is ready to be manipulated.
    map.setOnCameraIdleListener(
        new GoogleMap.OnCameraIdleListener() {
          @Override
          public void onCameraIdle() {
            onHotspotsMapLoaded();
          }
        });

    map.setOnMapLoadedCallback(
        new GoogleMap.OnMapLoadedCallback() {
          @Override
          public void onMapLoaded() {
            onHotspotsMapLoaded();
          }
        });
  }
  // endregion

  // region GoogleMap.OnMarkerClickListener

  @Override
  public boolean onMarkerClick(Marker selectedMarker) {
    // remove old selection
    Hotspot oldHotspot = markerHotspotMap.get(currentSelectedMarker);
    setSelectedIconToMarker(currentSelectedMarker, oldHotspot, false);

    // set current selection
    currentSelectedMarker = selectedMarker;
    if (currentSelectedMarker != null) {
      // set selection property
      Hotspot selectedHotspot = markerHotspotMap.get(selectedMarker);
      setSelectedIconToMarker(currentSelectedMarker, selectedHotspot, true);

      // show info window
      currentSelectedMarker.showInfoWindow();

      // show hotspot info
      showHotspotFooter(selectedHotspot);

      // animate position
      LatLng position = selectedMarker.getPosition();
      // A zoom of -1 pans to the marker while keeping the current zoom.
      animatedTransition(
          position, -1, HOTSPOTS_MAP_DEFAULT_ANIMATION_DURATION_ONCLICK_MARKER, null);
    }
    // Returning true consumes the tap, so the map does not run its own camera move and info
    // window; both are done above instead.
    return true;
  }

  // endregion

  // region GoogleMap.OnMapClickListener

  @Override
  public void onMapClick(LatLng latLng) {
    // Tapping empty map space closes the card and clears the selection.
    hideHotspotFooter();
  }

  // endregion

  // region BasePresentMvpView

  @Override
  public HotspotsMapPresenter providePresenter() {
    MyPortalConfig myPortalConfig = new MyPortalConfig(getContext());
    // The booking number comes from the arguments and may be absent.
    return new HotspotsMapPresenter(
        myPortalConfig.getAppContext(),
        myPortalConfig.getMyPortalNavigator(),
        retrieveBookingNumber(),
        DefaultDispatcherProvider.INSTANCE);
  }

  @Override
  public void showLoading() {
    loadingView.showLoading();
  }

  @Override
  public void showError(String error) {
    loadingView.setErrorText(error);
    loadingView.showDefaultError();
    // invalidate menu
    refreshMenu();
  }

  @Override
  public void showTapToRefreshError(String error) {
    loadingView.setErrorText(error);
    loadingView.showTapToRefreshError();
    loadingView.setErrorClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Tapping the error view asks the presenter to load again.
            getPresenter().reload();
          }
        });
    // invalidate menu
    refreshMenu();
  }

  /**
   * Worked cases: a first load with three hotspots clears contentFiltered, sets contentLoaded, and
   * draws at once if the map is loaded, otherwise onHotspotsMapLoaded draws later. A filter that
   * leaves zero hotspots (contentLoaded true, list empty) takes the else-if branch and redraws
   * with no markers, which moves the camera to the default position. A later plain refresh with
   * both flags settled leaves the map untouched. An empty first load changes no flag.
   */
  @Override
  public void showContent(LoadingResponse loadingResponse) {
    loadingView.setUpdateAvailableButtonVisible(false);

    // first load or filtered refresh
    if (!contentLoaded || contentFiltered) {
      // no need to update map if there is no content, unless a filter now leaves no hotspots
      if (loadingResponse.getFilteredHotspotsList() != null
          && !loadingResponse.getFilteredHotspotsList().isEmpty()) {
        contentFiltered = false;
        contentLoaded = true;

        // update map if possible
        if (mapLoaded.get()) {
          updateMapWithData();
        }
      } else if (contentLoaded && mapLoaded.get()) {
        // remove the markers drawn before the filter was applied
        updateMapWithData();
      }
    }

    // show content
    loadingView.showContentNoAnimation();

    // invalidate menu
    refreshMenu();
  }

  /**
   * Keeps the visible markers and shows an update button; clearing contentLoaded makes the
   * button's showContent call redraw with the new response, and hides the filter item until then.
   */
  @Override
  public void showContentUpdated(final LoadingResponse loadingResponse) {
    contentLoaded = false;
    loadingView.setUpdateAvailableButtonVisible(true);
    loadingView.setUpdateAvailableButtonClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            showContent(loadingResponse);
          }
        });
    // invalidate menu
    refreshMenu();
  }
  // endregion

  public List<Hotspot> getHotspotsFromData() {
    return getPresenter().getData() == null
        ? null
        : getPresenter().getData().getFilteredHotspotsList();
  }

  /**
   * Empty list rather than null when there is no data, so the filter screen always gets a list.
   */
  public List<Filter> getHotspotFiltersFromData() {
    return getPresenter().getData() == null
        ? new ArrayList<>()
        : getPresenter().getData().getAllFilterList();
  }

  /**
   * Counts hotspots before filtering, so the filter item stays available even when the current
   * filter matches none; 0 without data.
   */
  public int getTotalHotspotsFromData() {
    return getPresenter().getData() == null
        ? 0
        : getPresenter().getData().getAllHostpotsWithoutFiltersSize();
  }

  // region Private methods
  private Long retrieveBookingNumber() {
    // Reads the values that newInstance stored in the fragment arguments.
    return BundleUtils.INSTANCE.getLong(getArguments(), PARAM_BOOKING_NUMBER);
  }

  private Hotspot retrieveHotspotToSelect() {
    return (Hotspot) BundleUtils.INSTANCE.getExtra(getArguments(), PARAM_HOTSPOT_TO_SELECT);
  }

  private Boolean retrieveShowUserLocation() {
    return BundleUtils.INSTANCE.getBoolean(getArguments(), PARAM_SHOW_USER_LOCATION);
  }

  private void bindViews(View view) {
    // The card is inflated separately from the map layout because it is shown inside a bottom
    // sheet rather than the fragment view.
    hotspotInfoView =
        LayoutInflater.from(getContext()).inflate(R.layout.partial_hotspots_map_info_card, null);
    hotspotNameText = hotspotInfoView.findViewById(R.id.hotspotNameText);
    phoneNumberText = hotspotInfoView.findViewById(R.id.phoneNumberText);
    descriptionText = hotspotInfoView.findViewById(R.id.descriptionText);
    phoneImage = hotspotInfoView.findViewById(R.id.phoneImage);
    getDirectionsText = hotspotInfoView.findViewById(R.id.getDirectionsText);
  }

  private void initializeContent() {
    // The map fragment is looked up in the hosting activity's fragment manager, not this
    // fragment's child manager; getMapAsync delivers the GoogleMap to onMapReady.
    SupportMapFragment mapFragment =
        ((SupportMapFragment)
            getActivity().getSupportFragmentManager().findFragmentById(R.id.mapFragment));
    mapFragment.getMapAsync(this);
  }

  /**
   * Processes the incoming Google Maps callbacks (onCameraIdle and onMapLoaded). Only the first
   * one that is received is processed; the subsequent ones are ignored.
   */
  private synchronized void onHotspotsMapLoaded() {
    if (!mapLoaded.getAndSet(true)) {
      // resetMap runs even without content, so the click listeners, info window adapter and
      // location layer are set up as soon as the map loads; showContent draws the markers later if
      // content arrives after this.
      resetMap();
      if (contentLoaded) {
        updateMapWithData();
      } else {
        setDefaultCameraPosition();
      }
    }
  }

  private void updateMapWithData() {
    // Clears and rebuilds every marker. Hotspots without coordinates get no marker, so three
    // hotspots with one missing a latitude give two markers and bounds spanning those two
    // positions. The hotspot passed in the arguments is matched by value to choose the marker to
    // select.
    List<Hotspot> hotspots = getHotspotsFromData();
    Hotspot hotspotToSelect = retrieveHotspotToSelect();
    Marker selectedMarker = null;
    resetMap();

    // update map view limits
    LatLngBounds bounds = null;
    if (hotspots != null && !hotspots.isEmpty()) {
      LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();

      for (Hotspot hotspot : hotspots) {
        MarkerOptions markerOptions = createNewMarkerOptions(hotspot);
        if (markerOptions != null) {
          Marker marker = this.map.addMarker(markerOptions);
          setSelectedIconToMarker(marker, hotspot, false);
          markerHotspotMap.put(marker, hotspot);
          boundsBuilder.include(markerOptions.getPosition());

          if (hotspotToSelect != null && areTheSameHotspot(hotspot, hotspotToSelect)) {
            selectedMarker = marker;
          }
        }
      }
      // build() needs at least one included point, so it is skipped when every hotspot lacks
      // coordinates and bounds stays null.
      if (!markerHotspotMap.isEmpty()) {
        bounds = boundsBuilder.build();
      }
    }

    // move map camera to initial position
    moveMapCameraToInitialPosition(bounds, null);

    // select current hotspot if possible
    forceHotspotToBeSelected(selectedMarker, hotspotToSelect);
  }

  /**
   * Compares position, city id, name and category rather than object identity, since the argument
   * hotspot is a separate instance from the loaded ones. Only called with hotspots that produced a
   * marker, so their coordinates are non-null.
   */
  private boolean areTheSameHotspot(Hotspot hotspot, Hotspot hotspot2) {
    return hotspot != null
        && hotspot.getLatitude().equals(hotspot2.getLatitude())
        && hotspot.getLongitude().equals(hotspot2.getLongitude())
        && hotspot.getCityId().equals(hotspot2.getCityId())
        && hotspot.getName().equals(hotspot2.getName())
        && hotspot.getCategory().equals(hotspot2.getCategory());
  }

  /**
   * Selects the marker for the hotspot passed in the arguments, showing its info window and card
   * as a tap would, but without moving the camera.
   */
  private void forceHotspotToBeSelected(Marker selectedMarker, Hotspot hotspot) {
    // select marker if there's one
    if (!contentFiltered && selectedMarker != null && hotspot != null) {

      setSelectedIconToMarker(selectedMarker, hotspot, true);

      // show footer
      selectedMarker.showInfoWindow();
      showHotspotFooter(hotspot);

      // save as current selection
      currentSelectedMarker = selectedMarker;
    }
  }

  /**
   * map.clear removes every marker, so the marker map is emptied to match; listeners, the toolbar
   * setting and the info window adapter are applied again on each reset.
   */
  private void resetMap() {
    if (map != null) {
      map.clear();
      // Disable the info window "Open in Google Maps" button
      map.getUiSettings().setMapToolbarEnabled(false);
      // Set custom marker click listener
      map.setOnMarkerClickListener(this);
      map.setOnMapClickListener(this);
      map.setInfoWindowAdapter(new MapWindowAdapter(getActivity()));
      // show current location
      showUserLocationIfNeeded();
    }
    if (markerHotspotMap == null) {
      markerHotspotMap = new HashMap<>();
    } else {
      markerHotspotMap.clear();
    }
  }

  /**
   * Only acts when the arguments ask for it; the location layer is enabled directly when fine
   * location is already granted, otherwise a permission request is started.
   */
  private void showUserLocationIfNeeded() {
    Boolean showLocation = retrieveShowUserLocation();
    if (showLocation != null && showLocation) {
      boolean hasLocationPermissions = checkLocationPermissionGranted();
      // enable if allowed
      if (hasLocationPermissions) {
        map.setMyLocationEnabled(true);
      } else {
        // request permissions
        requestLocationPermissions();
      }
    }
  }

  private boolean checkLocationPermissionGranted() {
    return ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
        == PackageManager.PERMISSION_GRANTED;
  }

  /**
   * On grant the location layer is switched on; a denial leaves the map without it, and request
   * errors are only logged.
   */
  private void requestLocationPermissions() {
    Dexter.withActivity(getActivity())
        .withPermission(Manifest.permission.ACCESS_FINE_LOCATION)
        .withListener(
            new BasePermissionListener() {
              @Override
              public void onPermissionGranted(PermissionGrantedResponse response) {
                super.onPermissionGranted(response);
                map.setMyLocationEnabled(true);
              }

              @Override
              public void onPermissionDenied(PermissionDeniedResponse response) {
                super.onPermissionDenied(response);
              }
            })
        .withErrorListener(
            new PermissionRequestErrorListener() {
              @Override
              public void onError(DexterError error) {
                SundioLog.INSTANCE.e("MyPortal", error.toString(), true);
              }
            })
        .check();
  }

  /**
   * A null marker is ignored and a null hotspot uses an empty category. The icon is a bitmap
   * chosen by category and selected state; any failure is logged and the marker keeps its previous
   * icon.
   */
  private void setSelectedIconToMarker(Marker marker, Hotspot hotspot, boolean selected) {
    if (marker != null) {
      try {
        String category = hotspot != null ? hotspot.getCategory() : "";
        marker.setIcon(
            BitmapDescriptorFactory.fromBitmap(
                HotspotsIconDecorator.getInstance().getMarker(getContext(), category, selected)));
      } catch (Exception ex) {
        SundioLog.INSTANCE.e("MyPortal", ex, true);
      }
    }
  }

  /**
   * Dismissing fires the dismiss listener set in showHotspotFooter, which calls this method again;
   * the selection is already null by then, so the second pass has no marker to reset.
   */
  private void hideHotspotFooter() {
    setSelectedIconToMarker(
        currentSelectedMarker, markerHotspotMap.get(currentSelectedMarker), false);
    currentSelectedMarker = null;
    if (bottomSheetHotspotInfo != null && bottomSheetHotspotInfo.isShowing()) {
      bottomSheetHotspotInfo.dismiss();
    }
  }

  /**
   * getInfoWindow returns the same fixed layout for every marker, so the map does not fall back to
   * getInfoContents or its default window.
   */
  private class MapWindowAdapter implements GoogleMap.InfoWindowAdapter {

    private Context context = null;

    public MapWindowAdapter(Activity context) {
      this.context = context;
    }

    @Override
    public View getInfoWindow(Marker marker) {
      return ((Activity) context)
          .getLayoutInflater()
          .inflate(R.layout.view_hotspot_map_marker_no_window_info, null);
    }

    @Override
    public View getInfoContents(Marker marker) {
      return null;
    }
  }

  /**
   * With no markers the default camera is used; with a current selection the camera pans to it and
   * keeps its zoom; otherwise it fits all markers, falling back to the default when no bounds were
   * built.
   */
  private void moveMapCameraToInitialPosition(
      LatLngBounds bounds, GoogleMap.CancelableCallback callback) {
    if (markerHotspotMap.isEmpty()) {
      setDefaultCameraPosition();
    } else {
      if (currentSelectedMarker != null) {
        // set camera in selected marker position
        LatLng currentSelectedMarkerPosition = currentSelectedMarker.getPosition();
        animatedTransition(
            currentSelectedMarkerPosition,
            -1,
            HOTSPOTS_MAP_DEFAULT_ANIMATION_DURATION_ONCLICK_MARKER,
            callback);
      } else if (bounds != null) {
        animatedTransition(bounds, HOTSPOTS_MAP_DEFAULT_ANIMATION_DURATION, callback);
      } else {
        // set camera to Europe
        setDefaultCameraPosition();
      }
    }
  }

  /**
   * The filter item needs loaded content and at least one hotspot before filtering; the
   * accommodation item appears only for bookings with several accommodations.
   */
  private void setupMenu(Menu menu) {
    boolean canFilter = contentLoaded && getTotalHotspotsFromData() > 0;
    boolean multiAccommodationBooking = getPresenter().isMultiAccommodationBooking();

    showFiltersMenuItem(menu, canFilter);
    showMultiAccoMenuItem(menu, multiAccommodationBooking);
  }

  private void showFiltersMenuItem(Menu menu, boolean isVisible) {
    MenuItem filterMenuItem = menu == null ? null : menu.findItem(R.id.action_filter);
    if (filterMenuItem != null) {
      filterMenuItem.setVisible(isVisible);
    }
  }

  private void showMultiAccoMenuItem(Menu menu, boolean isVisible) {
    if (menu != null && menu.findItem(R.id.selectAccommodation) != null) {
      menu.findItem(R.id.selectAccommodation).setVisible(isVisible);
    }
  }

  /**
   * Returns null when either coordinate is missing, which makes updateMapWithData skip that
   * hotspot.
   */
  private MarkerOptions createNewMarkerOptions(Hotspot hotspot) {
    MarkerOptions markerOptions = null;
    if (hotspot.getLatitude() != null && hotspot.getLongitude() != null) {
      LatLng hotspotPosition = new LatLng(hotspot.getLatitude(), hotspot.getLongitude());
      markerOptions = new MarkerOptions();
      markerOptions.position(hotspotPosition).title(hotspot.getName());
    }
    return markerOptions;
  }

  private void setDefaultCameraPosition() {
    if (this.map != null) {
      // Zoom 4 and duration 0 make both camera steps in animatedTransition instant.
      animatedTransition(HOTSPOTS_MAP_EUROPE_CENTER, HOTSPOTS_MAP_EUROPE_ZOOM, 0, null);
    }
  }

  /**
   * Jumps instantly to the bounds center, then animates to fit the bounds with the padding, so the
   * fit always starts from the middle of the markers.
   */
  private void animatedTransition(
      LatLngBounds latLngBounds, int duration, GoogleMap.CancelableCallback callback) {
    if (this.map != null) {
      CameraUpdate newLatLngBounds =
          CameraUpdateFactory.newLatLngBounds(
              latLngBounds, HOTSPOTS_MAP_DEFAULT_MARKERS_PADDING);
      moveCamera(
          // first position in the center
          CameraUpdateFactory.newLatLng(latLngBounds.getCenter()), 0, null);
      // then move to bounds
      moveCamera(newLatLngBounds, duration, callback);
    }
  }

  /**
   * With a positive zoom the camera first jumps to the point and then applies the zoom; with zoom
   * zero or below (callers pass -1) it only moves to the point and keeps the current zoom.
   */
  private void animatedTransition(
      LatLng latLng, float zoom, int duration, GoogleMap.CancelableCallback callback) {
    if (this.map != null) {
      CameraUpdate newLatLngBounds;
      if (zoom > 0f) { // jump to the location first, then zoom in
        moveCamera(
            // first position in this location
            CameraUpdateFactory.newLatLng(latLng), 0, null);
        newLatLngBounds = CameraUpdateFactory.newLatLngZoom(latLng, zoom);
      } else {
        // move to location once
        newLatLngBounds = CameraUpdateFactory.newLatLng(latLng);
      }
      moveCamera(newLatLngBounds, duration, callback);
    }
  }

  /**
   * A duration of zero or below moves instantly and never invokes the callback; otherwise the move
   * is animated and the callback is passed to the map.
   */
  private void moveCamera(CameraUpdate update, int duration, GoogleMap.CancelableCallback callback) {
    if (duration <= 0) {
      this.map.moveCamera(update);
    } else {
      this.map.animateCamera(update, duration, callback);
    }
  }

  /**
   * A null hotspot leaves everything unchanged. The sheet is shown before its fields are filled,
   * and empty name, phone or description hide their views so no blank rows appear.
   */
  private void showHotspotFooter(Hotspot hotspot) {
    if (hotspot == null) {
      return;
    }
    // close accommodation selection if opened
    hideAccommodationSelector();

    // create bottom sheet dialog if needed
    if (bottomSheetHotspotInfo == null) {
      bottomSheetHotspotInfo = new MDSBottomSheet(getContext());
      bottomSheetHotspotInfo.setContentView(hotspotInfoView);
      bottomSheetHotspotInfo.setCanceledOnTouchOutside(true);
      bottomSheetHotspotInfo.setCancelable(true);
    }
    // show view
    bottomSheetHotspotInfo.show();

    // populate view
    if (TextUtils.isEmpty(hotspot.getName())) {
      hotspotNameText.setVisibility(View.GONE);
    } else {
      hotspotNameText.setVisibility(View.VISIBLE);
      hotspotNameText.setText(hotspot.getName());
    }

    if (TextUtils.isEmpty(hotspot.getPhone())) {
      phoneImage.setVisibility(View.GONE);
      phoneNumberText.setVisibility(View.GONE);
    } else {
      phoneImage.setVisibility(View.VISIBLE);
      phoneNumberText.setVisibility(View.VISIBLE);
      phoneNumberText.setText(hotspot.getPhone());
    }

    if (TextUtils.isEmpty(hotspot.getDescription())) {
      descriptionText.setVisibility(View.GONE);
    } else {
      descriptionText.setVisibility(View.VISIBLE);
      descriptionText.setText(hotspot.getDescription());
    }
    getDirectionsText.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Hands the hotspot coordinates and name to the presenter, which handles the
            // directions request.
            getPresenter()
                .onGetDirectionSelected(
                    requireContext(),
                    hotspot.getLatitude(),
                    hotspot.getLongitude(),
                    hotspot.getName());
          }
        });

    // add dismiss listener to remove selection
    bottomSheetHotspotInfo.setOnDismissListener(
        new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            hideHotspotFooter();
          }
        });
  }

  private void refreshMenu() {
    try {
      // Invalidating makes onCreateOptionsMenu run again, which recomputes item visibility; a
      // failure, such as no attached activity, is only logged.
      getActivity().invalidateOptionsMenu();
    } catch (Exception e) {
      SundioLog.INSTANCE.d("MyPortal", e.getMessage(), true);
    }
  }

  /**
   * Closes the hotspot card first; the selector opens only when the presenter returns a non-empty
   * accommodation list.
   */
  private void showAccommodationSelector() {
    // close hotspot footer if opened
    hideHotspotFooter();

    // Show/init accommodation selection
    List<Accommodation> accommodations = getPresenter().getAccommodations();
    if (accommodations != null && !accommodations.isEmpty()) {
      if (bottomSheetAccommodations == null) {
        initAccommodationsSelector(accommodations);
      }
      // show view
      bottomSheetAccommodations.show();
    }
  }

  private void hideAccommodationSelector() {
    if (bottomSheetAccommodations != null) {
      bottomSheetAccommodations.dismiss();
    }
  }

  private void initAccommodationsSelector(List<Accommodation> accommodations) {
    AccommodationsBottomSheetAdapter accommodationsAdapter =
        new AccommodationsBottomSheetAdapter(
            accommodations,
            getString(R.string.bookings_location_selector_title),
            (accommodation) -> {
              bottomSheetAccommodations.dismiss();
              changeAccommodation(accommodation);
              // The adapter takes a Kotlin function, so the lambda must return Unit.
              return Unit.INSTANCE;
            });
    bottomSheetAccommodations = new MDSBottomSheetList(getContext(), accommodationsAdapter);
  }

  /**
   * Resetting both flags makes the next showContent redraw the map, and the menu refresh hides the
   * filter item until that content arrives.
   */
  private void changeAccommodation(Accommodation accommodation) {
    contentLoaded = false;
    contentFiltered = true;
    refreshMenu();
    getPresenter().changeAccommodation(accommodation);
  }
  // endregion
}
