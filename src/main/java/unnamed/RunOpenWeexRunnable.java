/*
 * Repeats the weex open for the stored app id and load URL, which asks for storage permission
 * again and re-enters WeexOpenPermissionCallback.
 */
package unnamed;

public class RunOpenWeexRunnable implements Runnable {

    public final DelayedOpenTask owner;

    public RunOpenWeexRunnable(DelayedOpenTask owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        WeexOpenPermissionCallback callback = owner.owner;
        callback.manager.openWeexAppWithPermission(callback.activity, callback.fragment,
                callback.appId, callback.loadUrl);
    }
}
