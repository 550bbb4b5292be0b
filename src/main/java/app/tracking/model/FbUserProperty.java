package app.tracking.model;

/**
 * A user property (name and value) held until analytics can take it.
 */
public class FbUserProperty {
    private String name;
    private String value;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
