/*
 * Process-wide java.util.Observable whose notifyObservers marks itself changed first, so every
 * call reaches all registered observers. Without this, the base class would skip notification
 * unless setChanged had been called.
 */
package app.observers;

import java.util.Observable;

public class ContactObservable extends Observable {
    private static final ContactObservable INSTANCE = new ContactObservable();

    public static ContactObservable getInstance() {
        return INSTANCE;
    }

    @Override
    public void notifyObservers() {
        setChanged();
        super.notifyObservers();
    }
}
