package unnamed;

/** The answer to a summary query: status ("0", "1" or "unknown"), the error text, the page of details. */
public class SmsQueryResult extends ApiResult {
    public SmsSummary summary;

    public SmsSummary getSummary() {
        return summary;
    }

    public void setSummary(SmsSummary summary) {
        this.summary = summary;
    }
}
