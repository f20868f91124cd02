/*
 * On top of the layout's own drawing, a ring of totalSplits equal arcs is drawn clockwise from the
 * top. The first seen arcs are light grey and the rest green, so a seen count at or above
 * totalSplits makes the whole ring grey. Each setter invalidates the view so the ring is redrawn.
 */
package com.norvador.whatsmock.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

// The status ring around a profile picture: one arc per status entry, the seen ones grey
public class SplitBorderLayout extends RelativeLayout {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean showBorder;
    private int totalSplits;
    private int seen;

    public SplitBorderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A RelativeLayout skips onDraw by default, so without this call the ring would never be
        // drawn.
        setWillNotDraw(false);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
    }

    public void setShowBorder(boolean showBorder) {
        this.showBorder = showBorder;
        invalidate();
    }

    public void setTotalSplits(int totalSplits) {
        this.totalSplits = totalSplits;
        invalidate();
    }

    public void setSeen(int seen) {
        this.seen = seen;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showBorder || totalSplits <= 0) return;
        // Insetting the oval by half the stroke width keeps the whole stroke inside the view's
        // bounds.
        float inset = paint.getStrokeWidth() / 2;
        float sweep = 360f / totalSplits;
        // With 4 splits, each sweep is 90 degrees: arc 0 runs from -88 to -2 and arc 1 starts at
        // 2, leaving 4-degree gaps between arcs. A single split gets no gap and draws a full
        // circle.
        float gap = totalSplits > 1 ? 4 : 0;
        for (int i = 0; i < totalSplits; i++) {
            paint.setColor(i < seen ? Color.LTGRAY : Color.rgb(37, 211, 102));
            canvas.drawArc(inset, inset, getWidth() - inset, getHeight() - inset, -90 + i * sweep + gap / 2, sweep - gap, false, paint);
        }
    }
}
