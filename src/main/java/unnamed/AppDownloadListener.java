/*
 * Tracks a download started by openAppById: it stores the total on the shared app record, adds up
 * progress, and once downloadedSize reaches maxSize clears the download flag and the
 * DownloadManager entry, then on the UI thread reopens the app by id. A failure shows a toast.
 */
package unnamed;

import android.app.Activity;

import com.ralreno.oncon.data.PersonAppData;
import com.ralreno.oncon.widget.WebViewUI;

public class AppDownloadListener implements DownloadListener {

    public final AppCenterManager manager;
    public final PersonAppData data;
    public final WebViewUI ui;
    public final String appId;
    public final String loadUrl;
    public AppDownloadListener(AppCenterManager manager, PersonAppData data, WebViewUI ui, String appId, String loadUrl) {
        this.manager = manager;
        this.data = data;
        this.ui = ui;
        this.appId = appId;
        this.loadUrl = loadUrl;
    }

    @Override
    public void onStart(int total) {
        data.maxSize = total;

        ((Activity) manager.context).runOnUiThread(new ShowWaitingRunnable(this));
    }

    @Override
    public void onProgress(int oneTimeSize, int statusFlag) {
        // status 2: failed, 0: size increment, 1: total size so far
        if (statusFlag == 2) {
            data.isDownloading.set(false);
            ((Activity) manager.context).runOnUiThread(new ShowFailedRunnable(this));
            return ;
        }

        // Flag 0 adds an increment and flag 1 replaces the running total. Example: maxSize 1000
        // with increments 400 and 600 reaches 1000 and counts as done.
        if (statusFlag == 0) {
            data.downloadedSize += oneTimeSize;
        } else if (statusFlag == 1) {
            data.downloadedSize = oneTimeSize;
        }

        if (data.downloadedSize >= data.maxSize) {
            data.isDownloading.compareAndSet(true, false);
            manager.getDownloadManager().remove(data.app_install_url);
        }

        ((Activity) manager.context).runOnUiThread(new CheckDoneRunnable(this));
    }

}
