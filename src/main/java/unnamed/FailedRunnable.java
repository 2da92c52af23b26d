/*
 * UI-thread step for a failed background upgrade download: shows the failure toast and hides the
 * progress indicator.
 */
package unnamed;

import com.ralreno.oncon.R;

public class FailedRunnable implements Runnable {
    public final PluginDownloadListener owner;

    public FailedRunnable(PluginDownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.manager.showToast(R.string.download_failed);
        owner.owner.manager.hideProgress();
    }

}
