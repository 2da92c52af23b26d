package unnamed;

import java.util.ArrayList;
import java.util.List;

/** An upload list: its files, the bytes sent of all of them, and how the list ended. */
public class FileQueueProgress {
    public final List<FileUploadProgress> progressList = new ArrayList<>();
    public long uploadLength;
    public long totalLength;
    /** "YES" or "NO". */
    public String isSuccess;
    public String error;
}
