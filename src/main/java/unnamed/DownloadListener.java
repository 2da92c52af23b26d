package unnamed;

/** A download: its total size, then progress (mode 0: bytes added, 1: bytes so far, 2: failed). */
public interface DownloadListener {
    void onStart(int total);

    void onProgress(int size, int mode);
}
