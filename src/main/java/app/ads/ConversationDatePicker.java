/*
 * Chains two dialogs. The date picker opens first, seeded from the given Calendar, and picking a
 * date opens the time picker. Picking a time writes the combined value into the conversation and
 * calls the listener with the unchanged position. The Calendar passed in is changed in place, and
 * the date is written to it before a time is chosen.
 */
package app.ads;

import android.app.Activity;

import com.norvador.whatsmock.room.entities.ConversationEntity;

import java.util.Calendar;

import app.dialogs.SafeDatePickerDialog;
import app.dialogs.SafeTimePickerDialog;

// Picks the date, then the time of a message or date divider, sets it and hands the message back
public class ConversationDatePicker {

    public interface OnDatePickedListener {
        void onEditOptionsChanged(ConversationEntity conversation, int position);
    }

    private final Activity activity;
    private final Calendar calendar;
    private final ConversationEntity conversation;
    private final int position;
    private final OnDatePickedListener listener;

    public ConversationDatePicker(Activity activity, Calendar calendar, ConversationEntity conversation, int position, OnDatePickedListener listener) {
        this.activity = activity;
        this.calendar = calendar;
        this.conversation = conversation;
        this.position = position;
        this.listener = listener;
    }

    public void show() {
        new SafeDatePickerDialog(activity, (view, year, month, day) -> {
            // set(year, month, day) keeps the calendar's current hour and minute, which then seed
            // the time picker. The month is zero-based, as Calendar expects.
            calendar.set(year, month, day);
            new SafeTimePickerDialog(activity, (timeView, hour, minute) -> {
                calendar.set(Calendar.HOUR_OF_DAY, hour);
                calendar.set(Calendar.MINUTE, minute);
                // Seconds and milliseconds keep whatever the calendar held before.
                conversation.setTimestamp(calendar.getTime());
                listener.onEditOptionsChanged(conversation, position);
            }, calendar.get(Calendar.HOUR_OF_DAY), calendar.get(Calendar.MINUTE),
                    ConversationSettings.getInstance().is24HourFormat(activity)).show();
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }
}
