/*
 * Wraps the ironSource mediation SDK as a lazily created singleton. AdManager calls initSdk with
 * an Activity, which registers the interstitial listener and consent metadata. It then forwards
 * pauses and resumes and asks showInterstitial to display. Loading is pull-based:
 * checkInterstitialReady requests a load when none is ready, and the listener callbacks report
 * load and show outcomes to ActivityUtils.AdHelper.
 */
package app.ads

import android.app.Activity
import android.content.Context
import com.norvador.whatsmock.free.R
import com.norvador.whatsmock.utils.ActivityUtils
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.InterstitialListener
import helpers.Logger

class IronSourceAdManager : BaseAdNetwork() {

    /**
     * Returns true only when an interstitial is already loaded; otherwise it asks the SDK to load
     * one and returns false, so callers poll again later. Any SDK exception yields false.
     */
    fun checkInterstitialReady(): Boolean {
        return try {
            if (!IronSource.isInterstitialReady()) {
                IronSource.loadInterstitial()
                false
            } else {
                true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun isAdAllowed(context: Context): Boolean = false

    fun onPause(activity: Activity) {
        IronSource.onPause(activity)
    }

    fun onResume(activity: Activity) {
        IronSource.onResume(activity)
    }

    /**
     * Load results go to setReady and the load log. A close counts as a shown ad and a show
     * failure as a failed one, while open, success and click are only logged.
     */
    private val listener: InterstitialListener = object : InterstitialListener {
        override fun onInterstitialAdReady() {
            Logger.d("IronSourceAdManagerLog onInterstitialAdReady")
            setReady(true)
            ActivityUtils.AdHelper.logAdLoaded(true, AdManager.AdService.IRONSOURCE)
        }

        override fun onInterstitialAdLoadFailed(ironSourceError: IronSourceError) {
            Logger.d("IronSourceAdManagerLog onInterstitialAdLoadFailed")
            setReady(false)
        }

        override fun onInterstitialAdOpened() {
            Logger.d("IronSourceAdManagerLog onInterstitialAdOpened")
        }

        override fun onInterstitialAdClosed() {
            Logger.d("IronSourceAdManagerLog onInterstitialAdClosed")
            ActivityUtils.AdHelper.logAdShown(true, AdManager.AdService.IRONSOURCE)
        }

        override fun onInterstitialAdShowSucceeded() {
            Logger.d("IronSourceAdManagerLog onInterstitialAdShowSucceeded")
        }

        override fun onInterstitialAdShowFailed(ironSourceError: IronSourceError) {
            Logger.d("IronSourceAdManagerLog onInterstitialAdShowFailed")
            ActivityUtils.AdHelper.logAdShown(false, AdManager.AdService.IRONSOURCE)
        }

        override fun onInterstitialAdClicked() {
            Logger.d("IronSourceAdManagerLog onInterstitialAdClicked")
        }
    }

    /**
     * Initializes both the interstitial and banner units with the app key from string resources,
     * then registers the listener and sets consent and per-network metadata flags.
     */
    fun initSdk(activity: Activity) {
        val appKey = activity.getString(R.string.ironsource_app_key)
        val adUnits = arrayOf(IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER)
        IronSource.init(activity, appKey, *adUnits)

        IronSource.setInterstitialListener(listener)

        IronSource.setConsent(true)
        IronSource.setMetaData("AppLovin_AgeRestrictedUser", "true")
        IronSource.setMetaData("AdColony_COPPA", "false")
        IronSource.setMetaData("InMobi_AgeRestricted", "true")
        IronSource.setMetaData("Vungle_coppa", "false")
        IronSource.setMetaData("Chartboost_Coppa", "false")
        IronSource.setMetaData("UnityAds_coppa", "false")
        isAdAllowed(activity)

        ActivityUtils.AdHelper.logAdInitialized(true, AdManager.AdService.IRONSOURCE)
    }

    /**
     * Never requests a load itself, so it returns false until a load started elsewhere, such as by
     * checkInterstitialReady, has finished. A true result means the show was requested, with the
     * outcome arriving on the listener.
     */
    fun showInterstitial(activity: Activity): Boolean {
        try {
            if (IronSource.isInterstitialReady()) {
                IronSource.showInterstitial()
                return true
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return false
    }

    companion object {
        /**
         * Same double-checked locking singleton as AdManager: the volatile field plus the re-check
         * inside synchronized yields one instance per process.
         */
        @Volatile
        private var instance: IronSourceAdManager? = null

        private fun createInstance(): IronSourceAdManager {
            return IronSourceAdManager()
        }

        fun getInstance(): IronSourceAdManager {
            var localInstance = instance
            if (localInstance == null) {
                synchronized(this) {
                    localInstance = instance
                    if (localInstance == null) {
                        localInstance = createInstance().also { instance = it }
                    }
                }
            }
            return localInstance!!
        }
    }
}
