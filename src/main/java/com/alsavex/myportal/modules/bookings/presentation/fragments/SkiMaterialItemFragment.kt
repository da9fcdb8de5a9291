/*
 * Shows one ski material entry from a booking as a page, with participant, description, dates,
 * code and barcode, and lets the user share that barcode as an image. newInstance packs a
 * position, the BookingSkiMaterial, a publication code and a booking number into the arguments
 * bundle, and every later step reads them back from there. onCreateView inflates the layout, binds
 * the views, fills them through SkiMaterialDecorator, then wires the share button. Sharing writes
 * a PNG to a fixed cache file, passes it to IntentUtils.shareFile and logs an analytics event.
 */
package com.alsavex.myportal.modules.bookings.presentation.fragments

import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton

import androidx.appcompat.widget.AppCompatImageView
import androidx.core.view.isVisible

import com.alsavex.myportal.R
import com.alsavex.myportal.configurations.MyPortalConfig
import com.alsavex.myportal.modules.bookings.domain.entities.BookingSkiMaterial
import com.alsavex.myportal.modules.bookings.domain.entities.ParticipantAgeCategory
import com.alsavex.myportal.modules.bookings.presentation.decorators.SkiMaterialDecorator
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.configurations.domain.usercatalog.UserCatalog
import com.welriria.core.extensions.getIntOrNull
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getParcelableOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.presentation.base.BaseFragment
import com.welriria.core.utils.IntentUtils
import com.welriria.uicommon.internal.CustomFontTextView

import java.io.File
import java.io.FileOutputStream

import org.kodein.di.generic.instance

class SkiMaterialItemFragment : BaseFragment() {
    /**
     * Resolved through Kodein by its tag; currentLocale is handed to each SkiMaterialDecorator so
     * the texts and dates follow the user's locale.
     */
    private val userCatalog: UserCatalog by instance("DI_CONFIGURATIONS_USER_CATALOG")

    private lateinit var headerImage: AppCompatImageView
    private lateinit var barcodeImage: AppCompatImageView
    private lateinit var participantNameText: CustomFontTextView
    private lateinit var descriptionTitleText: CustomFontTextView
    private lateinit var descriptionText: CustomFontTextView
    private lateinit var startDateText: CustomFontTextView
    private lateinit var endDateText: CustomFontTextView
    private lateinit var barcodeDescriptionText: CustomFontTextView
    private lateinit var childImage: AppCompatImageView
    private lateinit var shareButton: ImageButton

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)

        val view = inflater.inflate(R.layout.fragment_ski_material_item, container, false)
        // Must run before setupView and initControls, because both read the lateinit view fields
        // and would fail if those were still unassigned.
        bindViews(view)
        setupView()
        initControls()
        return view
    }

    private fun bindViews(view: View) {
        headerImage = view.findViewById(R.id.headerImage)
        barcodeImage = view.findViewById(R.id.barcodeImage)
        participantNameText = view.findViewById(R.id.participantNameText)
        descriptionTitleText = view.findViewById(R.id.descriptionTitleText)
        descriptionText = view.findViewById(R.id.descriptionText)
        startDateText = view.findViewById(R.id.startDateText)
        endDateText = view.findViewById(R.id.endDateText)
        barcodeDescriptionText = view.findViewById(R.id.barcodeDescriptionText)
        childImage = view.findViewById(R.id.childImage)
        shareButton = view.findViewById(R.id.shareButton)
    }

    private fun initControls() {
        shareButton.setOnClickListener {
            shareSkiMaterialCode()
            // Logged after shareSkiMaterialCode returns, so the event is sent even when no
            // shareable bitmap existed and nothing was shared.
            SundioAnalytics.trackSelectContentAction(
                "SkiMaterialShared",
                retrieveSkiMaterial().barcode,
                publicationCode = retrievePublicationCode(),
                bookingNumber = retrieveBookingNumber()
            )
        }
    }

    private fun setupView() {
        val skiMaterial = retrieveSkiMaterial()

        val decorator = SkiMaterialDecorator(userCatalog.currentLocale, skiMaterial)
        participantNameText.text = decorator.fullName
        headerImage.setImageResource(getHeaderImageResource())
        // The child marker shows only for the CHILD and BABY age categories and stays hidden for
        // every other category.
        childImage.isVisible =
            skiMaterial.ageCategory == ParticipantAgeCategory.CHILD || skiMaterial.ageCategory == ParticipantAgeCategory.BABY

        descriptionText.text = decorator.description
        startDateText.text = decorator.startDate
        endDateText.text = decorator.endDate

        barcodeDescriptionText.text = decorator.code

        val barcode = decorator.barcode
        barcodeImage.setImageBitmap(barcode)

        // The share button is reachable only when the decorator produces a barcode bitmap for
        // display.
        shareButton.isVisible = barcode != null
    }

    private fun shareSkiMaterialCode() {
        val bookingSkiMaterial = retrieveSkiMaterial()

        val decorator = SkiMaterialDecorator(userCatalog.currentLocale, bookingSkiMaterial)

        // shareableBarcode is a separate property from the displayed barcode, so it is
        // null-checked again and nothing is written when it is null.
        val bitmap = decorator.shareableBarcode
        if (bitmap !== null) {
            val shareText = getString(
                R.string.bookings_ski_material_share_message,
                decorator.description,
                decorator.fullName,
                decorator.startDate,
                decorator.endDate,
                decorator.code
            )

            val cacheFolder = requireContext().cacheDir.resolve(cacheFolderName)
            // Creates the subfolder on first use; when it already exists mkdirs just returns false
            // and the write goes ahead.
            cacheFolder.mkdirs()

            val cacheFile = File(cacheFolder, cacheFileName)
            // Every share reuses one file name, so each share replaces the image from the previous
            // one.
            if (cacheFile.exists()) {
                cacheFile.delete()
            }

            val fileOutputStream = FileOutputStream(cacheFile)
            // use closes the stream even if compress throws; PNG is lossless, so the quality value
            // of 100 has no effect.
            fileOutputStream.use { stream ->
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream)
            }

            IntentUtils.shareFile(
                requireContext(),
                cacheFile,
                MyPortalConfig(requireContext()).filesProviderAuthority,
                shareText
            )
        }
    }

    // Cycles through the header images by page position
    private fun getHeaderImageResource(): Int {
        val headerImages = listOf(
            R.drawable.drawable__screen_ski_material__header_1,
            R.drawable.drawable__screen_ski_material__header_2,
            R.drawable.drawable__screen_ski_material__header_3,
        )
        // The modulo makes the three headers repeat across pages, for example position 4 gives 4 %
        // 3 = 1, the second header; position must not be negative.
        return headerImages[retrievePosition() % headerImages.size]
    }

    private fun retrievePosition(): Int {
        // The !! throws when the key is absent; newInstance always puts it.
        return arguments.getIntOrNull(BUNDLE_POSITION)!!
    }

    private fun retrieveSkiMaterial(): BookingSkiMaterial {
        // The cast throws when the bundle holds no BookingSkiMaterial under this key.
        return arguments.getParcelableOrNull(BUNDLE_SKI_MATERIAL) as BookingSkiMaterial
    }

    private fun retrievePublicationCode(): String {
        return arguments.getStringOrNull(BUNDLE_PUBLICATION_CODE)!!
    }

    private fun retrieveBookingNumber(): Long {
        // Like the other readers, this throws instead of returning null when the argument is
        // missing.
        return arguments?.getLongOrNull(BUNDLE_BOOKING_NUMBER)!!
    }

    companion object {
        private const val BUNDLE_POSITION = "BUNDLE_POSITION"
        private const val BUNDLE_SKI_MATERIAL = "BUNDLE_SKI_MATERIAL"
        private const val BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE"
        private const val BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER"

        /**
         * Names the cache subfolder and the single PNG file that shareSkiMaterialCode overwrites.
         */
        private const val cacheFolderName = "Shareable"
        private const val cacheFileName = "skimaterial-code.png"

        /**
         * Keeps all four values in the fragment arguments, which the framework restores when it
         * recreates the fragment, so the retrieve functions still find them then.
         */
        fun newInstance(
            position: Int,
            skiMaterial: BookingSkiMaterial,
            publicationCode: String,
            bookingNumber: Long
        ): SkiMaterialItemFragment {
            val fragmentBundle = Bundle()
            fragmentBundle.putInt(BUNDLE_POSITION, position)
            fragmentBundle.putParcelable(BUNDLE_SKI_MATERIAL, skiMaterial)
            fragmentBundle.putString(BUNDLE_PUBLICATION_CODE, publicationCode)
            fragmentBundle.putLong(BUNDLE_BOOKING_NUMBER, bookingNumber)

            val skiMaterialItemFragment = SkiMaterialItemFragment()
            skiMaterialItemFragment.arguments = fragmentBundle
            return skiMaterialItemFragment
        }
    }
}
