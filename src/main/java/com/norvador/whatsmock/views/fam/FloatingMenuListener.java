/*
 * Called by FloatingActionsMenu.collapse with the id stored through setClickedButtonId.
 */
package com.norvador.whatsmock.views.fam;

public interface FloatingMenuListener {
    void onMenuButtonClick(int buttonId);
}
