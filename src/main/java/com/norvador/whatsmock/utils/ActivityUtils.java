/*
 * Thin helpers over the shared AdManager. One shows an interstitial on the ad network currently
 * chosen; the others write ad lifecycle events to the debug log.
 */
package com.norvador.whatsmock.utils;

import android.app.Activity;

import app.ads.AdManager;
import helpers.Logger;

public class ActivityUtils {

    public static class AdHelper {
        // Shows an interstitial of the current ad network; true if one was shown
        public static boolean showInterstitialAd(Activity activity, boolean onExit) {
            AdManager.AdService adService = AdManager.Companion.getInstance().getCurrentAdService();
            // With no current ad service it returns false without trying to show anything.
            return adService != null && AdManager.Companion.getInstance().showInterstitial(activity, adService);
        }

        public static void logAdInitialized(boolean success, AdManager.AdService adService) {
            // Logs the service and the outcome, for example "AdHelper initialized <service> true".
            Logger.d("AdHelper initialized " + adService + " " + success);
        }

        public static void logAdLoaded(boolean success, AdManager.AdService adService) {
            Logger.d("AdHelper loaded " + adService + " " + success);
        }

        public static void logAdShown(boolean success, AdManager.AdService adService) {
            Logger.d("AdHelper shown " + adService + " " + success);
        }
    }
}
