/*
 * Forwards load, cancel, refresh and readiness requests from a process-wide singleton to at most
 * one registered listener. While no listener is set, each request does nothing and isListenerReady
 * returns false.
 */
package com.transsion.theme;

public class ThemeEventDispatcher {
    private static ThemeEventDispatcher INSTANCE = new ThemeEventDispatcher();
    private ThemeEventListener listener;

    public interface ThemeEventListener {
        boolean isReady();

        void onLoad();

        void onCancel();

        void onRefresh();
    }

    public static ThemeEventDispatcher getInstance() {
        return INSTANCE;
    }

    /**
     * Replaces any previous listener. Passing null unregisters it, and after that every request
     * does nothing.
     */
    public void setListener(ThemeEventListener themeEventListener) {
        this.listener = themeEventListener;
    }

    public boolean hasListener() {
        return this.listener != null;
    }

    public boolean isListenerReady() {
        // Copying the field to a local first means the null check and the call both use the same
        // listener object.
        ThemeEventListener themeEventListener = this.listener;
        return themeEventListener != null && themeEventListener.isReady();
    }

    public void requestRefresh() {
        ThemeEventListener themeEventListener = this.listener;
        if (themeEventListener != null) {
            themeEventListener.onRefresh();
        }
    }

    public void cancelRequests() {
        ThemeEventListener themeEventListener = this.listener;
        if (themeEventListener != null) {
            themeEventListener.onCancel();
        }
    }

    public void loadData() {
        ThemeEventListener themeEventListener = this.listener;
        if (themeEventListener != null) {
            themeEventListener.onLoad();
        }
    }
}
