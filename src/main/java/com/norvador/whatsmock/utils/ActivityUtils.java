package com.norvador.whatsmock.utils;

import app.ads.AdManager;
import helpers.Logger;

public class ActivityUtils {

    public static class AdHelper {
        public static void logAdInitialized(boolean success, AdManager.AdService adService) {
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
