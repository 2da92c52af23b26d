package unnamed;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class AmountUtil {

    /** Money text with two decimals, rounded half up: 12.5 gives "12.50". */
    public static String format(double amount) {
        return new BigDecimal(Double.toString(amount)).setScale(2, RoundingMode.HALF_UP).toPlainString();
    }
}
