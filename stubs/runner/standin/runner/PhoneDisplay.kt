/*
 * The phone's display for layout transitions: on a phone the app's windows are visible, so a
 * LayoutTransition animates a child that appears or disappears and then tells its listeners
 * (endTransition); under Robolectric (the host) the windows are not visible, where LayoutTransition
 * does nothing and tells no one. A Robolectric shadow of LayoutTransition that shows it the window as
 * visible while it adds or removes a child. The phone runner (Phone.kt) and the app tests
 * (ElizaAppTest) use it.
 */
package standin.runner

import android.animation.LayoutTransition
import android.view.View
import android.view.ViewGroup
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.annotation.RealObject
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.reflector.Direct
import org.robolectric.util.reflector.ForType
import org.robolectric.util.reflector.Reflector.reflector

@Implements(LayoutTransition::class)
class PhoneLayoutTransition {

    @RealObject
    private lateinit var transition: LayoutTransition

    @Implementation
    protected fun addChild(parent: ViewGroup, child: View, changesLayout: Boolean) =
        inVisibleWindow(parent) { reflector(Transition::class.java, transition).addChild(parent, child, changesLayout) }

    @Implementation
    protected fun removeChild(parent: ViewGroup, child: View, changesLayout: Boolean) =
        inVisibleWindow(parent) { reflector(Transition::class.java, transition).removeChild(parent, child, changesLayout) }

    private fun inVisibleWindow(parent: ViewGroup, change: () -> Unit) {
        val window = ReflectionHelpers.getField<Any?>(parent, "mAttachInfo") ?: return change()
        val visibility = ReflectionHelpers.getField<Int>(window, "mWindowVisibility")
        ReflectionHelpers.setField(window, "mWindowVisibility", View.VISIBLE)
        try {
            change()
        } finally {
            ReflectionHelpers.setField(window, "mWindowVisibility", visibility)
        }
    }

    @ForType(LayoutTransition::class)
    interface Transition {
        @Direct
        fun addChild(parent: ViewGroup, child: View, changesLayout: Boolean)

        @Direct
        fun removeChild(parent: ViewGroup, child: View, changesLayout: Boolean)
    }
}
