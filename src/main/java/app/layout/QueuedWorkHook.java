/*
 * Installs a callback on ActivityThread's main handler and, for a fixed set of message codes,
 * empties the framework QueuedWork lists so those messages find no pending SharedPreferences work.
 * activate reads ActivityThread.mH and Handler.mCallback by reflection and installs its callback
 * only when none exists, which is also what sets enabled. On each message the callback asks
 * isFinisherMessage and, on a match, calls clearPendingWork: before Android O it clears
 * sPendingWorkFinishers, from O on it clears sFinishers and sWork while holding the sLock object.
 * The QueuedWork class and its fields are resolved lazily, and a failure while clearing turns
 * enabled off.
 */
package app.layout;

import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.android.quickstep.src.com.transsion.reflect.FrameworkInvoker;
import com.android.quickstep.src.com.transsion.reflect.LazyValue;
import com.transsion.launcher.Logger;

import app.launcher.util.TraceLog;
import app.util.CommonUtils;

import java.lang.reflect.Field;
import java.util.LinkedList;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
* Hooks the ActivityThread handler callback and clears QueuedWork's pending
* SharedPreferences work when selected messages arrive.
*/
    public class QueuedWorkHook {

    /**
     * Starts false; activate sets it only when it installs the callback, and a reflection failure
     * in clearPendingWork clears it for good, since a later activate finds the callback already
     * present.
     */
    private static boolean enabled;
    private static final LazyValue<Class> queuedWorkClass = new LazyValue<>(
        QueuedWorkSupplier.instance);
    private static final LazyValue<Field> pendingFinishersField = new LazyValue<>(
        () -> FrameworkInvoker.getField(queuedWorkClass.get(), "sPendingWorkFinishers"));

    private static final LazyValue<Field> sWorkField = new LazyValue<>(() -> {
        return FrameworkInvoker.getField(queuedWorkClass.get(), "sWork");
    });

    private static final LazyValue<Field> sLockField = new LazyValue<>(() ->
        FrameworkInvoker.getField(queuedWorkClass.get(), "sLock"));
    /**
     * Holds what getProcessingLock returned, which is null when the sLock read failed;
     * clearPendingWork then clears nothing on O and later.
     */
    private static final LazyValue<Object> processingLock = new LazyValue<>(
        QueuedWorkHook::getProcessingLock);

    private static final LazyValue<Field> sFinishersField = new LazyValue<>(
        () -> FrameworkInvoker.getField(queuedWorkClass.get(), "sFinishers"));

    /**
     * Set to 0 in the static block; QueuedWorkSupplier reads it.
     */
    public static final int MODE;

    public QueuedWorkHook() {
    }

    /**
     * Matches only while enabled, so a disabled hook turns the callback into a no-op; every
     * checked message is logged, not just the matches.
     */
    static boolean isFinisherMessage(Message msg) {
        if (msg != null && enabled) {
            Log.d("SharedPreferencesPolicy", CommonUtils.newBuilderWithString("checkFinishers msg.what :").append(msg.what).append(",msg.obj:").append(msg.obj).toString());
            int action = msg.what;
            return action == 137 || action == 103 || action == 104 || action == 101 || action == 102 || action == 116 || action == 114;
        } else {
            return false;
        }
    }

    static void clearPendingWork() {
        // Below O the pending finishers are read as a ConcurrentLinkedQueue; from O on, sFinishers
        // and sWork are read as LinkedLists.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            try {
                Field sPendingWorkFinishers = pendingFinishersField.get();
                sPendingWorkFinishers.setAccessible(true);
                // Static field, so the receiver is null.
                ConcurrentLinkedQueue<Runnable> pendingWorkFinishers = (ConcurrentLinkedQueue) sPendingWorkFinishers.get((Object) null);
                Log.e("SharedPreferencesPolicy", "sPendingWorkFinishers:" + pendingWorkFinishers);
                if (pendingWorkFinishers != null && !pendingWorkFinishers.isEmpty()) {
                    Log.e("SharedPreferencesPolicy", "removeOldAndoirdFinishers:" + pendingWorkFinishers.size());
                    pendingWorkFinishers.clear();
                }
            } catch (Throwable t) {
                // Any failure disables the hook, so later messages skip the reflection entirely.
                enabled = false;
                Log.e("SharedPreferencesPolicy", "removeOldAndoirdFinishers:" + t);
            }
        } else {
            try {
                Object lock = processingLock.get();
                if (lock != null) {
                    Field sWork = sWorkField.get();
                    sWork.setAccessible(true);
                    // Both lists are cleared under this monitor, so the clearing excludes any
                    // other code synchronizing on the same object.
                    synchronized (lock) {
                        LinkedList<Runnable> finishers = getFinishers();
                        if (finishers != null && !finishers.isEmpty()) {
                            Log.d("SharedPreferencesPolicy", "sFinisher:clear sFinisher ：" + finishers + "size:" + finishers.size());
                            finishers.clear();
                        }

                        LinkedList<Runnable> works = (LinkedList) sWork.get((Object) null);
                        Log.d("SharedPreferencesPolicy", "sWork:" + works);
                        if (works != null && !works.isEmpty()) {
                            Log.e("SharedPreferencesPolicy", "removeNewAndoirdFinishers:" + works.size());
                            works.clear();
                        }
                    }
                }

            } catch (Throwable t) {
                enabled = false;
                Log.e("SharedPreferencesPolicy", "removeNewAndoirdFinishers:" + t);
            }
        }

    }

    /**
     * A second call finds its own callback in mCallback and installs nothing. Because the catch
     * falls through, TraceLog.end runs even when reflection throws.
     */
    public static void activate() {
        TraceLog.begin("SharedPreferencesPolicyactive");
        try {
            Class<?> activiThreadcClass = Class.forName("android.app.ActivityThread");
            Object activityThread = activiThreadcClass.getDeclaredMethod(
                "currentActivityThread").invoke(null);
            Field mhFiled = activiThreadcClass.getDeclaredField("mH");
            mhFiled.setAccessible(true);
            Handler handler = (Handler) mhFiled.get(activityThread);
            Field callBackField = Handler.class.getDeclaredField("mCallback");
            callBackField.setAccessible(true);
           Handler.Callback orginalCallback = (Handler.Callback) callBackField.get(handler);
            Log.e("SharedPreferencesPolicy", "active Original callback is " + orginalCallback);
            // An existing callback is left untouched: the hook is skipped rather than chained when
            // mCallback is already set.
            if (orginalCallback == null) {
                enabled = true;
                Handler.Callback callback = new Handler.Callback() {
                    public boolean handleMessage(Message msg) {
                        if (QueuedWorkHook.isFinisherMessage(msg)) {
                            TraceLog.begin("SharedPreferencesPolicy");
                            QueuedWorkHook.clearPendingWork();
                            TraceLog.end("SharedPreferencesPolicy", (String) null);
                        }

                        // Returning false lets Handler go on to its own handleMessage, so every
                        // message is still processed normally after the lists are cleared.
                        return false;
                    }
                };
                callBackField.set(handler, callback);
            }
        } catch (Throwable t) {
            Log.e("SharedPreferencesPolicy", "active :" + t);
        }

        TraceLog.end("SharedPreferencesPolicyactive", (String) null);
    }

    /**
     * Returns null when the field cannot be read or is not a LinkedList, and clearPendingWork
     * treats null as nothing to clear. The class object is passed as receiver, which Field.get
     * ignores for a static field.
     */
    public static LinkedList<Runnable> getFinishers() {
        try {
            Field sFinishersField = QueuedWorkHook.sFinishersField.get();
            if (sFinishersField != null) {
                sFinishersField.setAccessible(true);
                Object finishers = sFinishersField.get(QueuedWorkHook.queuedWorkClass.get());
                if (finishers instanceof LinkedList) {
                    return (LinkedList) finishers;
                }
            }
        } catch (Throwable t) {
            Logger.logInfo("SharedPreferencesPolicyreflectSFinishers fail e:" + t);
        }

        return null;
    }

    /**
     * Does not throw: failures are logged and yield null.
     */
    public static Object getProcessingLock() {
        Object lock = null;

        try {
            Field sLock = sLockField.get();
            sLock.setAccessible(true);
            lock = sLock.get((Object) null);
            Log.d("SharedPreferencesPolicy", "sProcessingWork:" + lock);
        } catch (Throwable t) {
            Log.e("SharedPreferencesPolicy", "getProcessingWorkLock:" + t);
        }

        return lock;
    }

    static {
        MODE = 0;
    }
}
