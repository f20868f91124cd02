package com.norvador.whatsmock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.devlomi.record_view.RecordButton;

// The record button of the chat; its parent does not clip it while it grows. It writes its word under the image
public class NoClipRecordButton extends RecordButton {
    public NoClipRecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn after super, so the word sits over the button's own drawing.
        super.onDraw(canvas);
        LabeledImageView.drawWord(this, canvas);
    }
}
