/*
 * UI-thread step when a web package download starts: shows the waiting progress indicator.
 */
package unnamed;

import com.ralreno.oncon.R;

public class WebWaitingRunnable implements Runnable {

    public final WebDownloadListener owner;

    public WebWaitingRunnable(WebDownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.owner.manager.showProgress(R.string.wait, true);
    }
}
