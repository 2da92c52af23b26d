/*
 * UI-thread step after a failed weex package download: shows the failure toast and hides the
 * progress indicator.
 */
package unnamed;

import com.ralreno.oncon.R;

public class WeexFailedRunnable implements Runnable {

    public final WeexDownloadListener owner;

    public WeexFailedRunnable(WeexDownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.manager.showToast(R.string.download_failed);
        owner.owner.manager.hideProgress();
    }

}
