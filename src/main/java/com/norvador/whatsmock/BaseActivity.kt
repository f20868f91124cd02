/*
 * Serves as the shared base for the app's screens. It applies the dark theme before the base class
 * is created when ConversationSettings.isNotificationsEnabled returns true, and it locks portrait
 * after every setContentView. It offers helpers for dialogs, snackbars and task-clearing
 * navigation. It routes the result of request 6013, which carries a ContactEntity, to
 * ContactActions by result code. It records the last pause time in a companion value that all
 * instances share, so subclasses can tell whether more than one second has passed since any screen
 * paused.
 */
package com.norvador.whatsmock

import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.view.WindowInsets
import android.view.WindowInsetsController
import androidx.appcompat.app.AppCompatActivity
import app.ads.AnalyticsTracker
import app.ads.ConversationSettings
import app.dialogs.FollowUsDialog
import app.dialogs.ProUpgradeDialog
import app.dialogs.TermsDialog
import helpers.ContactActions
import com.norvador.whatsmock.free.R
import com.norvador.whatsmock.room.entities.ContactEntity
import com.google.android.material.snackbar.Snackbar

abstract class BaseActivity : AppCompatActivity(), TermsDialog.ResultListener,
    ProUpgradeDialog.ResultListener {

    companion object {
        /**
         * Kept in the companion, so one value is shared by every subclass instance; it starts at
         * 0, so isPausedLongEnough returns true until the first pause.
         */
        private var lastPauseTime: Long = 0
    }

    override fun onResult(requestCode: Int, resultCode: Int) {
        // 999 is the request code that showProUpgrade passes to the dialog, so only its results
        // are tracked, whatever the resultCode.
        if (requestCode == 999) {
            AnalyticsTracker.trackUpgrade(AnalyticsTracker.UpgradeAction.CLICK)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // setTheme has to run before super.onCreate so the theme is in effect when the base class
        // and later layout inflation read it.
        if (ConversationSettings.getInstance().isNotificationsEnabled(applicationContext)) {
            try {
                setTheme(R.style.AppThemeDark)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    // Setting systemUiVisibility to 0 clears every flag set earlier on the decor
                    // view.
                    window.decorView.systemUiVisibility = 0
                }
            } catch (e: Exception) {
            }
        }
        super.onCreate(savedInstanceState)
    }

    fun hideSystemUi() {
        try {
            // API 30 and above use WindowInsetsController, and the bars come back for a moment
            // when the user swipes; older versions fall back to the deprecated flags below.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.setDecorFitsSystemWindows(false)
                val controller: WindowInsetsController? = window.insetsController
                if (controller != null) {
                    controller.hide(WindowInsets.Type.statusBars() or WindowInsets.Type.navigationBars())
                    controller.setSystemBarsBehavior(
                        WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
                    )
                }
            } else {
                // IMMERSIVE_STICKY together with HIDE_NAVIGATION and FULLSCREEN keeps the bars
                // hidden, and the LAYOUT_* flags let content draw behind them.
                @Suppress("DEPRECATION")
                window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        or View.SYSTEM_UI_FLAG_FULLSCREEN)
            }
        } catch (e: Exception) {
        }
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        try {
            // Runs after each layout is set, so every subclass that uses this overload is held in
            // portrait.
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        } catch (e: Exception) {
        }
    }

    protected fun showRatingDialog() {
        try {
            val dialog = FollowUsDialog.create(1)
            dialog.show(supportFragmentManager, FollowUsDialog::class.java.simpleName)
        } catch (e: Exception) {
        }
    }

    open fun showProUpgrade(closeInBackground: Boolean) {
        val dialog = ProUpgradeDialog.newInstance(999, closeInBackground, this)
        dialog.show(supportFragmentManager, "ALERT_PRO_UPGRADE")
    }

    protected fun openMainActivity() {
        val splashIntent = Intent(this, MainActivity::class.java)
        // CLEAR_TASK with NEW_TASK removes every activity in the current task, so the target
        // becomes its only activity and Back cannot return here.
        splashIntent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(splashIntent)
    }

    protected fun openSplashScreen() {
        val splashIntent = Intent(this, SplashScreenActivity::class.java)
        splashIntent.flags = (Intent.FLAG_ACTIVITY_CLEAR_TASK or Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(splashIntent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Only request 6013 is handled. Result codes 1234 to 1237 pick the action, and other codes
        // are ignored. A missing CONTACT extra or a parcelable that is not a ContactEntity is also
        // ignored.
        if (requestCode == 6013) {
            if (data != null && data.hasExtra("CONTACT")) {
                val contact = (data.getParcelableExtra<Parcelable>("CONTACT") as? ContactEntity)
                if (contact != null) {
                    when (resultCode) {

                        1234 -> {
                            ContactActions.openContact(this, contact)
                        }

                        // The call screens get only the contact id in a bundle under CONTACT_ID,
                        // while openContact and openContactInfo get the whole entity.
                        1235 -> {
                            val bundle = Bundle()
                            bundle.putLong("CONTACT_ID", contact.contactId)
                            ContactActions.startAudioCall(this, bundle)
                        }

                        1236 -> {
                            val bundle = Bundle()
                            bundle.putLong("CONTACT_ID", contact.contactId)
                            ContactActions.openVideoCall(this, bundle)
                        }

                        1237 -> {
                            ContactActions.openContactInfo(
                                this,
                                contact
                            )
                        }
                    }
                }
            }
        }
    }

    fun showSnackbar(view: View, snack: String) {
        val snackbar = Snackbar.make(view, snack, Snackbar.LENGTH_LONG)
        snackbar.show()
    }

    protected fun isPausedLongEnough(): Boolean {
        // For example, a pause at 10,000 ms checked at 10,800 gives 800, which is not above 1000,
        // so the result is false; a gap of exactly 1000 is also false.
        return System.currentTimeMillis() - lastPauseTime > 1000
    }

    override fun onPause() {
        // Stored before super.onPause, on every pause of any subclass.
        lastPauseTime = System.currentTimeMillis()
        super.onPause()
    }
}
