package com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation

import android.app.Activity
import android.content.ContentProvider
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.telnezo.streetview.liveearth.maps.gps.routefinder.navigation.activity.ActivityStartScreen
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import java.io.File
import java.time.Duration

/**
 * The start command (README), not a test (Surefire's default names leave it out):
 * `mvn -q test -Dtest=StartCommand -Dlauncher=<activity class> -Dseconds=N -Dclick=<view id>,...`.
 * Starts the launcher as Android would, runs the main looper for N seconds at the clock's pace and
 * follows each activity that gets started; every screen shown is printed (class, visible texts) and
 * saved as target/screens/NN-Class.png. Each `click` id is tapped once, when a screen shows it.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
class StartCommand {
    private val app = RuntimeEnvironment.getApplication()
    private var screens = 0

    @Test
    fun start() {
        // The manifest's providers start with the process, as on a phone.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            @Suppress("UNCHECKED_CAST")
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
        ShadowChoreographer.setPaused(true)
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16))
        val clicks = System.getProperty("click", "").split(',').filter { it.isNotBlank() }.toMutableList()
        var screen = launch(Intent().setClassName(app, System.getProperty("launcher") ?: ActivityStartScreen::class.java.name))
        repeat(System.getProperty("seconds", "10").toInt() * 10) {
            Thread.sleep(100) // background work (e.g. Lottie's parsing) gets its real time too
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val activity = screen.get()
            clicks.firstOrNull()?.let { app.resources.getIdentifier(it, "id", app.packageName) }
                ?.let { activity.findViewById<View>(it) }?.takeIf { it.isShown }
                ?.let { clicks.removeAt(0); it.performClick() }
            val next = shadowOf(activity).nextStartedActivity ?: return@repeat
            if (next.component?.packageName != app.packageName) return@repeat println("started outside the app: $next")
            show(activity)
            screen.pause()
            screen = launch(next).also { screen.stop(); if (activity.isFinishing) screen.destroy() }
        }
        show(screen.get())
    }

    @Suppress("UNCHECKED_CAST")
    private fun launch(intent: Intent): ActivityController<Activity> =
        Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()

    private fun show(activity: Activity) {
        val root = activity.window.decorView
        val texts = mutableListOf<String>()
        fun collect(view: View) {
            if (!view.isShown) return
            if (view is TextView && view.text.isNotBlank()) texts += view.text.toString()
            if (view is ViewGroup) for (i in 0 until view.childCount) collect(view.getChildAt(i))
        }
        collect(root)
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/screens", "%02d-%s.png".format(++screens, activity.javaClass.simpleName))
        png.parentFile!!.mkdirs()
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screen $screens: ${activity.javaClass.name}\n  texts: $texts\n  png: $png")
    }
}
