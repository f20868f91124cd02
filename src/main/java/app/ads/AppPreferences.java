/*
 * Singleton over the private app_preferences SharedPreferences file, holding profile,
 * message-text, watermark, version and consent values plus freely keyed booleans. init must run
 * before any accessor, because prefs is null until then. It uses the application context, so the
 * static instance never keeps an Activity alive. Writes use apply, so readers see the new value at
 * once while the disk write happens in the background.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

public class AppPreferences {
    private static final AppPreferences INSTANCE = new AppPreferences();
    private SharedPreferences prefs;

    public static AppPreferences getInstance() {
        return INSTANCE;
    }

    public void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("app_preferences", Context.MODE_PRIVATE);
    }

    public String getMyProfilePic() {
        return prefs.getString("my_profile_pic", null);
    }

    public void setMyProfilePic(String name) {
        prefs.edit().putString("my_profile_pic", name).apply();
    }

    public int getMsgFontSize() {
        // Font size is 16 and spacing is 6 until other values are saved.
        return prefs.getInt("msg_font_size", 16);
    }

    public void setMsgFontSize(int size) {
        prefs.edit().putInt("msg_font_size", size).apply();
    }

    public int getMsgFontSpacing() {
        return prefs.getInt("msg_font_spacing", 6);
    }

    public void setMsgFontSpacing(int spacing) {
        prefs.edit().putInt("msg_font_spacing", spacing).apply();
    }

    public boolean isShowWm() {
        // The watermark shows by default until setShowWatermark(false) is saved.
        return prefs.getBoolean("show_watermark", true);
    }

    public int getVersion() {
        // 0 when never set. ConversationSettings.hasVersionChanged compares this value with the
        // installed version code and stores the new code here.
        return prefs.getInt("version", 0);
    }

    public void setVersion(int version) {
        prefs.edit().putInt("version", version).apply();
    }

    // The pro (paid) check. This build has no billing: it always answers unpaid.
    public boolean isFeatureEnabled() {
        return false;
    }

    public long getConsentTimestamp() {
        return prefs.getLong("consent_timestamp", 0);
    }

    public void setShowWatermark(boolean show) {
        prefs.edit().putBoolean("show_watermark", show).apply();
    }

    /**
     * Generic flag store in the same file: unknown keys read as false.
     */
    public boolean getBoolean(String key) {
        return prefs.getBoolean(key, false);
    }

    public void putBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }
}
