/*
 * Fluent wrapper that builds an Android Bundle of event parameters. create() starts an empty
 * bundle, and each setter stores one key and returns the same builder. The named setters write the
 * lowercase keys result, scene, source and type. getBundle() returns the live bundle itself, so
 * later setter calls still change it.
 */
package ads.analytics;

import android.os.Bundle;

public class EventBundle {
    private final Bundle bundle;

    private EventBundle() {
        this.bundle = new Bundle();
    }

    public static EventBundle create() {
        return new EventBundle();
    }

    public Bundle getBundle() {
        return bundle;
    }

    public EventBundle putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public EventBundle setResult(String result) {
        putString("result", result);
        return this;
    }

    public EventBundle setScene(String value) {
        putString("scene", value);
        return this;
    }

    public EventBundle setSource(String cache) {
        putString("source", cache);
        return this;
    }

    public EventBundle putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public EventBundle setType(String value) {
        putString("type", value);
        return this;
    }
}
