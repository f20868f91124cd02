package com.norvador.whatsmock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.ImageView;

import androidx.appcompat.widget.AppCompatImageView;

// An image button whose art is a plain shape: it shows the image at its own size and writes its word (the content
// description) under it
public class LabeledImageView extends AppCompatImageView {
    // One paint for every word: the words are drawn on the main thread only
    private static final Paint WORD_PAINT = new Paint(Paint.ANTI_ALIAS_FLAG);

    static {
        // Centered alignment makes the x passed to drawText the middle of the word.
        WORD_PAINT.setTextAlign(Paint.Align.CENTER);
    }

    public LabeledImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.CENTER_INSIDE);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawWord(this, canvas);
    }

    // White letters with a dark rim, so that the word reads on light and dark backgrounds alike
    static void drawWord(ImageView view, Canvas canvas) {
        CharSequence word = view.getContentDescription();
        // A null or empty content description draws no word.
        if (TextUtils.isEmpty(word)) {
            return;
        }
        Paint paint = WORD_PAINT;
        // Reset to 8sp on every call, because the shared paint may still hold a size shrunk for
        // another view.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 8, view.getResources().getDisplayMetrics()));
        float width = paint.measureText(word.toString());
        // Shrunk in proportion to fit the width, e.g. a 60px word in a 48px view gets 0.8 of the
        // size.
        if (width > view.getWidth()) {
            paint.setTextSize(paint.getTextSize() * view.getWidth() / width);
        }
        float x = view.getScrollX() + view.getWidth() / 2f;
        // Scroll offsets keep the word in view; the baseline sits so that descenders end 1px above
        // the bottom.
        float y = view.getScrollY() + view.getHeight() - paint.descent() - 1f;
        paint.setStyle(Paint.Style.STROKE);
        // The rim is stroked first at a quarter of the text size and then filled over, so only its
        // outer half shows.
        paint.setStrokeWidth(paint.getTextSize() / 4);
        paint.setColor(0xCC000000);
        canvas.drawText(word.toString(), x, y, paint);
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(Color.WHITE);
        canvas.drawText(word.toString(), x, y, paint);
    }
}
