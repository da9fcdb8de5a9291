/*
 * Optionally cuts a booking timeline down to its upcoming part, returning either the input list
 * itself or a subList view of it.
 */
package com.alsavex.myportal.modules.bookings.presentation.decorators;

import com.alsavex.myportal.modules.bookings.domain.entities.BookingTimelineItem;

import java.util.List;

public class TimelineDecorator {

    /**
     * Counts the leading run of DONE or ACTION_REQUIRED items and starts the result at the last of
     * them. For example, [DONE, DONE, X, DONE] gives index 2, so the view is [DONE, X, DONE]. An
     * all-finished list keeps only its last item, and an empty list stays empty.
     */
    public List<BookingTimelineItem> getBookingTimelineItemList(boolean onlyShowFutureItems, List<BookingTimelineItem> bookingTimelineItemList) {
        if (onlyShowFutureItems) {
            if (bookingTimelineItemList == null) {
                return null;
            } else {
                int index = 0;

                for (BookingTimelineItem item : bookingTimelineItemList) {
                    if (item.getState().equals(BookingTimelineItem.State.DONE) || item.getState().equals(BookingTimelineItem.State.ACTION_REQUIRED)) {
                        index++;
                    } else {
                        break;
                    }
                }
                // Keep the last finished item visible in front of the remaining ones
                if (index != 0) {
                    index--;
                }

                return bookingTimelineItemList.subList(index, bookingTimelineItemList.size());
            }
        } else {
            return bookingTimelineItemList;
        }
    }
}
