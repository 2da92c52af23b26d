package unnamed;

/** Asks the server for the app list again; the result goes to the sync listeners without being stored. */
public class RefreshHelper {

    public static void refresh() {
        SyncHelper.fetch(false);
    }
}
