package unnamed;

import android.content.Intent;

/** Announces that what the contacts list shows has changed. */
public class ContactsChangeWatcher {

    public static void notifyChanged() {
        DaemonManager.sendBroadcast(new Intent("ONCON_CONTACTS_CHANGED"));
    }
}
