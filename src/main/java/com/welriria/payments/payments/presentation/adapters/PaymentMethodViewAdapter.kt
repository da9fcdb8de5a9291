/*
 * Builds a card view for each payment method, with the method's text as its title. When an image
 * URL is present, the image is loaded asynchronously into the card's image view through Coil's
 * image loader. Tapping a card hands the method itself to clickListener; with no listener set, the
 * tap does nothing.
 */
package com.welriria.payments.payments.presentation.adapters

import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import coil.Coil
import coil.request.ImageRequest
import com.welriria.core.extensions.inflate
import com.welriria.payments.R
import com.welriria.payments.payments.domain.entities.PaymentMethod
import com.welriria.uicommon.internal.CustomFontTextView
import com.welriria.uicommon.internal.SimpleViewAdapter

class PaymentMethodViewAdapter : SimpleViewAdapter<PaymentMethod>() {

    var clickListener: ((PaymentMethod) -> Unit)? = null

    override fun onCreateView(position: Int, parent: ViewGroup, value: PaymentMethod): View {
        val view = parent.inflate(R.layout.item_card_payment_method) as CardView
        val image: AppCompatImageView = view.findViewById(R.id.paymentImage)
        val title: CustomFontTextView = view.findViewById(R.id.paymentTitle)
        title.text = value.text

        // A null imageUrl skips the request, so the image view keeps whatever the layout defines.
        value.imageUrl?.let { imageUrl ->
            image.let { imageView ->
                Coil.imageLoader(imageView.context).enqueue(
                    ImageRequest.Builder(imageView.context)
                        .data(imageUrl)
                        .target(image)
                        .build()
                )
            }
        }

        view.setOnClickListener {
            clickListener?.invoke(value)
        }

        return view
    }
}
