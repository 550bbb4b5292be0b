/*
 * Static facade that forwards analytics events and user properties to one AnalyticsSink installed
 * by init. Every post method and setUserProperty does nothing while no sink is set or while the
 * disabled flag is on. reportPermissionRecords turns a permission result into one event per
 * permission, sent through postEvent. createCallbacks builds a PrivacyDialogListener that holds
 * its cancel and agree actions only through weak references.
 */
package analytics;

import android.content.pm.PackageManager;
import android.os.Bundle;

import androidx.annotation.NonNull;

import app.analytics2.AnalyticsSink;

import java.lang.ref.WeakReference;

public class AthenaTracker {

    /**
     * Shared by every static method here; it stays null until init runs, and a later init call
     * replaces it.
     */
    private static AnalyticsSink analytics;
    private static boolean disabled = false;

    /**
     * cancel becomes the primary callback, which onCancel runs, and agree becomes the secondary
     * callback, which onAgree runs.
     */
    public static PrivacyDialogListener createCallbacks(Runnable cancel, Runnable agree) {
        return new WeakCallbacks(cancel, agree);
    }

    public static void postCountEvent(@NonNull String eventName) {
        if (analytics != null && !disabled) {
            analytics.postAthenaCountEvent(1034,
                    eventName, "cnt", 1, 1);
        }
    }

    public static void postEvent(int id, String name, Bundle values) {
        if (analytics != null && !disabled) {
            analytics.postAthenaEvent(id, name, values);
        }
    }

    /**
     * Names and statuses are paired by index, so status needs an entry for each name.
     */
    public static void reportPermissionRecords(String[] permissionNames, int[] status) {
        if (permissionNames == null || status == null
                || permissionNames.length <= 0 || status.length <= 0) {
            return;
        }
        for (int i = 0; i < permissionNames.length; i++) {
            Bundle bundle = new Bundle();
            bundle.putString("type", permissionNames[i]);
            // A granted result maps to "0" and any other result, such as denied (-1), maps to "1".
            bundle.putString("status",
                    status[i] == PackageManager.PERMISSION_GRANTED
                            ? "0"
                            : "1");
            postEvent(1034,
                    "permission_permission_record_cl", bundle);
        }
    }

    public static void postRawEvent(String event, Bundle data) {
        if (analytics != null && !disabled) {
            analytics.postEvent(event, data);
        }
    }

    public static void init(AnalyticsSink sink, boolean tracker_disabled) {
        analytics = sink;
        disabled = tracker_disabled;
    }

    public static void setUserProperty(String property, String value) {
        if (analytics != null && !disabled) analytics.setUserProperty(property, value);
    }

    /**
     * The weak references let the owners of the callbacks be garbage collected while this listener
     * lives. Once a callback is collected, or if null was passed for it, running it does nothing.
     */
    private static class WeakCallbacks extends PrivacyDialogListener {

        private WeakReference<Runnable> primaryCallback;
        private WeakReference<Runnable> secondaryCallback;

        public WeakCallbacks(Runnable primary, Runnable secondary) {
            if (primary != null) primaryCallback = new WeakReference<>(primary);
            if (secondary != null) secondaryCallback = new WeakReference<>(secondary);
        }

        @Override
        protected void runPrimaryCallback() {
            Runnable runnable = primaryCallback != null ? primaryCallback.get() : null;
            if (runnable != null) runnable.run();
        }

        @Override
        protected void runSecondaryCallback() {
            Runnable runnable = secondaryCallback != null ? secondaryCallback.get() : null;
            if (runnable != null) runnable.run();
        }
    }
}
