/*
 * Holds one booked service as read from the bookings API, with each JSON key bound to a property
 * through @SerializedName. Flight, city and transfer fields sit side by side in one flat class,
 * and every field except the two flags is nullable, so any one service may carry any subset of
 * them. How the Date fields are parsed depends on the date format set on the Gson instance that
 * reads them.
 */
package com.alsavex.myportal.modules.bookings.data.datasource.api.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import java.util.Date

data class ApiBookingService(

    @Expose @SerializedName("code") var code: String? = null,
    @Expose @SerializedName("name") var name: String? = null,
    @Expose @SerializedName("typeDescription") var typeDescription: String? = null,
    @Expose @SerializedName("serviceType") var serviceType: String? = null,
    @Expose @SerializedName("serviceLevel") var serviceLevel: String? = null,
    @Expose @SerializedName("startDate") var startDate: Date? = null,
    @Expose @SerializedName("endDate") var endDate: Date? = null,
    @Expose @SerializedName("participantIds") var participantIds: List<Long>? = null,
    @Expose @SerializedName("productId") var productId: Long? = null,
    @Expose @SerializedName("direction") var direction: String? = null,
    @Expose @SerializedName("flightNumber") var flightNumber: String? = null,
    @Expose @SerializedName("departureAirportCode") var departureAirportCode: String? = null,
    @Expose @SerializedName("departureAirportName") var departureAirportName: String? = null,
    @Expose @SerializedName("departureLocalTime") var departureDateAndTime: Date? = null,
    @Expose @SerializedName("arrivalAirportCode") var arrivalAirportCode: String? = null,
    @Expose @SerializedName("arrivalAirportName") var arrivalAirportName: String? = null,
    @Expose @SerializedName("arrivalLocalTime") var arrivalDateAndTime: Date? = null,

    @Expose @SerializedName("isExternal") var isExternal: Boolean = false,
    @Expose @SerializedName("isInformationAvailable") var isInformationAvailable: Boolean = false,

    @Expose @SerializedName("departureCity")     var departureCity     : String? = null,
    @Expose @SerializedName("departureLocation") var departureLocation : String? = null,
    @Expose @SerializedName("arrivalCity")       var arrivalCity       : String? = null,
    @Expose @SerializedName("arrivalLocation")   var arrivalLocation   : String? = null,

    @Expose @SerializedName("transferDirection")       var transferDirection       : String? = null,
    @Expose @SerializedName("transferType")            var transferType            : String? = null,
    @Expose @SerializedName("pickupLocation")          var transferPickupLocation  : String? = null,
    @Expose @SerializedName("pickupTime")              var transferPickupTime      : Date? = null,
    @Expose @SerializedName("pickupCoordinates")       var transferPickupCoordinates    : ApiGeolocation? = null,
    @Expose @SerializedName("status")                  var transferStatus          : String? = null,
    @Expose @SerializedName("remarks")                 var transferRemarks         : String? = null
)
