/*
 * Static helpers the screens share for screen size, the keyboard, navigation, date and time text,
 * message padding and small generated values. Date and time text follows the 24-hour and
 * date-pattern choices read from ConversationSettings. The message footer also follows the font
 * spacing in AppPreferences, so the output changes with those settings.
 */
package com.norvador.whatsmock.utils;

import helpers.DatePatterns;
import app.ads.AppPreferences;
import app.ads.ConversationSettings;
import com.norvador.whatsmock.room.entities.ConversationEntity;
import android.text.util.Linkify;
import android.text.Spannable;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.norvador.whatsmock.AddContactActivity;
import com.norvador.whatsmock.AddGroupActivity;
import com.norvador.whatsmock.models.Status;
import app.ads.ConversationSettings;
import com.norvador.whatsmock.room.entities.ContactEntity;

import java.util.Date;

public class AppUtils {

    public static int getScreenWidth() {
        // Uses system-wide display metrics in pixels, so no activity context is needed.
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }

    public static void hideKeyboard(Activity activity, View view) {
        // Does nothing without an activity or a view; the view only supplies the window token.
        if (activity == null || view == null) return;
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // Opens the group editor for a group, else the contact editor
    public static void openEditContact(Activity activity, ContactEntity contact) {
        // For either screen, the contact goes along as the CONTACT extra.
        Class<?> screen = contact.getGroup() ? AddGroupActivity.class : AddContactActivity.class;
        activity.startActivity(new Intent(activity, screen).putExtra("CONTACT", contact));
    }

    public static String formatDate(Context context, Date date, boolean withYear) {
        // Today gives the localized today string. Any other day gives dd/MM/yyyy when withYear is
        // true, otherwise the day and the short month name.
        if (DateUtils.isToday(date.getTime())) return context.getString(com.norvador.whatsmock.free.R.string.today);
        return DateFormat.format(withYear ? "dd/MM/yyyy" : "dd MMM", date).toString();
    }

    public static String formatTime(Context context, Date date) {
        // The 24-hour setting gives HH:mm; otherwise h:mm with an AM/PM marker.
        return DateFormat.format(ConversationSettings.getInstance().is24HourFormat(context) ? "HH:mm" : "h:mm a", date).toString();
    }

    // Number of seen entries of a status
    public static int countSeenEntries(Status status) {
        // A null status counts as 0; getVersion returns the seen count.
        return status == null ? 0 : status.getVersion();
    }

    // A random colour for a new group member's name
    public static int generateColor() {
        int[] colors = {0xFFE53935, 0xFF8E24AA, 0xFF3949AB, 0xFF039BE5, 0xFF00897B, 0xFF7CB342, 0xFFFB8C00, 0xFF6D4C41};
        // One of eight fixed colours, drawn with a new Random on each call.
        return colors[new java.util.Random().nextInt(colors.length)];
    }

    // A time of day, given in seconds since midnight, as HH:mm:ss
    public static String formatTimeMillis(long secondsOfDay) {
        // 3725 seconds gives 01:02:05. Hours are not wrapped, so 90000 gives 25:00:00.
        return String.format(java.util.Locale.US, "%02d:%02d:%02d", secondsOfDay / 3600, secondsOfDay / 60 % 60, secondsOfDay % 60);
    }

    public static String generateImageName() {
        // Two calls in the same millisecond give the same name.
        return "IMG_" + System.currentTimeMillis() + ".jpg";
    }

    public static void openUrl(Activity activity, String url) {
        if (activity == null) return;
        // A URL that cannot be opened, for example when no app handles it, ends in a printed
        // exception and not a crash.
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Whether StartApp may show its "return" ads
    public static boolean isReturnAdsEnabled() {
        return false;
    }

    public static String formatMessageText(Context context, String text, ConversationEntity.Direction direction, boolean forwarded, String footer) {
        String extraSpace = direction == ConversationEntity.Direction.OUTGOING ? context.getString(com.norvador.whatsmock.free.R.string.outgoing_extra_space) : "";
        // A null text becomes empty. Outgoing messages get the extra-space string between the text
        // and the footer.
        return (text == null ? "" : text) + " " + extraSpace + footer;
    }

    public static void linkifyText(Spannable text) {
        // Adds link spans to the given text in place.
        Linkify.addLinks(text, Linkify.WEB_URLS | Linkify.EMAIL_ADDRESSES | Linkify.PHONE_NUMBERS);
    }

    // The spaces after a message that leave room for its time, as the font settings preview shows them
    public static String getFooterText(Context context) {
        StringBuilder footer = new StringBuilder(context.getString(ConversationSettings.getInstance().is24HourFormat(context)
                ? com.norvador.whatsmock.free.R.string.long_space : com.norvador.whatsmock.free.R.string.long_space_with_am_pm));
        // One single_space is appended per spacing step: with spacing 3 the base string gets three
        // more, and 0 or less adds none.
        for (int i = 0; i < AppPreferences.getInstance().getMsgFontSpacing(); i++) {
            footer.append(context.getString(com.norvador.whatsmock.free.R.string.single_space));
        }
        return footer.toString();
    }

    // A date divider: today, or the date in the pattern chosen in the settings
    public static String formatTimestamp(Context context, Date date, boolean relative) {
        // Today wins only when relative is true. Otherwise the pattern at the index chosen in the
        // settings formats the date in the default locale.
        if (relative && DateUtils.isToday(date.getTime())) return context.getString(com.norvador.whatsmock.free.R.string.today);
        int index = ConversationSettings.getInstance().getWhatsAppConfig(context);
        return new java.text.SimpleDateFormat(DatePatterns.patterns.get(index).getPattern(), java.util.Locale.getDefault()).format(date);
    }

    // The size of a video thumbnail of the video-call library
    public static android.util.Size getThumbnailSize() {
        // 512 by 384, a 4:3 frame.
        return new android.util.Size(512, 384);
    }

    public static long getSecondsOfDay(java.util.Calendar calendar) {
        // 13:45:10 gives 46800 + 2700 + 10 = 49510, and formatTimeMillis turns 49510 back into
        // 13:45:10.
        return calendar.get(java.util.Calendar.HOUR_OF_DAY) * 3600L + calendar.get(java.util.Calendar.MINUTE) * 60L + calendar.get(java.util.Calendar.SECOND);
    }

    // One density-independent pixel in pixels
    public static int getDensityUnit(Context context) {
        // Density is rounded: 2.625 gives 3, 1.5 gives 2 and 0.75 gives 1.
        return Math.round(context.getResources().getDisplayMetrics().density);
    }
}
