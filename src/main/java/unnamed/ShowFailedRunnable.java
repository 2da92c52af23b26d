/*
 * UI-thread step after a failed openAppById download: shows the failure toast and hides the
 * progress indicator.
 */
package unnamed;

import com.ralreno.oncon.R;

public class ShowFailedRunnable implements Runnable {

    public final AppDownloadListener owner;

    public ShowFailedRunnable(AppDownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.manager.showToast(R.string.download_failed);
        owner.manager.hideProgress();
    }
}
