/*
 * Makes the touched view draggable with one finger, resizable with two fingers, and reports a
 * quick tap as a click. onTouch records the view's bounds and the raw touch point on ACTION_DOWN,
 * then sends each event to dealScale or dealDrag depending on the pointer count. Both of those
 * move the shared left/top/right/bottom fields and apply them with view.layout. ACTION_UP clears
 * the pinch distances, the mode and the down time, so the next gesture starts fresh. Nothing is
 * handled until enabled is set to true.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.ralreno.core.util.Log;

/**
 * 这个TouchListener实现了可点击并拖拽，触摸拉伸和缩小的View
 */
public class DragScaleTouchListener implements View.OnTouchListener {

    public boolean enabled = false;
    /**
     * A lastDistance of 0 means no pinch baseline yet, so the first two-finger move only records
     * the distance and does not resize.
     */
    public double currentDistance = 0, lastDistance = 0;
    /**
     * Raw screen point from which the last drag step was applied. It is updated only when a step
     * passes the 5-pixel threshold, so small movements add up until they exceed it.
     */
    public int lastRawX, lastRawY;
    /**
     * Working bounds of the view inside its parent. They are seeded from the view on ACTION_DOWN
     * and then shifted by drags and pinches.
     */
    public int left, right, top, bottom;
    /**
     * Time of ACTION_DOWN in milliseconds; 0 means no press is pending.
     */
    public long downTime = 0;
    public View.OnClickListener clickListener;
    public enum TouchMode {
        NONE, SCALE, DRAG
    }
    public TouchMode mode = TouchMode.NONE;


    public DragScaleTouchListener(View view) {
    }

    /**
     * 当前已处于SCALE模式，则处理SCALE，否则切换后自动处理
     */
    public void dealScale(final View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            mode = TouchMode.SCALE;
            if (mode == TouchMode.SCALE) {
                // Distance between the first two pointers, measured in view coordinates.
                float x = event.getX(0) - event.getX(1);
                float y = event.getY(0) - event.getY(1);
                currentDistance = Math.sqrt(x * x + y * y);
                if (lastDistance == 0) {
                    lastDistance = currentDistance;
                } else {
                    // Changes of 5 pixels or less are ignored. For example, a distance going from
                    // 100 to 120 gives disPoint 20, so width and height each grow by 20 and left
                    // and top shift by -10. The view therefore grows evenly around its old center.
                    if (Math.abs(currentDistance - lastDistance) > 5) {
                        int disWidth = (int) (currentDistance - lastDistance);
                        double disPoint = (currentDistance - lastDistance);
                        int disHeight = (int) (disPoint);

                        int width = view.getWidth() + disWidth;
                        int height = view.getHeight() + disHeight;
                        left = left - (int)(disPoint / 2);
                        right = left + width;
                        top = top - (int)(disPoint / 2);
                        bottom = top + height;

                        // The baseline moves only when a resize is applied, so changes below the
                        // threshold accumulate.
                        lastDistance = currentDistance;

                        view.layout(left, top, right, bottom);
                        Log.d("DragViewTAG", "DragSurfaceView.dealScale:left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom);
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouch(final View v, final MotionEvent event) {
        // Returning false leaves the event to other handlers.
        if (!enabled) return false;

        // Keeps the parent from intercepting the rest of this gesture, such as a scrolling
        // container taking it over.
        v.getParent().requestDisallowInterceptTouchEvent(true);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                left = v.getLeft();
                right = v.getRight();
                top = v.getTop();
                bottom = v.getBottom();
                lastRawY = (int) event.getRawY();
                lastRawX = (int) event.getRawX();
                downTime = System.currentTimeMillis();
                break;
            case MotionEvent.ACTION_UP:
                lastDistance = 0;
                currentDistance = 0;
                // A press held for at most 100 ms counts as a tap, even if it dragged a little.
                // The downTime check skips an UP that had no recorded DOWN.
                if (downTime != 0 && System.currentTimeMillis() - downTime <= 100) {
                    if (clickListener != null) {
                        clickListener.onClick(v);
                    }
                }
                mode = TouchMode.NONE;
                downTime = 0;
                break;
        }

        if (event.getPointerCount() >= 2) {
            dealScale(v, event);
        } else {
            dealDrag(v, event, event.getAction());
        }
        // Consuming the event keeps the following events of the gesture coming here.
        return true;
    }

    /**
     * 处理拖拽操作
     */
    public void dealDrag(View view, MotionEvent event, int action) {
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // Only a DOWN enters drag mode. After a pinch the mode stays SCALE, so lifting one
                // finger does not start a drag.
                mode = TouchMode.DRAG;
                break;
            case MotionEvent.ACTION_MOVE:
                if (mode == TouchMode.DRAG) {
                    boolean needFix = false;
                    // For example, with lastRawX 200, a raw x of 203 gives dx 3, which is ignored.
                    // A raw x of 210 gives dx 10, so left and right move by 10 and lastRawX
                    // becomes 210.
                    int dx = (int) event.getRawX() - lastRawX;
                    if (Math.abs(dx) > 5) {
                        left += dx;
                        right += dx;
                        needFix = true;
                        lastRawX = (int) event.getRawX();
                    }

                    int dy = (int) event.getRawY() - lastRawY;
                    if (Math.abs(dy) > 5) {
                        top += dy;
                        bottom += dy;
                        needFix = true;
                        lastRawY = (int) event.getRawY();
                    }

                    // Layout runs only when an axis actually moved.
                    if (needFix) {
                        view.layout(left, top, right, bottom);
                        Log.d("DragViewTAG", "DragSurfaceView.dealDrag:left=" + left + ", top=" + top + ", right=" + right + ", bottom=" + bottom);
                    }
                }
                break;
        }
    }
}
