/*
 * Posts a JSON body to the server URL joined with the path and turns the JSON answer into an
 * AccountMessage. The body holds the account's bound phone number plus the given pairs. When there
 * is no answer, the message gets status "-1" and the network error text.
 */
package unnamed;

import com.ralreno.oncon.R;
import com.ralreno.oncon.application.MyApplication;
import com.ralreno.oncon.data.AccountData;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/** One call to the enterprise server for the signed-in account: a JSON body in, {status, description, data} out. */
public class ServerApi {

    public static AccountMessage call(String path, Object... keysAndValues) {
        AccountMessage message = new AccountMessage();
        try {
            JSONObject body = new JSONObject().put("account", AccountData.getInstance().getBindphonenumber());
            // Arguments are read as key, value pairs, and each key must be a String; a later
            // "account" key replaces the bound phone number.
            for (int i = 0; i < keysAndValues.length; i += 2) {
                body.put((String) keysAndValues[i], keysAndValues[i + 1]);
            }
            JSONObject answer = JsonUtils.toJsonObject(new HttpClient().post(AppConfig.serverUrl + path,
                    body.toString().getBytes(StandardCharsets.UTF_8), 15000, "application/json"));
            if (answer == null) {
                message.setStatus("-1");
                message.setDescription(MyApplication.getInstance().getString(R.string.network_error));
                return message;
            }
            // A missing status or description comes back as empty text, and missing data comes
            // back as null.
            message.setStatus(answer.optString("status"));
            message.setDescription(answer.optString("description"));
            message.setData(answer.opt("data"));
        } catch (JSONException e) {
            throw new ApiException(path, e);
        }
        return message;
    }
}
