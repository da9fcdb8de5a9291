/*
 * Pager adapter base that keeps its parent's state saving but drops the saved per-fragment states
 * from the bundle, logging the page count when the parent returns no bundle.
 */
package com.welriria.core.presentation

import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import com.welriria.core.log.SundioLog

abstract class CustomFragmentStatePagerAdapter(fm: FragmentManager) : FragmentStatePagerAdapter(fm) {

    private val TAG="StatePagerAdapter"

    override fun saveState(): Parcelable? {
        val bundle = super.saveState() as Bundle?
        return if (bundle != null) {
            // Overwrites the array of saved fragment states with null.
            bundle.putParcelableArray("states", null)
            bundle
        } else {
            SundioLog.e(TAG,"CustomFragmentStatePagerAdapter :: The bundle from FragmentStatePagerAdapter is null, the current data size is: $count",replicable = true)
            bundle
        }
    }

}
