/*
 * Looks up addresses by place name through the platform Geocoder, returning null when no geocoder
 * is present; the single-result variant requests one match and returns it or null.
 */
package com.welriria.core.utils

import android.content.Context
import android.location.Address
import android.location.Geocoder
import java.io.IOException

object LocationUtils {
    
    @Throws(IOException::class)
    fun getAddressesFromLocationName(context: Context, locationName: String, maxResults: Int): List<Address>? =
        if (Geocoder.isPresent())
            Geocoder(context).getFromLocationName(locationName, maxResults)
        else null
    
    @Throws(IOException::class)
    fun getAddressFromLocationName(context: Context, locationName: String) =
        getAddressesFromLocationName(context, locationName, 1).let { addresses ->
            if (!addresses.isNullOrEmpty()) addresses[0]
            else null
        }
}
