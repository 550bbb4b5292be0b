/*
 * Mutable holder for an event's numeric id, its name and a Bundle of parameters; id starts at 0
 * and the other fields start null.
 */
package app.tracking.model;

import android.os.Bundle;

public class AthenaEvent {
    private int id;
    private String name;
    private Bundle params;

    public Bundle getParams() {
        return params;
    }

    public String getName() {
        return name;
    }

    public int getId() {
        return id;
    }

    public void setParams(Bundle params) {
        this.params = params;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setId(int id) {
        this.id = id;
    }

}
