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
        return context.getSharedPreferences("ui_texts", Context.MODE_PRIVATE).getString(key, defaultText);
    }

    public String getChatsTitle(Context context) {
        return get(context, "chat_text", context.getString(R.string.chats).toUpperCase(Locale.getDefault()));
    }

    public String getStatusTitle(Context context) {
        return get(context, "status_text", context.getString(R.string.status).toUpperCase(Locale.getDefault()));
    }

    public String getCallsTitle(Context context) {
        return get(context, "call_text", context.getString(R.string.calls).toUpperCase(Locale.getDefault()));
    }

    public String getMuteNotificationText(Context context) {
        return get(context, "mute_notification_text", context.getString(R.string.mute_notifications));
    }

    public String getCustomNotificationText(Context context) {
        return get(context, "custom_notification_text", context.getString(R.string.custom_notifications));
    }

    public String getEncryptionHeaderText(Context context) {
        return get(context, "encryption_header_text", context.getString(R.string.encryption));
    }

    public String getEncryptionText(Context context) {
        return get(context, "encryption_text", context.getString(R.string.encryption_details));
    }

    public String getReportSpamText(Context context) {
        return get(context, "report_spam_text", context.getString(R.string.report_spam));
    }

    public String getExitGroupText(Context context) {
        return get(context, "exit_group_text", context.getString(R.string.exit_group));
    }

    public String getBlockText(Context context) {
        return get(context, "block_text", context.getString(R.string.block));
    }

    public String getMyName(Context context) {
        return get(context, "my_name", context.getString(R.string.my_status));
    }

    public String getMyLastMessage(Context context) {
        return get(context, "my_last_message", context.getString(R.string.tap_to_add_status_update));
    }

    public void setEncryptionText(Context context, String text) {
        context.getSharedPreferences("ui_texts", Context.MODE_PRIVATE).edit().putString("encryption_text", text).apply();
    }

    public String getWriteMessageText(Context context) {
        return get(context, "write_message_text", context.getString(R.string.type_a_message));
    }
}
