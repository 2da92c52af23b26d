/*
 * Stand-in for the native screen-record RTMP pusher's status callback: open (0 = connected),
 * write errors (9 = send failure) and close.
 */
package unnamed;

public interface RtmpStatusListener {
    void onOpen(int retCode);

    void onWriteError(int errorCode, int len);

    void onClose(int errorCode);
}
