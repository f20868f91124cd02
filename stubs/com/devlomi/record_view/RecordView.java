// Stand-in for com.devlomi:record-view (served by no registry): times a recording started by RecordButton and
// reports start, finish (with the time), less than a second, or cancel (slide left past the cancel bounds).
package com.devlomi.record_view;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RecordView extends RelativeLayout {
    private OnRecordListener onRecordListener;
    private OnBasketAnimationEnd onBasketAnimationEnd;
    private RecordPermissionHandler recordPermissionHandler;
    private float cancelBounds = 8f;
    private long startTime;
    private float startX;
    private boolean recording;

    public RecordView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnRecordListener(OnRecordListener onRecordListener) {
        this.onRecordListener = onRecordListener;
    }

    public void setOnBasketAnimationEndListener(OnBasketAnimationEnd onBasketAnimationEnd) {
        this.onBasketAnimationEnd = onBasketAnimationEnd;
    }

    public void setRecordPermissionHandler(RecordPermissionHandler recordPermissionHandler) {
        this.recordPermissionHandler = recordPermissionHandler;
    }

    // distance in dp the finger must slide left, beyond a quarter of the view, to cancel
    public void setCancelBounds(float cancelBounds) {
        this.cancelBounds = cancelBounds;
    }

    /**
     * The color is ignored in this stub, whereas the library's RecordView applies it to the
     * slide-to-cancel text.
     */
    public void setSlideToCancelTextColor(int color) {
    }

    public void setSlideToCancelArrowColor(int color) {
    }

    public void setTrashIconColor(int color) {
    }

    void onActionDown(float x) {
        if (recordPermissionHandler != null && !recordPermissionHandler.isPermissionGranted()) return;
        recording = true;
        startX = x;
        startTime = SystemClock.elapsedRealtime();
        if (onRecordListener != null) onRecordListener.onStart();
    }

    void onActionMove(float x) {
        float limit = getWidth() / 4f + cancelBounds * getResources().getDisplayMetrics().density;
        if (recording && startX - x > limit) {
            recording = false;
            if (onRecordListener != null) onRecordListener.onCancel();
            // In this stub this is called right after onCancel, with none of the basket animation
            // the library plays between the two.
            if (onBasketAnimationEnd != null) onBasketAnimationEnd.onAnimationEnd();
        }
    }

    void onActionUp() {
        if (!recording) return;
        recording = false;
        long time = SystemClock.elapsedRealtime() - startTime;
        if (onRecordListener == null) return;
        if (time < 1000) {
            onRecordListener.onLessThanSecond();
        } else {
            onRecordListener.onFinish(time, false);
        }
    }
}
