/*
 * Keeps a list of values and a parent ViewGroup, and whenever either changes, notifyDataSetChanged
 * clears the parent and asks the subclass for one view per value, in list order. The subclass
 * supplies rows through onCreateView and may react to a new list through onValuesChanged. Values
 * may be set before any parent exists; the rows appear once setParentViewGroup is called.
 */
package com.welriria.uicommon.internal

import android.view.View
import android.view.ViewGroup

/**
 * Adds one view per value to a plain ViewGroup, for short lists inside screens that scroll as a
 * whole. Nothing is recycled: every change of the values or of the parent rebuilds all the children.
 */
abstract class SimpleViewAdapter<T>(initialValues: List<T> = listOf()) {

    private var parentViewGroup: ViewGroup? = null

    /**
     * Setting the values calls onValuesChanged first and then rebuilds the views, so a subclass can
     * update its own state before the new rows are created.
     */
    var values: List<T> = initialValues
        /**
         * The JVM name keeps the generated setter from clashing with the explicit setValues method
         * below, which has the same Java signature.
         */
        @JvmName("replaceValues")
        set(newValues) {
            // The old list is kept so onValuesChanged can compare it with the new one.
            val oldValues = field
            field = newValues
            onValuesChanged(oldValues, newValues)
            notifyDataSetChanged()
        }

    /**
     * Goes through the property setter, so it triggers the same callback and rebuild.
     */
    fun setValues(newValues: List<T>) {
        values = newValues
    }

    /**
     * The adapter owns all the children of the given view group: they are replaced at once by the
     * rows of the current values.
     */
    fun setParentViewGroup(viewGroup: ViewGroup?) {
        // Passing null detaches the adapter: the old parent keeps its children, because the
        // rebuild below returns early.
        parentViewGroup = viewGroup
        notifyDataSetChanged()
    }

    fun getParentViewGroup(): ViewGroup? = parentViewGroup

    /**
     * Does nothing until a parent view group is set.
     */
    fun notifyDataSetChanged() {
        val parent = parentViewGroup ?: return
        parent.removeAllViews()
        // position is the index in values, so three values build children for positions 0, 1 and
        // 2, added in that order.
        values.forEachIndexed { position, value ->
            parent.addView(onCreateView(position, parent, value))
        }
    }

    abstract fun onCreateView(position: Int, parent: ViewGroup, value: T): View

    /**
     * Called after the values are replaced and before the views are rebuilt.
     */
    open fun onValuesChanged(oldValues: List<T>, newValues: List<T>) = Unit
}
