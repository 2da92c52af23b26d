package unnamed;

import android.content.Context;

import com.ralreno.oncon.data.PersonAppData;

import org.json.JSONArray;

import java.util.ArrayList;

/** Looks an app up on the server by id; data: the apps found. */
public class AppQueryTask extends BaseNetTask {

    public AppQueryTask(Context context, OnFinishListener listener) {
        super(context, listener);
    }

    public void query(String appId) {
        run("/app/query", "appId", appId);
    }

    @Override
    public AccountMessage answer(AccountMessage message) {
        if ("0".equals(message.getStatus())) {
            message.setData(SyncHelper.apps((JSONArray) message.getData()));
        }
        return message;
    }
}
