/*
 * Shows one gallery image in a zoomable PhotoView and switches among loading, error and image
 * states while Coil fetches the URL stored in the fragment's arguments. In onAttach the host
 * context is cast to each listener interface, so a host that implements none of them gets no
 * callbacks. Setup runs in onActivityCreated, after onCreateView has bound the three views, and
 * the zoom goes back to the default on every resume. Double taps toggle between minimum and
 * maximum zoom, and load results are reported with the page position.
 */
package com.welriria.uicommon.mds.components.imagegallery

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import coil.load
import com.github.chrisbanes.photoview.PhotoView
import com.welriria.core.extensions.getStringOrNull
import com.welriria.uicommon.R

class ImageGalleryItemFragment : Fragment() {

    companion object {
        private const val BUNDLE_IMAGE_URL = "BUNDLE_IMAGE_URL"
        private const val BUNDLE_ERROR_TEXT = "BUNDLE_ERROR_TEXT"
        private const val BUNDLE_POSITION = "BUNDLE_POSITION"

        /**
         * Applied both when the view is set up and on every resume.
         */
        const val DEFAULT_SCALE = 1f

        /**
         * The values go into a Bundle so they survive fragment recreation. imageUrl is required
         * because retrieveImageUrl asserts it with !!, while a null error leaves the layout's own
         * error text in place.
         */
        fun newInstance(
            position: Int,
            imageUrl: String,
            error: String?
        ): ImageGalleryItemFragment {
            val fragment = ImageGalleryItemFragment()
            val args = Bundle()

            args.putString(BUNDLE_IMAGE_URL, imageUrl)
            args.putString(BUNDLE_ERROR_TEXT, error)
            args.putInt(BUNDLE_POSITION, position)

            fragment.arguments = args
            return fragment
        }
    }

    interface OnImageTapListener {
        fun onImageTap()
    }

    interface OnImageZoomedListener {
        fun onImageZoomed(scale: Float)
    }

    interface OnImageDoubleTapListener {
        fun onImageDoubleTap()
    }

    /**
     * onImageLoaded receives the bitmap taken from the PhotoView's drawable after a successful
     * load.
     */
    interface OnImageLoadedListener {
        fun onImageLoaded(position: Int, bitmap: Bitmap)
        fun onImageLoadError(position: Int)
    }

    private var onImageTapListener: OnImageTapListener? = null
    private var onImageZoomedListener: OnImageZoomedListener? = null
    private var onImageDoubleTapListener: OnImageDoubleTapListener? = null
    private var onImageLoadedListener: OnImageLoadedListener? = null

    private lateinit var loadingProgress: ProgressBar
    private lateinit var errorText: TextView
    private lateinit var photoView: PhotoView

    /**
     * The as? cast yields null when the context lacks an interface, which makes every listener
     * optional.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        onImageTapListener = context as? OnImageTapListener

        onImageZoomedListener = context as? OnImageZoomedListener

        onImageDoubleTapListener = context as? OnImageDoubleTapListener

        onImageLoadedListener = context as? OnImageLoadedListener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        val rootView = inflater.inflate(R.layout.fragment_mds_gallery_image, container, false)

        loadingProgress = rootView.findViewById(R.id.loadingProgress)
        errorText = rootView.findViewById(R.id.errorText)
        photoView = rootView.findViewById(R.id.photoView)

        return rootView
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // Starts in the loading state. The PhotoView stays INVISIBLE, so it keeps its layout space
        // until Coil reports success.
        showLoading()
        photoView.scale = DEFAULT_SCALE
        photoView.setOnDoubleTapListener(
            SingleZoomOnDoubleTapListener(
                photoView,
                onImageDoubleTapListener
            )
        )
        photoView.setOnViewTapListener { _, _, _ ->
            onImageTapListener?.onImageTap()
        }

        photoView.setOnScaleChangeListener { _, _, _ ->
            onImageZoomedListener?.onImageZoomed(photoView.scale)
        }

        // Only overrides the layout's error text when one was passed to newInstance.
        if (retrieveErrorString() != null) {
            errorText.text = retrieveErrorString()
        }

        val imageUrl = retrieveImageUrl()
        // A blank or whitespace-only URL shows the error at once. No load is started, so
        // onImageLoadedListener is not called.
        if (imageUrl.isBlank()) {
            showError()
        } else {
            loadImage(imageUrl)
        }
    }

    override fun onResume() {
        super.onResume()
        // Any zoom left from an earlier visit is dropped each time the fragment resumes.
        photoView.scale = DEFAULT_SCALE
    }

    private fun retrieveImageUrl(): String {
        // The !! throws when the arguments hold no URL, so the fragment must be created through
        // newInstance.
        return arguments.getStringOrNull(BUNDLE_IMAGE_URL)!!
    }

    private fun retrieveErrorString(): String? {
        return arguments.getStringOrNull(BUNDLE_ERROR_TEXT)
    }

    private fun retrievePosition(): Int {
        return arguments?.getInt(BUNDLE_POSITION)!!
    }

    private fun loadImage(imageUrl: String) {
        photoView.load(imageUrl) {
            // Disables hardware bitmaps, so the bitmap handed to onImageLoaded is a regular one
            // whose pixels can be read.
            allowHardware(false)
            // On success the drawable is cast to BitmapDrawable to get the bitmap. On error the
            // error state is shown. Start and cancel are ignored, so a cancelled load leaves the
            // spinner visible.
            listener(
                onStart = {},
                onSuccess = { _, _ ->
                    showImage()
                    val bitmap = (photoView.drawable as BitmapDrawable).bitmap
                    onImageLoadedListener?.onImageLoaded(
                        retrievePosition(),
                        bitmap
                    )
                },
                onCancel = {},
                onError = { _, _ ->
                    showError()
                    onImageLoadedListener?.onImageLoadError(retrievePosition())
                })
        }
    }

    private fun showLoading() {
        loadingProgress.visibility = View.VISIBLE
        errorText.visibility = View.GONE
        photoView.visibility = View.INVISIBLE
    }

    private fun showError() {
        loadingProgress.visibility = View.GONE
        errorText.visibility = View.VISIBLE
        photoView.visibility = View.INVISIBLE
    }

    private fun showImage() {
        loadingProgress.visibility = View.GONE
        errorText.visibility = View.GONE
        photoView.visibility = View.VISIBLE
    }

    private class SingleZoomOnDoubleTapListener(
        private val photoView: PhotoView,
        private val imageDoubleTapListener: OnImageDoubleTapListener?,
    ) : GestureDetector.OnDoubleTapListener {

        override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
            return false
        }

        /**
         * The host is notified before the zoom runs, even when the event is null. Any scale above
         * the minimum zooms out to the minimum, and anything else zooms in to the maximum,
         * animated around the tap point. For example, with min 1 and max 3, a scale of 1.8 goes to
         * 1 and a scale of 1 goes to 3.
         */
        override fun onDoubleTap(e: MotionEvent?): Boolean {
            imageDoubleTapListener?.onImageDoubleTap()

            var finalScale: Float?
            var zoomMin: Float?
            var zoomMax: Float?
            var focusX: Float?
            var focusY: Float?
            if (e != null) {
                // An ArrayIndexOutOfBoundsException raised while reading or setting the scale is
                // swallowed, and the double tap still counts as handled.
                try {
                    zoomMin = photoView.minimumScale
                    zoomMax = photoView.maximumScale
                    finalScale = photoView.scale
                    focusX = e.x
                    focusY = e.y

                    if (finalScale > zoomMin) {
                        photoView.setScale(zoomMin, focusX, focusY, true)
                    } else {
                        photoView.setScale(zoomMax, focusX, focusY, true)
                    }
                } catch (ignored: ArrayIndexOutOfBoundsException) {}

                return true
            }
            // With no event there is no focus point, so no zoom happens and the double tap is left
            // unconsumed.
            return false
        }

        override fun onDoubleTapEvent(e: MotionEvent?): Boolean {
            return false
        }
    }

}
