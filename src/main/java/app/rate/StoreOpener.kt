package app.rate

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * This utility helps to open store for review by open the app in google play store
 * if the app is installed or open in browser if the app is not installed.
 */
object StoreOpener {
    fun openStore(context: Context?) {
        // A null context, such as a detached fragment's, is ignored.
        if (context == null) return
        try {
            val packageName = context.packageName
            // The market scheme is handled by the Play Store app. If none is installed,
            // startActivity throws and the web URL is used instead.
            val rateUri = Uri.parse("market://details?id=$packageName")
            val marketIntent = Intent(Intent.ACTION_VIEW, rateUri).apply {
                // Opens the store in its own task, kept off this app's back stack.
                addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY or
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT or
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK)
            }
            try {
                context.startActivity(marketIntent)
            } catch (e: Exception) {
                val browserIntent = Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=$packageName")
                )
                context.startActivity(browserIntent)
            }
        } catch (e: Exception) {
            // If the browser fallback also fails, this is only logged.
            e.printStackTrace()
        }
    }
}
