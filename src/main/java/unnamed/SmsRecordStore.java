/*
 * Holds, in one app-wide instance, the parameters of the current message history query, the total
 * the server reports, and the records that callers have appended so far.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

/** The message history loaded so far, with the query it answers and the total the server has. */
public class SmsRecordStore {
    public static SmsRecordStore instance;

    public String startTime;
    public String endTime;
    public String enterCode;
    public int page;
    public String sendPhone;
    public int total;
    public List<SmsRecord> records = new ArrayList<>();

    /**
     * Only the creation is synchronized; the fields and the list are read and changed without
     * locking.
     */
    public static synchronized SmsRecordStore getInstance() {
        if (instance == null) {
            instance = new SmsRecordStore();
        }
        return instance;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public void setEnterCode(String enterCode) {
        this.enterCode = enterCode;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public void setSendPhone(String sendPhone) {
        this.sendPhone = sendPhone;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public int size() {
        return records.size();
    }

    /**
     * Empties only the records; the query fields and the total keep their values until they are
     * set again.
     */
    public void clear() {
        records.clear();
    }

    public void add(SmsRecord record) {
        records.add(record);
    }
}
