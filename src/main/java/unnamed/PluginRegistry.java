package unnamed;

import com.ralreno.oncon.activity.transfer.TransferPersonActivity;
import com.ralreno.oncon.app.luckypacket.LuckyPacketPersonActivity;

/** The app's own screens that native:// app addresses may name by alias. */
public class PluginRegistry {

    public static String getActivityName(String alias) {
        switch (alias) {
            case "transfer":
                return TransferPersonActivity.class.getName();
            case "coupon":
                return LuckyPacketPersonActivity.class.getName();
            default:
                return null;
        }
    }
}
