/*
 * An AlertDialog is built around a TimePicker that starts at the given time. The OK button reads
 * the picker's three values back and hands them to the listener together with the picker.
 */
package com.norvador.whatsmock.views;

import android.app.AlertDialog;
import android.content.Context;

// A time dialog with seconds; tells the listener the picked hour, minute and second
public class CustomTimePickerDialog extends AlertDialog {

    public interface OnTimeSelectedListener {
        void onTimeSelected(TimePicker view, int hour, int minute, int second);
    }

    public CustomTimePickerDialog(Context context, OnTimeSelectedListener listener, int hour, int minute, int second, boolean is24HourView) {
        super(context);
        TimePicker picker = new TimePicker(context);
        picker.setTime(hour, minute, second);
        setView(picker);
        // The values are read when OK is clicked, so the listener receives whatever the user
        // scrolled to.
        setButton(BUTTON_POSITIVE, context.getString(android.R.string.ok), (dialog, which) ->
                listener.onTimeSelected(picker, picker.getHour(), picker.getMinute(), picker.getSecond()));
        // The empty handler still adds a Cancel button, which closes the dialog without calling
        // the listener.
        setButton(BUTTON_NEGATIVE, context.getString(android.R.string.cancel), (dialog, which) -> { });
    }
}
