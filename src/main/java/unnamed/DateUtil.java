package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

    /**
     * Each call builds a new SimpleDateFormat, because that class is not thread-safe. Default
     * locale and time zone apply.
     */
    public static Date parseDate(String str, String parsePatterns) throws ParseException {

        SimpleDateFormat parser = new SimpleDateFormat(parsePatterns);

        // Throws ParseException when the start of str does not match. Trailing text may be
        // ignored.
        return parser.parse(str);
    }

    /**
     * 使用参数Date日期
     */
    public static String formatDate(Date date, String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        return formatter.format(date);
    }

    /**
     * 使用毫秒时间戳
     */
    public static String formatDate(long time, String pattern) {
        // time is in milliseconds since the epoch.
        return formatDate(new Date(time), pattern);
    }
}
