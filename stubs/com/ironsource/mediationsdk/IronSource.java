// Stand-in for the IronSource mediation SDK; no ad ever loads.
package com.ironsource.mediationsdk;

import android.app.Activity;

import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;

public class IronSource {
    public enum AD_UNIT { INTERSTITIAL, BANNER }

    private static InterstitialListener listener;

    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
    }

    public static void setInterstitialListener(InterstitialListener interstitialListener) {
        listener = interstitialListener;
    }

    public static boolean isInterstitialReady() {
        return false;
    }

    public static void loadInterstitial() {
        // The failure reaches the listener inside this call; the real SDK fetches over the network
        // and answers later.
        if (listener != null) listener.onInterstitialAdLoadFailed(new IronSourceError(510, "No ads to show"));
    }

    public static void showInterstitial() {
        if (listener != null) listener.onInterstitialAdShowFailed(new IronSourceError(509, "No ads to show"));
    }

    public static void onPause(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static void setConsent(boolean consent) {
    }

    public static void setMetaData(String key, String value) {
    }
}
