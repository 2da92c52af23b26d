package unnamed;

/** An image fetched by address and kept in the icon cache, as StreamUrl is. */
public class StreamImageModel extends StreamUrl {
    public StreamImageModel(String key, String url) {
        super(key, url);
    }
}
