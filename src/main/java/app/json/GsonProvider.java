/*
 * Builds the Gson used across the app, with tolerant adapters for String, boolean, int, long,
 * float, double and BigDecimal, and hands out one shared instance created on first use.
 */
package app.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.internal.bind.TypeAdapters;

import java.math.BigDecimal;

public final class GsonProvider {
    /**
     * Declared volatile so the double-checked locking in getInstance hands other threads a Gson
     * that is fully built.
     */
    private static volatile Gson instance;

    private GsonProvider() {

    }

    /**
     * Returns a new builder on each call, so a caller can add settings without changing the shared
     * instance. Each factory covers both the primitive and the boxed form, so int and Integer
     * fields use the same adapter.
     */
    public static GsonBuilder createBuilder(){
        return new GsonBuilder()
                .registerTypeAdapterFactory(TypeAdapters.newFactory(String.class, new StringAdapter()))
                .registerTypeAdapterFactory(TypeAdapters.newFactory(boolean.class, Boolean.class, new BooleanAdapter()))
                .registerTypeAdapterFactory(TypeAdapters.newFactory(int.class, Integer.class, new IntegerAdapter()))
                .registerTypeAdapterFactory(TypeAdapters.newFactory(long.class, Long.class, new LongAdapter()))
                .registerTypeAdapterFactory(TypeAdapters.newFactory(float.class, Float.class, new FloatAdapter()))
                .registerTypeAdapterFactory(TypeAdapters.newFactory(double.class, Double.class, new DoubleAdapter()))
                .registerTypeAdapterFactory(TypeAdapters.newFactory(BigDecimal.class, new BigDecimalAdapter()));
    }

    public static Gson getInstance() {
        // The first check skips the lock once the instance exists. The second check, inside the
        // lock, stops two threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (GsonProvider.class) {
                if (instance == null) {
                    instance = createBuilder().create();
                }
            }
        }
        return instance;
    }

}
