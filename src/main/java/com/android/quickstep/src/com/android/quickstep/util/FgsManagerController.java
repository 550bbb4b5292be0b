package com.android.quickstep.src.com.android.quickstep.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.UserHandle;

import com.android.launcher3.util.LooperExecutor;
import com.android.quickstep.src.com.android.quickstep.util.injection.InjectableHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Counts the packages that run a foreground service for the tracked user's profiles. The count
 * is read on the background executor; listeners hear changes on the UI executor.
 */
public class FgsManagerController {

    public interface PackageCountListener {
        void onNumPackagesChanged(int numPackages);
    }

    public interface FgsStateListener {
        void onStateChanged();
    }

    private final Context context;
    private final LooperExecutor uiExecutor;
    private final LooperExecutor bgExecutor;
    private final PackageManager packageManager;
    private final UserTrackerImpl userTracker;
    private final List<PackageCountListener> packageCountListeners = new ArrayList<>();
    private final List<FgsStateListener> stateListeners = new ArrayList<>();
    private final Set<String> runningPackages = new HashSet<>();
    private volatile int numRunningPackages;
    private boolean initialized;
    private boolean listening;

    public FgsManagerController(Context context, LooperExecutor uiExecutor,
            LooperExecutor bgExecutor, PackageManager packageManager, UserTrackerImpl userTracker,
            InjectableHelper injectableHelper) {
        this.context = context;
        this.uiExecutor = uiExecutor;
        this.bgExecutor = bgExecutor;
        this.packageManager = packageManager;
        this.userTracker = userTracker;
    }

    /** Starts listening and reads the running packages once; later calls do nothing. */
    public void init() {
        if (initialized) {
            return;
        }
        initialized = true;
        listening = true;
        bgExecutor.execute(this::updateRunningPackages);
    }

    public void stopListening() {
        listening = false;
    }

    public int getNumRunningPackages() {
        return numRunningPackages;
    }

    public void addPackageCountListener(PackageCountListener listener) {
        if (!listening && initialized) {
            // A listener that comes back after stopListening gets a fresh count.
            listening = true;
            bgExecutor.execute(this::updateRunningPackages);
        }
        packageCountListeners.add(listener);
    }

    public void removePackageCountListener(PackageCountListener listener) {
        packageCountListeners.remove(listener);
    }

    public void addStateListener(FgsStateListener listener) {
        stateListeners.add(listener);
    }

    public void removeStateListener(FgsStateListener listener) {
        stateListeners.remove(listener);
    }

    private void updateRunningPackages() {
        Set<Integer> userIds = new HashSet<>();
        for (UserHandle user : userTracker.getUserProfiles()) {
            userIds.add(user.hashCode());
        }
        userIds.add(userTracker.getUserId());
        Set<String> packages = new HashSet<>();
        ActivityManager am = context.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningServiceInfo> services =
                am != null ? am.getRunningServices(Integer.MAX_VALUE) : null;
        if (services != null) {
            for (ActivityManager.RunningServiceInfo info : services) {
                if (info.foreground && info.service != null
                        && userIds.contains(UserHandle.getUserHandleForUid(info.uid).hashCode())) {
                    packages.add(info.service.getPackageName());
                }
            }
        }
        uiExecutor.execute(() -> onPackagesRead(packages));
    }

    private void onPackagesRead(Set<String> packages) {
        boolean changed = !packages.equals(runningPackages);
        runningPackages.clear();
        runningPackages.addAll(packages);
        int count = runningPackages.size();
        boolean countChanged = count != numRunningPackages;
        numRunningPackages = count;
        if (!listening) {
            return;
        }
        if (countChanged) {
            for (PackageCountListener listener : new ArrayList<>(packageCountListeners)) {
                listener.onNumPackagesChanged(count);
            }
        }
        if (changed) {
            for (FgsStateListener listener : new ArrayList<>(stateListeners)) {
                listener.onStateChanged();
            }
        }
    }
}
