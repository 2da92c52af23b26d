package unnamed;

/** Hears the app list: a sync result (data: the apps) and local changes, besides unread counts. */
public interface AppListListener extends NotiListener {
    void onAppListResult(AccountMessage message);

    void onAppDataChanged();
}
