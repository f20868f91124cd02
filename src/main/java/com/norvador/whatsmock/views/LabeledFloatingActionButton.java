package com.norvador.whatsmock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

// A floating button whose art is a plain shape: it writes its word under the image
public class LabeledFloatingActionButton extends FloatingActionButton {

    public LabeledFloatingActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Drawn after super, so the word lies on top of the button's art.
        super.onDraw(canvas);
        LabeledImageView.drawWord(this, canvas);
    }
}
