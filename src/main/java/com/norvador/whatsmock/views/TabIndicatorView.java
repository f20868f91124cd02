/*
 * The tab header is built in code as a centred row of three children: an all-caps title, a badge
 * showing a count, and a square dot. The badge and the dot start hidden, and each sits after what
 * precedes it with a margin of half the 8dp size. The setters change only these children. The
 * badge and dot backgrounds arrive as drawable resource ids, and showing one never hides the
 * other.
 */
package com.norvador.whatsmock.views;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

// A tab header: the title, then an unread badge or a dot
public class TabIndicatorView extends LinearLayout {
    private final TextView titleView;
    private final TextView badgeView;
    private final View dotView;

    public TabIndicatorView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        // This is 8dp in pixels: at density 2 it gives 16px, so the dot is 16px square and the
        // margins and the badge's side padding are 8px.
        int size = (int) (8 * getResources().getDisplayMetrics().density);
        titleView = new TextView(context);
        // setTextSize without a unit takes sp, so the title and badge sizes follow the user's font
        // scale.
        titleView.setTextSize(14);
        titleView.setAllCaps(true);
        badgeView = new TextView(context);
        badgeView.setTextSize(11);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setPadding(size / 2, 0, size / 2, 0);
        badgeView.setVisibility(GONE);
        dotView = new View(context);
        dotView.setVisibility(GONE);
        addView(titleView);
        LayoutParams badgeParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        badgeParams.setMarginStart(size / 2);
        addView(badgeView, badgeParams);
        LayoutParams dotParams = new LayoutParams(size, size);
        dotParams.setMarginStart(size / 2);
        addView(dotView, dotParams);
    }

    public void setTabTitle(String title) {
        titleView.setText(title);
    }

    public void setTabTitleColor(int color) {
        titleView.setTextColor(color);
    }

    public void setTabBadgeCount(int count) {
        badgeView.setText(String.valueOf(count));
        // A count of zero or less hides the badge, though its text is still updated.
        badgeView.setVisibility(count > 0 ? VISIBLE : GONE);
    }

    public void setTabBadgeBackgroundDrawable(int drawableRes) {
        badgeView.setBackgroundResource(drawableRes);
    }

    public void setTabDotBackgroundDrawable(int drawableRes) {
        dotView.setBackgroundResource(drawableRes);
    }

    public void setTabDotVisible(boolean visible) {
        dotView.setVisibility(visible ? VISIBLE : GONE);
    }
}
