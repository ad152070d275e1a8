package com.zenrania.changers

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.zenrania.changers.presentation.onboarding.SplashActivityAuto
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import stubs.backend.BackendServer
import java.io.File
import java.time.Duration
import java.util.WeakHashMap

/**
 * Runs the program as its users do: the backend replacement on this machine (one per test JVM, since
 * the app's web clients keep their base URL once built), the launcher, and the screens it opens.
 */
object AppRun {

    private val crashes = java.util.concurrent.CopyOnWriteArrayList<Throwable>()

    init {
        // As on a phone: Retrofit then hands its callbacks to the main looper.
        System.setProperty("java.vm.name", "Dalvik")
        // As on a phone, an uncaught exception ends the app: the test fails at its next idle.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> crashes += e }
    }

    val server: BackendServer by lazy {
        BackendServer().start(0).also { System.setProperty("backend.url", it.url()) }
    }

    /** Starts the program at its launcher and follows the screens it opens; returns the one shown. */
    fun start(): Activity {
        server
        return follow(Robolectric.buildActivity(SplashActivityAuto::class.java).setup().get())
    }

    /** Lets the main looper run for the given time (background calls to the server finish meanwhile). */
    fun idle(seconds: Long = 2) {
        repeat((seconds * 10).toInt()) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        }
        crashes.firstOrNull()?.let { crashes.clear(); throw AssertionError("the app crashed", it) }
    }

    /** Shows the activity that the given one started last, if any, and the ones that starts in turn. */
    fun follow(from: Activity, steps: Int = 5): Activity {
        var shown = from
        repeat(steps) {
            idle()
            val next = shadowOf(shown).nextStartedActivity ?: return shown
            shown = launch(next)
        }
        return shown
    }

    /** Creates, starts and resumes the activity an intent names. */
    fun launch(intent: Intent): Activity {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<Activity>
        // As on a phone, only an activity that the manifest declares starts.
        checkNotNull(RuntimeEnvironment.getApplication().packageManager.resolveActivity(intent, 0)) { "not in the manifest: ${type.name}" }
        return Robolectric.buildActivity(type, intent).setup().also { controllers[it.get()] = it }.get()
    }

    private val controllers = WeakHashMap<Activity, ActivityController<*>>()

    /** Shows a screen that launch showed again, as when its user comes back to it from another screen: stopped, then started again. */
    fun showAgain(activity: Activity) {
        controllers.getValue(activity).pause().stop().restart().resume()
        idle(3)
    }

    /** Presses the positive button of the alert dialog shown last. */
    fun confirmDialog() {
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
    }

    /**
     * Draws the activity's window as its user sees it (laid out at the window's size, so lists bind
     * their rows) and saves it to target/screens/<name>.png; a fault in a row or a view's drawing throws.
     * Needs @GraphicsMode(NATIVE) on the test class for a picture worth a look.
     */
    fun draw(activity: Activity, name: String = activity.javaClass.simpleName): Bitmap = draw(activity.window.decorView, name)

    /** The same for another window's root view, e.g. a dialog's (dialog.window!!.decorView). */
    fun draw(root: View, name: String): Bitmap {
        idle(1)
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target/screens").mkdirs()
        File("target/screens/$name.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return bitmap
    }

    /** Every visible text on the activity's window. */
    fun texts(activity: Activity): List<String> = mutableListOf<String>().also { collect(activity.window.decorView, it) }

    private fun collect(view: View, out: MutableList<String>) {
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) out += view.text.toString()
        if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i), out)
    }
}
