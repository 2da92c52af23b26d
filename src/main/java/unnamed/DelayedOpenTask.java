/*
 * One-shot task for the weex open retry: it cancels its timer, then runs the next attempt on the
 * activity's UI thread.
 */
package unnamed;

import java.util.TimerTask;

public class DelayedOpenTask extends TimerTask {

    public final WeexOpenPermissionCallback owner;

    public DelayedOpenTask(WeexOpenPermissionCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.timer.cancel();
        owner.activity.runOnUiThread(new RunOpenWeexRunnable(this));
    }
}
