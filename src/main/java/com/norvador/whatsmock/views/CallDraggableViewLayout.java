/*
 * A vertical gesture over the layout becomes a drag of its first child. DragStateListener hears
 * when the drag starts and, when it ends, whether it completed or was released.
 * onInterceptTouchEvent claims every gesture while dragging is enabled and a child exists, so the
 * child itself never gets those touches. onTouchEvent records the starting y on down, moves the
 * child on move, and on up or cancel puts it back and decides the outcome.
 */
package com.norvador.whatsmock.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

// Holds one call button that is dragged upwards: far enough accepts, declines or replies; less springs back
public class CallDraggableViewLayout extends RelativeLayout {

    public interface DragStateListener {
        void onDragStarted(CallDraggableViewLayout v, View target);

        void onDragReleased(CallDraggableViewLayout v, View target);

        void onDragCompleted(CallDraggableViewLayout v, View target);
    }

    private DragStateListener listener;
    private boolean dragEnabled = true;
    private float startY;

    public CallDraggableViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnDragStateListener(DragStateListener listener) {
        this.listener = listener;
    }

    public void setDragEnabled(boolean dragEnabled) {
        this.dragEnabled = dragEnabled;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return dragEnabled && getChildCount() > 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!dragEnabled || getChildCount() == 0) return false;
        View target = getChildAt(0);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                if (listener != null) listener.onDragStarted(this, target);
                return true;
            case MotionEvent.ACTION_MOVE:
                // Taking the min with 0 lets the child move up but never down: a 30px upward move
                // translates it by -30, while any downward move leaves it at 0.
                target.setTranslationY(Math.min(0, event.getY() - startY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // A drag completes only when the finger ends more than half the layout's height
                // above where it went down. With a height of 200, an upward travel of 101px
                // completes and 100px releases. A cancel is judged in the same way as an up.
                boolean completed = startY - event.getY() > getHeight() / 2f;
                target.setTranslationY(0);
                if (listener != null) {
                    if (completed) listener.onDragCompleted(this, target);
                    else listener.onDragReleased(this, target);
                }
                return true;
        }
        return false;
    }
}
