/*
 * Checks that DateUtil's parse and format round-trip with one pattern, that it formats both Date
 * and epoch-millisecond values, and that unparsable text throws.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.text.ParseException;
import java.util.Date;

public class DateUtilTest {

    @Test
    public void parseAndFormatRoundTrip() throws Exception {
        Date date = DateUtil.parseDate("2026-12-17 08:05:09", "yyyy-MM-dd HH:mm:ss");
        assertEquals("2026-12-17 08:05:09", DateUtil.formatDate(date, "yyyy-MM-dd HH:mm:ss"));
        // The long overload formats from epoch milliseconds and gives the same calendar day.
        assertEquals("17/12/2026", DateUtil.formatDate(date.getTime(), "dd/MM/yyyy"));
    }

    @Test
    public void badDateRaisesParseException() {
        // Text that does not match the pattern throws ParseException instead of returning null.
        assertThrows(ParseException.class, () -> DateUtil.parseDate("17th of December", "yyyy-MM-dd"));
    }
}
