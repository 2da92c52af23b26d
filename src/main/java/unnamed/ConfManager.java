package unnamed;

import com.ralreno.core.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The conferences the app is in, each with its ConfData fed from the server's push messages. */
public class ConfManager {
    public static ConfManager instance;

    public Map<String, ConfData> confs = new HashMap<>();
    public ContactController contactController;
    /** Guards the contacts' first load, a server call, apart from the conferences. */
    public final Object contactLock = new Object();
    /** True while the own camera is pushed to the conference. */
    public boolean publishing;

    public static synchronized ConfManager getInstance() {
        if (instance == null) {
            instance = new ConfManager();
        }
        return instance;
    }

    public synchronized ConfData getConf(String confId) {
        ConfData conf = confs.get(confId);
        if (conf == null) {
            conf = new ConfData();
            conf.confId = confId;
            confs.put(confId, conf);
        }
        return conf;
    }

    /**
     * Fetches the conference's push messages and feeds them into its ConfData in order; the
     * mode message also carries the conference's free or restricted mode.
     * Returns false when the server could not be read.
     */
    public boolean sync(String confId) {
        ConfData conf = getConf(confId);
        AccountMessage result = ServerApi.call("/conf/messages", "confId", confId);
        if (!"0".equals(result.getStatus())) {
            return false;
        }
        JSONArray messages = (JSONArray) result.getData();
        for (int i = 0; messages != null && i < messages.length(); i++) {
            JSONObject message = messages.optJSONObject(i);
            HashMap<String, String> map = new HashMap<>();
            for (Iterator<String> keys = message.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, message.optString(key));
            }
            conf.dispatchMessage(map, null);
            if (message.has("freeMode")) {
                conf.freeMode = message.optString("freeMode");
            }
        }
        return true;
    }

    /** The conference (a group's) of this id, or null when the app is in none. */
    public synchronized ConfData findConf(String confId) {
        return confs.get(confId);
    }

    public static synchronized boolean isInitialized() {
        return instance != null;
    }

    /** Each of the account's groups gets its conference, named and with the group's space. */
    public synchronized void updateMembers(List<GroupItem> groups) {
        for (GroupItem group : groups) {
            ConfData conf = getConf(group.groupId);
            conf.confName = group.name;
            conf.mspaceUrl = group.mspaceUrl;
        }
    }

    /** The contacts, loaded from the server when first asked for. */
    public ContactController getContactController() {
        synchronized (contactLock) {
            if (contactController == null) {
                contactController = new ContactController();
                contactController.load();
            }
            return contactController;
        }
    }

    public ContactHelper getContactHelper() {
        return new ContactHelper(this);
    }

    public boolean isPublishing() {
        return publishing;
    }

    public synchronized void printStatus() {
        for (ConfData conf : confs.values()) {
            Log.debug("conf " + conf.confId + " host " + conf.hostMobile + " members " + conf.getMemberCount()
                    + " online " + conf.getOnlineCount() + " mode " + conf.confMode);
        }
    }
}
