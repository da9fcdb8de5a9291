/*
 * Converts booking data from the API into database entity rows, with one method per target table.
 * Each list method takes the booking number and the optional booking details, creates the matching
 * mapper, maps each source item in order, stamps the booking number on each result and returns a
 * new list. That list is empty when the details or the source list are null or empty. Services are
 * split by their type text: Flight, Bus, BTLTransfer and Transfer each go to their own method, and
 * any other non-null type goes to the generic services list. checkValidBooking filters bookings by
 * publication code, and reverseMapBookingPrice converts a domain price overview back into its
 * database row.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.db;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBooking;
import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBookingDetails;
import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBookingParticipant;
import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBookingPaymentInfo;
import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBookingPreference;
import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBookingPriceDetail;
import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBookingService;
import com.alsavex.myportal.modules.bookings.data.datasource.api.entities.ApiBookingSkiMaterial;
import com.alsavex.myportal.modules.bookings.data.datasource.mappers.ApiBookingParticipantToDBParticipantMapper;
import com.alsavex.myportal.modules.bookings.data.datasource.mappers.ApiBookingPaymentInfoToDBBookingPriceOverviewMapper;
import com.alsavex.myportal.modules.bookings.data.datasource.mappers.ApiBookingPreferenceToDBBookingPreferenceMapper;
import com.alsavex.myportal.modules.bookings.data.datasource.mappers.ApiBookingPriceDetailToDBBookingPriceDetailMapper;
import com.alsavex.myportal.modules.bookings.data.datasource.mappers.ApiBookingServiceToDBServiceBusMapper;
import com.alsavex.myportal.modules.bookings.data.datasource.mappers.ApiBookingServiceToDBServiceBusTransferMapper;
import com.alsavex.myportal.modules.bookings.data.datasource.mappers.ApiBookingServiceToDBServiceFlightMapper;
import com.alsavex.myportal.modules.bookings.data.datasource.mappers.ApiBookingServiceToDBServiceMapper;
import com.alsavex.myportal.modules.bookings.data.datasource.mappers.ApiBookingServiceToDBServiceTransferMapper;
import com.alsavex.myportal.modules.bookings.data.datasource.mappers.ApiBookingSkiMaterialToDBBookingSkiMaterialMapper;
import com.alsavex.myportal.modules.bookings.domain.entities.BookingPriceOverview;
import com.alsavex.myportal.modules.bookings.domain.mappers.DBBookingPriceOverviewToBookingPriceOverviewMapper;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingPreference;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingPriceDetail;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingPriceOverview;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBBookingSkiMaterial;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBParticipant;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBService;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceBus;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceBusTransfer;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceFlight;
import com.alsavex.myportal.modules.data.datasource.db.entities.DBServiceTransfer;

import java.util.ArrayList;
import java.util.List;

/**
 * Has no fields, and every method builds its mapper locally on each call, so the methods can be
 * called in any order and share no state.
 */
public class BookingsDataManagerHelper {

    /**
     * Returns true only when the booking and its publication code are both non-null and the code
     * is in validPublicationCodes. The match uses List.contains, so it is exact and
     * case-sensitive: code "ABC" against the list ["abc"] gives false.
     */
    public boolean checkValidBooking(@Nullable ApiBooking apiBooking,
                                     @NonNull List<String> validPublicationCodes) {
        if (apiBooking != null) {
            // A null code is rejected before contains is called, so a booking without a code never
            // matches, even if the valid list holds a null.
            if (apiBooking.getPublicationCode() != null) {
                return validPublicationCodes.contains(apiBooking.getPublicationCode());
            }
        }
        return false;
    }

    /**
     * Maps each preference and drops any the mapper returns as null, so the result can be shorter
     * than the source list. The items that remain keep the API order.
     */
    @NonNull
    public List<DBBookingPreference> mapBookingPreferences(Long bookingNumber,
                                                           @Nullable ApiBookingDetails apiBookingDetails) {
        List<DBBookingPreference> result = new ArrayList<>();

        if (apiBookingDetails != null) {
            List<ApiBookingPreference> preferenceList = apiBookingDetails.getPreferences();

            if (preferenceList != null && !preferenceList.isEmpty()) {
                // The mapper is only built once the list is known to be non-empty, and the same
                // instance is reused for every item.
                ApiBookingPreferenceToDBBookingPreferenceMapper mapper = new ApiBookingPreferenceToDBBookingPreferenceMapper();

                for (ApiBookingPreference apiBookingPreference : preferenceList) {
                    DBBookingPreference item = mapper.map(apiBookingPreference);

                    if (item != null) {
                        item.setBookingNumber(bookingNumber);
                        result.add(item);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Works like mapBookingPreferences, but also stores each participant's place in the source
     * list.
     */
    @NonNull
    public List<DBParticipant> mapBookingParticipants(Long bookingNumber,
                                                      @Nullable ApiBookingDetails apiBookingDetails) {
        List<DBParticipant> result = new ArrayList<>();

        if (apiBookingDetails != null) {
            List<ApiBookingParticipant> participantList = apiBookingDetails.getParticipants();

            if (participantList != null && !participantList.isEmpty()) {
                ApiBookingParticipantToDBParticipantMapper mapper = new ApiBookingParticipantToDBParticipantMapper();

                for (int i = 0; i < participantList.size(); i++) {
                    ApiBookingParticipant apiBookingParticipant = participantList.get(i);
                    DBParticipant item = mapper.map(apiBookingParticipant);

                    if (item != null) {
                        item.setBookingNumber(bookingNumber);
                        // Position is the index in the API list, not in the result. If the mapper
                        // drops item 1 of three, the kept items get positions 0 and 2, so the
                        // stored order still matches the source order.
                        item.setPosition(i);
                        result.add(item);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Builds the single price overview row from the payment info section of the details. Returns
     * null when the details or the payment info are absent, or when the mapper gives null.
     */
    @Nullable
    public DBBookingPriceOverview mapBookingPrice(Long bookingNumber,
                                                  @Nullable ApiBookingDetails apiBookingDetails) {
        DBBookingPriceOverview dbBookingPriceOverview = null;
        if (apiBookingDetails != null && apiBookingDetails.getBookingPaymentInfo() != null) {
            ApiBookingPaymentInfo apiBookingPaymentInfo = apiBookingDetails.getBookingPaymentInfo();

            ApiBookingPaymentInfoToDBBookingPriceOverviewMapper mapper = new ApiBookingPaymentInfoToDBBookingPriceOverviewMapper();
            dbBookingPriceOverview = mapper.map(apiBookingPaymentInfo);

            if (dbBookingPriceOverview != null) {
                dbBookingPriceOverview.setBookingNumber(bookingNumber);
            }
        }
        return dbBookingPriceOverview;
    }

    /**
     * Goes from domain to database through reverseMap on the database-to-domain mapper. Unlike
     * mapBookingPrice, this method sets no booking number itself.
     */
    @Nullable
    public DBBookingPriceOverview reverseMapBookingPrice(@Nullable BookingPriceOverview bookingPriceOverview) {
        // Map back from BookingPriceOverview to DBBookingPriceOverview
        if (bookingPriceOverview != null) {
            DBBookingPriceOverviewToBookingPriceOverviewMapper mapper = new DBBookingPriceOverviewToBookingPriceOverviewMapper();
            return mapper.reverseMap(bookingPriceOverview);
        }

        return null;
    }

    /**
     * Price detail rows come from the price overview section of the details, not from the payment
     * info used by mapBookingPrice. Each row gets its source index as position, the same way
     * participants do.
     */
    @NonNull
    public List<DBBookingPriceDetail> mapBookingPriceDetails(Long bookingNumber,
                                                             @Nullable ApiBookingDetails apiBookingDetails) {
        List<DBBookingPriceDetail> result = new ArrayList<>();

        if (apiBookingDetails != null && apiBookingDetails.getBookingPriceOverview() != null) {
            List<ApiBookingPriceDetail> priceDetailList = apiBookingDetails.getBookingPriceOverview().getBookingPriceDetails();

            if (priceDetailList != null && !priceDetailList.isEmpty()) {
                ApiBookingPriceDetailToDBBookingPriceDetailMapper mapper = new ApiBookingPriceDetailToDBBookingPriceDetailMapper();

                for (int i = 0; i < priceDetailList.size(); i++) {
                    ApiBookingPriceDetail apiPriceDetail = priceDetailList.get(i);
                    DBBookingPriceDetail item = mapper.map(apiPriceDetail);

                    if (item != null) {
                        item.setBookingNumber(bookingNumber);
                        item.setPosition(i);
                        result.add(item);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Collects the generic services: every service whose type is non-null and is none of the four
     * types handled by the dedicated methods below.
     */
    @NonNull
    public List<DBService> mapBookingServices(Long bookingNumber,
                                              @Nullable ApiBookingDetails apiBookingDetails) {

        List<DBService> result = new ArrayList<>();

        // The inner check repeats the null test on the same list and adds the empty test.
        if (apiBookingDetails != null && apiBookingDetails.getServices() != null) {
            List<ApiBookingService> apiServices = apiBookingDetails.getServices();

            if (apiServices != null && !apiServices.isEmpty()) {
                ApiBookingServiceToDBServiceMapper mapper = new ApiBookingServiceToDBServiceMapper();

                for (ApiBookingService service : apiServices) {

                    String serviceType = service.getServiceType();

                    if (serviceType != null) {
                        // Matching ignores case, so "flight" or "FLIGHT" is left out and "Hotel"
                        // is kept. This exclusion list must stay in step with the dedicated
                        // methods. A new dedicated type that is not excluded here would be stored
                        // twice, once as generic and once in its own table.
                        if (!serviceType.equalsIgnoreCase("Flight") && !serviceType.equalsIgnoreCase("Bus") && !serviceType.equalsIgnoreCase("BTLTransfer") && !serviceType.equalsIgnoreCase("Transfer")) {

                            DBService details = mapper.map(service);

                            details.setBookingNumber(bookingNumber);
                            result.add(details);
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Keeps only services whose type equals "Flight" ignoring case. Mapper results that are null
     * are dropped.
     */
    @NonNull
    public List<DBServiceFlight> mapBookingFlights(Long bookingNumber,
                                                   @Nullable ApiBookingDetails apiBookingDetails) {

        List<DBServiceFlight> result = new ArrayList<>();

        if (apiBookingDetails != null && apiBookingDetails.getServices() != null) {
            List<ApiBookingService> apiServices = apiBookingDetails.getServices();

            if (apiServices != null && !apiServices.isEmpty()) {
                ApiBookingServiceToDBServiceFlightMapper mapper = new ApiBookingServiceToDBServiceFlightMapper();

                for (ApiBookingService service : apiServices) {

                    String serviceType = service.getServiceType();
                    if (serviceType != null) {
                        if (serviceType.equalsIgnoreCase("Flight")) {
                            DBServiceFlight details = mapper.map(service);

                            if (details != null) {
                                details.setBookingNumber(bookingNumber);
                                result.add(details);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Keeps only services whose type equals "Bus" ignoring case. Mapper results that are null are
     * dropped.
     */
    @NonNull
    public List<DBServiceBus> mapBookingServicesBus(Long bookingNumber,
                                                    @Nullable ApiBookingDetails apiBookingDetails) {
        List<DBServiceBus> result = new ArrayList<>();

        if (apiBookingDetails != null && apiBookingDetails.getServices() != null) {
            List<ApiBookingService> apiServices = apiBookingDetails.getServices();

            if (apiServices != null && !apiServices.isEmpty()) {
                ApiBookingServiceToDBServiceBusMapper mapper = new ApiBookingServiceToDBServiceBusMapper();

                for (ApiBookingService service : apiServices) {

                    String serviceType = service.getServiceType();
                    if (serviceType != null) {
                        if (serviceType.equalsIgnoreCase("Bus")) {
                            DBServiceBus details = mapper.map(service);

                            if (details != null) {
                                details.setBookingNumber(bookingNumber);
                                result.add(details);
                            }
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Keeps only services whose type is "BTLTransfer". equalsIgnoreCase compares the whole string,
     * so these never reach the Transfer method below, and "Transfer" never lands here.
     */
    @NonNull
    public List<DBServiceBusTransfer> mapBookingServicesBusTransfer(Long bookingNumber,
                                                                    @Nullable ApiBookingDetails apiBookingDetails) {
        List<DBServiceBusTransfer> result = new ArrayList<>();

        if (apiBookingDetails != null && apiBookingDetails.getServices() != null) {
            List<ApiBookingService> apiServices = apiBookingDetails.getServices();

            if (apiServices != null && !apiServices.isEmpty()) {
                ApiBookingServiceToDBServiceBusTransferMapper mapper = new ApiBookingServiceToDBServiceBusTransferMapper();

                for (ApiBookingService service : apiServices) {
                    String serviceType = service.getServiceType();

                    if (serviceType != null && serviceType.equalsIgnoreCase("BTLTransfer")) {
                        DBServiceBusTransfer details = mapper.map(service);
                        details.setBookingNumber(bookingNumber);

                        result.add(details);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Keeps only services whose type equals "Transfer" ignoring case, which is distinct from
     * "BTLTransfer".
     */
    @NonNull
    public List<DBServiceTransfer> mapBookingServicesTransfer(Long bookingNumber,
                                                              @Nullable ApiBookingDetails apiBookingDetails) {
        List<DBServiceTransfer> result = new ArrayList<>();

        if (apiBookingDetails != null && apiBookingDetails.getServices() != null) {
            List<ApiBookingService> apiServices = apiBookingDetails.getServices();

            if (apiServices != null && !apiServices.isEmpty()) {
                ApiBookingServiceToDBServiceTransferMapper mapper = new ApiBookingServiceToDBServiceTransferMapper();

                for (ApiBookingService service : apiServices) {
                    String serviceType = service.getServiceType();

                    if (serviceType != null && serviceType.equalsIgnoreCase("Transfer")) {
                        DBServiceTransfer details = mapper.map(service);
                        details.setBookingNumber(bookingNumber);

                        result.add(details);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Maps every ski material in list order and stamps the booking number on each one. The guard
     * combines the null and empty checks in one condition, so the mapper is only built when there
     * is at least one item.
     */
    @NonNull
    public List<DBBookingSkiMaterial> mapBookingSkiMaterial(Long bookingNumber,
                                                            @Nullable ApiBookingDetails apiBookingDetails) {
        List<DBBookingSkiMaterial> result = new ArrayList<>();

        if (apiBookingDetails != null && apiBookingDetails.getSkiMaterials() != null && !apiBookingDetails.getSkiMaterials().isEmpty()) {
            List<ApiBookingSkiMaterial> skiMaterialList = apiBookingDetails.getSkiMaterials();
            ApiBookingSkiMaterialToDBBookingSkiMaterialMapper mapper = new ApiBookingSkiMaterialToDBBookingSkiMaterialMapper();
            for (ApiBookingSkiMaterial material : skiMaterialList) {
                DBBookingSkiMaterial bookingMaterial = mapper.map(material);
                bookingMaterial.setBookingNumber(bookingNumber);
                result.add(bookingMaterial);
            }
        }

        return result;
    }
}
