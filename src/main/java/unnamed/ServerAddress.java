package unnamed;

/** A card decoding server the reader library may use. */
public class ServerAddress {
    public String ip;
    public int port;

    public ServerAddress(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }
}
