/*
 * UI-thread step when an openAppById download starts: shows the waiting progress indicator.
 */
package unnamed;

import com.ralreno.oncon.R;

public class ShowWaitingRunnable implements Runnable {

    public final AppDownloadListener owner;

    public ShowWaitingRunnable(AppDownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.manager.showProgress(R.string.waiting, true);
    }

}
