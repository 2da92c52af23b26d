package unnamed;

/** The answer to a summary query: status ("0", "1" or "unknown"), the error text, the page of details. */
public class SmsQueryResult {
    public String status;
    public String errorMsg;
    public SmsSummary summary;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public SmsSummary getSummary() {
        return summary;
    }

    public void setSummary(SmsSummary summary) {
        this.summary = summary;
    }
}
