/*
 * Mutable record for a named statistic that holds a count, a type, a string value and a status. It
 * has plain getters and setters with no validation. The numeric fields start at 0 and the strings
 * start null until set.
 */
package app.tracking.model;

public class StatRecord {

    private int count;
    private String name;
    private int type;
    private String value;
    private int status;

    public int getCount() {
        return count;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public int getStatus() {
        return status;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
