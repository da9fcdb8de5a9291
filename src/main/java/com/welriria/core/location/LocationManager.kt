/*
 * Hands the device's last known location to one listener through a Google API client.
 * getLastKnownLocation reports a held location if there is one; otherwise it starts a connection.
 * Once connected, checkConnectionAndCallLastKnownListener reads the fused last location when
 * fine-location permission is granted, or reports null without it, and then disconnects. Setting
 * the listener runs the same check, so a listener assigned while connected is answered at once.
 */
package com.welriria.core.location

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.Location
import android.os.Bundle
import androidx.core.content.ContextCompat
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.api.GoogleApiClient
import com.google.android.gms.location.LocationServices

class LocationManager(private val context: Context) : GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    var lastKnownLocationListener: OnLastKnownLocationListener? = null
        set(value) {
            field = value
            // If the client is already connected, the new listener is called right away and the
            // client is then disconnected.
            checkConnectionAndCallLastKnownListener()
        }
    private var lastKnownLocation: Location? = null

    private val googleApiClient = GoogleApiClient.Builder(context)
        .addConnectionCallbacks(this)
        .addOnConnectionFailedListener(this)
        .addApi(LocationServices.API)
        .build()


    interface OnLastKnownLocationListener {
        fun onLastKnownLocationReceived(location: Location?)
    }

    fun getLastKnownLocation() {
        val location = lastKnownLocation
        if (location == null) {
            connect()
        } else {
            lastKnownLocationListener?.onLastKnownLocationReceived(location)
        }
    }

    override fun onConnected(bundle: Bundle?) {
        checkConnectionAndCallLastKnownListener()
    }

    override fun onConnectionSuspended(i: Int) {
        checkConnectionAndCallLastKnownListener()
    }

    /**
     * A failed connection still answers the listener with null, so a caller waiting on connect()
     * gets a reply.
     */
    override fun onConnectionFailed(connectionResult: ConnectionResult) {
        lastKnownLocationListener?.onLastKnownLocationReceived(null)
    }


    private fun connect()   {
        googleApiClient.connect()
    }

    private fun disconnect() {
        googleApiClient.disconnect()
    }

    private fun checkConnectionAndCallLastKnownListener() {
        if (googleApiClient.isConnected) {
            if (checkLastKnownPermission(context)) {
                val location = LocationServices.FusedLocationApi.getLastLocation(googleApiClient)
                lastKnownLocationListener?.onLastKnownLocationReceived(location)
            } else {
                lastKnownLocationListener?.onLastKnownLocationReceived(null)
            }
            // Because of this disconnect, the next getLastKnownLocation call with no held location
            // connects again.
            disconnect()
        }
    }


    companion object {
        const val lastKnownRequiredPermission = Manifest.permission.ACCESS_FINE_LOCATION
        fun checkLastKnownPermission(context: Context): Boolean =
            ContextCompat.checkSelfPermission(context, lastKnownRequiredPermission) == PackageManager.PERMISSION_GRANTED
    }
}
