package unnamed;

import java.util.Objects;

/** An app's icon: the app and the icon's address; it is fetched once and kept in the icon cache. */
public class StreamUrl {
    public final String appId;
    public final String url;

    public StreamUrl(String appId, String url) {
        this.appId = appId;
        this.url = url;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof StreamUrl && Objects.equals(appId, ((StreamUrl) o).appId) && Objects.equals(url, ((StreamUrl) o).url);
    }

    @Override
    public int hashCode() {
        return Objects.hash(appId, url);
    }

    @Override
    public String toString() {
        return appId + "@" + url;
    }
}
