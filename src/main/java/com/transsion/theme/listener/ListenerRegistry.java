/*
 * Keeps a single shared list of listeners and delivers two callbacks to every non-null entry: a
 * plain change, and a mode change that carries an upgrade flag.
 */
package com.transsion.theme.listener;

import java.util.ArrayList;

public class ListenerRegistry {
    private static volatile ListenerRegistry instance;
    private static final byte[] lock = new byte[0];
    private ArrayList<Listener> listeners = new ArrayList<>();

    public interface Listener {
        void onChanged();

        void onModeChanged(boolean needUpgrade);
    }

    private ListenerRegistry() {
    }

    /**
     * Double-checked locking. The field is volatile, so the unlocked first check sees a fully
     * built instance. The second check inside the lock stops two threads from each creating one.
     */
    public static ListenerRegistry getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new ListenerRegistry();
                }
            }
        }
        return instance;
    }

    public void addListener(Listener l) {
        // The contains test compares with equals, so adding a listener that is already registered
        // is a no-op and it is notified at most once per call.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void notifyChanged() {
        // Null entries are skipped here because addListener does not reject null.
        for (Listener l : listeners) {
            if (l != null) {
                l.onChanged();
            }
        }
    }

    public void notifyModeChanged(boolean needUpgrade) {
        for (Listener l : listeners) {
            if (l != null) {
                l.onModeChanged(needUpgrade);
            }
        }
    }

    public void removeListener(Listener l) {
        listeners.remove(l);
    }
}
