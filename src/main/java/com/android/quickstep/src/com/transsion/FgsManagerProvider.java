/*
 * Lazily creates one process-wide FgsManagerController from an application context that init must
 * store first. getInstance builds the provider on its first call, and the provider's constructor
 * calls createFgsManager. That method assembles the controller's dependencies: the main and worker
 * executors, the package manager, and a user tracker initialized to the current user. Later calls
 * to createFgsManager return the same controller.
 */
package com.android.quickstep.src.com.transsion;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.UserManager;

import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.util.BackgroundExecutor;
import com.android.launcher3.util.LooperExecutor;
import com.android.quickstep.src.com.android.quickstep.util.FgsManagerController;
import com.android.quickstep.src.com.android.quickstep.util.UserTrackerImpl;
import com.android.quickstep.src.com.android.quickstep.util.injection.InjectableHelper;

public class FgsManagerProvider {

    private static FgsManagerProvider instance;
    private static Context appContext;
    private final FgsManagerController fgsManager;

    private FgsManagerProvider() {
        fgsManager = createFgsManager();
    }

    public static FgsManagerProvider getInstance() {
        // If this runs before init, appContext is null and building the controller fails at
        // getPackageManager.
        if (instance == null) {
            instance = new FgsManagerProvider();
        }
        return instance;
    }

    public static void init(Context context) {
        appContext = context;
    }

    public FgsManagerController createFgsManager() {
        // Inside the constructor the final field is still null, so this branch runs once per
        // provider; later calls return the stored controller.
        if (fgsManager == null) {
            final Context _context = appContext;
            final LooperExecutor uiWorker = BackgroundExecutor.MAIN_EXECUTOR;
            LooperExecutor bgWorker = BackgroundExecutor.WORKER_EXECUTOR;
            PackageManager packageManager = appContext.getPackageManager();
            int currentUser = ActivityManager.getCurrentUser();
            // The no-argument Handler binds to the calling thread's looper, so the first
            // getInstance call must come from a thread that has one.
            final Handler handler = new Handler();
            final UserHandleCompat userHandle = UserHandleCompat.myUserHandle();
            final int userHandleHash = userHandle.hashCode();
            final UserTrackerImpl userTracker = new UserTrackerImpl(appContext,
                    appContext.getSystemService(UserManager.class),
                    handler,
                    userHandle.getUser(), userHandleHash);
            // The tracker starts at the foreground user reported by ActivityManager, which can
            // differ from the user this process runs as.
            userTracker.initialize(currentUser);
            InjectableHelper injectableHelper = new InjectableHelper();
            return new FgsManagerController(_context, uiWorker, bgWorker, packageManager, userTracker, injectableHelper);
        }
        return fgsManager;
    }

}
