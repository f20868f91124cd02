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

    public String getMyName(Context context) {
        return get(context, "my_name", context.getString(R.string.my_status));
    }

    public String getMyLastMessage(Context context) {
        return get(context, "my_last_message", context.getString(R.string.tap_to_add_status_update));
    }
}
