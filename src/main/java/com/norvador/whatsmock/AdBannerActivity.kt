package com.norvador.whatsmock

import android.os.Bundle
import android.view.View
import app.ads.AdManager
import com.norvador.whatsmock.free.R

// A screen that may carry the banner ad and hands its lifecycle to the ad networks
abstract class AdBannerActivity : BaseActivity() {

    // Screens that take no ad on entry set this to false
    @JvmField
    protected var adsPending = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The ad manager sees each lifecycle step of this screen.
        AdManager.getInstance().onActivityCreated(this)
    }

    override fun onResume() {
        super.onResume()
        AdManager.getInstance().onActivityResumed(this)
    }

    override fun onPause() {
        // Ads are paused before super, while the activity is still fully active.
        AdManager.getInstance().onActivityPaused(this)
        super.onPause()
    }

    override fun onDestroy() {
        // Ads are released before the activity is torn down.
        AdManager.getInstance().onActivityDestroyed(this)
        super.onDestroy()
    }

    fun setBannersVisible(visible: Boolean) {
        // Layouts without an ad container are skipped by the safe call.
        findViewById<View>(R.id.rlAdContainer)?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    // Shows the support ad (interstitial or video) of the current ad network
    fun onBannerRefreshed() {
        // Does nothing when no ad network is current.
        val adService = AdManager.getInstance().getCurrentAdService() ?: return
        AdManager.getInstance().showInterstitial(this, adService)
    }
}
