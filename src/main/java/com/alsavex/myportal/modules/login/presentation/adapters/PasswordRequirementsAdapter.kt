/*
 * Shows password requirements two per row. updateValues splits one multiline string into trimmed
 * lines and drops blank ones. It pairs each even-indexed line with the line after it and gives the
 * pairs to setValues. onCreateView then inflates a row for each pair, and when the list has an odd
 * number of lines, the right cell of the last row is hidden.
 */
package com.alsavex.myportal.modules.login.presentation.adapters

import android.view.View
import android.view.ViewGroup

import com.alsavex.myportal.R
import com.welriria.core.extensions.inflate
import com.welriria.uicommon.internal.BulletpointTextView
import com.welriria.uicommon.internal.SimpleViewAdapter

/**
 * Adapter that shows password requirements in two columns.
 */
class PasswordRequirementsAdapter : SimpleViewAdapter<Pair<String, String?>>() {
    override fun onCreateView(position: Int, parent: ViewGroup, value: Pair<String, String?>): View {
        val view = parent.inflate(R.layout.items_password_requirement)
        val leftView = view.findViewById<BulletpointTextView>(R.id.leftPasswordRequirementText)
        val rightView = view.findViewById<BulletpointTextView>(R.id.rightPasswordRequirementText)

        leftView.text = value.first

        // A missing second requirement becomes empty text.
        rightView.text = value.second.orEmpty()
        if (value.second.isNullOrBlank()) {
            // INVISIBLE rather than GONE keeps the right cell's space, so the left column keeps
            // the same width on every row.
            rightView.visibility = View.INVISIBLE
        } else {
            rightView.visibility = View.VISIBLE
        }

        return view
    }

    /**
     * Update values that are shown in the two col adapter.
     */
    fun updateValues(allRequirements: String) {
        val requirements = allRequirements.lines()
            .map { it.trim() }
            .filterNot { it.isBlank() }
        requirements
            .mapIndexedNotNull { i, item ->
                if (i % 2 == 0) {
                    item to requirements.getOrNull(i + 1)
                } else {
                    null
                }
            }
            .let { setValues(it) }
    }
}
