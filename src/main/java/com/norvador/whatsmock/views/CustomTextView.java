package com.norvador.whatsmock.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class CustomTextView extends AppCompatTextView {
    // Size of emoji glyphs in px; the system font draws them at the text size here
    private int emojiSize;

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setEmojiSize(int emojiSize) {
        // Only stored; nothing is redrawn or laid out again here.
        this.emojiSize = emojiSize;
    }
}
