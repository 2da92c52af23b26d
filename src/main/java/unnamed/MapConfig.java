package unnamed;

/** Which map SDK the app uses. */
public class MapConfig {
    public static String mapType = "MAP_TYPE_BAIDU";
}
