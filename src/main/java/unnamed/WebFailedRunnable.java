/*
 * UI-thread step after a failed web package download: shows the failure toast and hides the
 * progress indicator.
 */
package unnamed;

import com.ralreno.oncon.R;

public class WebFailedRunnable implements Runnable {

    public final WebDownloadListener owner;

    public WebFailedRunnable(WebDownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.manager.showToast(R.string.download_failed);
        owner.owner.manager.hideProgress();
    }

}
