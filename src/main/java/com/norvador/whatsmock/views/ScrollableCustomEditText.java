package com.norvador.whatsmock.views;

import android.content.Context;
import android.util.AttributeSet;

// A message field that scrolls its own text inside a scrolling screen
public class ScrollableCustomEditText extends CustomEditText {
    public ScrollableCustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Declares the text non-null; the body only delegates.
     */
    @androidx.annotation.NonNull
    @Override
    public android.text.Editable getText() {
        return super.getText();
    }
}
