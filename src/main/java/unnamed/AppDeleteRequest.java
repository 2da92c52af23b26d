package unnamed;

import android.content.Context;

/** Removes an app from the member's app center on the server. */
public class AppDeleteRequest extends BaseNetTask {

    public AppDeleteRequest(Context context, OnFinishListener listener) {
        super(context, listener);
    }

    public void deleteApp(String enterCode, String empId, String mobile, String appId) {
        run("/app/delete", "enterCode", enterCode, "empId", empId, "mobile", mobile, "appId", appId);
    }
}
