package unnamed;

import java.util.ArrayList;

/** One page of sent messages with the total count and the page number. */
public class SmsSummary {
    public ArrayList<SmsDetail> list;
    public String total;
    public String pageNum;
}
