package unnamed;

/** Hears changes of apps' unread counts. */
public interface NotiListener {
    void onNotiChanged(String appId, String num);

    void onNotiUpdated(String appId);
}
