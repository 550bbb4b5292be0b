/*
 * Answers two do-not-disturb questions and whether a notification listener has access, keeping
 * each answer in static fields. Condition 2 reads the zen_mode global setting. Condition 1 is true
 * only when condition 2 holds and the notification policy suppresses badges. checkCondition
 * returns a cached answer or loads it on the calling thread, while postLoadCondition refreshes the
 * cache on a background thread started on first use. The listener answer is computed on its first
 * query and changes only when updateListenerState is called again.
 */
package i.g.x.notify;

import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.provider.Settings;
import android.util.Log;
import android.util.SparseArray;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class BinderDataHelper {

    /**
     * Null until updateListenerState first runs.
     */
    private static Boolean notificationListenerEnabled;
    /**
     * Used with the lock for double-checked start-up, so the loader thread is started at most
     * once.
     */
    private static volatile boolean initialized;
    private static Object lock = new Object();
    private static Handler handler;
    private static final HandlerThread loaderThread;
    static {
        loaderThread = new HandlerThread("binder-data-loader");
    }
    /**
     * Keyed by condition number, and guarded by its own monitor because loads may run on the
     * loader thread while other threads read.
     */
    private static SparseArray<Boolean> conditionCache = new SparseArray<>();

    @Nullable
    private static Boolean getCachedCondition(int condition) {
        synchronized (conditionCache) {
            return conditionCache.get(condition);
        }
    }

    //condition 1: do-not-disturb with badges suppressed; condition 2: do-not-disturb enabled
    public static boolean checkCondition(Context context, int condition) {
        // Both supported conditions fall through to the same cache lookup; any other number
        // throws.
        switch (condition) {
            case 1:
            case 2:
                Boolean cachedResult = getCachedCondition(condition);
                if (cachedResult != null) {
                    return cachedResult.booleanValue();
                } else {
                    // On a cache miss the value is loaded on this thread and stored in the cache.
                    return loadCondition(context, condition);
                }
        }
        throw new RuntimeException("Unsupported binder condition!!!");
    }

    public static boolean isNotificationListenerEnabled(@NonNull Context context, @NonNull ComponentName listener) {
        if (notificationListenerEnabled == null) {
            updateListenerState(context, listener);
        }
        // Unboxed here; updateListenerState always assigns a value before this read.
        return notificationListenerEnabled;
    }

    public static void postLoadCondition(final Context context, final int condition) {
        if (!initialized) {
            synchronized (lock) {
                if (!initialized) {
                    // The thread must be started before getLooper, which waits until the looper is
                    // ready.
                    loaderThread.start();
                    handler = new Handler(loaderThread.getLooper());
                    initialized = true;
                }
            }
        }
        // Posted loads run one at a time, in order, on the loader thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                loadCondition(context, condition);
            }
        });
    }

    public static boolean loadCondition(Context context, int condition) {
        boolean value = false;
        switch (condition) {
            case 1:
                // Goes through checkCondition, so condition 2 may come from the cache; with
                // do-not-disturb off, condition 1 stays false.
                if (checkCondition(context, 2)) {
                    try {
                        NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                        if (nm != null) {
                            final int effects = nm.getNotificationPolicy().suppressedVisualEffects;
                            // Bit test: the result is true whenever the badge flag is among the
                            // suppressed effects, whatever other bits are set.
                            value = (effects & NotificationManager.Policy.SUPPRESSED_EFFECT_BADGE) != 0;
                        }
                    } catch (Throwable e) {

                    }
                }
                synchronized (conditionCache) {
                    // The value is cached even when it is false after a caught failure, so later
                    // checks skip the lookup until the next load.
                    conditionCache.put(condition, value);
                }
                break;
            case 2:
                try {
                    // Any nonzero mode counts as enabled, and a missing setting reads as 0.
                    int mode = Settings.Global.getInt(context.getContentResolver(), "zen_mode", 0);
                    value = mode != 0;
                } catch (Exception e) {

                }
                synchronized (conditionCache) {
                    conditionCache.put(condition, value);
                }
                break;
            default:
                throw new RuntimeException("Unsupported binder condition!!!");
        }
        return value;
    }

    public static void updateListenerState(@NonNull Context context, @NonNull ComponentName listener) {
        boolean v = false;
        // From API 27 the manager answers directly; before that, the secure setting stores the
        // enabled listener components as one string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            v = nm != null && nm.isNotificationListenerAccessGranted(listener);
        } else {
            String pkgName = context.getPackageName();
            final String flat = Settings.Secure.getString(context.getContentResolver(),
                    "enabled_notification_listeners");
            // True if the package name appears anywhere in that string, not only in the given
            // listener's component.
            v = (flat != null && flat.contains(pkgName));
        }
        notificationListenerEnabled = v;
        Log.d("BinderDataHelper", "updateNotificationListenerEnable(), isEnable=" + v);
    }

}
