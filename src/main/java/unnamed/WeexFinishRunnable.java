/*
 * Runs after each progress report; once complete, hides progress and relaunches the weex app
 * without a listener, so that pass loads the package now on disk.
 */
package unnamed;

public class WeexFinishRunnable implements Runnable {

    public final WeexDownloadListener owner;

    public WeexFinishRunnable(WeexDownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.data.downloadedSize >= owner.data.maxSize) {
            owner.owner.manager.hideProgress();
            owner.owner.manager.launchWeexAppWithPermission(owner.data, owner.memberData,
                    null, owner.owner.fragment);
        }
    }
}
