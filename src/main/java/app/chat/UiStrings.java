/*
 * Loads the app's labels and hints from string resources into one object with getters and setters.
 * createStrings builds a new object on each call. getInstance builds one on its first call, keeps
 * it in a static field and returns that same object afterwards. Both read the same resources
 * except for the encryption hint, and both upper-case the chats, status and calls labels.
 */
package app.chat;

import android.content.Context;

import com.norvador.whatsmock.free.R;

public class UiStrings {

    /**
     * Filled by the first getInstance call and returned unchanged afterwards, so setter changes
     * made on it reach every holder.
     */
    private static UiStrings instance;
    private String messageLabel;
    private String statusLabel, chatsLabel, callsLabel, tapAndHoldHint, encryptionLabel, encryptionMessage, encryptionHint;
    private String myStatusLabel;

    /**
     * Returns a new object on each call rather than the cached instance, so changes made to it
     * stay local.
     */
    public static UiStrings createStrings(Context context) {

        UiStrings strings = new UiStrings();

        strings.messageLabel = context.getString(R.string.message);
        // toUpperCase with no argument uses the default locale, so the casing of these three
        // labels follows the device language.
        strings.chatsLabel = context.getString(R.string.chats).toUpperCase();
        strings.statusLabel = context.getString(R.string.status).toUpperCase();
        strings.callsLabel = context.getString(R.string.calls).toUpperCase();
        strings.tapAndHoldHint = context.getString(R.string.tap_and_hold_on_chat_for_more_options);

        strings.encryptionLabel = context.getString(R.string.encryption);
        // Uses encryption_text_here, whereas getInstance reads
        // encryption_message_tap_for_more_info for the same field.
        strings.encryptionHint = context.getString(R.string.encryption_text_here);
        strings.encryptionMessage = context.getString(R.string.encryption_message);

        strings.myStatusLabel = context.getString(R.string.my_status);
        // addStatusHint and the notification and contact-action labels are fields declared further
        // down the class.
        strings.addStatusHint = context.getString(R.string.tap_to_add_status_update);

        // These six labels come from plain string resources with no case change.
        strings.muteNotificationsLabel = context.getString(R.string.mute_notifications);
        strings.customNotificationsLabel = context.getString(R.string.custom_notifications);
        strings.aboutLabel = context.getString(R.string.about_and_pno);
        strings.blockLabel = context.getString(R.string.block);
        strings.reportSpamLabel = context.getString(R.string.report_spam);
        strings.exitGroupLabel = context.getString(R.string.exit_group);

        return strings;
    }

    /**
     * The context is read only on the first call; later calls ignore it and return the stored
     * object, so the labels keep the language that was in effect then.
     */
    public static UiStrings getInstance(Context context) {
        if (instance != null)
            return instance;

        instance = new UiStrings();
        // Follows the same sequence of resource reads as createStrings, field for field.
        instance.messageLabel = context.getString(R.string.message);
        instance.chatsLabel = context.getString(R.string.chats).toUpperCase();
        instance.statusLabel = context.getString(R.string.status).toUpperCase();
        instance.callsLabel = context.getString(R.string.calls).toUpperCase();
        instance.tapAndHoldHint = context.getString(R.string.tap_and_hold_on_chat_for_more_options);

        instance.encryptionLabel = context.getString(R.string.encryption);
        instance.encryptionHint = context.getString(R.string.encryption_message_tap_for_more_info);
        instance.encryptionMessage = context.getString(R.string.encryption_message);

        instance.myStatusLabel = context.getString(R.string.my_status);

        instance.addStatusHint = context.getString(R.string.tap_to_add_status_update);

        instance.muteNotificationsLabel = context.getString(R.string.mute_notifications);
        instance.customNotificationsLabel = context.getString(R.string.custom_notifications);
        instance.aboutLabel = context.getString(R.string.about_and_pno);
        instance.blockLabel = context.getString(R.string.block);
        instance.reportSpamLabel = context.getString(R.string.report_spam);
        instance.exitGroupLabel = context.getString(R.string.exit_group);
        return instance;
    }

    /**
     * Declared after the factory methods, which Java allows, and both factories assign these
     * fields.
     */
    private String addStatusHint;
    private String muteNotificationsLabel;
    private String customNotificationsLabel, aboutLabel, blockLabel, reportSpamLabel, exitGroupLabel;

    /**
     * Setters only replace the stored string; called on the getInstance object, they change it for
     * every holder.
     */
    public void setExitGroupLabel(String exitGroupLabel) {
        this.exitGroupLabel = exitGroupLabel;
    }

    public void setMuteNotificationsLabel(String muteNotificationsLabel) {
        this.muteNotificationsLabel = muteNotificationsLabel;
    }

    public void setMyStatusLabel(String myStatusLabel) {
        this.myStatusLabel = myStatusLabel;
    }

    public void setReportSpamLabel(String reportSpamLabel) {
        this.reportSpamLabel = reportSpamLabel;
    }

    /**
     * The value is stored as given; upper-casing applies only when a factory loads the label.
     */
    public void setStatusLabel(String statusLabel) {
        this.statusLabel = statusLabel;
    }

    public void setTapAndHoldHint(String tapAndHoldHint) {
        this.tapAndHoldHint = tapAndHoldHint;
    }

    public void setAddStatusHint(String addStatusHint) {
        this.addStatusHint = addStatusHint;
    }

    public void setMessageLabel(String messageLabel) {
        this.messageLabel = messageLabel;
    }

    /**
     * Getters return what a factory or setter last stored, and an object made with the implicit
     * constructor holds null in every field until it is set.
     */
    public String getAboutLabel() {
        return aboutLabel;
    }

    public String getBlockLabel() {
        return blockLabel;
    }

    public String getCallsLabel() {
        return callsLabel;
    }

    public String getChatsLabel() {
        return chatsLabel;
    }

    public String getCustomNotificationsLabel() {
        return customNotificationsLabel;
    }

    public String getEncryptionHint() {
        return encryptionHint;
    }

    public String getEncryptionMessage() {
        return encryptionMessage;
    }

    public String getEncryptionLabel() {
        return encryptionLabel;
    }

    public String getExitGroupLabel() {
        return exitGroupLabel;
    }

    public String getMuteNotificationsLabel() {
        return muteNotificationsLabel;
    }

    public String getMyStatusLabel() {
        return myStatusLabel;
    }

    public String getReportSpamLabel() {
        return reportSpamLabel;
    }

    public String getStatusLabel() {
        return statusLabel;
    }

    public String getTapAndHoldHint() {
        return tapAndHoldHint;
    }

    public String getAddStatusHint() {
        return addStatusHint;
    }

    public String getMessageLabel() {
        return messageLabel;
    }

    public void setAboutLabel(String aboutLabel) {
        this.aboutLabel = aboutLabel;
    }

    public void setBlockLabel(String blockLabel) {
        this.blockLabel = blockLabel;
    }

    public void setCallsLabel(String callsLabel) {
        this.callsLabel = callsLabel;
    }

    public void setChatsLabel(String chatsLabel) {
        this.chatsLabel = chatsLabel;
    }

    public void setCustomNotificationsLabel(String customNotificationsLabel) {
        this.customNotificationsLabel = customNotificationsLabel;
    }

    public void setEncryptionHint(String encryptionHint) {
        this.encryptionHint = encryptionHint;
    }

    public void setEncryptionMessage(String encryptionMessage) {
        this.encryptionMessage = encryptionMessage;
    }

    public void setEncryptionLabel(String encryptionLabel) {
        this.encryptionLabel = encryptionLabel;
    }


}
