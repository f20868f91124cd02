package com.norvador.whatsmock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageButton;

// An image button whose art is a plain shape: it writes its word under the image
public class LabeledImageButton extends AppCompatImageButton {

    public LabeledImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        // CENTER_INSIDE shrinks a larger image to fit but never enlarges a small one.
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        LabeledImageView.drawWord(this, canvas);
    }
}
