/* Stand-in for the loader of the native screen-record RTMP library: the Java stand-ins need none. */
package unnamed;

public class ScreenLibLoader {
    public static void init() {
    }
}
