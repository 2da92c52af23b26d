package unnamed;

import com.ralreno.core.util.Log;

import java.nio.charset.StandardCharsets;

public class HttpClient {

    /** POSTs the body and returns the answer as UTF-8 text, or "" when the call fails. */
    public String post(String url, byte[] body, int timeout, String contentType) {
        HttpPostRequest request = new HttpPostRequest("POST", url, new String(body, StandardCharsets.UTF_8));
        request.setContentType(contentType);
        request.timeoutMs = timeout;
        String answer = request.execute(false);
        if (answer == null) {
            Log.error(AppConfig.LOG_TAG, "post " + url + ": " + request.getErrorMessage());
            return "";
        }
        return answer;
    }
}
