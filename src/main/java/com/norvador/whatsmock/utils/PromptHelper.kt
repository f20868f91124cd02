package com.norvador.whatsmock.utils

import androidx.fragment.app.FragmentActivity
import app.rate.RateManager

// The rate prompt, on screens other than the main one
object PromptHelper {
    fun showPromptIfNeeded(activity: FragmentActivity, force: Boolean): Boolean {
        // RateManager decides whether anything shows; this returns true on every call.
        RateManager.showIfNeeded(activity)
        return true
    }
}
