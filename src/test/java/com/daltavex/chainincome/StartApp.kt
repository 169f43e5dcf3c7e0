package com.daltavex.chainincome

import android.app.Activity
import android.content.ContentProvider
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start command of the README, not a test (the plain test run leaves it out): it starts the
 * backend replacement, creates the manifest's content providers as the phone does at process
 * start, launches the launcher activity, follows the activities it opens, prints each one reached
 * and saves a PNG of the last screen as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Suppress("UNCHECKED_CAST")
    @Test
    fun start() {
        useBackend()
        val app = RuntimeEnvironment.getApplication()
        // Providers are created before the first activity, as the phone does at process start; an
        // app with no providers gives null here.
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_PROVIDERS).providers?.forEach {
            Robolectric.setupContentProvider(Class.forName(it.name) as Class<ContentProvider>, it.authority)
        }
        var intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var activity: Activity? = null
        // Stops once no activity was started, or once an intent names no component, such as a
        // chooser.
        while (intent?.component != null) {
            val screen = Class.forName(intent.component!!.className) as Class<Activity>
            activity = Robolectric.buildActivity(screen, intent).setup().get()
            println("Reached " + screen.simpleName)
            // Lets delayed posts, such as a splash timer, run before the next screen is taken.
            idleFor(500)
            intent = shadowOf(app).nextStartedActivity
        }
        val view = activity!!.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        File("target/start-screen.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Saved target/start-screen.png")
    }
}
