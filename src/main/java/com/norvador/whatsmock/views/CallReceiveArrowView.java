/*
 * Three stacked chevrons are drawn in a white stroke 4dp wide. The whole view's alpha is animated
 * between 1 and 0.2 to make them pulse. startAnimation stops any running animator first, so
 * repeated calls leave only one running. stopAnimation cancels it and restores full opacity.
 */
package com.norvador.whatsmock.views;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

// Upward arrows above a call button, fading while the call rings
public class CallReceiveArrowView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ObjectAnimator animator;

    public CallReceiveArrowView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth(), step = getHeight() / 3f;
        for (int i = 0; i < 3; i++) {
            // Each chevron sits in its own third of the height. With a height of 300, step is 100,
            // the tips fall at y 25, 125 and 225, and the arm ends fall at 75, 175 and 275,
            // spanning 20% to 80% of the width.
            float y = step * i + step * 0.75f;
            canvas.drawLine(w * 0.2f, y, w / 2, y - step / 2, paint);
            canvas.drawLine(w / 2, y - step / 2, w * 0.8f, y, paint);
        }
    }

    public void startAnimation() {
        stopAnimation();
        animator = ObjectAnimator.ofFloat(this, "alpha", 1f, 0.2f);
        animator.setDuration(800);
        // With INFINITE and REVERSE, the view fades down over 800ms and back up over 800ms,
        // repeating until stopAnimation cancels it.
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.start();
    }

    public void stopAnimation() {
        if (animator != null) animator.cancel();
        setAlpha(1f);
    }
}
