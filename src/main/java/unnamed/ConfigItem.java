/*
 * Mutable holder for one configuration entry: an optional typed payload plus string metadata, a
 * limit, a priority and a count. These are exposed both as public fields and through getters and
 * setters.
 */
package unnamed;

public class ConfigItem<T> {
    public T data;
    public String value;
    public String url;
    public String key;
    public String title;
    public String description;
    /**
     * Effectively unlimited unless set by the two-argument constructor; there is no setter for it.
     */
    public int limit = Integer.MAX_VALUE;
    public int priority = -1;
    /**
     * Has a getter but no setter, so it changes only through direct writes to the field.
     */
    public int count;

    public ConfigItem() {

    }

    /**
     * Reuses the url as title and description until their setters replace them.
     */
    public ConfigItem(String url, int limit) {
        this.url = url;
        this.title = url;
        this.description = url;
        this.limit = limit;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getUrl() {
        return url;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String desc) {
        this.description = desc;
    }

    public String getTitle() {
        return title;
    }

    public int getLimit() {
        return limit;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public String getDescription() {
        return description;
    }

    public T getData() {
        return data;
    }

    public int getCount() {
        return count;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public void setData(T data) {
        this.data = data;
    }
}
