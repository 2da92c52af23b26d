package unnamed;

import android.view.MotionEvent;

/**
 * A touch listener holder for registering listener and passing being called
 */
public interface TouchListenerHolder {

    void setListener(TouchListener listener);

    boolean onTouchEvent(MotionEvent event);

    boolean isEnabled();
}
