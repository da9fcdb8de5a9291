/*
 * Renders articles as cards in a RecyclerView, one inflated card layout per row. The adapter keeps
 * the article list, the locale and the click listener, and passes them to a view holder on each
 * bind. Each bind fills the title, the preview, a locale-formatted date and an unread badge, then
 * loads the card image through Coil with only the top corners rounded. Row clicks go back to the
 * caller with their position and article. updateData and markArticleAsRead change the list and
 * then redraw every row.
 */
package com.alsavex.myportal.modules.articles.presentation.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;

import coil.Coil;
import coil.request.ImageRequest;
import coil.transform.RoundedCornersTransformation;

import com.alsavex.myportal.R;
import com.alsavex.myportal.modules.articles.domain.entities.Article;
import com.welriria.core.presentation.formatters.DateFormatter;
import com.welriria.core.utils.ImageLoaderUtils;
import com.welriria.core.utils.ImageSizeMediaServer;
import com.welriria.core.utils.StringUtils;
import com.welriria.uicommon.internal.CircleView;
import com.welriria.uicommon.internal.CustomFontTextView;
import com.welriria.uicommon.mds.components.MDSContainer;

import java.util.List;
import java.util.Locale;
import java.util.Objects;

import kotlin.text.StringsKt;

public class ArticlesRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The list is held as passed in, with no copy. Positions index straight into it, so
     * markArticleAsRead changes the caller's own Article objects.
     */
    private List<Article> data;
    /**
     * Used only to format each article's date.
     */
    private Locale locale;
    private OnItemClickListener clickListener;

    public ArticlesRecyclerViewAdapter(List<Article> data, Locale locale, OnItemClickListener clickListener) {
        this.data = data;
        this.locale = locale;
        this.clickListener = clickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_article, parent, false);
        return new ArticleItemViewHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Only ArticleItemViewHolder is ever created here, so the cast is a guard rather than a
        // real branch.
        if (holder instanceof ArticleItemViewHolder) {
            ((ArticleItemViewHolder) holder).bind(position, data.get(position), locale, clickListener);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    public void updateData(List<Article> data) {
        this.data = data;
        // No diff is computed, so every visible row is rebound.
        notifyDataSetChanged();
    }

    /**
     * The index must be inside the current list, or get throws IndexOutOfBoundsException. The
     * whole list is redrawn even though only one row's badge changes.
     */
    public void markArticleAsRead(int index) {
        Article article = data.get(index);
        article.setRead(true);
        notifyDataSetChanged();
    }

    /**
     * Looks up the card's child views once per inflated row, so bind only has to set their values.
     */
    private static class ArticleItemViewHolder extends RecyclerView.ViewHolder {

        private MDSContainer container;
        private LinearLayout contentLayout;
        private CustomFontTextView titleText;
        private CustomFontTextView previewText;
        private CustomFontTextView dateText;
        private AppCompatImageView cardImage;
        private CircleView badgeView;

        ArticleItemViewHolder(@NonNull View itemView) {
            super(itemView);

            container = itemView.findViewById(R.id.container);
            contentLayout = itemView.findViewById(R.id.contentLayout);
            titleText = itemView.findViewById(R.id.titleText);
            previewText = itemView.findViewById(R.id.previewText);
            dateText = itemView.findViewById(R.id.dateText);
            cardImage = itemView.findViewById(R.id.cardImage);
            badgeView = itemView.findViewById(R.id.badgeView);
        }

        public void bind(int position, Article article, Locale locale, OnItemClickListener listener) {
            Context context = cardImage.getContext();
            // getDimension returns the radius in pixels. The same radius is used for both the
            // loaded image and the placeholder.
            Float cornerRadius = context.getResources().getDimension(R.dimen.f_radius__medium);

            titleText.setText(StringUtils.INSTANCE.getString(article.getTitle()));

            previewText.setText(StringUtils.INSTANCE.getString(article.getContent()));

            // A missing date clears the text. Without this, a recycled row would keep the date of
            // the article it showed before.
            if (article.getDate() != null) {
                String dateFormatted = DateFormatter.INSTANCE.toFullDateWithoutDay(article.getDate(), locale);
                // capitalize upper-cases only the first character of the formatted date.
                dateText.setText(StringsKt.capitalize(dateFormatted));
            } else {
                dateText.setText("");
            }

            // Only a value equal to true hides the badge. False, and null if the getter returns a
            // Boolean, both show it.
            if (Objects.equals(article.isRead(), true)) {
                badgeView.setVisibility(View.GONE);
            } else {
                badgeView.setVisibility(View.VISIBLE);
            }

            // The listener is replaced on every bind, so a recycled row reports the position and
            // article it shows now. Each data change here calls notifyDataSetChanged, which
            // rebinds the rows and refreshes these captured values.
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onItemClick(position, article);
                }
            });

            if (article.getImageUrl() != null) {
                // The raw URL is turned into a media-server URL for the BIG size before loading.
                // The generic placeholder shows while loading and also if the load fails.
                String imageUrl = ImageLoaderUtils.INSTANCE.getImageUrlMediaServer(context, article.getImageUrl(), ImageSizeMediaServer.BIG, false);

                ImageRequest request = new ImageRequest.Builder(context)
                        .data(imageUrl)
                        .crossfade(true)
                        .target(cardImage) // It's an ImageView
                        .placeholder(R.drawable.placeholder__generic__booking)
                        .error(R.drawable.placeholder__generic__booking)
                        .transformations(new RoundedCornersTransformation(cornerRadius, cornerRadius, 0f, 0f))
                        .build();

                // enqueue loads in the background and sets the result on cardImage when it
                // finishes.
                Coil.imageLoader(context).enqueue(request);

            } else {
                // With no URL, the placeholder itself is loaded through Coil. This gives it the
                // same rounded corners and replaces whatever image the recycled row showed before.
                ImageRequest request = new ImageRequest.Builder(context)
                        .data(R.drawable.placeholder__generic__booking)
                        .crossfade(true)
                        .target(cardImage)
                        .transformations(new RoundedCornersTransformation(cornerRadius, cornerRadius, 0f, 0f))
                        .build();

                Coil.imageLoader(context).enqueue(request);
            }
        }
    }

    public interface OnItemClickListener {
        /**
         * index is the adapter position the row had when it was bound.
         */
        void onItemClick(int index, Article article);
    }
}
