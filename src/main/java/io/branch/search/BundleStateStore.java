/*
 * Keeps bundle update state as flags in a dedicated SharedPreferences file, shared through a
 * lazily created singleton whose every method is synchronized on the instance. markLoadingOffline
 * stores a loading marker string, and markOfflineBundle removes that marker while setting the
 * offline flag. As a result, isLoadingOffline reports true only between those two calls.
 */
package io.branch.search;

import android.content.Context;
import android.content.SharedPreferences;

public class BundleStateStore {

    public static BundleStateStore instance;

    public final SharedPreferences prefs;


    private static final String KEY_LOCK_BUNDLE_UPDATE = "KEY_LOCK_BUNDLE_UPDATE";

    private static final String KEY_OFFLINE_BUNDLE = "KEY_OFFLINE_BUNDLE";
    private static final String KEY_REMOTE_BUNDLE = "KEY_REMOTE_BUNDLE";
    private static final String KEY_LOADING_BUNDLE = "KEY_LOADING_BUNDLE";

    public BundleStateStore(final Context context) {
        this.prefs = BranchSharedPrefs.getPrefs(context, BranchSharedPrefs.SharedPrefsName.bundle_update_lock);
    }

    /**
     * Synchronized on the class, so only one store is ever created; the context passed on any
     * later call is ignored.
     */
    public static synchronized BundleStateStore getInstance(Context context) {
        if (instance == null) {
            instance = new BundleStateStore(context);
        }
        return instance;
    }

    public synchronized boolean isLoadingOffline() {
        // A missing entry returns the default, which never equals the marker, so the answer is
        // false.
        return prefs.getString(KEY_LOADING_BUNDLE, "").equals(KEY_OFFLINE_BUNDLE);
    }

    public synchronized boolean isUpdateLocked() {
        return prefs.getBoolean(KEY_LOCK_BUNDLE_UPDATE, false);
    }

    public synchronized boolean isOfflineBundle() {
        return prefs.getBoolean(KEY_OFFLINE_BUNDLE, false);
    }

    public synchronized void markOfflineBundle() {
        prefs.edit()
                .putBoolean(KEY_OFFLINE_BUNDLE, true)
                .remove(KEY_LOADING_BUNDLE)
                .apply();
    }

    public synchronized void markRemoteBundle() {
        prefs.edit()
                .putBoolean(KEY_REMOTE_BUNDLE, true)
                .apply();
    }

    public synchronized void markLoadingOffline() {
        // apply makes the value visible to reads at once while the disk write happens in the
        // background.
        prefs.edit().putString(KEY_LOADING_BUNDLE, KEY_OFFLINE_BUNDLE).apply();
    }

}
