/*
 * Plain holder for a named item with a count and a Bundle of extras; name and extras start null
 * and count starts at zero until the setters are called.
 */
package app.holder;

import android.os.Bundle;

public class ItemData {
    private Bundle extras;
    private String name;
    private int count;


    public Bundle getExtras() {
        return extras;
    }

    public String getName() {
        return name;
    }

    public int getCount() {
        return count;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
