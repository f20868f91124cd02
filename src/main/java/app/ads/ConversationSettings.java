package app.ads;

import android.content.Context;
import android.content.SharedPreferences;

import com.norvador.whatsmock.free.R;

public class ConversationSettings {
    private static final ConversationSettings INSTANCE = new ConversationSettings();

    public static ConversationSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("conversation_settings", Context.MODE_PRIVATE);
    }

    // The dark theme flag
    public boolean isNotificationsEnabled(Context context) {
        return prefs(context).getBoolean("dark_theme", false);
    }

    // Sets the dark theme flag
    public void setArchived(Context context, boolean dark) {
        prefs(context).edit().putBoolean("dark_theme", dark).apply();
    }

    public boolean hasVersionChanged(Context context) {
        int current;
        try {
            current = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (Exception e) {
            return false;
        }
        if (AppPreferences.getInstance().getVersion() == current) {
            return false;
        }
        AppPreferences.getInstance().setVersion(current);
        return true;
    }

    public String getUserName(Context context) {
        return prefs(context).getString("user_name", context.getString(R.string.whatsmock));
    }

    public void setUserName(Context context, String name) {
        prefs(context).edit().putString("user_name", name).apply();
    }
}
