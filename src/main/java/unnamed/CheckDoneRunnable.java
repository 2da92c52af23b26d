/*
 * Runs on the UI thread after each progress report; only once the download is complete does it
 * hide progress and reopen the app by id.
 */
package unnamed;

public class CheckDoneRunnable implements Runnable {

    public final AppDownloadListener owner;

    public CheckDoneRunnable(AppDownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.data.downloadedSize >= owner.data.maxSize) {
            owner.manager.hideProgress();
            owner.manager.openAppById(owner.ui, owner.appId, owner.loadUrl);
        }
    }

}
