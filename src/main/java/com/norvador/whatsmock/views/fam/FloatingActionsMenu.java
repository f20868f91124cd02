/*
 * An expanded flag is kept, and all children are shown or hidden together: after inflation every
 * child starts hidden, expand shows them all and collapse hides them all. A click is stored by id
 * through setClickedButtonId. The next collapse first notifies the update listener, then passes
 * that id to the FloatingMenuListener and clears it.
 */
package com.norvador.whatsmock.views.fam;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

// A column of menu buttons shown above the main FAB. A clicked button is reported once the menu has collapsed.
public class FloatingActionsMenu extends LinearLayout {
    private boolean expanded;
    private int clickedButtonId;
    private MenuUpdateListener updateListener;
    private FloatingMenuListener floatingMenuListener;

    public interface MenuUpdateListener {
        void onMenuExpanded();

        void onMenuCollapsed();
    }

    public FloatingActionsMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // This runs after the XML children have been added, so each inflated button starts hidden
        // while expanded is still false.
        showButtons(false);
    }

    private void showButtons(boolean show) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(show ? VISIBLE : GONE);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void expand() {
        expanded = true;
        showButtons(true);
        if (updateListener != null) updateListener.onMenuExpanded();
    }

    public void collapse() {
        expanded = false;
        showButtons(false);
        if (updateListener != null) updateListener.onMenuCollapsed();
        // A stored id of 0 counts as no pending click, so a plain collapse reports nothing.
        if (clickedButtonId != 0 && floatingMenuListener != null) {
            int buttonId = clickedButtonId;
            // The id is cleared before the callback runs, so a collapse started from inside the
            // callback does not report the same click a second time.
            clickedButtonId = 0;
            floatingMenuListener.onMenuButtonClick(buttonId);
        }
    }

    public void setClickedButtonId(int clickedButtonId) {
        this.clickedButtonId = clickedButtonId;
    }

    public void setOnFloatingActionsMenuUpdateListener(MenuUpdateListener listener) {
        this.updateListener = listener;
    }

    public void setFloatingMenuListener(FloatingMenuListener listener) {
        this.floatingMenuListener = listener;
    }
}
