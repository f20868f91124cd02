// Stand-in for com.devlomi:record-view (served by no registry): called when the cancel animation ends.
package com.devlomi.record_view;

public interface OnBasketAnimationEnd {
    void onAnimationEnd();
}
