/*
 * The width handed to RelativeLayout's measure is capped at a percent of the display width, 85 by
 * default. setPercent requests a new layout so that a changed cap applies at once.
 */
package com.norvador.whatsmock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

// A chat bubble container at most the given percent of the screen wide
public class ConversationRelativeLayout extends RelativeLayout {
    private int percent = 85;

    public ConversationRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setPercent(int percent) {
        this.percent = percent;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // On a display 1080px wide at 85 percent, max is 918. A parent offering 1000px gets
        // AT_MOST 918, one offering 600px keeps its spec unchanged, and an unspecified width also
        // becomes AT_MOST 918.
        int max = getResources().getDisplayMetrics().widthPixels * percent / 100;
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED || width > max) {
            widthMeasureSpec = MeasureSpec.makeMeasureSpec(max, MeasureSpec.AT_MOST);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
