/*
 * Starts share, store and link intents, checks whether a package is installed, and captures the
 * screen as a PNG. The sharing and link methods return quietly on a null context, and they print
 * rather than throw any failure to start an activity. getScreenshot reports through its callback
 * with the file's absolute path, or null. saveScreenshot takes such a path and inserts the file
 * into the device's image collection.
 */
package helpers

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.Uri
import android.provider.MediaStore
import app.rate.StoreOpener
import com.norvador.whatsmock.free.R
import java.io.File
import java.io.FileOutputStream

object ShareHelper {

    @JvmStatic
    fun shareApp(activity: Activity?) {
        activity ?: return
        shareAppVia(activity, null)
    }

    @JvmStatic
    fun shareAppVia(activity: Activity?, packageName: String?) {
        activity ?: return
        val intent = Intent(Intent.ACTION_SEND).setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_app_text) + " https://play.google.com/store/apps/details?id=" + activity.packageName)
        // With a package name, the intent goes straight to that app; without one, the user gets a
        // chooser.
        if (packageName != null) intent.setPackage(packageName)
        try {
            activity.startActivity(if (packageName == null) Intent.createChooser(intent, null) else intent)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun rateApp(activity: Activity?) {
        StoreOpener.openStore(activity)
    }

    // Opens a link; a bare package name opens its store listing
    @JvmStatic
    fun openLink(context: Context?, link: String) {
        context ?: return
        // Text containing "://" is used as is. Otherwise it is read as a package name, so
        // "com.example.app" becomes its store details page.
        val url = if (link.contains("://")) link else "https://play.google.com/store/apps/details?id=$link"
        try {
            // FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start the view.
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @JvmStatic
    fun isAppInstalled(context: Context, packageName: String): Boolean {
        return try {
            // This call throws for an unknown package, and any exception counts as not installed.
            context.packageManager.getPackageInfo(packageName, 0)
            true
        } catch (e: Exception) {
            false
        }
    }

    // Draws the screen into a file and hands over its path
    @JvmStatic
    fun getScreenshot(activity: Activity, callback: (String?) -> Unit) {
        try {
            val view = activity.window.decorView.rootView
            // The bitmap takes the root view's current size. An unmeasured view of width 0 makes
            // createBitmap throw, which ends in callback(null).
            val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
            view.draw(Canvas(bitmap))
            val file = File(activity.cacheDir, "screenshot_" + System.currentTimeMillis() + ".png")
            // PNG ignores the quality value. use closes the stream even when compress fails.
            FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
            callback(file.absolutePath)
        } catch (e: Exception) {
            e.printStackTrace()
            callback(null)
        }
    }

    // Saves the screenshot into the gallery; returns its uri, or null
    @JvmStatic
    fun saveScreenshot(activity: Activity, path: String): Any? {
        return try {
            // Returns the new entry's URI as a string, or null. Any thrown exception is printed
            // and also gives null.
            MediaStore.Images.Media.insertImage(activity.contentResolver, path, File(path).name, null)
        } catch (e: Exception) {
            e.printStackTrace()
            null
        }
    }

    // Where a shared screenshot comes from
    enum class Source(private val value: String) {
        CONVERSATION("conversation");

        fun getValue(): String = value
    }
}
