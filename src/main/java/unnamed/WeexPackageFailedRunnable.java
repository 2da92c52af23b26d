/*
 * UI-thread step for a failed background weex upgrade download: shows the failure toast and hides
 * the progress indicator.
 */
package unnamed;

import com.ralreno.oncon.R;

public class WeexPackageFailedRunnable implements Runnable {
    public final WeexPackageDownloadListener owner;

    public WeexPackageFailedRunnable(WeexPackageDownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.manager.showToast(R.string.download_failed);
        owner.owner.manager.hideProgress();
    }

}
