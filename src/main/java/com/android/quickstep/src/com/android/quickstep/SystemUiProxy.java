package com.android.quickstep.src.com.android.quickstep;

import android.app.ActivityManager;
import android.app.PictureInPictureParams;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Rect;
import android.os.RemoteException;
import android.util.Log;
import android.view.SurfaceControl;

import com.android.launcher3.util.MainThreadInitializedObject;
import com.android.systemui.shared.recents.ISystemUiProxy;

import app.wm.shell.back.IBackAnimation;
import app.wm.shell.onehanded.IOneHanded;
import app.wm.shell.pip.IPip;
import app.wm.shell.pip.IPipAnimationListener;
import app.wm.shell.recents.IRecentTasks;
import app.wm.shell.splitscreen.ISplitScreen;
import app.wm.shell.splitscreen.ISplitScreenListener;
import app.wm.shell.startingsurface.IStartingWindow;
import app.wm.shell.transition.IShellTransitions;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the interfaces that SystemUI and its shell hand over when the recents service starts, and
 * makes the launcher's calls on them. Until they arrive, each call is dropped; the recent tasks
 * come from the activity manager.
 */
public class SystemUiProxy {

    private static final String TAG = "SystemUiProxy";

    public static final MainThreadInitializedObject<SystemUiProxy> INSTANCE =
            new MainThreadInitializedObject<>(SystemUiProxy::new);

    private final Context context;
    private ISystemUiProxy systemUiProxy;
    private IPip pip;
    private ISplitScreen splitScreen;
    private IOneHanded oneHanded;
    private IShellTransitions shellTransitions;
    private IStartingWindow startingWindow;
    private IRecentTasks recentTasks;
    private IBackAnimation backAnimation;

    private IPipAnimationListener pendingPipAnimationListener;
    private ISplitScreenListener pendingSplitScreenListener;
    private int lastSystemUiStateFlags;

    public SystemUiProxy(Context context) {
        this.context = context;
    }

    public void setProxy(ISystemUiProxy systemUiProxy, IPip pip, ISplitScreen splitScreen,
            IOneHanded oneHanded, IShellTransitions shellTransitions,
            IStartingWindow startingWindow, IRecentTasks recentTasks,
            IBackAnimation backAnimation) {
        this.systemUiProxy = systemUiProxy;
        this.pip = pip;
        this.splitScreen = splitScreen;
        this.oneHanded = oneHanded;
        this.shellTransitions = shellTransitions;
        this.startingWindow = startingWindow;
        this.recentTasks = recentTasks;
        this.backAnimation = backAnimation;
        // Listeners set before the shell arrived are handed over now.
        if (pendingPipAnimationListener != null) {
            setPinnedStackAnimationListener(pendingPipAnimationListener);
        }
        if (pendingSplitScreenListener != null) {
            registerSplitScreenListener(pendingSplitScreenListener);
        }
    }

    /** Drops the interfaces (the service is going away); calls are dropped again until set. */
    public void clearProxy() {
        setProxy(null, null, null, null, null, null, null, null);
    }

    public void setLastSystemUiStateFlags(int stateFlags) {
        lastSystemUiStateFlags = stateFlags;
    }

    public int getSystemUiStateFlags() {
        return lastSystemUiStateFlags;
    }

    public void startScreenPinning(int taskId) {
        if (systemUiProxy != null) {
            systemUiProxy.startScreenPinning(taskId);
        }
    }

    /** The shell has no call to take a listener back: it is only no longer handed on. */
    public void unregisterSplitScreenListener(ISplitScreenListener listener) {
        if (pendingSplitScreenListener == listener) {
            pendingSplitScreenListener = null;
        }
    }

    public boolean isActive() {
        return systemUiProxy != null;
    }

    public void onOverviewShown(boolean fromHome, String tag) {
        if (systemUiProxy != null) {
            systemUiProxy.onOverviewShown(fromHome);
        } else {
            Log.d(TAG, "onOverviewShown from " + tag + " with no SystemUI");
        }
    }

    public void notifyAccessibilityButtonClicked(int displayId) {
        if (systemUiProxy != null) {
            systemUiProxy.notifyAccessibilityButtonClicked(displayId);
        }
    }

    public void notifyAccessibilityButtonLongClicked() {
        if (systemUiProxy != null) {
            systemUiProxy.notifyAccessibilityButtonLongClicked();
        }
    }

    public void notifySwipeUpGestureStarted() {
        if (systemUiProxy != null) {
            systemUiProxy.notifySwipeUpGestureStarted();
        }
    }

    public void notifySwipeToHomeFinished() {
        if (systemUiProxy != null) {
            systemUiProxy.notifySwipeToHomeFinished();
        }
    }

    /** The bounds the task goes to in picture-in-picture, or null when the shell is not there. */
    public Rect startSwipePipToHome(ComponentName componentName, ActivityInfo activityInfo,
            PictureInPictureParams pictureInPictureParams, int launcherRotation, int shelfHeight) {
        if (pip == null) {
            return null;
        }
        try {
            return pip.startSwipePipToHome(componentName, activityInfo, pictureInPictureParams,
                    launcherRotation, shelfHeight);
        } catch (RemoteException e) {
            Log.w(TAG, "Failed call startSwipePipToHome", e);
            return null;
        }
    }

    public void abortSwipePipToHome(int taskId, ComponentName componentName) {
        if (pip != null) {
            try {
                pip.abortSwipePipToHome(taskId, componentName);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed call abortSwipePipToHome", e);
            }
        }
    }

    /** The swipe to home ended in picture-in-picture: the shell takes over the task's window. */
    public void stopSwipePipToHome(int taskId, ComponentName componentName, Rect destinationBounds,
            SurfaceControl overlay) {
        if (pip != null) {
            try {
                pip.stopSwipePipToHome(taskId, componentName, destinationBounds, overlay);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed call stopSwipePipToHome", e);
            }
        }
    }

    public void setShelfHeight(boolean visible, int shelfHeight) {
        if (pip != null) {
            try {
                pip.setShelfHeight(visible, shelfHeight);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed call setShelfHeight", e);
            }
        }
    }

    /** The launcher's bottom area that picture-in-picture keeps clear of: the shelf. */
    public void setLauncherKeepClearAreaHeight(boolean visible, int height) {
        setShelfHeight(visible, height);
    }

    public void setPinnedStackAnimationListener(IPipAnimationListener listener) {
        pendingPipAnimationListener = listener;
        if (pip != null) {
            try {
                pip.setPinnedStackAnimationListener(listener);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed call setPinnedStackAnimationListener", e);
            }
        }
    }

    public void setPipAnimationTypeToAlpha() {
        if (pip != null) {
            try {
                pip.setPipAnimationTypeToAlpha();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed call setPipAnimationTypeToAlpha", e);
            }
        }
    }

    public void registerSplitScreenListener(ISplitScreenListener listener) {
        pendingSplitScreenListener = listener;
        if (splitScreen != null) {
            try {
                splitScreen.registerListener(listener);
            } catch (RemoteException e) {
                Log.w(TAG, "Failed call registerSplitScreenListener", e);
            }
        }
    }

    public void startOneHanded() {
        if (oneHanded != null) {
            try {
                oneHanded.startOneHanded();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed call startOneHanded", e);
            }
        }
    }

    public void stopOneHanded() {
        if (oneHanded != null) {
            try {
                oneHanded.stopOneHanded();
            } catch (RemoteException e) {
                Log.w(TAG, "Failed call stopOneHanded", e);
            }
        }
    }

    /** The user's recent tasks, most recent first, at most numTasks of them. */
    public List<ActivityManager.RecentTaskInfo> getRecentTasks(int numTasks, int userId) {
        ActivityManager am = context.getSystemService(ActivityManager.class);
        List<ActivityManager.RecentTaskInfo> tasks = am == null ? null
                : am.getRecentTasks(numTasks, ActivityManager.RECENT_IGNORE_UNAVAILABLE);
        ArrayList<ActivityManager.RecentTaskInfo> out = new ArrayList<>();
        if (tasks != null) {
            for (ActivityManager.RecentTaskInfo task : tasks) {
                if (task.userId == userId) {
                    out.add(task);
                }
            }
        }
        return out;
    }
}
