package unnamed;

public class StringUtils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Also true for blank text and for the text "null" that servers send for a missing value. */
    public static boolean isNull(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    public static String emptyIfNull(String s) {
        return s == null ? "" : s;
    }

    /** The bare national number: no spaces or dashes and no +86, 0086 or 86 country prefix. */
    public static String normalizeMobile(String mobile) {
        if (mobile == null) {
            return "";
        }
        String m = mobile.replaceAll("[\\s-]", "");
        if (m.startsWith("+86")) {
            m = m.substring(3);
        } else if (m.startsWith("0086")) {
            m = m.substring(4);
        } else if (m.startsWith("86") && m.length() == 13) {
            m = m.substring(2);
        }
        return m;
    }

    /** A flag as text: "1" or "0". */
    public static String toText(boolean b) {
        return b ? "1" : "0";
    }
}
