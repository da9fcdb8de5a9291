/*
 * Shows the contact details for one help contact, chosen by a ContactInfoItem stored in the
 * fragment arguments. newInstance packs that item, a publication code and an optional booking
 * number into a Bundle. onCreateView inflates the layout, binds every view, then setupView hands
 * off to one setup routine per contact kind. Each routine fills the icon, title and subtitle, the
 * WhatsApp, phone and email buttons, and four title/content sections, and hides whatever has no
 * value. Button clicks launch an intent through IntentUtils and then report the action to
 * analytics, reading the publication code and booking number from the arguments at click time.
 */
package com.alsavex.myportal.modules.help.presentation.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView

import com.alsavex.myportal.R
import com.alsavex.myportal.modules.help.presentation.entities.ContactInfoItem
import com.welriria.core.analytics.SundioAnalytics
import com.welriria.core.extensions.exhaustive
import com.welriria.core.extensions.getLongOrNull
import com.welriria.core.extensions.getOrDefault
import com.welriria.core.extensions.getParcelableOrNull
import com.welriria.core.extensions.getStringOrNull
import com.welriria.core.presentation.base.BaseFragment
import com.welriria.core.utils.IntentUtils
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.mds.components.MDSButton

class ContactInfoItemFragment : BaseFragment() {

    /**
     * Every lateinit view is assigned only in bindViews, so any setup method that runs before
     * bindViews fails with an uninitialized-property error.
     */
    private lateinit var iconImageView: AppCompatImageView
    private lateinit var titleText: CustomFontTextView
    private lateinit var subtitleText: CustomFontTextView

    private lateinit var whatsappButton: MDSButton
    private lateinit var phoneButton: MDSButton
    private lateinit var emailButton: MDSButton

    private lateinit var accommodationTitleText: CustomFontTextView
    private lateinit var accommodationContentText: CustomFontTextView

    private lateinit var languagesTitleText: CustomFontTextView
    private lateinit var languagesContentText: CustomFontTextView

    private lateinit var availabilityTitleText: CustomFontTextView
    private lateinit var availabilityContentText: CustomFontTextView

    private lateinit var costsTitleText: CustomFontTextView
    private lateinit var costsContentText: CustomFontTextView

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The result of the base call is ignored, and the layout inflated below is what gets
        // returned.
        super.onCreateView(inflater, container, savedInstanceState)

        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        val view = inflater.inflate(R.layout.fragment_contact_info_item, container, false)
        bindViews(view)
        // The order matters: bindViews must fill the view fields before setupView writes to them.
        // retrieveContactItem fails here if the item argument is missing.
        setupView(item = retrieveContactItem())

        return view
    }

    private fun bindViews(view: View) {
        iconImageView = view.findViewById(R.id.iconImageView)
        titleText = view.findViewById(R.id.titleText)
        subtitleText = view.findViewById(R.id.subtitleText)

        whatsappButton = view.findViewById(R.id.whatsappButton)
        phoneButton = view.findViewById(R.id.phoneButton)
        emailButton = view.findViewById(R.id.emailButton)

        accommodationTitleText = view.findViewById(R.id.accommodationTitleText)
        accommodationContentText = view.findViewById(R.id.accommodationContentText)

        languagesTitleText = view.findViewById(R.id.languagesTitleText)
        languagesContentText = view.findViewById(R.id.languagesContentText)

        availabilityTitleText = view.findViewById(R.id.availabilityTitleText)
        availabilityContentText = view.findViewById(R.id.availabilityContentText)

        costsTitleText = view.findViewById(R.id.costsTitleText)
        costsContentText = view.findViewById(R.id.costsContentText)
    }

    private fun setupView(item: ContactInfoItem) {
        // The two objects are matched by equality. TravelGuideItem is matched by type, which
        // smart-casts it so its data can be read. The when is used as an expression for
        // exhaustive, so every kind needs a branch.
        when (item) {
            ContactInfoItem.CustomerServiceItem -> setupCustomerServiceView()
            ContactInfoItem.ContactCenterItem -> setupContactCenterView()
            is ContactInfoItem.TravelGuideItem -> setupTravelGuideView(item.travelGuideWithAccoName)
        }.exhaustive
    }

    private fun setupContactCenterView() {
        iconImageView.setImageResource(R.drawable.ic_screen_contact_info_contact_center)
        titleText.text = getString(R.string.help_contact_contact_center_name)
        subtitleText.text = getString(R.string.help_contact_contact_center_subtitle)

        setupButtons(
            phone = getString(R.string.help_contact_contact_center_phone),
            whatsapp = getString(R.string.help_contact_contact_center_whatsapp),
            email = getString(R.string.help_contact_contact_center_email)
        )
        // A contact center has no accommodation or languages, so passing null hides both sections,
        // titles included.
        setupAccommodation(content = null)
        setupLanguages(content = null)

        // Availability and costs text comes from fixed string resources rather than from the item.
        setupAvailability(content = getString(R.string.help_contact_contact_center_availability))
        setupCosts(content = getString(R.string.help_contact_contact_center_costs))
    }

    private fun setupCustomerServiceView() {
        iconImageView.setImageResource(R.drawable.ic_screen_contact_info_contact_center)
        titleText.text = getString(R.string.help_contact_customer_service_name)
        subtitleText.text = getString(R.string.help_contact_customer_service_subtitle)

        // A null whatsapp always hides the WhatsApp button for customer service, whether or not
        // the app is installed.
        setupButtons(
            phone = getString(R.string.help_contact_customer_service_phone),
            whatsapp = null,
            email = getString(R.string.help_contact_customer_service_email)
        )
        setupAccommodation(content = null)
        setupLanguages(content = null)

        setupAvailability(content = getString(R.string.help_contact_customer_service_availability))
        setupCosts(content = getString(R.string.help_contact_customer_service_costs))
    }

    private fun setupTravelGuideView(item: ContactInfoItem.TravelGuideWithAccoName) {
        iconImageView.setImageResource(R.drawable.ic_screen_contact_info_travel_guide)
        val travelGuide = item.travelGuide
        val accoName = item.accoName

        // The guide's name goes through getOrDefault, so a missing name still gives the title a
        // non-null value.
        titleText.text = travelGuide.name.getOrDefault()
        subtitleText.text = getString(R.string.help_contact_travel_guide_subtitle)

        setupButtons(
            phone = travelGuide.phoneNumber,
            whatsapp = null,
            email = travelGuide.email
        )
        // The accommodation name comes from the item itself, so a null or blank accoName hides the
        // accommodation section for a travel guide.
        setupAccommodation(content = accoName)
        setupLanguages(content = travelGuide.languages.getOrDefault())

        setupAvailability(content = getString(R.string.help_contact_travel_guide_availability))
        setupCosts(content = getString(R.string.help_contact_travel_guide_costs))
    }

    /**
     * The three buttons are set up independently. Each one is shown only for a non-blank value, so
     * a contact can end up with any mix of buttons, or none.
     */
    private fun setupButtons(phone: String?, whatsapp: String?, email: String?) {
        // The WhatsApp button is only offered when the app is installed
        if (whatsapp.isNullOrBlank() || IntentUtils.isWhatsAppInstalled(requireContext()).not()) {
            whatsappButton.visibility = View.GONE
            // Clearing the listener as well as hiding the button keeps no click handler from an
            // earlier setup call.
            whatsappButton.setOnClickListener(null)
        } else {
            whatsappButton.visibility = View.VISIBLE
            // The lambda captures whatsapp, which is smart-cast to non-null here because the blank
            // check above failed.
            whatsappButton.setOnClickListener {
                IntentUtils.openWhatsApp(requireContext(), whatsapp)

                // Tracking runs only after openWhatsApp returns, so if that call throws, nothing
                // is recorded. The publication code and booking number are read from the arguments
                // on each click.
                SundioAnalytics.trackOpenAction(
                    "ContactWhatsapp",
                    publicationCode = retrievePublicationCode(),
                    bookingNumber = retrieveBookingNumber()
                )
            }
        }

        // For example, an empty phone string hides the phone button, while "0123" shows it and
        // dials that exact text.
        if (phone.isNullOrBlank()) {
            phoneButton.visibility = View.GONE
            phoneButton.setOnClickListener(null)
        } else {
            phoneButton.visibility = View.VISIBLE
            phoneButton.setOnClickListener {
                IntentUtils.openPhoneDialer(requireContext(), phone)

                SundioAnalytics.trackOpenAction(
                    "ContactPhone",
                    publicationCode = retrievePublicationCode(),
                    bookingNumber = retrieveBookingNumber()
                )
            }
        }

        if (email.isNullOrBlank()) {
            emailButton.visibility = View.GONE
            emailButton.setOnClickListener(null)
        } else {
            emailButton.visibility = View.VISIBLE
            emailButton.setOnClickListener {
                // openMail takes a list of recipients, so the single address is wrapped in a
                // one-element list.
                IntentUtils.openMail(requireContext(), listOf(email))

                SundioAnalytics.trackOpenAction(
                    "ContactEmail",
                    publicationCode = retrievePublicationCode(),
                    bookingNumber = retrieveBookingNumber()
                )
            }
        }
    }

    private fun setupAccommodation(content: String?) {
        // Visibility is worked out once and applied to both the title and the content, so a
        // heading never shows without its text. For example, content "  " gives GONE for both.
        val contentVisibility = if (content.isNullOrBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        accommodationTitleText.visibility = contentVisibility
        accommodationContentText.visibility = contentVisibility
        // The text is set even when the section is hidden, so a hidden section still holds the
        // getOrDefault value of the null or blank input.
        accommodationContentText.text = content.getOrDefault()
    }

    private fun setupLanguages(content: String?) {
        val contentVisibility = if (content.isNullOrBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        languagesTitleText.visibility = contentVisibility
        languagesContentText.visibility = contentVisibility
        languagesContentText.text = content.getOrDefault()
    }

    private fun setupAvailability(content: String?) {
        val contentVisibility = if (content.isNullOrBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        availabilityTitleText.visibility = contentVisibility
        availabilityContentText.visibility = contentVisibility
        availabilityContentText.text = content.getOrDefault()
    }

    private fun setupCosts(content: String?) {
        val contentVisibility = if (content.isNullOrBlank()) {
            View.GONE
        } else {
            View.VISIBLE
        }

        costsTitleText.visibility = contentVisibility
        costsContentText.visibility = contentVisibility
        costsContentText.text = content.getOrDefault()
    }

    /**
     * The cast fails with an exception when the argument is missing or is not a ContactInfoItem,
     * so every instance must be built through newInstance.
     */
    private fun retrieveContactItem(): ContactInfoItem = arguments.getParcelableOrNull(BUNDLE_ITEM) as ContactInfoItem
    /**
     * The !! throws a NullPointerException if the publication code is missing. It is called only
     * from click listeners, so the failure shows up on a click, not at creation.
     */
    private fun retrievePublicationCode(): String = arguments.getStringOrNull(BUNDLE_PUBLICATION_CODE)!!
    /**
     * Unlike the other two getters, this one yields null when the booking number is absent,
     * because newInstance stores it only if it is non-null.
     */
    private fun retrieveBookingNumber(): Long? = arguments?.getLongOrNull(BUNDLE_BOOKING_NUMBER)

    companion object {

        // The keys are private, so newInstance is the only place that writes these arguments.
        private const val BUNDLE_ITEM = "BUNDLE_ITEM"
        private const val BUNDLE_PUBLICATION_CODE = "BUNDLE_PUBLICATION_CODE"
        private const val BUNDLE_BOOKING_NUMBER = "BUNDLE_BOOKING_NUMBER"

        // The arguments Bundle is attached before the fragment is returned, so the arguments are
        // present by the time onCreateView runs.
        fun newInstance(publicationCode: String, bookingNumber: Long?, contactInfoItem: ContactInfoItem) = ContactInfoItemFragment().apply {
            arguments = Bundle().apply {
                putParcelable(BUNDLE_ITEM, contactInfoItem)
                putString(BUNDLE_PUBLICATION_CODE, publicationCode)
                // A null booking number is left out of the Bundle instead of being stored as a
                // default Long, so a later read sees the key as absent.
                if (bookingNumber != null) {
                    putLong(BUNDLE_BOOKING_NUMBER, bookingNumber)
                }
            }
        }
    }
}
