/*
 * Builds a vertical booking timeline by inflating one row per BookingTimelineItem into a given
 * container and binding each row's date, title, description, links and TimelineView settings. The
 * constructor or updateData rebuilds every row. It then counts how many leading items are not
 * pending, and startAnimation fills those rows' progress one after another. The fill runs on a
 * worker thread that posts each step to the main looper. The item list and the holder list share
 * indices, so holder i always belongs to item i.
 */
package com.alsavex.myportal.modules.bookings.presentation.adapters;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.alsavex.myportal.R;
import com.alsavex.myportal.modules.bookings.domain.entities.BookingTimelineItem;
import com.alsavex.myportal.modules.bookings.domain.entities.BookingTimelineLink;
import com.alsavex.myportal.modules.bookings.presentation.components.TimelineView;
import com.welriria.core.log.SundioLog;
import com.welriria.core.presentation.formatters.DateFormatter;
import com.welriria.uicommon.internal.CustomFontTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import kotlin.text.StringsKt;

/**
 * Holds every inflated row at once instead of recycling views; rows live only in the container and
 * in bookingTimelineViewHolderList.
 */
public class BookingTimelineLinearAdapter {
    private Context context;
    private ViewGroup viewGroupContainer;
    private Locale locale;
    private List<BookingTimelineItem> bookingTimelineItemList;
    private List<BookingTimelineViewHolder> bookingTimelineViewHolderList;
    private boolean isPreview;
    private boolean hideLinks;
    private OnItemLinkClickListener itemLinkClickListener;
    /**
     * Main looper, so the animation thread's Handler runs view updates on the UI thread.
     */
    private Looper uiLooper;

    /**
     * Only the most recently started thread is kept; stopAnimation can interrupt only this one.
     */
    private Thread animationThread;
    /**
     * Milliseconds slept per progress step: 101 steps from 0 to 100 at 5 ms each take about half a
     * second per animated row.
     */
    private static int ANIMATION_SPEED = 5;
    private static int MINIMUM_ANIMATION_VALUE = 0;
    private static int MAXIMUM_ANIMATION_VALUE = 100;

    /**
     * Rows with an index below this value jump straight to full progress instead of animating.
     */
    private int startAnimPosition;
    /**
     * Number of leading non-pending items; the animation loop stops at this index.
     */
    private int lastAnimatedItemPosition = 0;

    public int getItemCount() {
        return bookingTimelineItemList != null ? bookingTimelineItemList.size() : 0;
    }

    public List<BookingTimelineItem> getBookingTimelineItemList() {
        return bookingTimelineItemList;
    }

    /**
     * viewType is the item's position, used by bind to pick line and progress types; the view is
     * inflated unattached so setupAdapter adds it itself.
     */
    private View onCreateItemView(int viewType, BookingTimelineItem item) {
        BookingTimelineViewHolder viewHolder =
                new BookingTimelineViewHolder(LayoutInflater.from(this.context)
                .inflate(R.layout.item_timeline, viewGroupContainer, false));

        bookingTimelineViewHolderList.add(viewHolder);
        viewHolder.bind(this.context, this.locale, item, viewType, hideLinks);
        return viewHolder.itemView;
    }

    /**
     * Discards all previous rows and holders, so after any data change every row starts at
     * progress 0 in disabled colours.
     */
    private void setupAdapter() {

        bookingTimelineViewHolderList = new ArrayList<>();
        viewGroupContainer.removeAllViews();
        for (int i = 0; i < getItemCount(); i++) {
            BookingTimelineItem item = bookingTimelineItemList.get(i);
            viewGroupContainer.addView(onCreateItemView(i, item));
        }
    }

    public int getStartAnimPosition() {
        return startAnimPosition;
    }

    /**
     * The previous count of animated rows becomes the new start, so rows that already finished
     * stay full and only newly reached ones animate. For example, 3 rows done before and 5 now:
     * rows 0 to 2 jump to 100, rows 3 and 4 animate. The assignment must come before
     * resetLastAnimatedItem overwrites that count.
     */
    public void updateData(List<BookingTimelineItem> items) {
        bookingTimelineItemList = items;
        startAnimPosition = lastAnimatedItemPosition;
        setupAdapter();
        resetLastAnimatedItem(bookingTimelineItemList);
    }

    /**
     * Same rebuild as above, but the caller chooses which rows skip the animation.
     */
    public void updateData(List<BookingTimelineItem> items, int startAnimPosition) {
        this.startAnimPosition = startAnimPosition;
        bookingTimelineItemList = items;
        setupAdapter();
        resetLastAnimatedItem(bookingTimelineItemList);
    }

    /**
     * Receives the tapped link's item and URL; set only on links whose row is bound while a
     * listener exists.
     */
    public interface OnItemLinkClickListener {
        void onItemClick(BookingTimelineItem bookingItem, String url);
    }

    /**
     * Builds all rows immediately, but no animation runs until startAnimation is called.
     */
    public BookingTimelineLinearAdapter(ViewGroup viewGroupContainer, Locale locale,
                                        List<BookingTimelineItem> bookingItemList, int startAnimPosition,
                                        boolean isPreview, boolean hideLinks,
                                        OnItemLinkClickListener itemLinkClickListener) {
        this.context = viewGroupContainer.getContext();
        this.viewGroupContainer = viewGroupContainer;
        this.locale = locale;
        this.bookingTimelineItemList = bookingItemList;
        this.bookingTimelineViewHolderList = new ArrayList<>();
        this.itemLinkClickListener = itemLinkClickListener;
        this.uiLooper = Looper.getMainLooper();
        this.isPreview = isPreview;
        this.hideLinks = hideLinks;
        this.startAnimPosition = startAnimPosition;
        setupAdapter();
        resetLastAnimatedItem(bookingTimelineItemList);
    }

    // Counts the leading items that are not pending; those are the ones to animate.
    private void resetLastAnimatedItem(List<BookingTimelineItem> bookingItemList) {
        // Example: states DONE, ACTION_REQUIRED, PENDING, DONE give 2; the DONE after the first
        // pending item is not counted.
        lastAnimatedItemPosition = 0;
        for (BookingTimelineItem bookingItem : bookingItemList) {
            if (bookingItem.getState().equals(BookingTimelineItem.State.PENDING)) {
                break;
            }
            lastAnimatedItemPosition++;
        }
    }

    /**
     * Interrupts any earlier run first, so two threads do not drive the same rows at once.
     */
    public void startAnimation() {
        stopAnimation();

        animationThread = new Thread() {
            @Override
            public void run() {
                try {
                    // The worker only sleeps and posts; every setItemProgress call runs on the
                    // main thread through this Handler.
                    final Handler handler = new Handler(uiLooper);
                    for (int itemPosition = 0; itemPosition < lastAnimatedItemPosition; itemPosition++) {
                        // Relies on setupAdapter having added holders in item order.
                        final BookingTimelineViewHolder bookingTimelineViewHolder =
                                bookingTimelineViewHolderList.get(itemPosition);

                        // Skipped rows are posted at 100 without sleeping, so they appear filled
                        // at once.
                        if (startAnimPosition > itemPosition) {
                            handler.post(() -> {
                                setItemProgress(MAXIMUM_ANIMATION_VALUE, bookingTimelineViewHolder);
                            });
                        } else {
                            // Rows animate strictly one after another: each posts 101 steps before
                            // the next row begins.
                            for (int progress = MINIMUM_ANIMATION_VALUE; progress <= MAXIMUM_ANIMATION_VALUE; progress++) {
                                // Thread.sleep throws InterruptedException when stopAnimation
                                // interrupts, which ends the whole loop through the catch below.
                                sleep(ANIMATION_SPEED);
                                final int animationProgress = progress;
                                handler.post(() -> {
                                    setItemProgress(animationProgress, bookingTimelineViewHolder);
                                });
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    // After an interrupt, rows keep the last progress that was posted; nothing
                    // resets them.
                    SundioLog.INSTANCE.e("MyPortal", e, false);
                }
            }
        };

        animationThread.start();
    }

    /**
     * Any progress above 0 switches the row to enabled colours and clickable links; at 0 the row
     * stays in the disabled look that bind gave it.
     */
    private void setItemProgress(int progress, BookingTimelineViewHolder bookingTimelineViewHolder) {
        bookingTimelineViewHolder.setTimelineViewProgress(progress);
        if (progress > MINIMUM_ANIMATION_VALUE) {
            bookingTimelineViewHolder.setViewsState(true);
        }
    }

    /**
     * Does nothing if startAnimation was never called; interrupt only signals the thread and does
     * not wait for it.
     */
    public void stopAnimation() {
        if (animationThread != null) {
            animationThread.interrupt();
        }
    }

    /**
     * Inner class so it can read the adapter's context, isPreview, item list and link listener.
     */
    public class BookingTimelineViewHolder {
        private TimelineView timelineView;
        private LinearLayout linksLayout;
        private CustomFontTextView dateText;
        private CustomFontTextView titleText;
        private CustomFontTextView descriptionText;
        private View itemView;
        /**
         * Per-row copy set in bind; setViewsState consults it to leave hidden links untouched.
         */
        private boolean hideLinks = false;

        public BookingTimelineViewHolder(View itemView) {
            this.itemView = itemView;

            dateText = (CustomFontTextView) itemView.findViewById(R.id.dateText);
            timelineView = (TimelineView) itemView.findViewById(R.id.timelineView);
            titleText = (CustomFontTextView) itemView.findViewById(R.id.titleText);
            descriptionText = (CustomFontTextView) itemView.findViewById(R.id.descriptionText);
            linksLayout = (LinearLayout) itemView.findViewById(R.id.linksLayout);
        }

        /**
         * Resets progress to 0 and ends in the disabled state, so every row looks inactive until
         * the animation reaches it.
         */
        public void bind(Context context, Locale locale, BookingTimelineItem bookingItem,
                         int itemPosition, boolean hideLinks) {
            this.hideLinks = hideLinks;
            timelineView.setProgress(0);
            TimelineView.Type itemType = getItemType(bookingItem);
            TimelineView.LineType itemLineType = getItemLineType(itemPosition);
            TimelineView.ProgressType itemProgressType = getItemProgressType(bookingItem, itemPosition);
            timelineView.setupView(new TimelineView.ViewConfiguration(itemType, itemLineType, itemProgressType));

            // The date is optional; when present it is shown without the year and with its first
            // letter capitalised.
            if (bookingItem.getDate() != null) {
                String formattedDate = DateFormatter.INSTANCE.toShortTextWithoutYearFlipped(bookingItem.getDate(), locale);
                dateText.setVisibility(View.VISIBLE);
                dateText.setText(StringsKt.capitalize(formattedDate));
            } else {
                dateText.setVisibility(View.GONE);
            }

            // Title and description are hidden when their text, resolved against the context, is
            // empty.
            if (!TextUtils.isEmpty(bookingItem.getTitle().toString(context))) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(bookingItem.getTitle().toString(context));
            } else {
                titleText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(bookingItem.getDescription().toString(context))) {
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(bookingItem.getDescription().toString(context));
            } else {
                descriptionText.setVisibility(View.GONE);
            }

            // Links are shown only when not hidden for the whole adapter and the item has at least
            // one.
            if (!hideLinks && bookingItem.getLinks() != null && !bookingItem.getLinks().isEmpty()) {
                linksLayout.setVisibility(View.VISIBLE);
                addLinksViews(context, linksLayout, bookingItem);
            } else {
                linksLayout.setVisibility(View.GONE);
            }

            setViewsState(false);
        }

        /**
         * DONE and ACTION_REQUIRED map directly; every other state is drawn as PENDING.
         */
        private TimelineView.Type getItemType(BookingTimelineItem bookingItem) {
            return bookingItem.getState().equals(BookingTimelineItem.State.DONE)
                    ? TimelineView.Type.DONE
                    : bookingItem.getState().equals(BookingTimelineItem.State.ACTION_REQUIRED)
                        ? TimelineView.Type.ACTION_REQUIRED
                            : TimelineView.Type.PENDING;
        }

        /**
         * Chooses which connector lines to draw. With three items the result is BOTTOM,
         * TOP_BOTTOM, TOP. A single item gets a top line only in preview mode.
         */
        private TimelineView.LineType getItemLineType(int position) {
            if (getItemCount() == 1) {
                return isPreview
                        ? TimelineView.LineType.TOP
                        : TimelineView.LineType.NONE;
            }

            if (position == 0) {
                return TimelineView.LineType.BOTTOM;
            } else if (position == getItemCount() - 1) {
                return TimelineView.LineType.TOP;
            } else {
                return TimelineView.LineType.TOP_BOTTOM;
            }
        }

        /**
         * Returns false only when a following item exists and is PENDING; the last item always
         * returns true.
         */
        private boolean isNextItemEnabled(int itemPosition) {
            int nextItemPosition = itemPosition + 1;
            if (nextItemPosition > -1 && nextItemPosition < getItemCount()
                    && getBookingTimelineItemList().get(nextItemPosition).getState()
                    .equals(BookingTimelineItem.State.PENDING)) {
                return false;
            }
            return true;
        }

        /**
         * Example: for DONE, DONE, PENDING the first row is FULL and the second HALF. For DONE,
         * PENDING the first row is NONE, because it is at position 0. The whole list is readable
         * here, even though later rows are not inflated yet.
         */
        private TimelineView.ProgressType getItemProgressType(BookingTimelineItem bookingItem, int itemPosition) {
            if (bookingItem.getState().equals(BookingTimelineItem.State.PENDING)) {
                return TimelineView.ProgressType.NONE;
            } else if (bookingItem.getState().equals(BookingTimelineItem.State.ACTION_REQUIRED)) {
                return TimelineView.ProgressType.HALF;
            } else {
                return isNextItemEnabled(itemPosition)
                        ? TimelineView.ProgressType.FULL
                        : itemPosition == 0
                            ? TimelineView.ProgressType.NONE
                            : TimelineView.ProgressType.HALF;
            }
        }


        /**
         * Clears old link views first, so binding the same layout again does not duplicate links.
         */
        private void addLinksViews(Context context, LinearLayout linksLayout, BookingTimelineItem bookingTimelineItem) {
            if (bookingTimelineItem.getLinks() == null || bookingTimelineItem.getLinks().isEmpty()) {
                return;
            }
            linksLayout.removeAllViews();

            for (final BookingTimelineLink link : bookingTimelineItem.getLinks()) {
                CustomFontTextView linkTextView = (CustomFontTextView) LayoutInflater.from(context)
                        .inflate(R.layout.partial_item_timeline_link, linksLayout, false);
                linkTextView.setText(link.getText().toString(context));
                // Links start in the disabled colour; setViewsState recolours them once the row is
                // enabled.
                linkTextView.setTextColor(ContextCompat.getColor(context, R.color.c_color__timeline__text__disabled));
                if (itemLinkClickListener != null) {
                    linkTextView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            itemLinkClickListener.onItemClick(bookingTimelineItem, link.getUrl());
                        }
                    });
                }
                linksLayout.addView(linkTextView);
            }
        }

        /**
         * Called from posted animation steps; the null check guards a layout without the timeline
         * view.
         */
        public void setTimelineViewProgress(int progress) {
            if (timelineView != null) {
                timelineView.setProgress(progress);
            }
        }

        /**
         * When disabled, links take the same colour as the text and stop responding to clicks.
         * Links are left alone when hidden.
         */
        public void setViewsState(boolean enabled) {
            int textColor;
            int linkTextColor;
            if (enabled) {
                textColor = ContextCompat.getColor(context, R.color.c_color__timeline__text__enabled);
                linkTextColor = ContextCompat.getColor(context, R.color.c_color__timeline__link__enabled);

                if (!hideLinks) {
                    setLinksClickable(true);
                }
            } else {
                textColor = ContextCompat.getColor(context, R.color.c_color__timeline__text__disabled);
                linkTextColor = textColor;
                if (!hideLinks) {
                    setLinksClickable(false);
                }
            }

            dateText.setTextColor(textColor);
            titleText.setTextColor(textColor);
            descriptionText.setTextColor(textColor);

            if (!hideLinks) {
                setLinksTextColor(linkTextColor);
            }
        }

        /**
         * Toggles every child of the links layout, including links bound without a click listener.
         */
        public void setLinksClickable(boolean clickable) {
            for (int linkViewPosition = 0; linkViewPosition < linksLayout.getChildCount(); linkViewPosition++) {
                linksLayout.getChildAt(linkViewPosition).setClickable(clickable);
            }
        }

        /**
         * Recolours only CustomFontTextView children, which is the type every link view is
         * inflated as.
         */
        public void setLinksTextColor(int color) {
            for (int linkViewPosition = 0; linkViewPosition < linksLayout.getChildCount(); linkViewPosition++) {
                View linkView = linksLayout.getChildAt(linkViewPosition);
                if (linkView instanceof CustomFontTextView) {
                    ((CustomFontTextView)linkView).setTextColor(color);
                }
            }
        }
    }
}
