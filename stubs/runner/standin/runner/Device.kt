/*
 * Part of the phone stand-in (Phone.kt): the phone itself, under Robolectric. It does what the
 * system and a user do, and no more: it starts the activities the app asks for (its intents,
 * resolved against the manifest, with their flags and results), pauses, stops, restarts and
 * destroys them as a phone does, runs the main looper and its clock until the app is idle, and acts
 * only through views and intents: a tap on a view, text typed into an edit field, a finger dragging
 * a view down or up, the back key, a link opened with ACTION_VIEW. Intents that no activity of the app handles (a browser, a mail
 * app, the store) leave the app: they are printed, as are toasts. screen() tells what the user sees.
 */
package standin.runner

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.graphics.Canvas
import android.content.pm.ActivityInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.os.SystemClock
import android.view.KeyEvent
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.webkit.WebView
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowToast

class Device(
    /** How many requests the backend has had: new ones mean the app is still at work. */
    private val networkRequests: () -> Int = { 0 }
) {

    companion object {
        /** Real time without any news (main looper work, a request, an activity) after which the app counts as idle. */
        private const val QUIET_MILLIS = 250L
        /** The phone's clock runs on at most this long in one step (delays, animations), and in slices of at least STEP_MILLIS. */
        private const val CLOCK_LIMIT_MILLIS = 20_000L
        private const val STEP_MILLIS = 100L
        private const val REAL_LIMIT_MILLIS = 90_000L
        /** A finger's pull or scroll moves in this many steps. */
        private const val PULL_MOVES = 10
    }

    private enum class State { RESUMED, PAUSED, STOPPED }

    private class Running(val controller: ActivityController<out Activity>, val intent: Intent, val requestCode: Int, val caller: Running?) {
        var state = State.RESUMED
        val activity: Activity get() = controller.get()
    }

    private val app: Application = RuntimeEnvironment.getApplication()
    private val stack = mutableListOf<Running>()
    private val news = mutableListOf<String>()
    private var toastsSeen = ShadowToast.shownToastCount()

    // region Acting

    /** Starts an activity as the launcher or another app does, and waits until the app is idle. */
    fun launch(intent: Intent) {
        start(intent, -1, null)
        settle()
    }

    /**
     * Plays one step: "type:<id name>=<text>", "click:<id name or text>", "pull:<id name or text>", "scroll:<id name or text>", "back", "link:<uri>".
     * Returns false (with the reason in the next screen) when the step could not be played.
     */
    fun play(step: String): Boolean {
        val played = when {
            step == "back" -> back()
            step.startsWith("type:") && step.contains('=') -> type(step.substring(5).substringBefore('='), step.substringAfter('='))
            step.startsWith("click:") -> click(step.substring(6))
            step.startsWith("pull:") -> pull(step.substring(5))
            step.startsWith("scroll:") -> scroll(step.substring(7))
            step.startsWith("link:") -> {
                launch(Intent(Intent.ACTION_VIEW, Uri.parse(step.substring(5))).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                true
            }
            else -> {
                news += "Unknown step \"$step\" (type:<id>=<text>, click:<id or text>, pull:<id or text>, scroll:<id or text>, back, link:<uri>)"
                false
            }
        }
        settle()
        return played
    }

    private fun type(idName: String, text: String): Boolean {
        val view = findById(idName) ?: return missing("No view #$idName on screen")
        val edit = (view as? EditText ?: descendants(view).firstOrNull { it is EditText && it.isShown }) as EditText?
            ?: return missing("#$idName holds no edit field")
        if (!edit.isEnabled) return missing("#$idName is disabled")
        edit.requestFocus()
        // The whole text arrives in one setText that replaces what the field held, so a
        // TextWatcher sees a single change instead of one per key as a user's typing on a phone
        // gives.
        edit.setText(text)
        edit.setSelection(edit.text.length)
        return true
    }

    private fun click(target: String): Boolean {
        val view = findById(target) ?: findByText(target) ?: return missing("Nothing named \"$target\" on screen")
        // a finger lands on what it can press: a toolbar named by its id is tapped on its first button
        tap(if (view.isClickable) view else shown(view).firstOrNull { it.isClickable } ?: view)
        return true
    }

    /** A finger on the middle of the view: brought on screen first as a user scrolls to it; a view too small to touch is clicked. */
    private fun tap(view: View) {
        view.requestRectangleOnScreen(android.graphics.Rect(0, 0, view.width, view.height), true)
        shadowOf(Looper.getMainLooper()).idle()
        val root = view.rootView
        val place = IntArray(2).also { view.getLocationInWindow(it) }
        val x = place[0] + view.width / 2f
        val y = place[1] + view.height / 2f
        // A view of zero size, or whose middle lies outside the window, gets performClick on
        // itself or its nearest clickable ancestor, which no finger could reach on a phone, where
        // touches land only at points inside the window.
        if (view.width == 0 || view.height == 0 || x >= root.width || y >= root.height || x < 0 || y < 0) {
            (generateSequence(view) { it.parent as? View }.firstOrNull { it.isClickable } ?: view).performClick()
            return
        }
        val down = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            val event = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, x, y, 0)
            root.dispatchTouchEvent(event)
            event.recycle()
        }
    }

    /** A finger drags down from the top of the view by half the screen, as a user pulls a list to refresh it. */
    private fun pull(target: String): Boolean = drag(target, down = true)

    /** A finger drags up from the bottom of the view by half the screen, as a user scrolls to what lies below. */
    private fun scroll(target: String): Boolean = drag(target, down = false)

    private fun drag(target: String, down: Boolean): Boolean {
        val view = findById(target) ?: findByText(target) ?: return missing("Nothing named \"$target\" on screen")
        val root = view.rootView
        val place = IntArray(2).also { view.getLocationInWindow(it) }
        val x = place[0] + view.width / 2f
        val from = if (down) place[1] + 1f else minOf(place[1] + view.height, root.height) - 1f
        val way = if (down) root.height / 2f else -root.height / 2f
        val time = SystemClock.uptimeMillis()
        for (i in 0..PULL_MOVES + 1) {
            val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; PULL_MOVES + 1 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
            // Robolectric's clock stands still while these events are made, so they all carry the
            // same time, unlike a real finger's moves, which are spread out over time.
            val event = MotionEvent.obtain(time, SystemClock.uptimeMillis(), action, x, from + way * minOf(i, PULL_MOVES) / PULL_MOVES, 0)
            root.dispatchTouchEvent(event)
            event.recycle()
        }
        return true
    }

    private fun back(): Boolean {
        val window = actingWindows().firstOrNull() ?: return missing("The app is closed: no back")
        for (action in listOf(KeyEvent.ACTION_DOWN, KeyEvent.ACTION_UP)) {
            val time = SystemClock.uptimeMillis()
            window.dispatchKeyEvent(KeyEvent(time, time, action, KeyEvent.KEYCODE_BACK, 0))
        }
        return true
    }

    private fun missing(reason: String): Boolean {
        news += reason
        return false
    }

    // endregion

    // region Activities, as the system runs them

    private fun start(intent: Intent, requestCode: Int, caller: Running?) {
        val info = resolve(intent)
        if (info == null) {
            news += "Leaves the app: ${describe(intent)}"
            return
        }
        val top = stack.lastOrNull()
        // Every activity goes on this one stack, so a singleInstance activity shares it with the
        // others, whereas Android places a singleInstance activity alone in a task of its own.
        val singleTop = intent.flags and Intent.FLAG_ACTIVITY_SINGLE_TOP != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TOP
        if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0 && intent.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0) {
            stack.reversed().forEach { end(it) }
        } else if (intent.flags and Intent.FLAG_ACTIVITY_CLEAR_TOP != 0 || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) {
            val existing = stack.lastOrNull { it.activity.javaClass.name == info.name }
            if (existing != null) {
                stack.subList(stack.indexOf(existing) + 1, stack.size).reversed().forEach { end(it) }
                if (singleTop || info.launchMode == ActivityInfo.LAUNCH_SINGLE_TASK) return newIntent(existing, intent)
                end(existing)
            }
        } else if (singleTop && top != null && top.activity.javaClass.name == info.name) {
            return newIntent(top, intent)
        }
        val below = stack.lastOrNull()
        if (below?.state == State.RESUMED) {
            below.controller.pause()
            below.state = State.PAUSED
        }
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(info.name, true, app.classLoader) as Class<out Activity>
        val controller = Robolectric.buildActivity(type, Intent(intent).setClassName(info.packageName, info.name)).setup()
        stack += Running(controller, intent, requestCode, caller)
        if (below != null && below.state == State.PAUSED) {
            below.controller.stop()
            below.state = State.STOPPED
        }
    }

    private fun newIntent(running: Running, intent: Intent) {
        running.controller.newIntent(intent)
        bringBack(running)
    }

    /** The activity of the app that handles the intent (explicit, or by the manifest's intent filters); null: none of the app's. */
    private fun resolve(intent: Intent): ActivityInfo? {
        val pm = app.packageManager
        val component = intent.component
        if (component != null) {
            if (component.packageName != app.packageName) return null
            return try {
                pm.getActivityInfo(component, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                // On a phone, ActivityNotFoundException comes from the app's own startActivity
                // call; here the error only surfaces when the runner later picks up the start, as
                // an IllegalStateException.
                throw IllegalStateException("ActivityNotFoundException: ${component.className} is not in the manifest", e)
            }
        }
        // When several of the app's activities match, the first one listed is started, while
        // Android lets the user choose among matches of equal priority.
        return pm.queryIntentActivities(intent, 0).map { it.activityInfo }.firstOrNull { it.packageName == app.packageName }
    }

    /** Takes the activities the app started since the last look, in the order it started them. */
    private fun startRequested(): Boolean {
        val requested = generateSequence { shadowOf(app).nextStartedActivity }.toList().reversed()
        if (requested.isEmpty()) return false
        // Every start is also listed with its request code (-1: no result wanted), read through an activity's shadow.
        val codes = stack.lastOrNull()?.let { running ->
            generateSequence { shadowOf(running.activity).nextStartedActivityForResult }.toList()
        }.orEmpty()
        for (intent in requested) {
            val caller = stack.lastOrNull { !it.activity.isFinishing } ?: stack.lastOrNull()
            start(intent, codes.firstOrNull { it.intent === intent }?.requestCode ?: -1, caller)
        }
        return true
    }

    /** Ends the activities that finished, the top one giving its result to its caller, and resumes the new top. */
    private fun endFinished(): Boolean {
        val finished = stack.filter { it.activity.isFinishing || it.activity.isDestroyed }
        if (finished.isEmpty()) return false
        for (running in finished.reversed()) {
            val wasTop = running === stack.lastOrNull()
            if (running.state == State.RESUMED) {
                running.controller.pause()
                running.state = State.PAUSED
            }
            stack.remove(running)
            val caller = running.caller
            if (running.requestCode >= 0 && caller != null && caller in stack) {
                val result = shadowOf(running.activity)
                shadowOf(caller.activity).receiveResult(running.intent, result.resultCode, result.resultIntent)
            }
            if (wasTop) stack.lastOrNull()?.let { bringBack(it) }
            end(running)
        }
        if (stack.isEmpty()) news += "The app is closed (the home screen shows)"
        return true
    }

    private fun bringBack(running: Running) {
        if (running.state == State.STOPPED) running.controller.restart()
        if (running.state != State.RESUMED) running.controller.resume()
        running.state = State.RESUMED
    }

    private fun end(running: Running) {
        stack.remove(running)
        if (running.activity.isDestroyed) return
        if (running.state == State.RESUMED) running.controller.pause()
        if (running.state != State.STOPPED) running.controller.stop()
        running.controller.destroy()
    }

    // endregion

    // region Waiting until the app is idle

    /**
     * Runs the main looper, starts and ends the activities asked for, and lets the phone's clock run
     * on to the next delayed task, until nothing happens any more: no task is due, no request reaches
     * the backend, no thread of the app's runs its code or reads a response and nothing arrives from its background threads for QUIET_MILLIS, and no
     * delayed task is left within CLOCK_LIMIT_MILLIS of the phone's clock.
     */
    fun settle() {
        val looper = shadowOf(Looper.getMainLooper())
        val realEnd = System.currentTimeMillis() + REAL_LIMIT_MILLIS
        var clock = 0L
        var requests = networkRequests()
        var quietSince = System.currentTimeMillis()
        while (System.currentTimeMillis() < realEnd) {
            var busy = false
            if (!looper.isIdle) {
                looper.idle()
                frame()
                busy = true
            }
            if (startRequested()) busy = true
            if (endFinished()) busy = true
            networkRequests().let { if (it != requests) { requests = it; busy = true } }
            if (appThreadWorking()) busy = true
            if (busy) {
                quietSince = System.currentTimeMillis()
                continue
            }
            val next = looper.nextScheduledTaskTime
            // The phone's clock moves only inside settle, by at most CLOCK_LIMIT_MILLIS each time,
            // so a task delayed beyond that waits for a later step, while a phone's clock keeps
            // running and would run it when due.
            if (next != Duration.ZERO && clock < CLOCK_LIMIT_MILLIS) {
                val step = maxOf(next.toMillis() - SystemClock.uptimeMillis(), STEP_MILLIS).coerceAtMost(CLOCK_LIMIT_MILLIS - clock)
                looper.idleFor(Duration.ofMillis(step))
                frame()
                clock += step
                continue
            }
            if (System.currentTimeMillis() - quietSince >= QUIET_MILLIS) break
            Thread.sleep(10)
        }
        // past the clock's limit, the next frame still comes: what it lays out (a list's rows) shows
        looper.idleFor(Duration.ofMillis(STEP_MILLIS))
        frame()
    }

    /**
     * A thread of the app's own (a use case's, a coroutine's) is running its code or reading a response
     * (the backend's, which comes: its body can lag behind its headers); not waiting, and not looking
     * up or connecting to a host, which no network here answers but after a time-out.
     */
    private fun appThreadWorking(): Boolean = Thread.getAllStackTraces().any { (thread, stack) ->
        thread !== Thread.currentThread() && thread.state == Thread.State.RUNNABLE &&
            stack.none { (it.className.startsWith("java.net.") || it.className.startsWith("sun.nio.")) &&
                (it.methodName.contains("connect", ignoreCase = true) || it.className.startsWith("java.net.Inet")) } &&
            stack.any { it.className.startsWith("com.alsavex.") || it.className.startsWith("com.welriria.") }
    }

    /** The screen draws a frame, as a phone's display does: what animates on drawing (a drawer sliding open) moves on. */
    private fun frame() = windows().forEach { it.draw(Canvas()) }

    // endregion

    // region What the user sees

    private val top: Activity? get() = stack.lastOrNull()?.activity

    /** The windows of the top activity, the topmost first: its dialogs and pop-ups, then the activity itself. */
    internal fun windows(): List<View> {
        val activity = top ?: return emptyList()
        val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
        val field = global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }
        @Suppress("UNCHECKED_CAST")
        val views = (field.get(global) as List<View>).toList()
        val decor = activity.window.decorView
        return views.filter { it !== decor && it.isShown && ownerOf(it) === activity }.reversed() + decor
    }

    /** The windows a finger reaches, the topmost first: down to the first dialog, which keeps the ones below from touch. */
    private fun actingWindows(): List<View> {
        val all = windows()
        val dialog = all.indexOfFirst { (it.layoutParams as? WindowManager.LayoutParams)?.type == WindowManager.LayoutParams.TYPE_APPLICATION }
        return if (dialog < 0) all else all.subList(0, dialog + 1)
    }

    private fun ownerOf(root: View): Activity? =
        (listOf(root) + descendants(root).take(20)).firstNotNullOfOrNull { activityOf(it.context) }

    private fun activityOf(context: Context?): Activity? {
        var current = context
        while (current is ContextWrapper) {
            if (current is Activity) return current
            current = current.baseContext
        }
        return null
    }

    internal fun descendants(view: View): Sequence<View> = sequence {
        if (view is ViewGroup) for (i in 0 until view.childCount) {
            val child = view.getChildAt(i)
            yield(child)
            yieldAll(descendants(child))
        }
    }

    private fun shown(root: View): Sequence<View> = (sequenceOf(root) + descendants(root)).filter { it.isShown }

    private fun idName(view: View): String? =
        if (view.id == View.NO_ID) null else try {
            view.resources.getResourceEntryName(view.id)
        } catch (e: Exception) {
            null
        }

    private fun findById(name: String): View? =
        actingWindows().firstNotNullOfOrNull { window -> shown(window).firstOrNull { idName(it) == name } }

    private fun findByText(text: String): View? {
        fun label(view: View): String? =
            ((view as? TextView)?.text?.takeIf { it.isNotBlank() } ?: view.contentDescription)?.toString()?.trim()
        for (exact in listOf(true, false)) for (window in actingWindows()) {
            shown(window).firstOrNull { view ->
                val label = label(view) ?: return@firstOrNull false
                if (exact) label.equals(text, ignoreCase = true) else label.contains(text, ignoreCase = true)
            }?.let { return it }
        }
        return null
    }

    /** What the screen shows: the activity, its fragments, then each window's texts (dialogs first), and what happened since the last look. */
    fun screen(title: String): String = buildString {
        appendLine("=== $title")
        news.forEach { appendLine("! $it") }
        news.clear()
        val toasts = ShadowToast.shownToastCount()
        // Only the latest of the toasts shown since the last look is named, while a phone shows
        // each of them in turn.
        if (toasts > toastsSeen) appendLine("! Toast: ${ShadowToast.getTextOfLatestToast()}")
        toastsSeen = toasts
        val activity = top ?: return@buildString
        appendLine("Activity: ${activity.javaClass.name}")
        if (activity is FragmentActivity) {
            val fragments = fragments(activity.supportFragmentManager.fragments)
            if (fragments.isNotEmpty()) appendLine("Fragments: ${fragments.joinToString(", ")}")
        }
        for (window in windows().reversed()) {
            val type = (window.layoutParams as? WindowManager.LayoutParams)?.type
            appendLine(if (window === activity.window.decorView) "Screen:" else if (type == WindowManager.LayoutParams.TYPE_APPLICATION) "Dialog:" else "Pop-up:")
            shown(window).mapNotNull { describe(it) }.forEach { appendLine("  $it") }
        }
    }

    private fun fragments(list: List<Fragment>): List<String> = list.filter { it.isAdded && (it.isVisible || (it as? DialogFragment)?.dialog?.isShowing == true) }.map { fragment ->
        val children = fragments(fragment.childFragmentManager.fragments)
        fragment.javaClass.simpleName + if (children.isEmpty()) "" else children.joinToString(", ", " [", "]")
    }

    /** One line per view that shows something: texts, edit fields, checks, described images, web pages. */
    private fun describe(view: View): String? {
        val name = generateSequence(view) { it.parent as? View }.firstNotNullOfOrNull { idName(it) }?.let { " #$it" } ?: ""
        val off = if (!view.isEnabled) " (disabled)" else ""
        return when {
            view is EditText -> "[edit$name] " + if (view.text.isNullOrEmpty()) "(${view.hint ?: "empty"})" else "\"${view.text}\"$off"
            view is CompoundButton -> "[${if (view.isChecked) "x" else " "}] \"${view.text}\"$name$off"
            view is TextView && !view.text.isNullOrBlank() -> "\"${view.text.toString().trim().replace("\n", " / ")}\"$name$off"
            view is WebView -> "[web page ${view.url}]$name"
            view is ImageView || view.isClickable -> view.contentDescription?.takeIf { it.isNotBlank() }?.let { "[${if (view.isClickable) "button" else "image"} \"$it\"]$name$off" }
                ?: if (view is ImageButton) "[button]$name$off" else null
            else -> null
        }
    }

    private fun describe(intent: Intent): String {
        if (intent.action == Intent.ACTION_CHOOSER) {
            @Suppress("DEPRECATION")
            (intent.getParcelableExtra<Intent>(Intent.EXTRA_INTENT))?.let { return "chooser for ${describe(it)}" }
        }
        val extras = intent.extras?.keySet()?.joinToString(", ") { key ->
            @Suppress("DEPRECATION")
            val value = intent.extras?.get(key)
            "$key=${if (value is Array<*>) value.joinToString(",") else value}"
        }
        return listOfNotNull(intent.action, intent.dataString, intent.type, intent.component?.className, extras?.takeIf { it.isNotEmpty() }).joinToString(" ")
    }

    // endregion
}
