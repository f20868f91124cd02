/*
 * A Robolectric run that walks the launch chain starting from the manifest's launcher activity.
 * Each activity is set up and its main looper idled for about a second. The walk follows to the
 * next started activity only when the current one finishes itself, and the last activity reached
 * is the one captured. Texts are printed from every window root, dialogs included, while the PNG
 * draws only that activity's own decor view.
 */
package com.norvador.whatsmock

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.ads.ConversationSettings
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.io.FileOutputStream

/**
 * Starts the app the way the launcher does: resolves the MAIN/LAUNCHER activity from the manifest, runs it,
 * follows the activity it hands over to, prints the texts on screen and writes target/screen.png.
 * `mvn -B test -Dtest=AppStart` (add `-Ddark=true` for the dark theme).
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        // Calling ConversationSettings.setArchived before any activity starts means the first
        // screen already reads that setting.
        if (System.getProperty("dark") == "true") ConversationSettings.getInstance().setArchived(app, true)
        val launch = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Takes the first launcher match. An app without one fails here with an index error.
        var intent: Intent? = Intent(launch).setClassName(app, app.packageManager.queryIntentActivities(launch, 0)[0].activityInfo.name)
        var activity: android.app.Activity? = null
        while (intent != null) {
            println("Starting " + intent.component!!.className)
            activity = Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<android.app.Activity>, intent).setup().get()
            // Twenty idle passes, each with a 50 ms real sleep, give background work about a
            // second to post its results back to the main thread.
            repeat(20) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(50) }
            // The walk ends when an activity stays open, and also when a finishing activity has
            // started no successor, which yields null.
            intent = if (activity.isFinishing) shadowOf(activity).nextStartedActivity else null
        }
        val root = activity!!.window.decorView
        val windows = android.view.WindowManagerGlobal.getInstance()
        // Each window root is walked, so texts in dialogs and popups are printed too.
        windows.viewRootNames.forEach { printTexts(windows.getRootView(it)) }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        File("target").mkdirs()
        FileOutputStream("target/screen.png").use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: target/screen.png")
    }

    private fun printTexts(view: View) {
        if (!view.isShown) return
        // Skips blank texts and views with no visible on-screen area. Hidden subtrees were already
        // cut off by the isShown check.
        if (view is TextView && view.text.isNotBlank() && view.getGlobalVisibleRect(android.graphics.Rect())) println("  " + view.text)
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i))
    }
}
