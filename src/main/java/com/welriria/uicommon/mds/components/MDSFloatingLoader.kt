/*
 * Shows a loading message in a dialog whose window background is made transparent, so only the
 * inflated loader layout is visible. Callers go through the companion `show`, which packs the
 * message and the cancelable flag into the fragment's arguments and then shows the fragment under
 * the given tag. When the dialog is built, `onCreateDialog` inflates the layout, binds the views,
 * reads both values back from the arguments, and wraps the view in an `AlertDialog`. The view
 * fields are `lateinit`, so they can be used only after `bindViews` has run inside
 * `onCreateDialog`.
 */
package com.welriria.uicommon.mds.components

import android.app.Dialog
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.View
import android.widget.RelativeLayout
import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.fragment.app.FragmentManager
import com.welriria.core.presentation.base.BaseDialogFragment
import com.welriria.uicommon.R
import com.welriria.uicommon.internal.CustomFontTextView

class MDSFloatingLoader : BaseDialogFragment() {

    companion object {
        const val TAG: String = "MDSFloatingLoader"
        /**
         * Bundle keys shared by `newInstance`, which writes them, and the `retrieve*` readers.
         */
        private const val ARGUMENT_LOADING_MESSAGE = "ARGUMENT_LOADING_MESSAGE"
        private const val ARGUMENT_CANCELABLE = "ARGUMENT_CANCELABLE"

        /**
         * show
         * @param tag String
         * @param fragmentManager FragmentManager
         * @param loadingMessage String
         * @param cancelable Boolean
         * @return MDSFloatingLoader
         */
        fun show(
            tag: String,
            fragmentManager: FragmentManager,
            loadingMessage: String,
            cancelable: Boolean = false
        ): MDSFloatingLoader =
            newInstance(loadingMessage, cancelable).apply {
                // Inside `apply` the receiver is the new fragment, so this two-argument call
                // resolves to the fragment's own `show(FragmentManager, String)` and not to this
                // companion function, whose first parameter is a `String`.
                show(fragmentManager, tag)
            }

        /**
         * newInstance
         * @param loadingMessage String
         * @param cancelable Boolean
         * @return MDSFloatingLoader
         */
        private fun newInstance(
            loadingMessage: String,
            cancelable: Boolean
        ): MDSFloatingLoader =
            MDSFloatingLoader().apply {
                // The values go into `arguments` rather than fields, so a fragment recreated by
                // the system can still read them in `onCreateDialog`.
                arguments = bundleOf(
                    ARGUMENT_LOADING_MESSAGE to loadingMessage,
                    ARGUMENT_CANCELABLE to cancelable
                )
            }
    }

    //------------------------------------------------------------
    // Views
    //------------------------------------------------------------
    private lateinit var loadingLayout: RelativeLayout
    private lateinit var loadingText: CustomFontTextView

    /**
     * onCreateDialog
     * @param savedInstanceState Bundle?
     * @return Dialog
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // Inflated with a null parent because the dialog takes ownership of the view through
        // `setView` below.
        val viewContent =
            requireActivity().layoutInflater.inflate(R.layout.view_mds_floating_loader, null)

        // Must run before `initControls`, because `setupLoadingText` writes to the `lateinit`
        // `loadingText`, which would throw if it were still unbound.
        bindViews(viewContent)
        initControls()

        val dialogBuilder = AlertDialog.Builder(requireActivity(), R.style.AppTheme_Component_MDSFloatingLoader)
            .setView(viewContent)
        val dialog = dialogBuilder.create()
        // A `ColorDrawable` of 0 is fully transparent, which removes the dialog window's default
        // background behind the loader layout.
        dialog.window?.decorView?.background = ColorDrawable(0)
        return dialog
    }

    /**
     * bindViews
     * @param viewContent View
     */
    private fun bindViews(viewContent: View) {
        loadingLayout = viewContent.findViewById(R.id.loadingLayout)
        loadingText = viewContent.findViewById(R.id.loadingText)
    }

    /**
     * initControls
     */
    private fun initControls() {
        setupLoadingText()

        // Falls back to false when there are no arguments, so a loader built without the companion
        // cannot be dismissed by back or by an outside touch.
        isCancelable = retrieveCancelable()
    }

    /**
     * setupLoadingText
     */
    private fun setupLoadingText() {
        val loadingMessage = retrieveLoadingMessage()

        // Hides the text view for a null or empty message. A message made only of whitespace is
        // not empty, so it is still shown.
        if (loadingMessage.isNullOrEmpty()) loadingText.visibility =
            View.GONE else Unit.also { loadingText.text = loadingMessage }
    }

    /**
     * retrieveLoadingMessage
     * @return String?
     */
    private fun retrieveLoadingMessage(): String? =
        arguments?.getString(ARGUMENT_LOADING_MESSAGE)

    /**
     * retrieveCancelable
     * @return Boolean
     */
    private fun retrieveCancelable(): Boolean =
        arguments?.getBoolean(ARGUMENT_CANCELABLE) ?: false
}
