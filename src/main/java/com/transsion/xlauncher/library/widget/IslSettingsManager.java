/*
 * Holds whether the ISL feature is available for a context, and reads and writes three values
 * (switch, type, number) in a direct-boot shared preferences file. Callers register
 * SettingsChangeCallback objects. The first registration installs one preference listener. On any
 * key change, that listener re-reads availability and calls each registered callback. Removing the
 * last callback, or clearing them all, unregisters the listener, so the listener's lifetime
 * follows the callback list.
 */
package com.transsion.xlauncher.library.widget;

import android.content.Context;
import android.content.SharedPreferences;

import app.launcher.util.ItelUtils;
import app.launcher.core.platform.util.isl.IslFeature;

import java.util.ArrayList;
import java.util.Iterator;

public class IslSettingsManager {
    private Context context;
    private ArrayList<SettingsChangeCallback> callbacks;
    private boolean enabled;

    /**
     * the preferences listener
     */
    private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;
    private boolean isListening = false;

    public IslSettingsManager(Context context) {
        this.context = context;
        callbacks = new ArrayList<>();
        boolean isEnable = IslFeature.isAvailable(this.context);
        enabled = isEnable;

    }

    /**
     * Refreshes enabled before calling the callbacks, so isEnabled already reports current
     * availability inside onChanged. SharedPreferencesListener calls this for every key change,
     * and callbacks run in the order they were added.
     */
    static void notifyCallbacks(IslSettingsManager islSettingsManager) {
        if (islSettingsManager.callbacks != null) {
            islSettingsManager.enabled = IslFeature.isAvailable(islSettingsManager.context);
            Iterator it = islSettingsManager.callbacks.iterator();
            while (it.hasNext()) {
                ((SettingsChangeCallback) it.next()).onChanged();
            }
        }
    }

    private static final String ISL_SP_NAME = "isl_sp_name";

    /**
     * All static accessors share this one file, and a missing key reads as 0 for type and number
     * and as false for the switch.
     */
    private static SharedPreferences getPrefs(Context context) {
        return ItelUtils.getDirectBootSp(context, ISL_SP_NAME);
    }

    public static int getNumber(Context context) {
        return getPrefs(context).getInt("number", 0);
    }

    public static int getType(Context context) {
        return getPrefs(context).getInt("type", 0);
    }

    public static boolean isSwitchOn(Context context) {
        return getPrefs(context).getBoolean("switch", false);
    }

    /**
     * Both values go into one editor, so they are committed together, and apply writes them
     * asynchronously.
     */
    public static void setTypeAndNumber(Context context, int type, int number) {
        getPrefs(context).edit().putInt("type", type).putInt("number", number).apply();
    }

    public static void setSwitch(Context context, boolean on) {
        getPrefs(context).edit().putBoolean("switch", on).apply();
    }

    /**
     * stop listening for preference changes
     */
    private void unregisterListener() {
        // The isListening check makes a second call a no-op, so clearCallbacks and removeCallback
        // can both reach here without unregistering twice.
        if (this.isListening) {
            this.isListening = false;
            this.getPrefs(this.context).unregisterOnSharedPreferenceChangeListener(this.preferenceListener);
            this.preferenceListener = null;
        }
    }

    public void addCallback(SettingsChangeCallback settingsChangeCallback) {
        if (this.callbacks != null) {
            this.callbacks.add(settingsChangeCallback);
            // Only one listener is registered however many callbacks are added, and adding the
            // same callback twice puts it in the list twice, so it gets onChanged twice per
            // change.
            if (!this.isListening) {
                this.isListening = true;
                // SharedPreferences keeps only a weak reference to registered listeners, so
                // storing it in preferenceListener is what keeps it alive while registered.
                this.preferenceListener = new SharedPreferencesListener(this);
                this.getPrefs(this.context).registerOnSharedPreferenceChangeListener(this.preferenceListener);
            }
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void clearCallbacks() {
        if (this.callbacks != null) {
            this.callbacks.clear();
        }
        this.unregisterListener();
    }

    public void removeCallback(SettingsChangeCallback settingsChangeCallback) {
        if (this.callbacks != null) {
            this.callbacks.remove(settingsChangeCallback);
            // ArrayList.remove drops only the first equal entry, and the listener is released only
            // once the list is empty.
            if (this.callbacks.isEmpty()) {
                this.unregisterListener();
            }
        }
    }

    public interface SettingsChangeCallback {
        void onChanged();
    }
}
