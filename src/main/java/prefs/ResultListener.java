package prefs;

// Told when a video of the video-call library has been saved
public interface ResultListener {
    void onVideoLibraryChanged(String name);
}
