/*
 * A screen with no layout: onCreate builds a send intent, opens the system chooser and finishes
 * immediately. The text is share_app_text followed by a store link built from the package name.
 */
package com.norvador.whatsmock

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import com.norvador.whatsmock.free.R
import helpers.ShareHelper

// Shares a screenshot of a screen together with the app's store link
class ShareActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val screenshot = intent.getStringExtra("SCREENSHOT")
        // A SCREENSHOT extra is saved through ShareHelper, and the result is attached as an image
        // stream only when it is a String. Anything else falls back to a plain-text share.
        val uri = if (screenshot != null) ShareHelper.saveScreenshot(this, screenshot) as? String else null
        val send = Intent(Intent.ACTION_SEND).setType(if (uri != null) "image/*" else "text/plain")
            .putExtra(Intent.EXTRA_TEXT, getString(R.string.share_app_text) + " https://play.google.com/store/apps/details?id=" + packageName)
        if (uri != null) send.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri))
        startActivity(Intent.createChooser(send, null))
        finish()
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity, screenshot: String?, source: String?) {
            activity.startActivity(Intent(activity, ShareActivity::class.java).putExtra("SCREENSHOT", screenshot).putExtra("SOURCE", source))
        }
    }
}
