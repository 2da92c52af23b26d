package unnamed;

/** The end of a live: whether the server ended it. */
public interface LiveEndCallback {
    void onFinished(boolean isSuccess);
}
