package unnamed;

import java.util.Calendar;
import java.util.Date;

public class DateUtil2 {

    /** Now as yyyy-MM-dd HH:mm:ss, with the given separators in the date and the time. */
    public static String formatNow(String dateSep, String timeSep) {
        return DateUtil.formatDate(new Date(), "yyyy" + dateSep + "MM" + dateSep + "dd HH" + timeSep + "mm" + timeSep + "ss");
    }

    public static String formatToday(String sep) {
        return DateUtil.formatDate(new Date(), "yyyy" + sep + "MM" + sep + "dd");
    }

    /** Today's weekday as a number, Monday "1" to Sunday "7". */
    public static String currentWeekday() {
        int day = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
        return String.valueOf(day == Calendar.SUNDAY ? 7 : day - 1);
    }

    /** The day of the month, as a calendar icon shows it. */
    public static String formatDay(Date date) {
        return DateUtil.formatDate(date, "d");
    }
}
