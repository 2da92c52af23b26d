package unnamed;

import org.json.JSONObject;

/** One file of an upload list: the page's item, where it goes, the bytes sent and how it ended. */
public class FileUploadProgress {
    public JsonParams fileInfo;
    public JSONObject httpHeaders;
    public String filePath;
    public String serverUrl;
    public String rate;
    public String compressFlag;
    public long uploadLength;
    public long totalLength;
    /** "YES" or "NO"; empty while uploading. */
    public String isSuccess;
    public String error;
    /** The server's answer. */
    public String resData;
}
