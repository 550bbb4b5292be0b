/*
 * Plain holder pairing a Bundle of extras with a string tag; both start null until the setters are
 * called.
 */
package app.holder;

import android.os.Bundle;

public class ExtraData {
    private Bundle extras;
    private String tag;

    public Bundle getExtras() {
        return extras;
    }

    public String getTag() {
        return tag;
    }

    public void setExtras(Bundle extras) {
        this.extras = extras;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

}
