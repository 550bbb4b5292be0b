package com.android.quickstep.src.com.android.quickstep.util;

import android.app.ActivityManager;
import android.app.WindowConfiguration;
import android.content.Context;
import android.os.Binder;
import android.os.IBinder;

import com.android.launcher3.util.MainThreadInitializedObject;
import com.android.quickstep.src.com.android.quickstep.SystemUiProxy;

import app.wm.shell.splitscreen.ISplitScreenListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher's listener on the shell's split screen: registered once through SystemUiProxy, it
 * tells which tasks share the screen now.
 */
public class SplitScreenListenerHelper implements ISplitScreenListener {

    public static final MainThreadInitializedObject<SplitScreenListenerHelper> INSTANCE =
            new MainThreadInitializedObject<>(SplitScreenListenerHelper::new);

    private final Context context;
    private final Binder binder = new Binder();
    private boolean registered;

    private SplitScreenListenerHelper(Context context) {
        this.context = context;
    }

    public void init(Context context) {
        if (!registered) {
            registered = true;
            SystemUiProxy.INSTANCE.get(context).registerSplitScreenListener(this);
        }
    }

    /** The ids of the visible tasks in split (multi-window) mode, top first; empty when none. */
    public int[] getRunningSplitTaskIds() {
        ActivityManager am = context.getSystemService(ActivityManager.class);
        List<ActivityManager.RunningTaskInfo> tasks = am == null ? null : am.getRunningTasks(10);
        List<Integer> ids = new ArrayList<>();
        if (tasks != null) {
            for (ActivityManager.RunningTaskInfo task : tasks) {
                if (task.isVisible() && task.getWindowingMode()
                        == WindowConfiguration.WINDOWING_MODE_MULTI_WINDOW) {
                    ids.add(task.taskId);
                }
            }
        }
        int[] out = new int[ids.size()];
        for (int i = 0; i < out.length; i++) {
            out[i] = ids.get(i);
        }
        return out;
    }

    @Override
    public IBinder asBinder() {
        return binder;
    }
}
