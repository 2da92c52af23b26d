package unnamed;

/**
 * What a player is asked to play: the stream URL, whether to restart the same URL, and whether
 * its signalling goes over plain http (the base URL) rather than https.
 */
public class PlayUrlSource {
    public String url;
    public boolean forced;
    public boolean baseUrl = true;

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public boolean isForced() {
        return forced;
    }

    public boolean isBaseUrl() {
        return baseUrl;
    }

    @Override
    public String toString() {
        return url;
    }
}
