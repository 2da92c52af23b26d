/*
 * Listener for the background weex upgrade download started by WeexDownloadPermissionCallback; it
 * shows no waiting indicator and, once the download is complete, has WeexPackageRenameRunnable
 * move the temporary file to the package name.
 */
package unnamed;

import android.app.Activity;

public class WeexPackageDownloadListener implements DownloadListener {

    public final WeexDownloadPermissionCallback owner;
    public WeexPackageDownloadListener(WeexDownloadPermissionCallback owner) {
        this.owner = owner;
    }

    @Override
    public void onStart(int total) {
        owner.data.maxSize = total;
    }

    @Override
    public void onProgress(int oneTimeSize, int statusFlag) {
        // status 2: failed, 0: size increment, 1: total size so far
        if (statusFlag == 2) {
            // On failure both the download flag and the DownloadManager entry are cleared before
            // the toast is posted.
            owner.data.isDownloading.set(false);
            owner.manager.getDownloadManager().remove(owner.data.app_install_url);
            ((Activity) owner.manager.context).runOnUiThread(new WeexPackageFailedRunnable(this));
            return;
        }

        if (statusFlag == 0) {
            owner.data.downloadedSize += oneTimeSize;
        } else if (statusFlag == 1) {
            owner.data.downloadedSize = oneTimeSize;
        }

        // Done when the running total reaches the size from onStart; the rename happens on the UI
        // thread.
        if (owner.data.downloadedSize >= owner.data.maxSize) {
            owner.data.isDownloading.compareAndSet(true, false);
            owner.manager.getDownloadManager().remove(owner.data.app_install_url);
        }

        ((Activity) owner.manager.context).runOnUiThread(new WeexPackageRenameRunnable(this));
    }

}
