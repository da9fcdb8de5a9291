/*
 * Builds one slideshow slide, inflating its view once and caching it, then filling the image from
 * a URL with Coil. While loading, the slide shows the placeholder and, if enabled, a progress bar.
 * When loading ends, it reports success or failure to the load listener with the slide's position.
 * A click on the slide reports that same position to the click listener.
 */
package com.welriria.uicommon.mds.components.slideshow

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.annotation.DrawableRes
import coil.load
import coil.request.ImageRequest
import coil.request.ImageResult
import com.welriria.uicommon.R

internal class Slide(
    private val position: Int,
    private val imageUrl: String,
    private val showLoading: Boolean,
    @DrawableRes private val placeholderResId: Int
) : View.OnClickListener {

    /**
     * Cached after the first build, so later getView calls reuse the same view and never start
     * another image load.
     */
    private var view: View? = null

    private lateinit var image: ImageView
    private lateinit var progressBar: ProgressBar

    var onItemLoadListener: MDSSlideShow.OnItemLoadListener? = null
    var onItemClickListener: MDSSlideShow.OnItemClickListener? = null


    /**
     * The container is used only on the first call, for the inflation context and layout params;
     * later calls ignore it.
     */
    fun getView(container: ViewGroup): View {
        return view ?: buildView(container).also {
            view = it
        }
    }


    private fun buildView(container: ViewGroup): View {
        val v = LayoutInflater.from(container.context)
            .inflate(R.layout.view_mds_slide_show_slide, container, false)

        image = v.findViewById(R.id.image)!!
        progressBar = v.findViewById(R.id.progressBar)!!

        // Before any request starts, the placeholder is shown and the spinner appears only if
        // showLoading is true.
        showPlaceholder(true)

        v.setOnClickListener(this)

        // With an empty URL, no request is made and failure is reported at once, inside getView,
        // so onItemLoadListener must be set before the first getView call to receive it.
        if (imageUrl.isEmpty()) {
            showPlaceholder(false)
            onItemLoadListener?.onItemLoaded(position, false)
        } else {
            image.load(imageUrl) {
                listener(object : ImageRequest.Listener {
                    override fun onStart(request: ImageRequest) {

                    }

                    override fun onCancel(request: ImageRequest) {

                    }

                    override fun onError(request: ImageRequest, throwable: Throwable) {
                        showPlaceholder(false)
                        onItemLoadListener?.onItemLoaded(position, false)
                    }

                    override fun onSuccess(request: ImageRequest, metadata: ImageResult.Metadata) {
                        showImage()
                        onItemLoadListener?.onItemLoaded(position, true)
                    }
                })
                // A placeholderResId of -1 means no placeholder, both here and in showPlaceholder.
                if (placeholderResId != -1) placeholder(placeholderResId)
            }

        }

        return v
    }


    private fun showImage() {
        progressBar.visibility = View.GONE
        image.visibility = View.VISIBLE
    }


    private fun showPlaceholder(loadingVisible: Boolean) {
        // The spinner needs both flags: for example, showLoading true with loadingVisible false,
        // as on error, hides it.
        progressBar.visibility = if (showLoading && loadingVisible) View.VISIBLE else View.GONE

        if (placeholderResId != -1) {
            image.setImageResource(placeholderResId)
            image.visibility = View.VISIBLE
        } else {
            image.visibility = View.GONE
        }
    }


    override fun onClick(v: View) {
        onItemClickListener?.onItemClick(position)
    }


}
