package unnamed;

import android.content.Context;

/** Asks the server whether the user may manage the enterprise's apps; data: {"permissioned": "true"|"false"}. */
public class PermissionApi {
    public final Context context;

    public PermissionApi(Context context) {
        this.context = context;
    }

    public AccountMessage checkManagePermission(String packageName, String enterCode) {
        return ServerApi.call("/app/manage_permission", "package", packageName, "enterCode", enterCode);
    }
}
