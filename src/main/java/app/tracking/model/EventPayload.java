/*
 * Mutable holder pairing an event name with its Bundle of parameters; both fields start null and
 * have no checks.
 */
package app.tracking.model;

import android.os.Bundle;

public class EventPayload {
    private String name; // event name
    private Bundle params; // event params

    public Bundle getParams() {
        return params;
    }

    public String getName() {
        return name;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    public void setName(String name) {
        this.name = name;
    }

}
