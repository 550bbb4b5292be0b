package lib.common.service.report;

import android.os.Bundle;

/**
 * Collects an analytics event's parameters into a Bundle.
 */
public class EventParamsBuilder {

    private final Bundle bundle = new Bundle();

    public static EventParamsBuilder builder() {
        return new EventParamsBuilder();
    }

    public static EventParamsBuilder create() {
        return builder();
    }

    public EventParamsBuilder putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public EventParamsBuilder putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    /** Any value goes in as its text. */
    public EventParamsBuilder put(String key, Object value) {
        bundle.putString(key, String.valueOf(value));
        return this;
    }

    public Bundle build() {
        return new Bundle(bundle);
    }
}
