package unnamed;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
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

    /** Now as yyyy-MM-dd HH:mm:ss, with the given separators in the date and the time. */
    public static String formatNow(String dateSep, String timeSep) {
        return formatDate(new Date(), "yyyy" + dateSep + "MM" + dateSep + "dd HH" + timeSep + "mm" + timeSep + "ss");
    }

    public static String formatToday(String sep) {
        return formatDate(new Date(), "yyyy" + sep + "MM" + sep + "dd");
    }

    /** Today's weekday as a number, Monday "1" to Sunday "7". */
    public static String currentWeekday() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return String.valueOf(day == Calendar.SUNDAY ? 7 : day - 1);
    }

    /** The day of the month, as a calendar icon shows it. */
    public static String formatDay(Date date) {
        return formatDate(date, "d");
    }
}
