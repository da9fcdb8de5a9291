package com.alsavex.myportal.modules.bookings.presentation.activities

import android.content.Context
import android.content.Intent
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle

import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.fragment.app.Fragment

import com.alsavex.myportal.R
import com.alsavex.myportal.modules.bookings.presentation.fragments.SkiMaterialFragment
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.utils.Utils
import com.welriria.uicommon.mds.components.MDSOneFragmentActivity

/**
 * Activity to host the [com.alsavex.myportal.modules.bookings.presentation.fragments.SkiMaterialFragment]
 * */
class SkiMaterialActivity : MDSOneFragmentActivity() {

    companion object {

        /**
         * The extra keys are private, so getCallingIntent is the only way to build an intent this
         * activity can read.
         */
        private const val EXTRA_PUBLICATION_CODE = "EXTRA_PUBLICATION_CODE"
        private const val EXTRA_BOOKING_NUMBER = "EXTRA_BOOKING_NUMBER"

        /**
         * Create a new calling intent with proper extras
         *
         * @param context activity from where the call will be initiated
         * @param publicationCode passed on to the fragment
         * @param bookingNumber passed on to the fragment
         * */
        fun getCallingIntent(
            context: Context,
            publicationCode: String,
            bookingNumber: Long
        ) = Intent(context, SkiMaterialActivity::class.java).apply {
            putExtra(EXTRA_BOOKING_NUMBER, bookingNumber)
            putExtra(EXTRA_PUBLICATION_CODE, publicationCode)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setDisplayShowHomeEnabled(true)
        supportActionBar?.setTitle(R.string.bookings_ski_material_title)
        supportActionBar?.setHomeAsUpIndicator(closeIcon)
    }

    /**
     * Override such that the activity slides out to the bottom when closed
     * */
    override fun finish() {
        // The transition is set right after finish so that the activity exits with the
        // slide-to-bottom animation and the screen below it does not animate.
        super.finish()
        overridePendingTransition(R.anim.no_animation, R.anim.activity_disappear_to_bottom)
    }

    /**
     * Both extras are required here: a missing publication code or booking number throws when the
     * fragment is created, so callers must start this activity through getCallingIntent.
     */
    override fun getFragmentInstance(intent: Intent): Fragment =
        SkiMaterialFragment.newInstance(retrievePublicationCode(), retrieveBookingNumber())

    /**
     * Retrieves the booking number.
     *
     * @throws NullPointerException if booking number is [null]
     * */
    private fun retrieveBookingNumber() =
        intent.extras.getLongOrNull(EXTRA_BOOKING_NUMBER)!!

    /**
     * Retrieves the publication code.
     *
     * @throws NullPointerException if publication code is [null]
     * */
    private fun retrievePublicationCode() =
        intent.extras.getStringOrNull(EXTRA_PUBLICATION_CODE)!!


    /**
     * A fresh drawable is built on every read. The tinted cross is rasterised to a 19dp square
     * bitmap, so the up indicator has a fixed size whatever the vector's own size is.
     */
    private val closeIcon: Drawable
        get() {
            // The context is captured once so the same one is used both inside apply and to load
            // the drawable.
            val context: Context = this
            return ContextCompat.getDrawable(context, R.drawable.m_icon__cross)?.apply {
                setTint(ContextCompat.getColor(context, R.color.m_color__icon__navigation))
            }?.toBitmap(
                width = Utils.dpToPx(dps = 19),
                height = Utils.dpToPx(dps = 19)
            ).let { bitmap -> BitmapDrawable(resources, bitmap) }
        }
}
