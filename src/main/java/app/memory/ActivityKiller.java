/*
 * Finishes this app's activities that have stayed in the background too long, and can end the
 * whole process once no activity is left. Lifecycle callbacks maintain activityRefs: a non-home
 * activity leaves it when started or resumed, is tracked as survivable when paused, and is
 * timestamped when stopped; the home activity is never tracked. Starting the home activity asks
 * killBgActivities for an immediate pass on the worker. Each pass finishes stopped activities
 * older than killTimeout and reports to onKillFinished, which requests further passes while
 * non-survivable refs remain. Memory-trim callbacks shorten killTimeout, and destroying a non-home
 * activity with nothing started schedules a process kill that a new activity creation cancels.
 */
package app.memory;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Process;

import androidx.annotation.MainThread;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.launcher3.LauncherModel;
import com.android.launcher3.Utilities;
import com.android.launcher3.TaskExecutor;
import com.android.launcher3.util.Executors;
import com.bumptech.glide.Glide;
import com.transsion.launcher.Logger;

import norrelia.PmCleanIntents;
import app.log.AppLog;
import app.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public class ActivityKiller {
    /**
     * Default age of 120 000 ms before a stopped activity may be finished. killTimeout drops below
     * it under memory pressure and returns to it when a series of passes ends.
     */
    private static final int KILL_TIMEOUT_NORMAL = 120 * 1000;
    public static int killTimeout = KILL_TIMEOUT_NORMAL;

    /**
     * Delay before the process is killed once the last non-home activity is destroyed with nothing
     * started.
     */
    private static final long KILL_PROCESS_TIMEOUT = 120 * 1000;

    /**
     * Number of activities between onStart and onStop; 0 means nothing of the app is started.
     */
    private static int activeCount;
    private static boolean homeActivityStopped;
    private static Application application;
    private static WeakReference<Activity> foregroundActivity;

    /**
     * Maps trim levels to shorter kill ages: RUNNING_MODERATE and BACKGROUND give 60 s,
     * RUNNING_LOW and MODERATE 30 s, RUNNING_CRITICAL 15 s and COMPLETE 5 s. UI_HIDDEN and any
     * other level restore 120 s. The new value drives both the next pass's age check and the delay
     * before further passes.
     */
    private static ComponentCallbacks2 memoryCallbacks = new ComponentCallbacks2() {
        @Override
        public void onTrimMemory(int level) {
            switch (level) {
                case TRIM_MEMORY_RUNNING_MODERATE:
                    killTimeout = 60 * 1000;
                    Logger.logDebug("ActivityKiller TRIM_MEMORY_RUNNING_MODERATE");
                    break;
                case TRIM_MEMORY_RUNNING_LOW:
                    killTimeout = 30 * 1000;
                    Logger.logDebug("ActivityKiller TRIM_MEMORY_RUNNING_LOW");
                    break;
                case TRIM_MEMORY_RUNNING_CRITICAL:
                    killTimeout = 15 * 1000;
                    Logger.logDebug("ActivityKiller TRIM_MEMORY_RUNNING_CRITICAL");
                    break;
                case TRIM_MEMORY_UI_HIDDEN:
                    killTimeout = KILL_TIMEOUT_NORMAL;
                    Logger.logDebug("ActivityKiller TRIM_MEMORY_UI_HIDDEN");
                    break;
                case TRIM_MEMORY_BACKGROUND:
                    killTimeout = 60 * 1000;
                    Logger.logDebug("ActivityKiller TRIM_MEMORY_BACKGROUND");
                    break;
                case TRIM_MEMORY_MODERATE:
                    killTimeout = 30 * 1000;
                    Logger.logDebug("ActivityKiller TRIM_MEMORY_MODERATE");
                    break;
                case TRIM_MEMORY_COMPLETE:
                    killTimeout = 5 * 1000;
                    Logger.logDebug("ActivityKiller TRIM_MEMORY_COMPLETE");
                    break;

                default:
                    killTimeout = KILL_TIMEOUT_NORMAL;
                    Logger.logDebug("ActivityKiller TRIM_MEMORY_BACKGROUND");
                    break;
            }

            // Any exception from clearing the image cache is swallowed, so a trim callback does
            // not throw.
            try {
                Glide.get(application).clearMemory();//必须要在主线程执行
            } catch (Exception ignored) {
            }
        }

        @Override
        public void onConfigurationChanged(Configuration newConfig) {
        }

        @Override
        public void onLowMemory() {
            // Sets the lowest age, so the next pass finishes anything stopped for 5 s or more.
            killTimeout = 5 * 1000;
        }
    };
    private static boolean keepAlive;
    private static LocalBroadcastManager broadcastManager;

    /**
     * Stops tracking the given activity so it is no longer killed in the background.
     */
    static void markSurvivable(Activity activity) {
        // Refs whose activity has been collected are pruned during the scan, which stops at the
        // first match.
        if (activityRefs.isEmpty()) return;

        Iterator<ActivityRef> iterator = activityRefs.iterator();
        while (iterator.hasNext()) {
            ActivityRef ref = iterator.next();
            if (ref.getActivity() == null) {
                iterator.remove();
            } else if (ref.equals(activity)) {
                // The ref is marked before it leaves activityRefs because a KillRunnable snapshot
                // may still hold this same ActivityRef object. A pass using that snapshot then
                // skips it as survivable.
                ref.backgroundSince = ActivityRef.BACKGROUND_SURVIVABLE;
                iterator.remove();
                break;
            }
        }
    }

    /**
     * Records the background timestamp of the given activity, tracking it if it is new.
     */
    static void updateActivityTime(Activity activity, long timeout) {
        // Linear scan using ActivityRef.equals(activity). A known activity just has its time
        // replaced; a new one gets a fresh ref.
        boolean found = false;
        for (ActivityRef activityRef : activityRefs) {
            if (activityRef.equals(activity)) {
                activityRef.backgroundSince = timeout;
                found = true;
                break;
            }
        }

        if (!found) {
            activityRefs.add(new ActivityRef(activity, timeout));
        }
    }

    public interface ForegroundListener {
        void onForegroundChanged(boolean foreground);
    }

    /**
     * Set of tracked activities. Kill passes work on copies of it, so removals during a pass do
     * not change this set.
     */
    private static HashSet<ActivityRef> activityRefs = new HashSet<>();
    private static final KillProcessTask killProcessTask = new KillProcessTask();
    private static HashSet<WeakReference<ForegroundListener>> listeners = new HashSet<>();

    /**
     * Any finished activity triggers a GC 10 s later. Another pass is posted after killTimeout
     * only while refs remain and not all of them are survivable. For example, remaining 3 with
     * skipped 3 ends the series, resetting killTimeout to 120 s and dropping killRunnable;
     * remaining 3 with skipped 1 posts again.
     */
    static void onKillFinished(int killCount, int remainingCount, int skippedCount) {
        CommonUtils.logWithValue(CommonUtils.buildMessage("ActivityKiller killCount:", killCount, ",remainingCount:",
                remainingCount, ", skippedCount:").append(skippedCount).append(", homeActivityStopped:"), homeActivityStopped);
        if (killCount > 0) {
            startGc(10000);
        }

        if (remainingCount > 0 && skippedCount != remainingCount) {
            killBgActivities(killTimeout);
        } else {
            killTimeout = KILL_TIMEOUT_NORMAL;
            killRunnable = null;
        }
    }

    private static KillRunnable killRunnable;

    @MainThread
    private static void killBgActivities(long delay) {
        if (activityRefs.isEmpty()) {
            Logger.logDebug("ActivityKiller killBgActivities isEmpty.");
            return;
        }
        boolean run = true;
        // Takes a fresh snapshot on every call, so the worker iterates a copy that the callbacks
        // never change.
        Set<ActivityRef> activities = new HashSet<>(activityRefs);
        // A queued pass that is not yet running is taken off the queue and reused with the new
        // snapshot, so repeated calls collapse into one pending pass. If a pass is running,
        // nothing is posted, because that pass will call onKillFinished and request the follow-up
        // itself.
        if (killRunnable == null) {
            killRunnable = new KillRunnable(activities);
        } else {
            CommonUtils.logWithValue(CommonUtils.newBuilder("ActivityKiller initKillRunnable removeRunnable isRunning : "), killRunnable.running);
            Executors.MODEL_EXECUTOR.remove(killRunnable);

            if (!killRunnable.running) {
                killRunnable.activities = activities;
            } else {
                run = false;
            }
        }

        if (run) {
            Logger.logDebug("ActivityKiller killBgActivities delay = " + delay);
            LauncherModel.runOnWorkerDelayed(killRunnable, delay);
        }
    }

    /**
     * Recreates every live tracked activity except one whose launch intent names a class
     * containing FontApplyActivity, pruning collected refs along the way. The home activity is
     * never in activityRefs, so it is recreated separately through foregroundActivity.
     */
    public static void recreateActivities() {
        if (!activityRefs.isEmpty()) {
            Iterator<ActivityRef> iterator = activityRefs.iterator();
            while (iterator.hasNext()) {
                ActivityRef ref = iterator.next();
                Activity activity = ref.getActivity();
                if (activity == null) {
                    iterator.remove();
                } else {
                    boolean hasActivity = false;
                    try {
                        Intent intent = activity.getIntent();
                        if (intent != null && intent.getComponent() != null) {
                            String className = intent.getComponent().getClassName();
                            if (className != null && className.contains("FontApplyActivity")) hasActivity = true;
                        }
                    } catch (Exception e) {
                        AppLog.error("FontUtils isFontApplyActivity error=" + e);
                    }
                    if (!hasActivity) activity.recreate();
                }
            }
        }

        if (foregroundActivity != null && foregroundActivity.get() != null) {
            foregroundActivity.get().recreate();
        }
    }

    /**
     * Only tracked activities are finished, so the home activity and any started or resumed
     * activity are left alone.
     */
    public static void finishAllActivities() {
        if (!activityRefs.isEmpty()) {
            Iterator<ActivityRef> iterator = activityRefs.iterator();
            while (iterator.hasNext()) {
                ActivityRef ref = iterator.next();
                Activity activity = ref.getActivity();
                Logger.logDebug("finishAllActivity  activity = " + activity);
                if (activity == null) {
                    iterator.remove();
                } else {
                    activity.finish();
                }
            }
        }
    }

    /**
     * One kill pass over a snapshot. The running flag stops killBgActivities from swapping the
     * snapshot in the middle of a pass.
     */
    static class KillRunnable implements Runnable {

        Set<ActivityRef> activities;
        boolean running;

        KillRunnable(Set<ActivityRef> activities) {
            this.activities = activities;
        }

        @Override
        public void run() {
            // An empty snapshot returns without calling onKillFinished, so the series ends without
            // resetting killTimeout or killRunnable.
            if (activities.isEmpty()) {
                Logger.logDebug("ActivityKiller activities empty.");
                return;
            }
            running = true;
            long now = System.currentTimeMillis();
            int killCount = 0;
            int survivableCount = 0;
            Iterator<ActivityRef> iterator = activities.iterator();
            while (iterator.hasNext()) {
                ActivityRef ref = iterator.next();
                Activity activity = ref.getActivity();

                if (activity == null) {
                    Logger.logDebug("ActivityKiller activity is null.");
                    iterator.remove();
                    continue;
                }

                if (ref.backgroundSince == ActivityRef.BACKGROUND_SURVIVABLE) {
                    survivableCount++;
                    Logger.logDebug("ActivityKiller BACKGROUND_SURVIVABLE : " + activity);
                    continue;
                }

                // Example: an activity stopped at T with killTimeout 30 000 is eligible in a pass
                // at T + 45 000. In a pass at T + 20 000 it is kept and counts toward
                // remainingCount.
                long backgroundTime = now - ref.backgroundSince;
                if (backgroundTime < killTimeout) {
                    // Not time to be killed.
                    continue;
                }

                // The ATLEAST_O check guards isActivityTransitionRunning, which exists only on API
                // 26 and later. Activities that are focused or in a transition stay in the
                // snapshot, count as remaining, and so keep further passes coming.
                boolean transitionRunning = Utilities.ATLEAST_O && activity.isActivityTransitionRunning();
                boolean hasWindowFocus = activity.hasWindowFocus();

                CommonUtils.logWithValue(new StringBuilder().append("ActivityKiller ").append(activity)
                        .append(", transitionRunning : ").append(transitionRunning)
                        .append(", hasWindowFocus : "), hasWindowFocus);

                if (transitionRunning || hasWindowFocus) {
                    // This activity is still visible or running animation.
                } else {
                    // Activities that are already finishing or destroyed are not finished again,
                    // but they still count as killed and leave the snapshot.
                    if(!activity.isFinishing() && !activity.isDestroyed()){
                        try {
                            activity.finish();
                        }catch (Exception e){
                            CommonUtils.logException("ActivityKiller finish:",e);
                        }
                    }

                    killCount++;
                    iterator.remove();
                }
            }

            // The remaining count covers survivable refs, refs that are too young, and refs kept
            // for focus or transition. The snapshot is emptied afterwards, and the next pass
            // receives a new one.
            int remainingCount = activities.size();
            activities.clear();

            // The counts are copied into finals so the task handed to killLock reads this pass's
            // values.
            final int killed = killCount;
            final int remaining = remainingCount;
            final int survivable = survivableCount;
            // The pass is over before onKillFinished runs, so the next pass it asks for is posted.
            running = false;
            killLock.execute(new Runnable() {
                @Override
                public void run() {
                    onKillFinished(killed, remaining, survivable);
                }
            });
        }
    }

    public static boolean disabled = false;

    /**
     * Ends this app's own process. It is scheduled from onActivityDestroyed and taken off
     * MODEL_EXECUTOR in onActivityCreated.
     */
    static class KillProcessTask implements Runnable {
        @Override
        public void run() {
            Logger.logDebug("ActivityKiller  call killProcess.");
            Process.killProcess(Process.myPid());
        }
    }

    private static Runnable gcRunnable;

    /**
     * The single shared GcRunnable is taken off MODEL_EXECUTOR before being posted again, so
     * repeated calls aim at one collection, delay ms after the latest call.
     */
    public static void startGc(long delay) {
        Logger.logDebug("ActivityKiller  start GC to free memory");
        if (gcRunnable == null) {
            gcRunnable = new GcRunnable();
        } else {
            Executors.MODEL_EXECUTOR.remove(gcRunnable);
        }
        LauncherModel.runOnWorkerDelayed(gcRunnable, delay);
    }

    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            // A newly created activity removes any queued process kill, unless keepAlive or
            // disabled is set.
            if (!keepAlive&& !disabled) {
                Logger.logDebug("ActivityKiller removeRunnable killProcess.");
                Executors.MODEL_EXECUTOR.remove(killProcessTask);
            }
        }

        @Override
        public void onActivityStarted(Activity activity) {
            LauncherModel.cancelDelayedWorkerTasks();

            // Foreground listeners are told true only on the 0-to-1 transition, and false only on
            // the matching 1-to-0 transition in onActivityStopped.
            if (activeCount == 0) {
                notifyListeners(true);
            }

            activeCount++;
            if (PmCleanIntents.isHomeLaunch(activity)) {
                foregroundActivity = new WeakReference<>(activity);
                homeActivityStopped = false;
                // Reaching home requests an immediate kill pass over everything stopped long
                // enough.
                killBgActivities(0);
                sendKillBroadcast();
            } else {
                // Any other activity coming back into view stops being a kill candidate.
                markSurvivable(activity);
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            if (!PmCleanIntents.isHomeLaunch(activity)) {
                markSurvivable(activity);
            }
        }

        @Override
        public void onActivityPaused(Activity activity) {
            if (!PmCleanIntents.isHomeLaunch(activity)) {
                // A paused activity is tracked but marked survivable. It only gets a real
                // timestamp when it is stopped.
                updateActivityTime(activity, ActivityRef.BACKGROUND_SURVIVABLE);
            }
        }

        @Override
        public void onActivityStopped(Activity activity) {
            activeCount--;
            if (activeCount == 0) {
                notifyListeners(false);
            }
            if (PmCleanIntents.isHomeLaunch(activity)) {
                homeActivityStopped = true;
                // While home is stopped, the queued pass is removed from MODEL_EXECUTOR. A new one
                // is requested when home starts again.
                if (killRunnable != null) {
                    Executors.MODEL_EXECUTOR.remove(killRunnable);
                }
            } else {
                updateActivityTime(activity, System.currentTimeMillis());
            }
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Destroying the home activity only clears foregroundActivity and returns, so it never
            // schedules a process kill.
            if(PmCleanIntents.isHomeLaunch(activity)){
                if(foregroundActivity != null){
                    if(foregroundActivity.get() != null){
                        foregroundActivity.clear();
                        foregroundActivity = null;
                    }
                }
                return;
            }
            markSurvivable(activity);
            // With no started activity and both keepAlive and disabled off, the process is killed
            // KILL_PROCESS_TIMEOUT (120 s) later, unless onActivityCreated removes the task first.
            if (!keepAlive && activeCount == 0 && !disabled) {
                Logger.logDebug("ActivityKiller post call killProcess.");
                LauncherModel.runOnWorkerDelayed(killProcessTask, KILL_PROCESS_TIMEOUT);
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }
    };

    static void notifyListeners(boolean isForeground) {
        // Listeners are held weakly, and collected ones are removed while notifying.
        if (listeners.isEmpty()) return;

        Iterator<WeakReference<ForegroundListener>> iterator = listeners.iterator();
        while (iterator.hasNext()) {
            WeakReference<ForegroundListener> listenerRef = iterator.next();
            ForegroundListener listener = listenerRef.get();
            if (listener == null) {
                iterator.remove();
            } else {
                listener.onForegroundChanged(isForeground);
            }
        }
    }

    private static TaskExecutor killLock = new TaskExecutor();

    static class ActivityRef {

        /**
         * Sentinel time meaning the activity must not be finished. Real times from
         * currentTimeMillis are positive, so -1 cannot collide with them.
         */
        static final long BACKGROUND_SURVIVABLE = -1;

        WeakReference<Activity> activityRef;
        long backgroundSince;

        ActivityRef(Activity activity, long backgroundSince) {
            this.activityRef = new WeakReference<Activity>(activity);
            this.backgroundSince = backgroundSince;
        }

        public Activity getActivity() {
            return activityRef != null ? activityRef.get() : null;
        }

        /**
         * Against an Activity it compares the referent by identity. Against another ActivityRef it
         * compares the WeakReference objects themselves, so two refs created separately for one
         * activity are unequal. Callers match refs by iterating with equals(activity), not by
         * hashed lookup.
         */
        @Override
        public boolean equals(Object obj) {
            if ((obj instanceof Activity) && activityRef != null) {
                return activityRef.get() == obj;
            }

            if (obj instanceof ActivityRef) {
                return ((ActivityRef) obj).activityRef == activityRef;
            }

            return super.equals(obj);
        }
    }

    static void sendKillBroadcast() {
        if (keepAlive && broadcastManager != null) {
            broadcastManager.sendBroadcast(new Intent("ACTION_KILL_BG_ACTIVITIES"));
        }
    }

    /**
     * Should run once, before activities start, because activeCount and activityRefs are built
     * only from these callbacks. Without keepProcessAlive, a local receiver for
     * ACTION_KILL_BG_ACTIVITIES also schedules a kill pass 10 s after each broadcast.
     */
    public static void init(Application application, boolean keepProcessAlive) {
        ActivityKiller.application = application;
        keepAlive = keepProcessAlive;
        application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        application.registerComponentCallbacks(memoryCallbacks);
        if (!keepAlive) {
            IntentFilter filter = new IntentFilter("ACTION_KILL_BG_ACTIVITIES");
            if (broadcastManager == null) {
                broadcastManager = LocalBroadcastManager.getInstance(application);
            }
            broadcastManager.registerReceiver(new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    killBgActivities(10000);
                }
            }, filter);
        }
    }


    /**
     * True between the first onStart and the matching last onStop.
     */
    public static boolean hasStartedActivities() {
        return activeCount > 0;
    }
}
