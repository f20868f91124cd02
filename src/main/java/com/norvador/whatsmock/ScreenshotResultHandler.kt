/*
 * Callback that hands a screenshot uri to ShareHelper.saveScreenshot and shows a toast saying
 * whether saving returned a result.
 */
package com.norvador.whatsmock

import com.norvador.whatsmock.free.R
import helpers.Logger
import helpers.ShareHelper

internal class ScreenshotResultHandler(private val activity: ConversationActivity) : (String?) -> Unit {
    fun onScreenshotSaved(uri: String?) {
        // A null uri returns at once, with no save attempt and no toast.
        if (uri != null) {
            val muxUri = ShareHelper.saveScreenshot(activity, uri)
            // A null result from saveScreenshot selects the failure message.
            if (muxUri != null) {
                Logger.showToast(activity.applicationContext, activity.getString(R.string.screenshot_saved))
            } else {
                Logger.showToast(activity.applicationContext, activity.getString(R.string.screenshot_failed))
            }
        }
    }

    override fun invoke(muxUri: String?) {
        onScreenshotSaved(muxUri)
    }
}
