/*
 * Runs after each progress report; once complete, hides progress and relaunches the web app
 * without a listener, so that pass opens the package now on disk.
 */
package unnamed;

public class WebFinishRunnable implements Runnable {

    public final WebDownloadListener owner;

    public WebFinishRunnable(WebDownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.data.downloadedSize >= owner.data.maxSize) {
            owner.owner.manager.hideProgress();
            owner.owner.manager.launchWebAppWithPermission(owner.data, owner.memberData,
                    null, owner.owner.ui);
        }
    }
}
