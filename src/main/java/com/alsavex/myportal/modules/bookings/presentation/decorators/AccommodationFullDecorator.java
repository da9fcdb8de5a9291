/*
 * Wraps one Accommodation and turns its raw fields into display values. Missing text comes back as
 * empty strings, and missing lists as empty lists. Image URLs are rewritten to big media-server
 * URLs, and address parts are joined with separators. Facility groups are read by type name and
 * filtered. Ratings are formatted with the default locale, and review counts are pluralised
 * through resources. The image and general-facility caps are read only through getMaxImages and
 * getMaxGeneralFacilities, so a subclass that overrides those two getters changes every list and
 * check built on them.
 */
package com.alsavex.myportal.modules.bookings.presentation.decorators;

import android.content.Context;
import android.content.res.Resources;
import android.text.Spanned;
import android.text.TextUtils;

import com.alsavex.myportal.R;
import com.alsavex.myportal.modules.bookings.domain.entities.Accommodation;
import com.alsavex.myportal.modules.bookings.domain.entities.AccommodationFacility;
import com.alsavex.myportal.modules.bookings.domain.entities.Address;
import com.alsavex.myportal.modules.bookings.domain.entities.City;
import com.alsavex.myportal.modules.bookings.domain.entities.Country;
import com.welriria.core.utils.HtmlUtils;
import com.welriria.core.utils.ImageLoaderUtils;
import com.welriria.core.utils.ImageSizeMediaServer;
import com.welriria.core.utils.StringUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class AccommodationFullDecorator {


    protected Context context;
    protected Accommodation accommodation;

    /**
     * Both caps are effectively unlimited here; subclasses lower them by overriding the getters,
     * not these fields.
     */
    private static final int MAX_IMAGES = Integer.MAX_VALUE;
    private static final int MAX_GENERAL_FACILITIES = Integer.MAX_VALUE;
    /**
     * Ratings are shown on a 0 to 10 scale with one fraction digit below the maximum.
     */
    public static final double MIN_RATING_VALUE = 0.0;
    public static final double MAX_RATING_VALUE = 10.0;
    public static final int MAX_RATING_DIGITS = 1;

    public AccommodationFullDecorator(Context context, Accommodation accommodation) {
        this.context = context;
        this.accommodation = accommodation;
    }

    public Long getId() {
        return accommodation.getAccommodationId();
    }

    public int getMaxImages() {
        return MAX_IMAGES;
    }

    public int getMaxGeneralFacilities() {
        return MAX_GENERAL_FACILITIES;
    }

    public String getName() {
        return StringUtils.INSTANCE.getString(accommodation.getName());
    }

    public Spanned getDescription() {
        return HtmlUtils.INSTANCE.fromHtml(StringUtils.INSTANCE.getString(accommodation.getDescription()));
    }

    public String getMainUrlImage() {
        return accommodation.getMainImageUrl();
    }

    /**
     * Uses the overridable cap, so a subclass returns fewer images while getAllUrlImages still
     * returns all of them.
     */
    public List<String> getUrlImages(Context context) {
     return getUrlImages(context, getMaxImages());
    }

    /**
     * Passes the list's own size as the cap. A null image list gives a cap of 0, which yields an
     * empty list.
     */
    public List<String> getAllUrlImages(Context context) {
        int maxImages = 0;
        if (accommodation.getImageUrls() != null) {
            maxImages = accommodation.getImageUrls().size();
        }
        return getUrlImages(context, maxImages);
    }

    /**
     * Takes the first min(size, cap) entries and skips empty ones, so the result can be shorter
     * than the cap. For example, with 20 URLs, a cap of 15 and one empty entry among the first 15,
     * the result holds 14 big-size URLs.
     */
    private List<String> getUrlImages(Context context, int maxImages) {
        List<String> urlImages = new ArrayList<>();
        if (accommodation.getImageUrls() != null && !accommodation.getImageUrls().isEmpty()) {
            int numUrls = accommodation.getImageUrls().size();
            maxImages = numUrls < maxImages ? numUrls : maxImages;
            for (int i = 0; i < maxImages; i++) {
                String imageUrl = accommodation.getImageUrls().get(i);
                if (!TextUtils.isEmpty(imageUrl)) {
                    urlImages.add(ImageLoaderUtils.INSTANCE.getImageUrlMediaServer(context, imageUrl, ImageSizeMediaServer.BIG, false));
                }
            }
        }
        return urlImages;
    }

    /**
     * Returns an empty string when either the city or its name is missing.
     */
    public String getCityName() {
        String cityName = "";
        if (accommodation.getCity() != null && accommodation.getCity().getName() != null) {
            cityName = accommodation.getCity().getName();
        }
        return cityName;
    }

    /**
     * Returns an empty string when either the country or its name is missing.
     */
    public String getCountryName() {
        String countryName = "";
        if (accommodation.getCountry() != null && accommodation.getCountry().getName() != null) {
            countryName = accommodation.getCountry().getName();
        }
        return countryName;
    }

    /**
     * The comma is added only when both parts are present. City Paris with country France gives
     * "Paris, France"; a country alone gives "France" with no leading comma.
     */
    public String getFullDestination() {
        StringBuilder destination = new StringBuilder();
        destination.append(getCityName());
        if (destination.length() > 0 && !TextUtils.isEmpty(getCountryName())) {
            destination.append(", ");
        }
        destination.append(getCountryName());
        return destination.toString();
    }

    public String getDestinationName() {
        return getCityName();
    }

    /**
     * Joins street, zip, city and country, skipping empty parts and adding a separator only after
     * existing text. Street "Main St", zip "1000", city "Brussels" and country "Belgium" give
     * "Main St, 1000 Brussels, Belgium". Without the zip the result is "Main St, Brussels,
     * Belgium", and with no parts it is an empty string.
     */
    public String getAddress() {
        Address addressObject = accommodation.getAddress();
        City cityObject = accommodation.getCity();
        Country countryObject = accommodation.getCountry();

        StringBuilder addressText = new StringBuilder("");
        if (addressObject != null && !TextUtils.isEmpty(addressObject.getStreetName())) {
            addressText.append(addressObject.getStreetName());
        }

        String zipCode = null;
        if (addressObject != null && !TextUtils.isEmpty(addressObject.getZipCode())) {
            zipCode = addressObject.getZipCode();
        }

        String cityName = null;
        if (cityObject != null && !TextUtils.isEmpty(cityObject.getName())) {
            cityName = cityObject.getName();
        }

        if(!TextUtils.isEmpty(zipCode)) {
            if(addressText.length() > 0) {
                addressText.append(", ");
            }
            addressText.append(zipCode);
        }
        if(!TextUtils.isEmpty(cityName)) {
            // The city follows a zip code with a space, anything else with a comma
            String separator = TextUtils.isEmpty(zipCode) ? ", " : " ";
            if(addressText.length() > 0) {
                addressText.append(separator);
            }
            addressText.append(cityName);
        }
        if(countryObject != null && !TextUtils.isEmpty(countryObject.getName())) {
            if(addressText.length() > 0) {
                addressText.append(", ");
            }
            addressText.append(countryObject.getName());
        }


        return addressText.toString();
    }

    /**
     * Only general facilities are capped, through the overridable getter; every other type below
     * passes Integer.MAX_VALUE and is uncapped.
     */
    public List<String> getGeneralFacilityTexts() {
        return getFacilitiesText(accommodation.getAccommodationFacilityByType("GeneralFacility"), getMaxGeneralFacilities());
    }

    public List<String> getMandatoryFacilityTexts() {
        return getFacilitiesText(accommodation.getAccommodationFacilityByType("Mandatory"), Integer.MAX_VALUE);
    }

    public List<String> getOptionalFacilityTexts() {
        return getFacilitiesText(accommodation.getAccommodationFacilityByType("Optional"), Integer.MAX_VALUE);
    }

    public List<String> getDepositFacilityTexts() {
        return getFacilitiesText(accommodation.getAccommodationFacilityByType("Deposit"), Integer.MAX_VALUE);
    }

    public List<String> getKidsFacilityTexts() {
        return getFacilitiesText(accommodation.getAccommodationFacilityByType("Kids"), Integer.MAX_VALUE);
    }

    public List<String> getPoolsFacilityTexts() {
        return getFacilitiesText(accommodation.getAccommodationFacilityByType("Pools"), Integer.MAX_VALUE);
    }

    public List<String> getWellnessFacilityTexts() {
        return getFacilitiesText(accommodation.getAccommodationFacilityByType("Wellness"), Integer.MAX_VALUE);
    }

    public List<String> getRestaurantFacilityTexts() {
        return getFacilitiesText(accommodation.getAccommodationFacilityByType("Restaurant"), Integer.MAX_VALUE);
    }

    public List<String> getSportsFacilityTexts() {
        return getFacilitiesText(accommodation.getAccommodationFacilityByType("Sports"), Integer.MAX_VALUE);
    }

    public List<String> getExceptionalFacilityTexts() {
        return getFacilitiesText(accommodation.getAccommodationFacilityByType("Exceptional"), Integer.MAX_VALUE);
    }

    /**
     * Returns an empty list for a missing group or a null or empty list. Otherwise it keeps the
     * non-empty texts among the first min(size, maxFacilities) entries, so with 13 as the cap and
     * one blank among them, 12 texts come back.
     */
    private List<String> getFacilitiesText(AccommodationFacility accommodationFacility, int maxFacilities) {
        List<String> facilityTexts = new ArrayList<>();
        if (accommodationFacility != null && accommodationFacility.getFacilities() != null && !accommodationFacility.getFacilities().isEmpty()) {
            int totalFacilities = accommodationFacility.getFacilities().size() < maxFacilities ? accommodationFacility.getFacilities().size() : maxFacilities;
            for (int i = 0; i < totalFacilities; i++) {
                String facility = accommodationFacility.getFacilities().get(i);
                if (!TextUtils.isEmpty(facility)) {
                    facilityTexts.add(facility);
                }
            }
        }
        return facilityTexts;
    }

    /**
     * True when the general group is absent or its list is null or empty.
     */
    public boolean isGeneralFacilitiesEmpty() {
        AccommodationFacility accommodationFacility = accommodation.getAccommodationFacilityByType("GeneralFacility");
        return accommodation == null || accommodationFacility == null || accommodationFacility.getFacilities() == null || accommodationFacility.getFacilities().isEmpty();
    }

    /**
     * Counts how many of the general, optional and mandatory groups are non-empty, up to 3. It
     * reports true when accommodation.getFacilities() has more entries than that count; for
     * example, 5 entries with all three groups non-empty gives 5 > 3, which is true. A null
     * facilities list gives false.
     */
    public boolean hasOtherFacilities() {
        boolean hasOtherFacilities = false;
        if (accommodation != null && accommodation.getFacilities() != null) {
            int numberDisplayedFacilities = 0;
            AccommodationFacility generalAccommodationFacility = accommodation.getAccommodationFacilityByType("GeneralFacility");
            AccommodationFacility optionalAccommodationFacility = accommodation.getAccommodationFacilityByType("Optional");
            AccommodationFacility mandatoryAccommodationFacility = accommodation.getAccommodationFacilityByType("Mandatory");
            if (generalAccommodationFacility != null && !generalAccommodationFacility.isFacilitiesEmpty()) {
                numberDisplayedFacilities++;
            }
            if (optionalAccommodationFacility != null && !optionalAccommodationFacility.isFacilitiesEmpty()) {
                numberDisplayedFacilities++;
            }
            if (mandatoryAccommodationFacility != null && !mandatoryAccommodationFacility.isFacilitiesEmpty()) {
                numberDisplayedFacilities++;
            }
            if (accommodation.getFacilities().size() > numberDisplayedFacilities) {
                hasOtherFacilities = true;
            }
        }
        return hasOtherFacilities;
    }

    /**
     * Compares the general list size with the overridable cap. With Integer.MAX_VALUE as the cap
     * this is always false; with a cap of 13, a list of 14 gives true.
     */
    public boolean hasMoreGeneralFacilitiesThanMax() {
        boolean hasMoreGeneralFacilities = false;
        if (accommodation != null) {
            AccommodationFacility generalAccommodationFacility = accommodation.getAccommodationFacilityByType("GeneralFacility");
            if (generalAccommodationFacility != null && generalAccommodationFacility.getFacilities() != null) {
                if (generalAccommodationFacility.getFacilities().size() > getMaxGeneralFacilities()) {
                    hasMoreGeneralFacilities = true;
                }
            }
        }
        return hasMoreGeneralFacilities;
    }

    /**
     * A null or negative rating gives an empty string. Values above 10 are clamped to 10 and
     * printed with no fraction digits as "10". Anything else gets exactly one digit, so 7 becomes
     * "7.0". NumberFormat.getInstance uses the default locale, so the decimal separator may be a
     * comma.
     */
    public String getMeanRating() {
        Double userRating = accommodation.getUserRating();
        String userRatingText = "";
        if (userRating != null && userRating >= MIN_RATING_VALUE) {
            NumberFormat formatter = NumberFormat.getInstance();
            if (userRating > MAX_RATING_VALUE) {
                userRating = MAX_RATING_VALUE;
            }

            if (userRating == MAX_RATING_VALUE) {
                formatter.setMaximumFractionDigits(0);
            } else {
                formatter.setMinimumFractionDigits(MAX_RATING_DIGITS);
                formatter.setMaximumFractionDigits(MAX_RATING_DIGITS);
            }
            userRatingText = formatter.format(Math.max(Math.min(MAX_RATING_VALUE, userRating), MIN_RATING_VALUE));
        }
        return userRatingText;
    }

    /**
     * The count is passed both as the plural quantity and as the format argument, so 1 and 12 pick
     * different plural forms. A null count gives an empty string.
     */
    public String getTotalReviews() {
        Integer reviews = accommodation.getNumReviews();
        String totalReviews = "";
        if (reviews != null) {
            Resources resources = context.getResources();
            totalReviews = resources.getQuantityString(R.plurals.bookings_accommodation_detail_reviews, reviews, reviews);

        }
        return totalReviews;
    }

}
