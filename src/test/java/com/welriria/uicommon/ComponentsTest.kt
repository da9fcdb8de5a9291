/*
 * Builds two MDS widgets directly under the library's theme, with no activity, and drives them
 * through their public methods and through clicks on the inner views they expose by id. The checks
 * cover the edit text's error label and error drawable state, the clear-text and password-toggle
 * behaviour of its right icon, and a numeric stepper's clamping to its bounds along with the
 * change callbacks it reports.
 */
package com.welriria.uicommon

import android.text.InputType
import android.view.ContextThemeWrapper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.welriria.uicommon.internal.RightIconModeType
import com.welriria.uicommon.mds.components.MDSEditText
import com.welriria.uicommon.mds.components.MDSNumericStepper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class ComponentsTest {

    /**
     * Wraps the application in AppTheme_UICommon, so the widgets are built under the library's
     * theme and not under the application's default one.
     */
    private val context = ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme_UICommon)

    @Test
    fun editTextShowsAndClearsItsError() {
        val field = MDSEditText(context)
        val errorLabel = field.findViewById<TextView>(R.id.errorText)

        field.showError("Enter your e-mail address")
        assertTrue(field.isError)
        assertEquals(View.VISIBLE, errorLabel.visibility)
        // The error is expected to show up in the view's drawable state as well, so that state
        // selectors can style it.
        assertTrue(field.drawableState.contains(R.attr.state_error))

        field.clearError()
        assertFalse(field.isError)
        assertEquals(View.GONE, errorLabel.visibility)
    }

    @Test
    fun editTextRightIconClearsTextOrTogglesThePassword() {
        val field = MDSEditText(context)
        val icon = field.findViewById<ImageView>(R.id.rightIconImage)

        field.setRightIconMode(RightIconModeType.CLEAR_TEXT)
        // In clear-text mode, the icon stays hidden while the text is empty, appears once there is
        // text, and a click is expected to empty the text and hide the icon again.
        assertEquals(View.GONE, icon.visibility)
        field.text = "someone@example.com"
        assertEquals(View.VISIBLE, icon.visibility)
        icon.performClick()
        assertEquals("", field.text.toString())
        assertEquals(View.GONE, icon.visibility)

        // The password input type is set before the mode switch; the test then expects masking to
        // be present, and each icon click to toggle the transformation method between null and
        // set.
        field.editText.inputType = InputType.TYPE_TEXT_VARIATION_PASSWORD
        field.setRightIconMode(RightIconModeType.PASSWORD_TOGGLE)
        assertTrue(field.editText.transformationMethod != null)
        icon.performClick()
        assertNull(field.editText.transformationMethod)
        icon.performClick()
        assertTrue(field.editText.transformationMethod != null)
    }

    @Test
    fun numericStepperStaysWithinItsBounds() {
        val stepper = MDSNumericStepper(context)
        val changes = mutableListOf<Pair<Int, Int>>()
        stepper.setMinimumAndMaximum(1, 3)
        // The listener is attached after the bounds are set, so only calls caused by increment and
        // decrement are recorded.
        stepper.onStepperChanged = { old, new -> changes += old to new }

        // Starting from 1 with a maximum of 3, four increments go 1→2→3, and the last two are
        // expected to leave the value at 3.
        repeat(4) { stepper.increment() }
        assertEquals(3, stepper.value)
        repeat(4) { stepper.decrement() }
        assertEquals(1, stepper.value)
        // Pairs whose old and new values are equal are dropped, so the check holds whether or not
        // the stepper reports the calls that were blocked at a bound.
        assertEquals(listOf(1 to 2, 2 to 3, 3 to 2, 2 to 1), changes.filter { it.first != it.second })
    }
}
