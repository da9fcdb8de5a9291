/*
 * Returns false from both scroll checks, so the RecyclerView does not scroll itself by touch in
 * either direction; the default orientation stays vertical.
 */
package com.welriria.uicommon.internal

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

/**
 * Vertical LinearLayoutManager that never scrolls, for a RecyclerView laid out in full inside a
 * scrolling parent, which then does all the scrolling.
 */
class NonScrollableLinearLayoutManager(context: Context) : LinearLayoutManager(context) {

    override fun canScrollVertically(): Boolean = false

    override fun canScrollHorizontally(): Boolean = false
}
