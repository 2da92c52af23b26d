package unnamed;

/** A friend-circle notice: its kind (the app it belongs to), text, time and whether it was read. */
public class FcNoti {
    public String id;
    public String subType;
    public String content;
    public long time;
    public boolean read;
}
