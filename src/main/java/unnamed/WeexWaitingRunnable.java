/*
 * UI-thread step when a weex package download starts: shows the waiting progress indicator.
 */
package unnamed;

import com.ralreno.oncon.R;

public class WeexWaitingRunnable implements Runnable {

    public final WeexDownloadListener owner;

    public WeexWaitingRunnable(WeexDownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.manager.showProgress(R.string.wait, true);
    }
}
