/*
 * Runs at process start, before any screen: initialises the shared AppPreferences and installs the
 * Google emoji set.
 */
package com.norvador.whatsmock

import android.app.Application
import app.ads.AppPreferences
import com.vanniktech.emoji.EmojiManager
import com.vanniktech.emoji.google.GoogleEmojiProvider

class WhatsMockApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        AppPreferences.getInstance().init(this)
        EmojiManager.install(GoogleEmojiProvider())
    }
}
