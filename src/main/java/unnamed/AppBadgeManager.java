package unnamed;

import com.ralreno.core.util.Log;
import com.ralreno.oncon.data.AccountData;
import com.ralreno.oncon.data.PersonAppNotiData;
import com.ralreno.oncon.data.db.MyAppHelper;

/** The launcher badge: the sum of the apps' unread counts (no launcher here to show it on). */
public class AppBadgeManager {
    public static AppBadgeManager instance;

    public int count;

    public static synchronized AppBadgeManager getInstance() {
        if (instance == null) {
            instance = new AppBadgeManager();
        }
        return instance;
    }

    public void refresh() {
        int total = 0;
        for (PersonAppNotiData noti : new MyAppHelper(AccountData.getInstance().getUsername()).getAppNoti().values()) {
            total += Math.max(0, noti.num);
        }
        count = total;
        Log.debug("badge " + total);
    }
}
