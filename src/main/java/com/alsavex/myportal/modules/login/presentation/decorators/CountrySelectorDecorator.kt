/*
 * Resolves country resources by name at runtime: a flag drawable for a Locale's country, and a
 * display string for a contact domain. Both build a resource name from a prefix plus a
 * case-adjusted code, then look it up in the app package with getIdentifier.
 */
package com.alsavex.myportal.modules.login.presentation.decorators

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import com.alsavex.myportal.R
import java.util.Locale

class CountrySelectorDecorator {

    companion object {
        const val RESOURCE_LANGUAGE_PREFIX = "login_select_country_domain_code_"
        const val RESOURCE_FLAG_PREFIX = "ic_flag_"
    }

    fun getFlagFromLocale(context: Context, locale: Locale): Drawable? {
        val country = locale.country
        return if (country.isNotEmpty()) {
            // The country code is lowercased, so a Locale with country "BE" looks up the drawable
            // ic_flag_be.
            val iconResource = context.resources.getIdentifier(
                RESOURCE_FLAG_PREFIX + country.lowercase(),
                "drawable",
                context.packageName
            )
            // getIdentifier returns 0 when no such drawable exists. Both this case and an empty
            // country fall back to ic_flag_nl.
            if (iconResource == 0) {
                AppCompatResources.getDrawable(context, R.drawable.ic_flag_nl)
            } else {
                AppCompatResources.getDrawable(context, iconResource)
            }
        } else {
            AppCompatResources.getDrawable(context, R.drawable.ic_flag_nl)
        }
    }

    fun getDisplayCountryFromContactDomain(context: Context, contactDomain: String): String {
        if (contactDomain.isNotEmpty()) {
            // The domain is uppercased, so "be" looks up the string
            // login_select_country_domain_code_BE.
            val resourceString = context.resources.getIdentifier(
                RESOURCE_LANGUAGE_PREFIX + contactDomain.uppercase(),
                "string",
                context.packageName
            )
            if (resourceString != 0) {
                return context.resources.getString(resourceString)
            }
        }
        // An empty domain and an unknown resource name both return an empty string, not null.
        return ""
    }

}
