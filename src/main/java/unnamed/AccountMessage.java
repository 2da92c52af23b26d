package unnamed;

/**
 * The result of a server call: a status ("0" is success; also read as the code), a description
 * (also read as the message) and the data the call returned.
 */
public class AccountMessage {
    public String status;
    public String description;
    public Object data;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCode() {
        return status;
    }

    public void setCode(String code) {
        this.status = code;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMessage() {
        return description;
    }

    public void setMessage(String message) {
        this.description = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }
}
