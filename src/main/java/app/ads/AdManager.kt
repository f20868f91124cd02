/*
 * Process-wide singleton that picks one activity-bound ad network from the current clock minute,
 * starts the SDKs that need it, and routes interstitial requests and pause or resume calls to the
 * IronSource and StartApp managers. initAds must run first: it sets currentAdService and
 * recomputes adsEnabled from the negated preference flag. initIronSourceForActivity does nothing
 * until that pick is IRONSOURCE. The lifecycle forwards and showInterstitial check adsEnabled
 * before touching a network.
 */
package app.ads

import android.app.Activity
import android.content.Context
import helpers.Logger
import playads.PlayAdsController
import java.util.Calendar

class AdManager private constructor() {

    enum class AdService(
        val requiresActivity: Boolean,
        val supportsBanner: Boolean,
        private val supportsInterstitial: Boolean,
        private val supportsVideo: Boolean
    ) {
        ADMOB(false, true, true, true),
        UNITY(false, false, true, true),
        CHARTBOOST(false, false, true, true),
        LEADBOLT(false, true, true, true),
        IRONSOURCE(true, true, true, false),
        STARTAPP(true, true, true, false),
        APPLOVIN(false, true, true, false),
        INMOBI(false, true, true, false),
        VUNGLE(false, true, true, true),
        PLAYADS(true, true, false, false),
        UNDEFINED(false, false, false, false);

        enum class AdType {
            TYPE_BANNER,
            TYPE_INTERSTITIAL,
            TYPE_VIDEO
        }

        /**
         * A null type matches any network, so callers can ask without a type constraint; for
         * example PLAYADS answers true for null and TYPE_BANNER but false for both full-screen
         * types.
         */
        fun supportsAdType(adType: AdType?): Boolean = when (adType) {
            null -> true
            AdType.TYPE_BANNER -> supportsBanner
            AdType.TYPE_INTERSTITIAL -> supportsInterstitial
            AdType.TYPE_VIDEO -> supportsVideo
        }

        companion object
    }

    private var currentAdService: AdService? = null

    private var interstitialCooldown = 0
    private var videoCooldown = 0

    private var adsEnabled = true

    /**
     * Caps each counter once it reaches a threshold: interstitialCooldown of 10 or more becomes
     * 10, and videoCooldown of 15 or more becomes 15; e.g. 12 gives 12+5=17 >= 15, so it drops to
     * 10, while 9 gives 14 and is kept.
     */
    private fun clampCounters() {
        if (interstitialCooldown + 5 >= 15) interstitialCooldown = 10
        if (videoCooldown + 5 >= 20) videoCooldown = 15
    }

    private fun pickAdServiceByMinute(): AdService {
        val minute = Calendar.getInstance().get(Calendar.MINUTE)
        Logger.d("AdHelper getAdServiceBasedOnMinute minute $minute")

        // Only IRONSOURCE and STARTAPP pass this filter: PLAYADS needs an activity but lacks
        // interstitial support, and every other entry has requiresActivity false, so candidates
        // holds two entries.
        val candidates = AdService.values().filter {
            it.requiresActivity && it.supportsAdType(AdService.AdType.TYPE_INTERSTITIAL)
        }

        // Deterministic but evenly spread over the hour; changes every 10 minutes.
        val index = (minute / 10) % candidates.size
        return candidates[index]
    }

    private fun refreshAdService() {
        currentAdService = pickAdServiceByMinute()
        Logger.d("AdHelper currentAdService $currentAdService")
    }

    fun getCurrentAdService(): AdService? = currentAdService

    fun isAdsEnabled(): Boolean = adsEnabled

    fun attachContext(context: Context) {
    }

    fun onActivityPaused(activity: Activity) {
        if (adsEnabled) {
            IronSourceAdManager.getInstance().onPause(activity)
        }
        System.currentTimeMillis()
    }

    fun onActivityResumed(activity: Activity) {
        if (adsEnabled) {
            IronSourceAdManager.getInstance().onResume(activity)
        }
    }

    fun onActivityCreated(activity: Activity) {
        // no-op
    }

    fun onActivityDestroyed(activity: Activity) {
        // no-op
    }

    fun setAdsEnabled(enable: Boolean) {
        adsEnabled = enable
    }

    /**
     * Call before any other ad method: the service pick must exist before
     * initIronSourceForActivity runs, and adsEnabled is reassigned here, overwriting any earlier
     * setAdsEnabled.
     */
    fun initAds(context: Context) {
        refreshAdService()

        AdPreferences.getInstance().init(context)

        adsEnabled = !AppPreferences.getInstance().isFeatureEnabled()

        if (AdService.STARTAPP.requiresActivity && adsEnabled) {
            StartAppAdManager.getInstance().initSdk(context)
        }

        if (AdService.PLAYADS.requiresActivity && adsEnabled) {
            PlayAdsController.init(context)
        }

        AdPreferences.getInstance().getLastVideoAdDay()
        AdPreferences.getInstance().getTotalVideoAdsToday()
    }

    fun initIronSourceForActivity(activity: Activity) {
        if (AdService.IRONSOURCE.requiresActivity && adsEnabled && AdService.IRONSOURCE == currentAdService) {
            IronSourceAdManager.getInstance().initSdk(activity)
        }
    }

    fun showInterstitial(activity: Activity, adService: AdService): Boolean {
        if (!adsEnabled) return false

        var success = false
        // With the table above only IRONSOURCE and STARTAPP get past this check, and the when
        // below handles exactly those two; any other service returns false.
        if (adService.requiresActivity &&
            (adService.supportsAdType(AdService.AdType.TYPE_INTERSTITIAL) || adService.supportsAdType(AdService.AdType.TYPE_VIDEO))
        ) {
            when (adService) {
                AdService.IRONSOURCE -> {
                    success = IronSourceAdManager.getInstance().showInterstitial(activity)
                }
                AdService.STARTAPP -> {
                    success = StartAppAdManager.getInstance().showAd(activity)
                }
                else -> Unit
            }
        }

        if (success) {
            clampCounters()
        }
        return success
    }

    companion object {
        @Volatile
        private var instance: AdManager? = null

        private fun createInstance(): AdManager {
            return AdManager()
        }

        fun getInstance(): AdManager {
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
