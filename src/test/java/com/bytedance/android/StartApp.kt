/*
 * Drives the app's first start under Robolectric, from the manifest's launcher activity to the
 * main screen, and records each screen on the way. start looks up the launcher class from the
 * package manager's launch intent and sets it up. It idles the main looper so timed work runs,
 * clicks the consent view found through Popups, and then builds the activity the welcome screen
 * started. screen collects the visible window roots from Popups, prints their texts through the
 * recursive texts walk and paints them onto one white bitmap saved as a PNG. The looper property
 * is read again on every use, so it always gives the shadow of the current main looper.
 */
package com.bytedance.android

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.bytedance.android.wz.R
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.time.Duration

/**
 * Starts the app under Robolectric as Android starts it, from the manifest: the Application, then
 * the launcher activity; answers the first-start agreement popup and goes on to the main screen.
 * Each screen's texts are printed and its picture written to target/screens/. Not a test: run it
 * with the README's start command.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class StartApp {
    private val looper get() = shadowOf(Looper.getMainLooper())

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        println("Application: ${app.javaClass.name}")
        // The launch intent's component names the manifest's launcher activity; the !! stops the
        // run at once if the manifest declares none.
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val launcher = Class.forName(launch.component!!.className) as Class<Activity>
        val welcomeController = Robolectric.buildActivity(launcher, launch).setup()
        val welcome = welcomeController.get()
        looper.idleFor(Duration.ofMillis(500))
        screen("1-welcome", welcome)

        println("Tapping 同意 on the agreement popup")
        Popups.find<TextView>(R.id.tv_consent).performClick()
        // Four seconds of main-looper time let the welcome screen's timed work run until it starts
        // the next activity.
        looper.idleFor(Duration.ofSeconds(4))
        // nextStartedActivity takes the intent the welcome activity started; if there is none, the
        // component lookup below fails.
        val next = shadowOf(welcome).nextStartedActivity
        // The welcome screen finished itself; the system destroys it.
        if (welcome.isFinishing) welcomeController.pause().stop().destroy()
        @Suppress("UNCHECKED_CAST")
        val main = Robolectric.buildActivity(Class.forName(next.component!!.className) as Class<Activity>, next)
            .setup().get()
        looper.idleFor(Duration.ofSeconds(1))
        screen("2-main", main)
    }

    private fun screen(name: String, activity: Activity) {
        println("== Screen $name: ${activity.javaClass.simpleName}")
        // Only roots that are shown are printed and drawn, so windows that are hidden or already
        // dismissed leave no trace.
        val roots = Popups.roots().filter { it.isShown }
        roots.forEach { root -> texts(root).forEach { println("   $it") } }
        val decor = activity.window.decorView
        // The canvas takes the size of the activity's decor view, so popups are drawn into the
        // area of the activity window. The white fill covers what no view paints.
        val bitmap = Bitmap.createBitmap(decor.width, decor.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        canvas.drawColor(Color.WHITE)
        // Roots are drawn in the order Popups.roots returns them, each one over the ones before
        // it.
        roots.forEach { it.draw(canvas) }
        val file = File("target/screens/$name.png").apply { parentFile!!.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   picture: ${file.path}")
    }

    /**
     * Depth-first walk that gives one line per visible non-blank text. A hidden view gives nothing
     * for its whole subtree, and a checked CompoundButton gets a "[x] " prefix. Views that are
     * neither TextView nor ViewGroup give nothing.
     */
    private fun texts(view: View): List<String> = when {
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() }?.let {
            (if (view is android.widget.CompoundButton && view.isChecked) "[x] " else "") + it
        })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
