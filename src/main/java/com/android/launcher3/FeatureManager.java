package com.android.launcher3;

import android.content.Context;
import android.content.SharedPreferences;


/**
 * The launcher's feature switches, read once at start from the app's preferences.
 */
public class FeatureManager {

    private static final String PREFS = "launcher_features";
    private static final String KEY_PRELOAD = "preload_enabled";

    private static final FeatureManager INSTANCE = new FeatureManager();

    private volatile boolean loaded;
    private boolean preloadEnabled = true;

    public static FeatureManager getInstance() {
        return INSTANCE;
    }

    /**
     * Reads the switches; later calls do nothing.
     */
    public synchronized void load() {
        if (loaded) {
            return;
        }
        Context context = LauncherAppState.getContext();
        if (context != null) {
            SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            preloadEnabled = prefs.getBoolean(KEY_PRELOAD, true);
        }
        loaded = true;
    }

    public boolean isLoaded() {
        return loaded;
    }

    /**
     * Whether the model loads in the background before the home activity asks for it.
     */
    public boolean isPreloadEnabled() {
        return preloadEnabled;
    }
}
