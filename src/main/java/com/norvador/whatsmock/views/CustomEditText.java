/*
 * An EmojiEditText under this package's name that adds nothing beyond its constructor.
 */
package com.norvador.whatsmock.views;

import android.content.Context;
import android.util.AttributeSet;

import com.vanniktech.emoji.EmojiEditText;

public class CustomEditText extends EmojiEditText {
    public CustomEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
