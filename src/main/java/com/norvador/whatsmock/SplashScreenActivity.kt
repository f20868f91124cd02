package com.norvador.whatsmock

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ads.AdManager
import com.norvador.whatsmock.room.db.DatabaseTasks

// The launcher: starts the ads (the pro check decides), makes sure the own "My status" row exists, then opens the main screen
class SplashScreenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        AdManager.getInstance().initAds(applicationContext)
        DatabaseTasks.StatusTasks.insertDefaultStatusIfMissing(applicationContext)
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
