package app.ads;

import com.norvador.whatsmock.room.entities.ConversationEntity;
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

    public boolean is24HourFormat(Context context) {
        return prefs(context).getBoolean("24_hour_time", android.text.format.DateFormat.is24HourFormat(context));
    }

    public int getWhatsAppConfig(Context context) {
        return prefs(context).getInt("date_format", 0);
    }

    public boolean isIncomingButtonHidden(Context context) {
        return prefs(context).getBoolean("hide_receive_button", false);
    }

    public boolean isRealMode(Context context) {
        return prefs(context).getBoolean("real_mode", false);
    }

    public void setRealMode(Context context, boolean realMode) {
        prefs(context).edit().putBoolean("real_mode", realMode).apply();
    }

    public boolean isAudioEnabled(Context context) {
        return prefs(context).getBoolean("audio_enabled", false);
    }

    public void setAudioEnabled(Context context, boolean enabled) {
        prefs(context).edit().putBoolean("audio_enabled", enabled).apply();
    }

    // Whether a contact tapped in the Calls tab's contact list offers "make call" / "receive call"
    public boolean isEnabledByDefault(Context context) {
        return prefs(context).getBoolean("call_options", true);
    }

    public boolean isAutoConversationEnabled(Context context) {
        return prefs(context).getBoolean("auto_conversation_enabled", true);
    }

    // Auto replies by trigger word play again each time the word is sent
    public boolean isKeepTextAutoReplies(Context context) {
        return prefs(context).getBoolean("keep_text_auto_replies", false);
    }

    // The status new messages get
    public ConversationEntity.MessageStatus getDefaultStatus(Context context) {
        return ConversationEntity.MessageStatus.valueOf(prefs(context).getString("default_status", ConversationEntity.MessageStatus.SEEN.name()));
    }
}
