/*
 * Hosts a content fragment inside a FrameLayout whose id is generated once and saved, so the child
 * fragment manager finds the same container after recreation. The content fragment passed to the
 * secondary constructor is held only in memory; after recreation the no-argument constructor runs
 * and the restored child fragment is shown instead.
 */
package com.welriria.uicommon.mds.components.bottomsheet

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet showing the given fragment as its content. After recreation the content fragment is
 * restored by the child fragment manager.
 */
class MDSBottomSheetFragment() : BottomSheetDialogFragment() {

    private var contentFragment: Fragment? = null
    private var containerId: Int = View.NO_ID

    /**
     * The no-argument constructor is the one used when the fragment is recreated, so
     * contentFragment is null then.
     */
    constructor(contentFragment: Fragment) : this() {
        this.contentFragment = contentFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reuses the saved id; with no bundle or a stored NO_ID a fresh id is generated.
        containerId = savedInstanceState?.getInt(BUNDLE_CONTAINER_ID, View.NO_ID)
            ?.takeIf { it != View.NO_ID } ?: View.generateViewId()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = FrameLayout(inflater.context).apply {
        id = containerId
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val fragment = contentFragment
        // Skipping the commit when the container already holds a fragment keeps a restored child
        // from being joined by a second copy.
        if (fragment != null && childFragmentManager.findFragmentById(containerId) == null) {
            childFragmentManager.beginTransaction()
                .replace(containerId, fragment)
                .commit()
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saved so the container gets the same id that the child fragment manager recorded for the
        // restored fragment.
        outState.putInt(BUNDLE_CONTAINER_ID, containerId)
    }

    private companion object {
        const val BUNDLE_CONTAINER_ID = "BUNDLE_CONTAINER_ID"
    }
}
