package unnamed;

import android.view.View;

/** A player inside a member tile. */
public interface VideoPlayer {
    void init();

    void setLoading(View loading);

    void setHead(View head);

    void setVideoOnClickListener(View.OnClickListener listener);

    void setScaleEnabled(boolean enabled);

    /** Plays the URL. */
    void play(String url);

    /** True when the URL is not the one already opening or playing. */
    boolean shouldReload(String url);

    void pause();

    void stop();

    /** Makes the video surface visible. */
    void show();

    /** Hides the video surface. */
    void hide();

    /** Draws the video above other surfaces. */
    void raiseOverlay();

    String getPlayState();
}
