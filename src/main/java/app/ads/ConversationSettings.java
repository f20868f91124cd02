/*
 * Singleton that reads and writes chat settings in the private conversation_settings
 * SharedPreferences file. It asks the caller's Context for the file on every call, so no init step
 * is needed. Go by the keys, not the method names: for example, isNotificationsEnabled and
 * setArchived both work on dark_theme, and setIsOpened sets 24_hour_time. hasVersionChanged alone
 * uses shared state elsewhere, reading and writing the stored version in AppPreferences, which
 * therefore must be initialised first.
 */
package app.ads;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;

import com.norvador.whatsmock.free.R;
import com.norvador.whatsmock.room.entities.ConversationEntity;

public class ConversationSettings {
    private static final ConversationSettings INSTANCE = new ConversationSettings();

    public static ConversationSettings getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs(Context context) {
        // Not cached here; the platform returns the same SharedPreferences instance for a given
        // name within a process.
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

    // 24-hour time; until set, the system's choice
    public boolean is24HourFormat(Context context) {
        return prefs(context).getBoolean("24_hour_time", DateFormat.is24HourFormat(context));
    }

    // Sets 24-hour time
    public void setIsOpened(Context context, boolean twentyFourHour) {
        prefs(context).edit().putBoolean("24_hour_time", twentyFourHour).apply();
    }

    // Whether the chat hides its receive (incoming) send button
    public boolean isIncomingButtonHidden(Context context) {
        return prefs(context).getBoolean("hide_receive_button", false);
    }

    // Sets whether the receive button is hidden
    public void setIsMarkedSeen(Context context, boolean hidden) {
        prefs(context).edit().putBoolean("hide_receive_button", hidden).apply();
    }

    // The status new messages get
    public ConversationEntity.MessageStatus getDefaultStatus(Context context) {
        // Stores the enum name. valueOf throws IllegalArgumentException if the stored string is
        // not a MessageStatus constant. Unset means SEEN.
        return ConversationEntity.MessageStatus.valueOf(prefs(context).getString("default_status", ConversationEntity.MessageStatus.SEEN.name()));
    }

    public void setMsgStatus(Context context, ConversationEntity.MessageStatus status) {
        prefs(context).edit().putString("default_status", status.name()).apply();
    }

    // The index of the date format in DatePatterns
    public int getWhatsAppConfig(Context context) {
        // Defaults to index 0.
        return prefs(context).getInt("date_format", 0);
    }

    public void setWhatsAppConfig(Context context, int index) {
        prefs(context).edit().putInt("date_format", index).apply();
    }

    /**
     * Returns true once per version change and records the new code, so a second call with the
     * same version returns false. If reading the package info fails, it answers false and records
     * nothing. Example: stored 0 and installed code 12 store 12 and return true, and the next call
     * returns false.
     */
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
        // Falls back to the whatsmock string resource until a name is saved.
        return prefs(context).getString("user_name", context.getString(R.string.whatsmock));
    }

    public void setUserName(Context context, String name) {
        prefs(context).edit().putString("user_name", name).apply();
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
        // True by default.
        return prefs(context).getBoolean("call_options", true);
    }

    public boolean isAutoConversationEnabled(Context context) {
        // On by default; this class has no setter for it.
        return prefs(context).getBoolean("auto_conversation_enabled", true);
    }

    // Auto replies by trigger word play again each time the word is sent
    public boolean isKeepTextAutoReplies(Context context) {
        return prefs(context).getBoolean("keep_text_auto_replies", false);
    }

    public void setKeepTextAutoReplies(Context context, boolean keep) {
        prefs(context).edit().putBoolean("keep_text_auto_replies", keep).apply();
    }
}
