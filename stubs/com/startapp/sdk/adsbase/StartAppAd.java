// Stand-in for the Start.io (StartApp) SDK; no ad ever loads.
package com.startapp.sdk.adsbase;

import android.content.Context;

import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;

public class StartAppAd extends Ad {
    public StartAppAd(Context context) {
    }

    public static void disableSplash() {
    }

    public static void disableAutoInterstitial() {
    }

    public void loadAd(AdEventListener listener) {
        // Fails inside this call; the real SDK requests an ad asynchronously.
        if (listener != null) listener.onFailedToReceiveAd(this);
    }

    public boolean isReady() {
        return false;
    }

    public boolean showAd(AdDisplayListener listener) {
        if (listener != null) listener.adNotDisplayed(this);
        return false;
    }
}
