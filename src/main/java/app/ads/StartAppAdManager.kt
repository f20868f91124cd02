/*
 * Manages the StartApp SDK as a singleton. AdManager.initAds calls initSdk, which starts the SDK
 * and, only when the preference flag leaves ads on, creates the StartAppAd the rest of the class
 * uses. No ad is loaded during init: isAdReady starts a load through loadAd, and the event
 * listener logs the outcome. showAd displays only an ad that is already ready and reports the
 * result through StartAppDisplayListener.
 */
package app.ads

import android.app.Activity
import android.content.Context
import com.norvador.whatsmock.utils.ActivityUtils
import com.norvador.whatsmock.utils.AppUtils
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.StartAppSDK
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.startapp.sdk.adsbase.adlisteners.AdEventListener
import helpers.Logger

class StartAppAdManager : BaseAdNetwork() {

    /**
     * Null until initSdk runs with ads enabled; while null, loadAd does nothing and showAd returns
     * false.
     */
    private var startAppAd: StartAppAd? = null

    private val eventListener: AdEventListener = object : AdEventListener {
        override fun onReceiveAd(ad: Ad) {
            Logger.d("StartAppAdManager onReceiveAd")
            setReady(true)
            ActivityUtils.AdHelper.logAdLoaded(true, AdManager.AdService.STARTAPP)
        }

        override fun onFailedToReceiveAd(ad: Ad?) {
            Logger.d("StartAppAdManager onFailedToReceiveAd ${ad?.errorMessage ?: ""}")
            setReady(false)
        }
    }

    private fun loadAd() {
        startAppAd?.loadAd(eventListener)
    }

    /**
     * Disables auto interstitials on every call. It then returns false and starts a load when an
     * instance exists but is not ready. It returns true when the ad is ready and also when no
     * instance has been created.
     */
    fun isAdReady(): Boolean {
        return try {
            StartAppAd.disableAutoInterstitial()

            if (startAppAd != null && startAppAd?.isReady == false) {
                loadAd()
                false
            } else {
                true
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun initSdk(context: Context) {
        // Read from preferences here rather than taken from AdManager, so both follow the same
        // negated feature flag.
        val adsEnabled = !AppPreferences.getInstance().isFeatureEnabled()

        // A stored timestamp of zero or less counts as missing, and the current time is used
        // instead.
        var consentTimestamp: Long = AppPreferences.getInstance().getConsentTimestamp()
        if (consentTimestamp <= 0) {
            consentTimestamp = System.currentTimeMillis()
        }

        StartAppSDK.setTestAdsEnabled(false)

        val requiresActivity = AdManager.AdService.STARTAPP.requiresActivity
        // STARTAPP.requiresActivity is true in AdManager's table, so the outer else runs only if
        // that flag changes.
        if (requiresActivity) {
            try {
                if (adsEnabled) {
                    StartAppSDK.init(context, "YOUR_STARTAPP_APP_ID", AppUtils.isReturnAdsEnabled())
                    StartAppAd.disableSplash()
                    StartAppSDK.setUserConsent(context, "pas", consentTimestamp, true)
                    startAppAd = StartAppAd(context)
                    ActivityUtils.AdHelper.logAdInitialized(true, AdManager.AdService.STARTAPP)
                } else {
                    StartAppSDK.init(context, "YOUR_STARTAPP_APP_ID", false)
                    StartAppAd.disableAutoInterstitial()
                    StartAppAd.disableSplash()
                }
            } catch (e: Exception) {
                // A failure in either branch is logged as a failed initialization and is not
                // rethrown.
                e.printStackTrace()
                ActivityUtils.AdHelper.logAdInitialized(false, AdManager.AdService.STARTAPP)
            }
        } else {
            StartAppSDK.init(context, "YOUR_STARTAPP_APP_ID", false)
            StartAppAd.disableAutoInterstitial()
            StartAppAd.disableSplash()
        }
    }

    /**
     * True means the show was requested for a ready ad; whether it appeared is reported later to
     * displayListener.
     */
    fun showAd(activity: Activity): Boolean {
        return try {
            if (startAppAd != null && startAppAd?.isReady == true) {
                startAppAd?.showAd(displayListener)
                true
            } else {
                false
            }
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    private val displayListener: AdDisplayListener = StartAppDisplayListener()

    /**
     * Nested rather than inner, so it holds no reference to the manager; adHidden counts as a
     * shown ad and adNotDisplayed as a failed one.
     */
    class StartAppDisplayListener : AdDisplayListener {
        override fun adHidden(ad: Ad?) {
            Logger.d("StartAppAdManager adHidden")
            ActivityUtils.AdHelper.logAdShown(true, AdManager.AdService.STARTAPP)
        }

        override fun adDisplayed(ad: Ad?) {
            Logger.d("StartAppAdManager adDisplayed")
        }

        override fun adClicked(ad: Ad?) {
            Logger.d("StartAppAdManager adClicked")
        }

        override fun adNotDisplayed(ad: Ad?) {
            Logger.d("StartAppAdManager adNotDisplayed")
            ActivityUtils.AdHelper.logAdShown(false, AdManager.AdService.STARTAPP)
        }
    }

    companion object {
        @Volatile
        private var instance: StartAppAdManager? = null

        private fun createInstance(): StartAppAdManager {
            return StartAppAdManager()
        }

        fun getInstance(): StartAppAdManager {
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
