package com.android.quickstep.src.com.android.quickstep;

import android.app.ActivityManager;
import android.app.ActivityTaskManager;
import android.app.IActivityTaskManager;
import android.view.IRecentsAnimationRunner;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityTaskManager;

import java.lang.reflect.Proxy;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Host support: the activity task manager of this host answers every call with a default, so a
 * test can't see which task recents brought back, nor which tasks run; this one records the tasks
 * started from recents (each start succeeds, as on a device) and the recents animation's runner
 * (which a test then starts, as the window manager would), and gives the running tasks that the
 * activity manager holds; other calls go to the host.
 */
@Implements(value = ActivityTaskManager.class, isInAndroidSdk = false)
public class TaskStartRecorder extends ShadowActivityTaskManager {

    public static final List<Integer> startedTasks = new CopyOnWriteArrayList<>();
    /** The runner that the last start of the recents activity handed the window manager. */
    public static IRecentsAnimationRunner recentsRunner;

    @Implementation
    protected static IActivityTaskManager getService() {
        IActivityTaskManager host = ShadowActivityTaskManager.getService();
        return (IActivityTaskManager) Proxy.newProxyInstance(
                IActivityTaskManager.class.getClassLoader(),
                new Class<?>[] {IActivityTaskManager.class}, (proxy, method, args) -> {
                    if (method.getName().equals("startActivityFromRecents")) {
                        startedTasks.add((Integer) args[0]);
                        return 0;
                    }
                    if (method.getName().equals("startRecentsActivity")) {
                        recentsRunner = (IRecentsAnimationRunner) args[2];
                        return null;
                    }
                    if (method.getName().equals("getTasks")) {
                        return RuntimeEnvironment.getApplication()
                                .getSystemService(ActivityManager.class)
                                .getRunningTasks((Integer) args[0]);
                    }
                    return method.invoke(host, args);
                });
    }
}
