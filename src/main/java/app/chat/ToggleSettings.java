/*
 * Stores on/off flags for sound and vibration, with plain getters and setters.
 */
package app.chat;

public class ToggleSettings {

    private boolean soundEnabled;
    private boolean vibrateEnabled;


    /**
     * Both flags start true here, while an instance made with the implicit constructor has both
     * false.
     */
    public static ToggleSettings createDefault() {
        ToggleSettings settings = new ToggleSettings();
        settings.soundEnabled = true;
        settings.vibrateEnabled = true;
        return settings;
    }

    public void setSoundEnabled(boolean soundEnabled) {
        this.soundEnabled = soundEnabled;
    }

    public void setVibrateEnabled(boolean vibrateEnabled) {
        this.vibrateEnabled = vibrateEnabled;
    }

    public boolean getSoundEnabled() {
        return soundEnabled;
    }

    public boolean getVibrateEnabled() {
        return vibrateEnabled;
    }

}
