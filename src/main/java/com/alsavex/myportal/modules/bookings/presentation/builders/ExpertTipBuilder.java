/*
 * Fills a container with one inflated view per expert tip. addExpertTips walks the list and calls
 * buildExpertTipView for each non-null tip. buildExpertTipView sets the HTML description and the
 * author name. It starts asynchronous Coil loads for the author picture and the tip image, wires
 * the tip image to the optional click listener, and shows or hides a bottom divider. Images can
 * arrive after the view is returned and added.
 */
package com.alsavex.myportal.modules.bookings.presentation.builders;

import android.content.Context;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.AppCompatImageView;

import coil.Coil;
import coil.request.ImageRequest;
import coil.transform.RoundedCornersTransformation;

import com.alsavex.myportal.R;
import com.alsavex.myportal.modules.bookings.domain.entities.ExpertTip;
import com.welriria.core.utils.HtmlUtils;
import com.welriria.core.utils.ImageLoaderUtils;
import com.welriria.core.utils.ImageSizeMediaServer;
import com.welriria.core.utils.StringUtils;
import com.welriria.uicommon.internal.CustomFontTextView;
import com.welriria.uicommon.mds.components.MDSDivider;

import java.util.List;

public class ExpertTipBuilder {

    public static void addExpertTips(Context context, LayoutInflater inflater, ViewGroup viewGroup, List<ExpertTip> expertTips,
                               OnExpertTipClickListener listener) {

        // Clearing comes before the null or empty check, so an empty or null list still removes
        // the previously shown tips.
        viewGroup.removeAllViews();

        if (expertTips == null || expertTips.isEmpty()) {
            return;
        }

        for (int i = 0; i < expertTips.size(); i++) {
            ExpertTip expertTip = expertTips.get(i);
            // The divider is shown for every index except the last. With three tips, indices 0 and
            // 1 get a divider and index 2 does not. The flag follows list position, so null
            // entries, which are skipped, still count.
            boolean showBottomDivider = !(expertTips.size() - 1 == i);
            if (expertTip != null) {
                viewGroup.addView(buildExpertTipView(context, viewGroup, inflater, expertTip, showBottomDivider, listener));
            }
        }
    }

    public static View buildExpertTipView(Context context, ViewGroup parent, LayoutInflater inflater, final ExpertTip expertTip, boolean showBottomDivider, final OnExpertTipClickListener listener) {

        // Inflated without attaching to the parent; addExpertTips adds the result itself, and
        // other callers must add it too.
        final View expertTipView = inflater.inflate(R.layout.partial_booking_destination_expert_tip, parent, false);
        AppCompatImageView authorImage = expertTipView.findViewById(R.id.authorImage);
        CustomFontTextView authorNameText = expertTipView.findViewById(R.id.authorNameText);
        CustomFontTextView descriptionText = expertTipView.findViewById(R.id.descriptionText);
        AppCompatImageView expertTipImage = expertTipView.findViewById(R.id.expertTipImage);
        MDSDivider divider = expertTipView.findViewById(R.id.bottomDividerView);

        // The HTML description is turned into spanned text, and LinkMovementMethod makes any links
        // in it respond to taps.
        descriptionText.setText(HtmlUtils.INSTANCE.fromHtml(StringUtils.INSTANCE.getString(expertTip.getDescription())));
        descriptionText.setMovementMethod(LinkMovementMethod.getInstance());

        // The author picture is loaded only when present, as a thumbnail-size media-server URL
        // with corners rounded by a dimension resource. A placeholder shows while loading and on
        // error.
        if(expertTip.getAuthorPicture() != null) {
            String urlImage = ImageLoaderUtils.INSTANCE.getImageUrlMediaServer(context, expertTip.getAuthorPicture(), ImageSizeMediaServer.THUMB, false);
            Float radius = context.getResources().getDimension(R.dimen.f_radius__rounded);
            ImageRequest request = new ImageRequest.Builder(context).data(urlImage)
                    .crossfade(true)
                    .target(authorImage)
                    .placeholder(R.drawable.drawable__expert_tip__author_placeholder)
                    .error(R.drawable.drawable__expert_tip__author_placeholder)
                    .transformations(new RoundedCornersTransformation(radius))
                    .build();
            Coil.imageLoader(context).enqueue(request);
        }

        authorNameText.setText(expertTip.getAuthorName());

        // The tip image is requested at the big size, with the generic booking placeholder shown
        // while loading and on failure.
        if(expertTip.getImage() != null) {
            String urlImage = ImageLoaderUtils.INSTANCE.getImageUrlMediaServer(context, expertTip.getImage(), ImageSizeMediaServer.BIG, false);
            ImageRequest request = new ImageRequest.Builder(context).data(urlImage)
                    .crossfade(true)
                    .target(expertTipImage)
                    .placeholder(R.drawable.placeholder__generic__booking)
                    .error(R.drawable.placeholder__generic__booking)
                    .build();
            Coil.imageLoader(context).enqueue(request);
        }

        // Only the tip image is clickable. A null listener is checked at click time, so taps then
        // do nothing.
        expertTipImage.setOnClickListener(view -> {
            if (listener != null) {
                listener.onExpertTipClick(view, expertTip);
            }
        });

        // GONE also removes the divider's space, so the last tip ends without a gap.
        divider.setVisibility(showBottomDivider ? View.VISIBLE :View.GONE);
        return expertTipView;

    }

    public interface OnExpertTipClickListener {
        void onExpertTipClick(View view, ExpertTip expertTip);
    }

}
