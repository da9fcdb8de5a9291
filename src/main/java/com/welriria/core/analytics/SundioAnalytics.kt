/*
 * Routes analytics calls to every registered AnalyticsTracker. Each public tracking method builds
 * a Bundle of string parameters and hands it, with an event name, to every tracker in list order.
 * Most events also carry a tenant, which getTenant resolves through CatalogConfigurations. init
 * must run before any other call, because reading an unset lateinit field throws
 * UninitializedPropertyAccessException. Screen visits use the trackers' own trackScreenVisited and
 * carry neither an id nor a tenant.
 */
package com.welriria.core.analytics

import android.app.Activity
import android.os.Bundle
import com.welriria.core.configurations.CatalogConfigurations
import com.welriria.core.configurations.domain.usercatalog.UserCatalog

object SundioAnalytics {

    private lateinit var trackers: List<AnalyticsTracker>
    private lateinit var userCatalog: UserCatalog
    private lateinit var catalogConfigurations: CatalogConfigurations

    /**
     * Recomputed on every read from the current publication code. A null lookup result or any
     * exception becomes an empty string, so the tenant is never null.
     */
    private val contactDomain: String
        get() = try {
            catalogConfigurations.getContactDomainApi(
                userCatalog.currentPublicationCode
            ) ?: ""
        } catch (e: Exception) {
            ""
        }

    /**
     * These strings are the event names that trackEvent passes to each tracker.
     */
    enum class EventType(val value: String) {
        OPEN("open"),
        SHOW("show"),
        SCREEN_VISITED("screen_visited"),
        SELECT_CONTENT("select_content"),
        DESELECT_CONTENT("deselect_content"),
        ACTION_RESULT("action_result")
    }

    /**
     * These strings are the Bundle keys shared by all tracking methods.
     */
    enum class EventParam(val value: String) {
        ID("id"),
        VALUE("value"),
        TENANT("tenant"),
        LABEL("label"),
        MEASUREMENT("measurement"),
        BOOKING_NUMBER("bookingNumber")
    }

    enum class UserProperty(val value: String) {
        CUSTOMER_ID("CustomerId")
    }

    /**
     * This must be called before any tracking or property method. Calling it again replaces all
     * three dependencies for later calls.
     */
    fun init(
        trackers: List<AnalyticsTracker>,
        userCatalog: UserCatalog,
        catalogConfigurations: CatalogConfigurations
    ) {
        this.trackers = trackers
        this.userCatalog = userCatalog
        this.catalogConfigurations = catalogConfigurations
    }

    fun setCustomerIdProperty(value: Long?) {
        // A null id is passed on as a null string rather than skipped.
        trackers.forEach {
            it.setUserProperty(UserProperty.CUSTOMER_ID.value, value?.toString())
        }
    }

    @JvmOverloads
    fun trackScreenVisited(
        activity: Activity,
        screenId: String,
        label: String? = null,
        bookingNumber: Long? = null
    ) {
        // Optional values are added only when they are non-null. The booking number is stored as a
        // string, so 12345L becomes "12345".
        val params = Bundle()
        if (label != null) params.putString(EventParam.LABEL.value, label)
        if (bookingNumber != null) params.putString(
            EventParam.BOOKING_NUMBER.value,
            bookingNumber.toString()
        )
        trackers.forEach {
            it.trackScreenVisited(activity, screenId, params)
        }
    }

    @JvmOverloads
    fun trackOpenAction(
        identifier: String,
        label: String? = null,
        publicationCode: String? = null,
        bookingNumber: Long? = null
    ) {
        val params = Bundle()
        // Every OPEN event carries an id and a tenant, even when the caller gives no publication
        // code.
        params.putString(EventParam.ID.value, identifier)
        params.putString(EventParam.TENANT.value, getTenant(publicationCode))
        if (label != null) params.putString(EventParam.LABEL.value, label)
        if (bookingNumber != null) params.putString(
            EventParam.BOOKING_NUMBER.value,
            bookingNumber.toString()
        )
        trackEvent(EventType.OPEN.value, params)
    }

    @JvmOverloads
    fun trackOpenLink(
        url: String,
        publicationCode: String? = null,
        bookingNumber: Long? = null
    ) {
        // The fixed string "Link" becomes the id and the url becomes the label. Every link open is
        // therefore an OPEN event with id "Link".
        trackOpenAction(
            "Link",
            url,
            publicationCode,
            bookingNumber
        )
    }

    @JvmOverloads
    fun trackOpenNotification(
        notificationId: String,
        label: String? = null,
        publicationCode: String? = null,
        bookingNumber: Long? = null
    ) {
        // Arguments are forwarded unchanged, so a notification open is an OPEN event whose id is
        // the notification id.
        trackOpenAction(
            notificationId,
            label,
            publicationCode,
            bookingNumber
        )
    }

    @JvmOverloads
    fun trackShowEvent(
        identifier: String,
        label: String? = null,
        publicationCode: String? = null,
        bookingNumber: Long? = null
    ) {
        val params = Bundle()
        params.putString(EventParam.ID.value, identifier)
        params.putString(EventParam.TENANT.value, getTenant(publicationCode))
        if (label != null) params.putString(EventParam.LABEL.value, label)
        if (bookingNumber != null) params.putString(
            EventParam.BOOKING_NUMBER.value,
            bookingNumber.toString()
        )
        trackEvent(EventType.SHOW.value, params)
    }

    @JvmOverloads
    fun trackShowNotificationEvent(
        notificationId: String,
        label: String? = null,
        publicationCode: String? = null,
        bookingNumber: Long? = null
    ) {
        // Arguments are forwarded unchanged, producing a SHOW event whose id is the notification
        // id.
        trackShowEvent(
            notificationId,
            label,
            publicationCode,
            bookingNumber
        )
    }

    @JvmOverloads
    fun trackSelectContentAction(
        identifier: String,
        label: String? = null,
        value: String? = null,
        publicationCode: String? = null,
        bookingNumber: Long? = null
    ) {
        val params = Bundle()
        params.putString(EventParam.ID.value, identifier)
        params.putString(EventParam.TENANT.value, getTenant(publicationCode))
        // Value and label are optional here, while id and tenant are always present.
        if (value != null) params.putString(EventParam.VALUE.value, value)
        if (label != null) params.putString(EventParam.LABEL.value, label)
        if (bookingNumber != null) params.putString(
            EventParam.BOOKING_NUMBER.value,
            bookingNumber.toString()
        )
        trackEvent(
            EventType.SELECT_CONTENT.value,
            params
        )
    }

    @JvmOverloads
    fun trackDeselectContentAction(
        identifier: String,
        label: String? = null,
        value: String? = null,
        publicationCode: String? = null,
        bookingNumber: Long? = null
    ) {
        val params = Bundle()
        params.putString(EventParam.ID.value, identifier)
        params.putString(EventParam.TENANT.value, getTenant(publicationCode))
        // This builds the same keys as trackSelectContentAction and differs only in the event
        // name.
        if (value != null) params.putString(EventParam.VALUE.value, value)
        if (label != null) params.putString(EventParam.LABEL.value, label)
        if (bookingNumber != null) params.putString(
            EventParam.BOOKING_NUMBER.value,
            bookingNumber.toString()
        )
        trackEvent(
            EventType.DESELECT_CONTENT.value,
            params
        )
    }

    @JvmOverloads
    fun trackActionResult(
        identifier: String,
        label: String? = null,
        value: String? = null,
        measurement: Double? = null,
        publicationCode: String? = null,
        bookingNumber: Long? = null
    ) {
        val params = Bundle()
        params.putString(EventParam.ID.value, identifier)
        params.putString(EventParam.TENANT.value, getTenant(publicationCode))
        if (value != null) params.putString(EventParam.VALUE.value, value)
        if (label != null) params.putString(EventParam.LABEL.value, label)
        // Measurement is the only parameter stored as a double rather than a string.
        if (measurement != null) params.putDouble(EventParam.MEASUREMENT.value, measurement)
        if (bookingNumber != null) params.putString(
            EventParam.BOOKING_NUMBER.value,
            bookingNumber.toString()
        )
        trackEvent(
            EventType.ACTION_RESULT.value,
            params
        )
    }

    // Without an explicit publication code, the contact domain of the current catalog is used.
    private fun getTenant(tenant: String?): String {
        // A null tenant falls back to the current catalog's contact domain, which may be an empty
        // string.
        if (tenant == null) return contactDomain
        // A value that names no catalog (FeedbackManager passes a contact domain) is sent as it is.
        return try {
            // A non-null code is looked up, and the code itself is the fallback when the lookup
            // returns null or throws. For example, "ABC" with no mapping is sent as "ABC".
            catalogConfigurations.getContactDomainApi(tenant) ?: tenant
        } catch (e: Exception) {
            tenant
        }
    }

    private fun trackEvent(eventName: String, params: Bundle) {
        // The same Bundle instance is handed to each tracker in turn.
        trackers.forEach {
            it.trackEvent(eventName, params)
        }
    }
}
