/*
 * Wraps the given adapter in a RecyclerView with a vertical LinearLayoutManager and sets it as the
 * dialog's content during construction.
 */
package com.welriria.uicommon.mds.components.bottomsheet

import android.content.Context
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * Bottom sheet showing the rows of the given adapter in a vertical list. The adapter draws any
 * title row itself, and its item clicks decide when the sheet is dismissed.
 */
class MDSBottomSheetList(
    context: Context,
    adapter: RecyclerView.Adapter<*>
) : MDSBottomSheet(context) {

    /**
     * WRAP_CONTENT height lets the sheet grow only as tall as its rows need.
     */
    private val recyclerView: RecyclerView = RecyclerView(context).apply {
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        layoutManager = LinearLayoutManager(context)
        this.adapter = adapter
    }

    init {
        // The init block runs after the property initializer above, so recyclerView is already
        // built here.
        setContentView(recyclerView)
    }
}
