/*
 * Shows one in-house interstitial ad passed in the intent extra INTERSTITIAL_AD, with an image,
 * title, description, a store button and a close button. onCreate reads the parcelled ad, finishes
 * when none could be read, then bindAd fills the views. The store button passes the ad's
 * packageName to ShareHelper.openLink and closes the screen; the close button only closes it.
 */
package com.norvador.whatsmock.inhouseads

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.AppCompatImageView
import com.norvador.whatsmock.BaseActivity
import com.norvador.whatsmock.free.R
import helpers.ShareHelper

class InHouseInterstitialAdActivity : BaseActivity() {

    private var ad: InHouseInterstitialAd? = null


    companion object {

        private fun onGooglePlayClicked(activity: InHouseInterstitialAdActivity, ad: InHouseInterstitialAd, v: View) {
            ShareHelper.openLink(activity, ad.packageName)
            activity.finish()
        }

        private fun onCloseClicked(activity: InHouseInterstitialAdActivity, v: View) {
            activity.finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(com.norvador.whatsmock.free.R.layout.activity_inhouse_interstitial_ad)
        if (intent != null && intent.hasExtra("INTERSTITIAL_AD")) {
            try {
                ad = intent.getParcelableExtra("INTERSTITIAL_AD")
            } catch (e: Exception) {
                // an unreadable extra leaves ad null and the activity finishes below
            }
        }

        // finish only schedules the close, so onCreate still calls bindAd, which returns at once
        // because ad is null.
        if (ad == null) {
            finish()
        }

        bindAd()
    }

    private fun bindAd() {
        val ad = ad ?: return
        // An imageId of 0 names no image resource, so the screen is finished, but the text views
        // and buttons below are still bound until it goes away.
        if (ad.imageId != 0) {
            findViewById<AppCompatImageView>(R.id.ivAd).setImageResource(ad.imageId)
        } else {
            finish()
        }
        findViewById<TextView>(R.id.tvTitle).text = ad.title
        findViewById<TextView>(R.id.tvDescription).text = ad.description

        // With an empty packageName there is nothing to open, so the store button is hidden
        // instead of getting a listener.
        if (TextUtils.isEmpty(ad.packageName)) {
            findViewById<AppCompatImageView>(R.id.ivGooglePlayButton).visibility = View.GONE
        } else {
            findViewById<AppCompatImageView>(R.id.ivGooglePlayButton).setOnClickListener { v ->
                onGooglePlayClicked(this, ad, v)
            }
        }


        findViewById<ImageButton>(R.id.ibClose).setOnClickListener { v ->
            onCloseClicked(this, v)
        }
    }
}
