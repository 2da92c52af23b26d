/*
 * Tracks a weex package download started by WeexOpenPermissionCallback and posts UI work to that
 * callback's activity: a waiting indicator at start, a toast on failure, and on completion another
 * pass through launchWeexAppWithPermission, which now finds the package and loads it into the
 * fragment.
 */
package unnamed;

import com.ralreno.oncon.data.MemberData;
import com.ralreno.oncon.data.PersonAppData;

public class WeexDownloadListener implements DownloadListener {

    public final WeexOpenPermissionCallback owner;
    public final PersonAppData data;
    public final MemberData memberData;

    public WeexDownloadListener(WeexOpenPermissionCallback owner, PersonAppData data, MemberData memberData) {
        this.owner = owner;
        this.data = data;
        this.memberData = memberData;
    }

    @Override
    public void onStart(int total) {
        data.maxSize = total;

        owner.activity.runOnUiThread(new WeexWaitingRunnable(this));
    }

    @Override
    public void onProgress(final int oneTimeSize, int statusFlag) {
        // status 2: failed, 0: size increment, 1: total size so far
        if (statusFlag == 2) {
            // Failure clears the download flag and the DownloadManager entry.
            data.isDownloading.set(false);
            owner.manager.getDownloadManager().remove(data.app_install_url);
            owner.activity.runOnUiThread(new WeexFailedRunnable(this));
            return ;
        }

        // Flag 0 adds an increment and flag 1 replaces the total. Example: maxSize 500 and a
        // flag-1 report of 500 finishes at once.
        if (statusFlag == 0) {
            data.downloadedSize += oneTimeSize;
        } else if (statusFlag == 1) {
            data.downloadedSize = oneTimeSize;
        }

        if (data.downloadedSize >= data.maxSize) {
            data.isDownloading.compareAndSet(true, false);
            owner.manager.getDownloadManager().remove(data.app_install_url);
        }

        owner.activity.runOnUiThread(new WeexFinishRunnable(this));
    }

}
