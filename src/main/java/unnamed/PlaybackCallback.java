/*
 * Three no-argument notifications for stopping, pausing and resuming playback.
 */
package unnamed;

public interface PlaybackCallback {
    void onStop();

    void onPause();

    void onResume();
}
