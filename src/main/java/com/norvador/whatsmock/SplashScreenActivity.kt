/*
 * Everything happens in onCreate. A window background is read from the media folder if it exists.
 * Ads and the status setup are started with the application context. The policy manager is then
 * given both policies and their link texts before acceptance is checked. Both outcomes end in
 * openMainActivity, either at once or from the callback chained after the consent request and the
 * dialogs.
 */
package com.norvador.whatsmock

import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.ads.AdManager
import app.policy.PlayPolicyManager
import com.norvador.whatsmock.free.R
import com.norvador.whatsmock.room.db.DatabaseTasks
import com.norvador.whatsmock.utils.MediaStorage
import com.playfake.library.play_policy.PolicyType

// The launcher: starts the ads (the pro check decides), makes sure the own "My status" row exists, asks for the
// policy consent until it is given, then opens the main screen
class SplashScreenActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With create false no folder is made; a missing or unreadable file gives null, and the
        // window keeps its theme background.
        Drawable.createFromPath(MediaStorage.getInstance().resolveFilePath(this, "splash_background.png", null, MediaStorage.MediaFolder.MEDIA, false))
            ?.let { window.setBackgroundDrawable(it) }
        AdManager.getInstance().initAds(applicationContext)
        DatabaseTasks.StatusTasks.insertDefaultStatusIfMissing(applicationContext)
        PlayPolicyManager.setPolicies(this, PolicyType.TERMS, PolicyType.GDPR)
            .setPrivacyLink(getString(R.string.pp_privacy_policy_link), getString(R.string.privacy_policy_url))
            .setTermsLink(getString(R.string.pp_terms_message), getString(R.string.terms_url))
        if (PlayPolicyManager.isPolicyAccepted(PolicyType.TERMS) && PlayPolicyManager.isPolicyAccepted(PolicyType.GDPR)) {
            openMainActivity()
        } else {
            PlayPolicyManager.requestConsent(this) { PlayPolicyManager.showDialogs(this) { openMainActivity() } }
        }
    }

    /**
     * Finishing removes this screen from the back stack, so Back from the main screen does not
     * return here.
     */
    private fun openMainActivity() {
        startActivity(Intent(this, MainActivity::class.java))
        finish()
    }
}
