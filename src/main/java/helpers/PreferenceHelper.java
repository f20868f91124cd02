/*
 * Reads and writes boolean flags in the private "tutorial_flags" preferences file. An unset key
 * reads as false, and writes are applied asynchronously.
 */
package helpers;

import android.content.Context;

public class PreferenceHelper {
    private static final String PREFS = "tutorial_flags";

    public static boolean getBoolean(Context context, String key) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getBoolean(key, false);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }
}
