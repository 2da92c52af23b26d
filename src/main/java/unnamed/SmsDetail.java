package unnamed;

/**
 * One sent message: the operator's mobile, when, what, its status ("0" sending, "1" sent,
 * "2" failed), how many went out and how many failed, and the error text.
 */
public class SmsDetail {
    public String operator;
    public String sendNum;
    public String errorNum;
    public String sendTime;
    public String sendStatus;
    public String content;
    public String errorMsg;
}
