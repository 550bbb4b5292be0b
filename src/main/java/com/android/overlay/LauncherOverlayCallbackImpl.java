/*
 * Implements the callback interface the overlay uses to talk to the launcher. Most methods log the
 * call, then delegate either to the bound LauncherClient or to the launcher activity reached
 * through client.launcher. setClient binds a client and caches the launcher's WindowManager;
 * detachClient clears both. Scroll progress is forwarded only while a bit of the client's
 * launcherState is set, and positive progress resets the local minusMoving flag. Nothing here
 * guards against setClient and detachClient racing with callbacks.
 */
package com.android.overlay;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.view.WindowManager;

import com.google.android.libraries.launcherclient.RecentAppInfo;
import com.google.android.libraries.launcherclient.ZsPlanAppInfo;
import com.bravotix.zeroscreen.overlay.callback.LauncherOverlayCallback;
import com.transsion.launcher.LauncherLog;

import java.util.ArrayList;
import java.util.List;

/**
 * Receives calls from the overlay side and forwards them to the bound LauncherClient or its
 * launcher. While no client is bound, every callback returns early or gives a neutral value. Calls
 * that arrive before setClient or after detachClient are therefore dropped.
 */
public class LauncherOverlayCallbackImpl implements LauncherOverlayCallback {
    /**
     * Assigned from the client's launcher in setClient and cleared in detachClient.
     */
    private WindowManager windowManager;
    private LauncherClient launcherClient;
    private boolean minusMoving = false;

    private void setMinusMoving(boolean isMoving) {
        if (minusMoving != isMoving) {
            minusMoving = isMoving;
        }
    }

    @Override
    public void overlayScrollChanged(float progress) {
        LauncherLog.d("LauncherOverlayCallbackImpl# overlayScrollChanged()--->progress :" + progress);
        if (null == launcherClient) {
            return;
        }
        // launcherState is read once into a local. The scroll is forwarded only when its lowest
        // bit is set: for example, state 3 (binary 11) forwards, while state 2 (binary 10) does
        // not.
        int launcherState = launcherClient.launcherState;
        if ((launcherState & 1) != 0) {
            launcherClient.onOverlayScrollChanged(progress);
        }
        // Any positive progress clears minusMoving, while zero or negative progress leaves it
        // unchanged.
        if (progress > 0) {
            setMinusMoving(false);
        }
    }

    @Override
    public void startActivityInLauncher(Intent i) {
        LauncherLog.d("LauncherOverlayCallbackImpl# startActivityInLauncher()   --->");
        if (null == launcherClient) {
            return;
        }
        // The overlay's intent is started through the launcher, with null as the first argument.
        launcherClient.launcher.startActivityFromOverlay(null, i);
    }

    @Override
    public void overlayWindowAttached() {
        LauncherLog.d("LauncherOverlayCallbackImpl# overlayWindowAttached() ");
        if (null == launcherClient) {
            return;
        }
        launcherClient.notifyOverlayWindowAttached();
    }

    @Override
    public void overlayStatusChanged(int status) {
        LauncherLog.d("LauncherOverlayCallbackImpl# overlayStatusChanged()   --->status :" + status);
        if (null == launcherClient) {
            return;
        }
        launcherClient.notifyStatusChanged(status);
    }

    /**
     * After this, every callback takes its no-client path until setClient binds a client again.
     */
    public void detachClient() {
        this.launcherClient = null;
        this.windowManager = null;
    }

    /**
     * client must not be null. The field is assigned first, and then client.launcher is
     * dereferenced, so a null argument throws NullPointerException after launcherClient has
     * already been set to null. Calling this again replaces the earlier binding.
     */
    public void setClient(LauncherClient client) {
        LauncherLog.d("LauncherOverlayCallbackImpl# setClient()   --->");
        this.launcherClient = client;
        windowManager = client.launcher.getWindowManager();
        Point point = new Point();
        // getRealSize fills point with the full display size in pixels, including areas covered by
        // system bars.
        windowManager.getDefaultDisplay().getRealSize(point);
        Math.max(point.x, point.y);
        client.launcher.getWindow();
    }

    @Override
    public Rect getInsets() {
        LauncherLog.d("LauncherOverlayCallbackImpl# getInsets()   --->");
        if (null == launcherClient) {
            // Unlike the list queries below, this returns null rather than an empty object while
            // unbound, so the caller must handle null.
            return null;
        }
        return launcherClient.launcher.getOverlayInsets();
    }

    @Override
    public int getMemoryRate() {
        LauncherLog.d("LauncherOverlayCallbackImpl# getMemoryRate()   --->");
        if (null == launcherClient) {
            return 0;
        }
        return launcherClient.launcher.getMemoryRate();
    }

    @Override
    public List<ZsPlanAppInfo> getPlanAppsData(boolean z) {
        LauncherLog.d("LauncherOverlayCallbackImpl# getPlanAppsData()    --->");
        if (null == launcherClient) {
            // While unbound, a new empty list is returned on each call instead of null.
            return new ArrayList<ZsPlanAppInfo>();
        }
        return launcherClient.launcher.getPlanAppsData(z);
    }

    @Override
    public List<RecentAppInfo> getRecentAppsData() {
        LauncherLog.d("LauncherOverlayCallbackImpl# getRecentAppsData   --->");
        if (null == launcherClient) {
            return new ArrayList<RecentAppInfo>();
        }
        // With a client bound, the list comes from the launcher as is, with no copy or null check
        // here.
        return launcherClient.launcher.getRecentAppsData();

    }

    @Override
    public boolean isInMultiMode() {
        LauncherLog.d("LauncherOverlayCallbackImpl# isInMultiMode()   --->");
        if (null == launcherClient) {
            return false;
        }
        return launcherClient.launcher.isInMultiMode();
    }

    @Override
    public boolean isPlanCardSupport() {
        LauncherLog.d("LauncherOverlayCallbackImpl# isPlanCardSupport()    --->");
        if (null == launcherClient) {
            return false;
        }
        return launcherClient.launcher.isPlanCardSupport();
    }

    @Override
    public void onEnterOverlay() {
        LauncherLog.d("LauncherOverlayCallbackImpl# onEnterOverlay() ");
        if (null == launcherClient) {
            return;
        }
        // Entering the overlay resets the client's overlay scroll state before anything else
        // happens on this path.
        launcherClient.resetOverlayScroll();
    }

    @Override
    public void onExitOverlay() {
        LauncherLog.d("LauncherOverlayCallbackImpl# onExitOverlay() ");
        if (null == launcherClient) {
            return;
        }
        launcherClient.onLauncherStart();
    }

    @Override
    public void onPlanItemClick(int i, int j) {
        LauncherLog.d("LauncherOverlayCallbackImpl# onPlanItemClick()    --->");
        if (null == launcherClient) {
            return;
        }
        launcherClient.launcher.onPlanItemClick(i, j);
    }

    @Override
    public void onPlanItemShow(int i, int j) {
        LauncherLog.d("LauncherOverlayCallbackImpl# onPlanItemShow()    --->");
        if (null == launcherClient) {
            return;
        }
        launcherClient.launcher.onPlanItemShow(i, j);
    }

    @Override
    public void overridePendingTransition(int enterAnim, int exitAnim) {
        // Both animation resource ids are logged before the unbound check, so a dropped call still
        // appears in the log.
        LauncherLog.d("LauncherOverlayCallbackImpl# overridePendingTransition()    --->" + enterAnim + " ,i1: " + exitAnim);
        if (null == launcherClient) {
            return;
        }
        launcherClient.launcher.overridePendingTransition(enterAnim, exitAnim);
    }

    @Override
    public void setLauncherGaoSiBg() {
        LauncherLog.d("LauncherOverlayCallbackImpl# setLauncherGaoSiBg()   --->");
        if (null == launcherClient) {
            return;
        }
        launcherClient.launcher.setLauncherGaoSiBg();
    }

    @Override
    public void startActivityForResult(Intent intent, int i) {
        LauncherLog.d("LauncherOverlayCallbackImpl# startActivityForResult()    --->" + intent + " ,i: " + i);
        if (null == launcherClient) {
            return;
        }
        // The request code i is passed through unchanged.
        launcherClient.launcher.startActivityForResult(intent, i);
    }

    @Override
    public void startSearchActivityInLauncher() {
        LauncherLog.d("LauncherOverlayCallbackImpl# startSearchActivityInLauncher()   --->");
        if (null == launcherClient) {
            return;
        }
        launcherClient.launcher.startSearchActivityInLauncher();
    }

}
