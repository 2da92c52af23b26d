package unnamed;

/** Hears from a CardReader: which transports are ready, and how long a read took. */
public interface ReadListener {
    void onReaderReady(boolean nfcReady, boolean usbReady);

    void onTimingLog(String log);
}
