/*
 * Runs the app by hand against a local backend replacement and reports its first screen. It starts
 * the server, publishes its address as a system property, then builds the launcher activity under
 * Robolectric. It spends up to five rounds of simulated time following any activity the current
 * screen starts. It then prints every visible text in the final screen's view tree, draws that
 * tree into a PNG and stops the server.
 */
package com.zenrania.changers

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.zenrania.changers.presentation.onboarding.SplashActivityAuto
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import stubs.backend.BackendServer
import java.io.File
import java.time.Duration

/**
 * The README's start command, not a test (its name keeps it out of `mvn test`): starts the backend
 * replacement on this machine, launches the launcher under Robolectric, follows the screens it opens,
 * prints what the first screen shows and saves a screenshot to target/first-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartProgram {

    @Test
    fun start() {
        // The port falls back to 0 when the backend.port property is not set.
        val server = BackendServer().start(Integer.getInteger("backend.port", 0))
        // This is set before any activity is built, so anything that reads backend.url during
        // launch sees this server.
        System.setProperty("backend.url", server.url())
        println("Backend replacement at ${server.url()}")
        var shown: Activity = Robolectric.buildActivity(SplashActivityAuto::class.java).setup().get()
        // Each round advances the main looper by six simulated seconds; return@repeat only ends
        // that round, so a screen that starts nothing keeps the current one and the loop runs on.
        repeat(5) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6))
            val next = shadowOf(shown).nextStartedActivity ?: return@repeat
            @Suppress("UNCHECKED_CAST")
            val type = Class.forName(next.component!!.className) as Class<Activity>
            shown = Robolectric.buildActivity(type, next).setup().get()
        }
        // Runs any work still queued by the last setup before the tree is read and drawn.
        shadowOf(Looper.getMainLooper()).idle()
        val root = shown.window.decorView
        println("First screen: ${shown.javaClass.simpleName}")
        printTexts(root)
        // The bitmap takes the decor view's laid-out size; a width or height of 0 makes
        // createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/first-screen.png")
        // PNG is lossless, so the quality argument of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
        server.stop()
    }

    private fun printTexts(view: View) {
        // A view that is not VISIBLE hides its whole subtree, so its children are skipped as well.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  ${view.text}")
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
