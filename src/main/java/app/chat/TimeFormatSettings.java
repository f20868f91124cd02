/*
 * Holds time-display options and a message status, and builds a SimpleDateFormat from the pattern
 * list in DatePatterns. create seeds the values from the device's 24-hour setting and from fixed
 * defaults. setPatternIndex and refreshDateFormat keep dateFormat in step with patternIndex. The
 * status is stored as an integer code, and getStatus and setStatus map it to and from
 * MessageStatus.
 */
package app.chat;

import android.content.Context;
import android.text.format.DateFormat;

import com.norvador.whatsmock.room.entities.ConversationEntity;

import helpers.DatePatterns;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class TimeFormatSettings {


    private boolean use24Hour;
    private boolean showSeconds;
    private boolean showDate;
    private boolean showMinutes;
    private int patternIndex;

    /**
     * Marked transient so serializers skip it; refreshDateFormat rebuilds it from patternIndex.
     */
    private transient SimpleDateFormat dateFormat;
    private boolean customFormat;
    /**
     * Starts at 3, which getStatus maps to SEEN.
     */
    private int statusCode = 3;

    public static TimeFormatSettings create(Context context) {
        TimeFormatSettings settings = new TimeFormatSettings();
        try {
            // If the system query throws, the error is printed and use24Hour stays false.
            settings.use24Hour = DateFormat.is24HourFormat(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        settings.showSeconds = true;
        settings.showDate = false;
        settings.showMinutes = true;
        settings.patternIndex = 0;
        // Index 0 matches patternIndex above, so DatePatterns.patterns must hold at least one
        // entry.
        settings.dateFormat = new SimpleDateFormat(DatePatterns.patterns.get(0).getPattern(), Locale.getDefault());
        settings.customFormat = false;
        return settings;
    }

    public int getPatternIndex() {
        return patternIndex;
    }

    public ConversationEntity.MessageStatus getStatus() {
        switch (statusCode) {
            case (1):
                return ConversationEntity.MessageStatus.SENT;
            case (2):
                return ConversationEntity.MessageStatus.DELIVERED;
            case (3):
                return ConversationEntity.MessageStatus.SEEN;
            case (4):
                return ConversationEntity.MessageStatus.WAITING;
        }
        // Codes outside 1 to 4 fall back to SEEN.
        return ConversationEntity.MessageStatus.SEEN;
    }

    public SimpleDateFormat getDateFormat() {
        return dateFormat;
    }

    public boolean isCustomFormat() {
        return customFormat;
    }

    public boolean isShowSeconds() {
        return showSeconds;
    }

    public boolean isShowDate() {
        return showDate;
    }

    public boolean isShowMinutes() {
        return showMinutes;
    }

    public boolean isUse24Hour() {
        return use24Hour;
    }

    public void setPatternIndex(int patternIndex) {
        this.patternIndex = patternIndex;
        // patternIndex is stored before the lookup, so an index outside the list throws after the
        // field has changed and leaves the old dateFormat in place.
        dateFormat = new SimpleDateFormat(DatePatterns.patterns.get(patternIndex).getPattern(), Locale.getDefault());
    }

    public void setStatus(ConversationEntity.MessageStatus status) {

        // status must be non-null, since switching on a null enum throws NullPointerException; for
        // example, DELIVERED stores 2.
        switch (status) {
            case SENT:
                statusCode = 1;
                break;
            case DELIVERED:
                statusCode = 2;
                break;
            case SEEN:
                statusCode = 3;
                break;
            case WAITING:
                statusCode = 4;
                break;
        }


    }

    public void setShowSeconds(boolean showSeconds) {
        this.showSeconds = showSeconds;
    }

    public void setCustomFormat(boolean customFormat) {
        this.customFormat = customFormat;
    }

    public void setShowDate(boolean showDate) {
        this.showDate = showDate;
    }

    public void setShowMinutes(boolean showMinutes) {
        this.showMinutes = showMinutes;
    }

    public void setUse24Hour(boolean use24Hour) {
        this.use24Hour = use24Hour;
    }

    public void refreshDateFormat() {
        dateFormat = new SimpleDateFormat(DatePatterns.patterns.get(patternIndex).getPattern(), Locale.getDefault());
    }


}
