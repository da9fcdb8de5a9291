/*
 * Shows a modal alert whose title, message, buttons and optional extra view all come from an
 * AlertConfig parcelled into the fragment's arguments. The companion's show or newInstance stores
 * that config, and it is read lazily the first time the dialog is built. onCreateDialog inflates
 * the layout, binds every view field, and then runs the setup steps that fill in text, choose a
 * button layout and set cancellability. A button press dismisses the dialog and passes the
 * button's id and the fragment tag to the host, if the host implements AlertListener. Subclasses
 * can add a view under the message and change what a click does.
 */
package com.welriria.uicommon.mds.components

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StyleRes
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.welriria.core.extensions.inflate
import com.welriria.core.presentation.base.BaseDialogFragment
import com.welriria.core.utils.ViewUtils
import com.welriria.uicommon.R
import com.welriria.uicommon.internal.ColorScheme
import kotlinx.parcelize.Parcelize

open class MDSAlert : BaseDialogFragment() {

    /**
     * Reads the arguments on first access, so the arguments must already hold the config before
     * onCreateDialog runs. Creating the fragment through newInstance or buildMDSAlertBundle
     * ensures this.
     */
    private val configuration: AlertConfig by lazy { retrieveConfiguration() }

    protected var alertListener: AlertListener? = null

    private lateinit var titleTextView: TextView
    private lateinit var dividerView: View
    private lateinit var messageTextView: TextView
    private lateinit var supplementaryViewContainer: FrameLayout
    private lateinit var leftButtonView: MDSButton
    private lateinit var rightButtonView: MDSButton
    private lateinit var twoButtonsContainerView: LinearLayout
    private lateinit var multipleButtonsContainerView: LinearLayout

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host only receives callbacks if it implements AlertListener. Otherwise this stays
        // null, and clicks just dismiss the dialog.
        alertListener = context as? AlertListener
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialogView = requireContext().inflate(R.layout.dialog_mds_alert, null)
        // The views must be bound before initControls runs. Every setup step reads these lateinit
        // fields and would throw if they were still unset.
        bindViews(dialogView)
        initControls()

        return AlertDialog.Builder(requireActivity())
            .setView(dialogView)
            .create()
            .apply {
                // Clears the window's own background, so only the inflated layout's drawing shows
                // around the content.
                window?.decorView?.background = ColorDrawable(Color.TRANSPARENT)
            }
    }

    /**
     * Dismisses before notifying the listener. An override that skips the super call must dismiss
     * the dialog itself.
     */
    protected open fun onAlertButtonClick(dialog: DialogFragment, tag: String?, buttonId: Int) {
        dialog.dismiss()
        alertListener?.onAlertButtonClick(tag, buttonId)
    }

    private fun bindViews(dialogView: View) {
        titleTextView = dialogView.findViewById(R.id.titleText)
        dividerView = dialogView.findViewById(R.id.divider)
        messageTextView = dialogView.findViewById(R.id.messageText)
        supplementaryViewContainer = dialogView.findViewById(R.id.supplementaryViewContainer)
        leftButtonView = dialogView.findViewById(R.id.leftButton)
        rightButtonView = dialogView.findViewById(R.id.rightButton)
        twoButtonsContainerView = dialogView.findViewById(R.id.twoButtonsContainerView)
        multipleButtonsContainerView = dialogView.findViewById(R.id.multipleButtonsContainerView)
    }

    private fun initControls() {
        setupTitle()
        setupMessage()
        setupButtons()
        setupSupplementaryView()
        // An alert with no buttons is always cancellable, so the user can still close it. For
        // example, isCancelable = false with an empty button list still gives true.
        isCancelable = (configuration.isCancelable || configuration.buttonConfigs.isEmpty())
    }

    private fun setupTitle() {
        val title = configuration.title
        // The divider is hidden together with the title, so a message-only alert has no stray line
        // above it.
        if (title.isNullOrBlank()) {
            ViewUtils.setVisibility(View.GONE, titleTextView, dividerView)
        } else {
            titleTextView.text = configuration.title
        }
    }

    private fun setupMessage() {
        val message = configuration.message
        if (message.isNullOrBlank()) {
            ViewUtils.setVisibility(View.GONE, messageTextView)
        } else {
            messageTextView.text = configuration.message
        }
    }

    /**
     * Picks the layout from the button count. Zero buttons hides both containers, one uses the
     * left slot of the row, and more than two are stacked. Orientation is only checked when there
     * are exactly two buttons.
     */
    private fun setupButtons() {
        val buttonConfigs = configuration.buttonConfigs
        when {
            buttonConfigs.isEmpty() -> setupNonButtons()
            buttonConfigs.size == 1 -> setupOneButton(buttonConfigs.first())
            buttonConfigs.size == 2 -> {
                when (configuration.orientation) {
                    AlertButtonsOrientation.HORIZONTAL -> setupTwoButtons(buttonConfigs[0], buttonConfigs[1])
                    AlertButtonsOrientation.VERTICAL -> setupMultipleButtons(buttonConfigs)
                }
            }
            buttonConfigs.size > 2 -> setupMultipleButtons(buttonConfigs)
        }
    }

    private fun setupNonButtons() {
        twoButtonsContainerView.visibility = View.GONE
        multipleButtonsContainerView.visibility = View.GONE
    }

    /**
     * A single button reuses the two-button row with the right slot hidden, rather than the
     * stacked container.
     */
    private fun setupOneButton(buttonConfig: AlertButtonConfig) {
        twoButtonsContainerView.visibility = View.VISIBLE
        multipleButtonsContainerView.visibility = View.GONE
        leftButtonView.visibility = View.VISIBLE
        rightButtonView.visibility = View.GONE

        applyButtonConfig(leftButtonView, buttonConfig)
    }

    private fun setupTwoButtons(firstButtonConfig: AlertButtonConfig, secondButtonConfig: AlertButtonConfig) {
        twoButtonsContainerView.visibility = View.VISIBLE
        multipleButtonsContainerView.visibility = View.GONE
        leftButtonView.visibility = View.VISIBLE
        rightButtonView.visibility = View.VISIBLE

        // A cancel button always goes on the left
        if (firstButtonConfig !is AlertButtonConfig.Cancel && secondButtonConfig is AlertButtonConfig.Cancel) {
            applyButtonConfig(leftButtonView, secondButtonConfig)
            applyButtonConfig(rightButtonView, firstButtonConfig)
        } else {
            applyButtonConfig(leftButtonView, firstButtonConfig)
            applyButtonConfig(rightButtonView, secondButtonConfig)
        }
    }

    private fun setupMultipleButtons(buttonConfigs: List<AlertButtonConfig>) {
        twoButtonsContainerView.visibility = View.GONE
        multipleButtonsContainerView.visibility = View.VISIBLE

        // Clears any earlier buttons, so running this again does not add a duplicate set.
        multipleButtonsContainerView.removeAllViews()
        buttonConfigs.forEachIndexed { index, buttonConfig ->

            val buttonView = requireContext().inflate(
                R.layout.partial_mds_alert_button,
                multipleButtonsContainerView,
                false
            ) as MDSButton

            buttonView.layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // Only buttons after the first get a top margin. This spaces the stack without
                // adding a gap above the first button.
                if (index > 0) {
                    setMargins(0, buttonView.resources.getDimensionPixelSize(R.dimen.f_dimens__tiny), 0, 0)
                }
            }

            applyButtonConfig(buttonView, buttonConfig)
            multipleButtonsContainerView.addView(buttonView)
        }
    }

    /**
     * Hook for subclasses to supply extra content. The container is passed so the view can be
     * inflated with the right layout params. Returning null hides the container.
     */
    protected open fun getSupplementaryView(parent: ViewGroup): View? {
        return null
    }

    private fun setupSupplementaryView() {
        // Emptied first, so a view from a previous call is not kept alongside the new one.
        supplementaryViewContainer.removeAllViews()
        val supplementaryView = getSupplementaryView(supplementaryViewContainer)
        if (supplementaryView == null) {
            supplementaryViewContainer.visibility = View.GONE
        } else {
            supplementaryViewContainer.visibility = View.VISIBLE
            supplementaryViewContainer.addView(supplementaryView)
        }
    }

    private fun applyButtonConfig(buttonView: MDSButton, buttonConfig: AlertButtonConfig) {
        // A null text falls back to a default label. Proceed and Understood both use
        // generic_got_it, and Cancel uses generic_cancel.
        buttonView.text = when (buttonConfig) {
            is AlertButtonConfig.Proceed -> buttonConfig.text ?: getString(R.string.generic_got_it)
            is AlertButtonConfig.Cancel -> buttonConfig.text ?: getString(R.string.generic_cancel)
            is AlertButtonConfig.Understood -> buttonConfig.text ?: getString(R.string.generic_got_it)
        }

        buttonView.setColorScheme(buttonConfig.buildColorScheme(requireContext()))
        buttonView.setOnClickListener {
            // Here this is the dialog fragment and tag is its fragment tag, so listeners can tell
            // apart several alerts shown by one host.
            onAlertButtonClick(this, tag, buttonConfig.id)
        }
    }

    private fun retrieveConfiguration(): AlertConfig {
        // Throws if the fragment has no arguments or the config is missing under the key.
        return requireNotNull(requireArguments().getParcelable(ARGUMENT_CONFIGURATION))
    }

    interface AlertListener {
        fun onAlertButtonClick(tag: String?, buttonId: Int)
    }

    /**
     * Only affects the two-button case. VERTICAL stacks the two buttons the same way as three or
     * more.
     */
    enum class AlertButtonsOrientation {
        HORIZONTAL,
        VERTICAL
    }

    /**
     * How the alert is presented; DEFAULT is the centred dialog built in onCreateDialog.
     */
    enum class AlertShowAs {
        DEFAULT
    }

    /**
     * buttonConfigs has no default and may be empty, which gives a button-less, always cancellable
     * alert.
     */
    @Parcelize
    data class AlertConfig(
        val title: CharSequence? = null,
        val message: CharSequence? = null,
        val buttonConfigs: List<AlertButtonConfig>,
        val orientation: AlertButtonsOrientation = AlertButtonsOrientation.HORIZONTAL,
        val isCancelable: Boolean = true,
        val showAs: AlertShowAs = AlertShowAs.DEFAULT,
    ) : Parcelable

    /**
     * Each subtype sets its own default label and colour style. Only the subtype and id decide
     * placement and the value sent to the listener.
     */
    @Parcelize
    sealed class AlertButtonConfig(
        open val id: Int,
        open val text: String?,
        open val colorScheme: Int
    ): Parcelable {

        /**
         * Turns the stored style resource id into a ColorScheme. It needs a Context, which is why
         * the scheme is built at bind time and not kept in the parcel.
         */
        fun buildColorScheme(context: Context): ColorScheme = ColorScheme.createColorScheme(context, colorScheme)

        @Parcelize
        data class Proceed(
            override val id: Int,
            override val text: String? = null,
            @StyleRes override val colorScheme: Int = R.style.AppTheme_ColorScheme_Brand_Primary_Main
        ): AlertButtonConfig(id, text, colorScheme)

        @Parcelize
        data class Cancel(
            override val id: Int,
            override val text: String? = null,
            @StyleRes override val colorScheme: Int = R.style.AppTheme_ColorScheme_Default_Dark
        ): AlertButtonConfig(id, text, colorScheme)

        @Parcelize
        data class Understood(
            override val id: Int,
            override val text: String? = null,
            @StyleRes override val colorScheme: Int = R.style.AppTheme_ColorScheme_States_Info_Main
        ): AlertButtonConfig(id, text, colorScheme)
    }

    companion object {

        private const val ARGUMENT_CONFIGURATION = "ARGUMENT_CONFIGURATION"

        /**
         * Builds the fragment with the config in its arguments and shows it under the given tag.
         * The returned instance is the same one passed to the FragmentManager.
         */
        fun show(tag: String, fragmentManager: FragmentManager, configuration: AlertConfig): MDSAlert {
            return newInstance(configuration).apply {
                show(fragmentManager, tag)
            }
        }

        /**
         * Public so callers can attach the config to a fragment they create themselves, such as a
         * subclass. It uses the same key that retrieveConfiguration reads.
         */
        fun buildMDSAlertBundle(configuration: AlertConfig): Bundle {
            return Bundle().apply {
                putParcelable(ARGUMENT_CONFIGURATION, configuration)
            }
        }

        /**
         * Always yields a plain MDSAlert. Subclasses need buildMDSAlertBundle to set their own
         * arguments.
         */
        private fun newInstance(config: AlertConfig): MDSAlert {
            return MDSAlert().apply {
                arguments = buildMDSAlertBundle(config)
            }
        }
    }
}
