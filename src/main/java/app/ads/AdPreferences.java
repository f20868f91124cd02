/*
 * Singleton with read-only access to video-ad counters in a private SharedPreferences file. init
 * must run with a Context before either getter, because prefs stays null until then. Unset
 * counters read as 0.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class AdPreferences {
    private static final AdPreferences INSTANCE = new AdPreferences();
    private SharedPreferences prefs;

    public static AdPreferences getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("ad_preferences", Context.MODE_PRIVATE);
    }

    public int getLastVideoAdDay() {
        return prefs.getInt("last_video_ad_day", 0);
    }

    public int getTotalVideoAdsToday() {
        return prefs.getInt("total_video_ads_today", 0);
    }
}
