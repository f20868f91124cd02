/*
 * A single shared Observable: refresh records a path, marks the object changed and notifies every
 * registered observer without an argument.
 */
package app.observers;

import java.util.Observable;

public class ProfileImageCache extends Observable {
    private static final ProfileImageCache INSTANCE = new ProfileImageCache();
    private String path;

    public static ProfileImageCache getInstance() {
        return INSTANCE;
    }

    public void refresh(String path) {
        this.path = path;
        setChanged();
        notifyObservers();
    }
}
