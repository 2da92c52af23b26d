package unnamed;

/** An image fetched by address and kept in the icon cache, as StreamUrl is. */
public class StreamSource extends StreamUrl {
    public StreamSource(String key, String url) {
        super(key, url);
    }
}
