/*
 * Once the upgrade download is complete, hides progress and renames the finished temporary file
 * into the package's place.
 */
package unnamed;

import java.io.File;

public class RenameRunnable implements Runnable {
    public final PluginDownloadListener owner;

    public RenameRunnable(PluginDownloadListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (owner.owner.data.downloadedSize >= owner.owner.data.maxSize) {
            // Example: for install URL ".../apps/demo.zip" the file appDirPath + "demo_temp"
            // becomes appDirPath + "demo.zip".
            owner.owner.manager.hideProgress();
            // move the finished "_temp" download to its final name
            new File(AppCenterManager.appDirPath + AppCenterManager.stripExtension(owner.owner.manager.getFileName(
                    owner.owner.data.app_install_url)) + "_temp").renameTo(
                    new File(AppCenterManager.appDirPath + owner.owner.manager.getFileName(
                            owner.owner.data.app_install_url)));
        }
    }
}
