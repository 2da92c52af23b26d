package unnamed;

/** One sent message of the history: when, by whom, what, to how many. */
public class SmsRecord {
    public String sendTime;
    public String operator;
    public String content;
    public String sendNum;
}
