/*
 * Sends one request through HttpURLConnection and returns the whole body read as UTF-8 text; a
 * non-200 code or any thrown exception gives null and leaves a description in errorMessage. Set
 * contentType and timeoutMs after construction and before execute, because execute reads them when
 * it opens the connection.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** One HTTP request with a text body; the answer as UTF-8 text, or null with an error message. */
public class HttpPostRequest {
    public final String method;
    public final String url;
    public final String body;
    public String contentType = "text/plain; charset=utf-8";
    /**
     * Used as both the connect timeout and the read timeout, in milliseconds; zero means no limit
     * in HttpURLConnection.
     */
    public int timeoutMs = 10000;
    public String errorMessage;

    public HttpPostRequest(String method, String url, String body) {
        this.method = method;
        this.url = url;
        this.body = body;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public String execute(boolean useCaches) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setUseCaches(useCaches);
            conn.setConnectTimeout(timeoutMs);
            conn.setReadTimeout(timeoutMs);
            conn.setRequestMethod(method);
            conn.setRequestProperty("Content-Type", contentType);
            // A null body writes no output at all, so the request goes out with no content; output
            // is switched on only when there is something to write.
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            int code = conn.getResponseCode();
            // Only 200 counts as success: any other code, including other 2xx codes, returns null
            // with errorMessage such as "HTTP 404", and the body is not read.
            if (code != HttpURLConnection.HTTP_OK) {
                errorMessage = "HTTP " + code;
                return null;
            }
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            try (InputStream in = conn.getInputStream()) {
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    bytes.write(buf, 0, n);
                }
            }
            return bytes.toString("UTF-8");
        } catch (Exception e) {
            errorMessage = e.toString();
            return null;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
