package unnamed;

/** Gives a StreamSource's bytes, as StreamDataFetcher does. */
public class StreamFetcher extends StreamDataFetcher {
    public StreamFetcher(StreamSource model) {
        super(model);
    }
}
