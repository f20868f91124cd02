/*
 * Three NumberPickers sit side by side for hours 0 to 23, minutes 0 to 59 and seconds 0 to 59.
 * setTime and the getters each address one picker directly, so a getter returns whatever the user
 * last scrolled that column to.
 */
package com.norvador.whatsmock.views;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

// A time picker with hours, minutes and seconds
public class TimePicker extends LinearLayout {
    private final NumberPicker hours;
    private final NumberPicker minutes;
    private final NumberPicker seconds;

    public TimePicker(Context context) {
        super(context);
        // Columns appear in the order of these calls, because addPicker appends each picker to the
        // row.
        hours = addPicker(context, 23);
        minutes = addPicker(context, 59);
        seconds = addPicker(context, 59);
    }

    private NumberPicker addPicker(Context context, int max) {
        NumberPicker picker = new NumberPicker(context);
        picker.setMinValue(0);
        picker.setMaxValue(max);
        addView(picker);
        return picker;
    }

    public void setTime(int hour, int minute, int second) {
        hours.setValue(hour);
        minutes.setValue(minute);
        seconds.setValue(second);
    }

    public int getHour() {
        return hours.getValue();
    }

    public int getMinute() {
        return minutes.getValue();
    }

    public int getSecond() {
        return seconds.getValue();
    }
}
