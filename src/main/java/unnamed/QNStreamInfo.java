package unnamed;

/** The size of the video being played. */
public class QNStreamInfo {
    public final int width;
    public final int height;

    public QNStreamInfo(int width, int height) {
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return width + "x" + height;
    }
}
