/*
 * Process-wide singleton holding two optional callbacks, a primary and a secondary, only through
 * weak references. Because the references are weak, the holder does not keep a registered callback
 * alive. Setting a slot replaces its reference. Clearing empties the reference and nulls the slot,
 * so clearing an empty slot is a harmless no-op.
 */
package com.transsion.theme;

import java.lang.ref.WeakReference;

public class WeakCallbackHolder {

    private static WeakCallbackHolder instance = new WeakCallbackHolder();

    private WeakReference<Callback> primaryRef;
    private WeakReference<Callback> secondaryRef;

    public static WeakCallbackHolder getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier primary; a null callback yields a reference holding null.
     */
    public void setPrimary(Callback callback) {
        primaryRef = new WeakReference<>(callback);
    }

    public void setSecondary(Callback callback) {
        secondaryRef = new WeakReference<>(callback);
    }

    /**
     * Clears both slots in one call, each only if it is set.
     */
    public void clearAll() {
        if (primaryRef != null) {
            primaryRef.clear();
            primaryRef = null;
        }
        if (secondaryRef != null) {
            secondaryRef.clear();
            secondaryRef = null;
        }
    }

    /**
     * 仅清空主回调
     */
    public void clearPrimary() {
        if (primaryRef != null) {
            primaryRef.clear();
            primaryRef = null;
        }
    }

    /**
     * 仅清空次回调
     */
    public void clearSecondary() {
        if (secondaryRef != null) {
            secondaryRef.clear();
            secondaryRef = null;
        }
    }

    /**
     * Marker interface with no methods; it only types what may be stored.
     */
    public interface Callback {}
}
