package app.launcher.util;

import android.os.SystemClock;

/**
 * A value that falls back to its default once the time given with it has passed.
 */
public class TimedValue<T> {
    private final T mDefault;
    private final long mTimeoutMs;
    private T mValue;
    private long mExpiry = Long.MAX_VALUE;

    public TimedValue(T defaultValue, long timeoutMs) {
        mDefault = defaultValue;
        mTimeoutMs = timeoutMs;
        mValue = defaultValue;
    }

    /** Sets the value until it is set again. */
    public synchronized void setValue(T value) {
        mValue = value;
        mExpiry = Long.MAX_VALUE;
    }

    /** Sets the value for the timeout only. */
    public synchronized void setValueWithTimeout(T value) {
        mValue = value;
        mExpiry = SystemClock.uptimeMillis() + mTimeoutMs;
    }

    public synchronized T get() {
        if (SystemClock.uptimeMillis() >= mExpiry) {
            mValue = mDefault;
            mExpiry = Long.MAX_VALUE;
        }
        return mValue;
    }
}
