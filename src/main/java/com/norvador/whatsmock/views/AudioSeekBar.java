/*
 * Callers give times as longs in milliseconds, and these become the seek bar's progress and max
 * with one unit per millisecond, so both must use the same unit. setSeekColor tints the filled
 * track and the thumb with one colour.
 */
package com.norvador.whatsmock.views;

import android.content.Context;
import android.content.res.ColorStateList;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatSeekBar;

// Progress of a voice or music message, in milliseconds
public class AudioSeekBar extends AppCompatSeekBar {

    public enum SeekStyle {
        LINE, BAR
    }

    private SeekStyle type = SeekStyle.BAR;

    public AudioSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCurrentTimeInMS(long time) {
        // The cast to int keeps only the low 32 bits, so a time above Integer.MAX_VALUE
        // milliseconds does not map to a matching progress.
        setProgress((int) time);
    }

    public void setMaxTimeInMS(long time) {
        setMax((int) time);
    }

    public void setType(SeekStyle type) {
        this.type = type;
    }

    public void setSeekColor(int color) {
        setProgressTintList(ColorStateList.valueOf(color));
        setThumbTintList(ColorStateList.valueOf(color));
    }
}
