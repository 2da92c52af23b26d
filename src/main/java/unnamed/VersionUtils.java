package unnamed;

public class VersionUtils {

    /** True when the server's dotted version is above the local one (missing parts count as 0). */
    public static boolean needsUpdate(String local, String server) {
        String[] a = (local == null ? "" : local).split("\\.");
        String[] b = (server == null ? "" : server).split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++) {
            int diff = part(b, i) - part(a, i);
            if (diff != 0) {
                return diff > 0;
            }
        }
        return false;
    }

    static int part(String[] parts, int i) {
        try {
            return i < parts.length ? Integer.parseInt(parts[i].trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
