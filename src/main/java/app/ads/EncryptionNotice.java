/*
 * Singleton that stores user-edited replacements for interface texts (tab titles, chat hints,
 * contact-profile labels, status entries) in the private ui_texts SharedPreferences file. Each
 * getter returns the saved text for its key, or the matching string resource when nothing is
 * saved. The three tab titles fall back to their resource upper-cased in the device's default
 * locale. Each setter writes the same key its getter reads, and ProfileEditorFragment uses these
 * pairs for the profile-screen labels. Saved values come back exactly as stored, so an edited tab
 * title is not upper-cased.
 */
package app.ads;

import android.content.Context;

import com.norvador.whatsmock.free.R;

import java.util.Locale;

public class EncryptionNotice {
    private static final EncryptionNotice INSTANCE = new EncryptionNotice();

    public static EncryptionNotice getInstance() {
        return INSTANCE;
    }

    private String get(Context context, String key, String defaultText) {
        // The fallback text is always built by the caller, even when a saved value exists, because
        // Java evaluates arguments first.
        return context.getSharedPreferences("ui_texts", Context.MODE_PRIVATE).getString(key, defaultText);
    }

    public String getChatsTitle(Context context) {
        // Example: with nothing saved and a resource text such as "Chats", the title reads
        // "CHATS".
        return get(context, "chat_text", context.getString(R.string.chats).toUpperCase(Locale.getDefault()));
    }

    public String getStatusTitle(Context context) {
        return get(context, "status_text", context.getString(R.string.status).toUpperCase(Locale.getDefault()));
    }

    public String getCallsTitle(Context context) {
        return get(context, "call_text", context.getString(R.string.calls).toUpperCase(Locale.getDefault()));
    }

    /**
     * Passing null to putString removes the key, so the matching getter falls back to its resource
     * text again. apply makes the new text visible to getters at once.
     */
    private void set(Context context, String key, String text) {
        context.getSharedPreferences("ui_texts", Context.MODE_PRIVATE).edit().putString(key, text).apply();
    }

    public void setChatText(Context context, String text) {
        set(context, "chat_text", text);
    }

    public void setStatusText(Context context, String text) {
        set(context, "status_text", text);
    }

    public void setCallText(Context context, String text) {
        set(context, "call_text", text);
    }

    /**
     * Falls back to the tap_and_hold_on_chat_for_more_options resource.
     */
    public String getTapToEditText(Context context) {
        return get(context, "tap_to_edit_text", context.getString(R.string.tap_and_hold_on_chat_for_more_options));
    }

    public void setTapToEditText(Context context, String text) {
        set(context, "tap_to_edit_text", text);
    }

    public String getWriteMessageText(Context context) {
        return get(context, "write_message_text", context.getString(R.string.type_a_message));
    }

    public void setWriteMessageText(Context context, String text) {
        set(context, "write_message_text", text);
    }

    public String getMuteNotificationText(Context context) {
        return get(context, "mute_notification_text", context.getString(R.string.mute_notifications));
    }

    public void setMuteNotificationText(Context context, String text) {
        set(context, "mute_notification_text", text);
    }

    public String getCustomNotificationText(Context context) {
        return get(context, "custom_notification_text", context.getString(R.string.custom_notifications));
    }

    public void setCustomNotificationText(Context context, String text) {
        set(context, "custom_notification_text", text);
    }

    public String getEncryptionHeaderText(Context context) {
        return get(context, "encryption_header_text", context.getString(R.string.encryption));
    }

    public void setEncryptionHeaderText(Context context, String text) {
        set(context, "encryption_header_text", text);
    }

    public String getAboutPhoneText(Context context) {
        return get(context, "about_phone_text", context.getString(R.string.about_and_pno));
    }

    public void setAboutPhoneText(Context context, String text) {
        set(context, "about_phone_text", text);
    }

    /**
     * The longer encryption body text, separate from the header text read by
     * getEncryptionHeaderText.
     */
    public String getEncryptionText(Context context) {
        return get(context, "encryption_text", context.getString(R.string.encryption_details));
    }

    public void setEncryptionText(Context context, String text) {
        set(context, "encryption_text", text);
    }

    public String getReportSpamText(Context context) {
        return get(context, "report_spam_text", context.getString(R.string.report_spam));
    }

    public void setReportSpamText(Context context, String text) {
        set(context, "report_spam_text", text);
    }

    public String getExitGroupText(Context context) {
        return get(context, "exit_group_text", context.getString(R.string.exit_group));
    }

    public void setExitGroupText(Context context, String text) {
        set(context, "exit_group_text", text);
    }

    public String getBlockText(Context context) {
        return get(context, "block_text", context.getString(R.string.block));
    }

    public void setBlockText(Context context, String text) {
        set(context, "block_text", text);
    }

    /**
     * Falls back to the my_status resource. Neither my_name nor my_last_message has a setter in
     * this class.
     */
    public String getMyName(Context context) {
        return get(context, "my_name", context.getString(R.string.my_status));
    }

    public String getMyLastMessage(Context context) {
        return get(context, "my_last_message", context.getString(R.string.tap_to_add_status_update));
    }
}
