/*
 * Connects the launcher to the zero-screen overlay and forwards lifecycle, scroll and query calls
 * to it. onAttachedToWindow() or addOverlay() stores the window attributes and calls reconnect().
 * reconnect() runs onOverlayConnected(), which creates an OverlayManager and attaches it through
 * applyWindowToken() with a callback bridge and an OverlayCallbacks sink. overlayState, destroyed,
 * overlay and windowAttrs are shared state that gates every forward. notifyOverlayWindowAttached()
 * and notifyStatusChanged() decide whether reconnect() runs again. onDestroyZeroScreen() tears the
 * connection down and sets destroyed, which addOverlay() or onOverlayConnected() clears again.
 */
package com.android.overlay;

import android.content.Intent;
import android.view.WindowManager;

import app.systembar.AppContextHolder;
import com.android.launcher3.Launcher;
import com.bravotix.zeroscreen.overlay.OverlayManager;
import com.bravotix.zeroscreen.overlay.api.OverlayHost;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.setting.SettingPreferences;

/**
 * Bridges the launcher to the zero-screen overlay. Most calls forward only while isConnected()
 * holds: not destroyed, overlay created and window attributes known.
 */
@SuppressWarnings("unused")
public class LauncherClient {
    /**
     * Set only by notifyOverlayWindowAttached() and cleared on destroy; onServiceStateChanged()
     * reconnects when the reported attach bit differs from it.
     */
    private boolean wasOverlayAttached = false;
    protected Launcher launcher;
    protected OverlayCallbackImpl launcherOverlay;
    private boolean destroyed;
    private OverlayHost overlay;
    private LauncherOverlayCallbackImpl overlayBridge;
    private OverlayCallbacks overlayCallbacks;
    public static int instanceCount;
    /**
     * Last status passed to notifyStatusChanged(); a repeat of the same value is ignored.
     */
    protected int clientStatus;
    /**
     * 0 when idle or after a failed connect, 2 while reconnect() is inside onOverlayConnected(), 1
     * once connected.
     */
    private int overlayState;
    /**
     * Mode handed to attachOverlay(): 3 for a resident client, 2 otherwise.
     */
    private int overlayMode;
    /**
     * Once set it is never cleared, because setWindowAttrs() ignores null.
     */
    private WindowManager.LayoutParams windowAttrs;

    /**
     * Delegates to the three-argument constructor with the zero-screen package name.
     */
    public LauncherClient(Launcher launcher, boolean isResident) {
        this(launcher, "com.bravotix.zeroscreen", isResident);
    }

    /**
     * No overlay is created here; the connection starts later through onAttachedToWindow() or
     * addOverlay().
     */
    public LauncherClient(Launcher launcher, String pkgName, boolean isResident) {
        LauncherLog.log("LauncherClient# init()     ----->: ");
        destroyed = false;
        this.launcher = launcher;
        launcherOverlay = new OverlayCallbackImpl(launcher);
        initState(launcher, isResident);
    }

    private void initState(Launcher launcher, boolean isResident) {
        // -1 matches no real status, so the first notifyStatusChanged() call always gets through.
        clientStatus = -1;
        overlayState = 0;
        overlayMode = (isResident ? 3 : 2);
    }

    /**
     * A null argument keeps the previously stored attributes.
     */
    private void setWindowAttrs(WindowManager.LayoutParams windowAttrs) {
        LauncherLog.log("LauncherClient# setWindowAttrs()---->windowAttrs" + windowAttrs);
        if (windowAttrs != null) this.windowAttrs = windowAttrs;
    }

    /**
     * All three conditions must hold; the log shows which one failed.
     */
    private boolean isConnected() {
        if (destroyed || overlay == null || windowAttrs == null) {
            LauncherLog.log("LauncherClient# isConnected()   ---- ->: mDestroyed: " + destroyed + " ,mOverlay: " + overlay + " ,mWindowAttrs: " + windowAttrs);
            return false;
        } else {
            LauncherLog.log("LauncherClient# isConnected()   ---- ->: true");
            return true;
        }
    }

    /**
     * destroyOverlay() passes true and onLauncherDestroy() passes false; only the true path clears
     * the launcher's in-zero-screen flag. A second call returns at once.
     */
    private void onDestroyZeroScreen(boolean isLauncherDestroy) {
        LauncherLog.log("LauncherClient# onDestroyZeroScreen()   removeOverlay --->:" + isLauncherDestroy + " ,mDestroyed = " + destroyed);
        if (destroyed) return;
        if (overlay != null && windowAttrs != null) {
            // Checked before overlay.onDestroy(), since isInZeroScreen() queries the overlay.
            if (isLauncherDestroy && launcher != null && isInZeroScreen()) {
                launcher.setInZeroScreen(false);
            }
            overlay.onDestroy();
        }
        // Runs before destroyed is set, because onDetachedFromWindow() returns early once
        // destroyed.
        onDetachedFromWindow();
        if (overlayBridge != null) {
            overlayBridge.detachClient();
            overlayBridge = null;
        }
        // Undoes notifyOverlayWindowAttached() by taking launcherOverlay off the workspace.
        launcher.getWorkspace().setLauncherOverlay(null);
        overlayState = 0;
        // From here on, isConnected() is false and the lifecycle forwards return early until
        // addOverlay() or onOverlayConnected() clears the flag.
        destroyed = true;
        wasOverlayAttached = false;
        overlay = null;
    }

    /**
     * The bridge and callbacks are created once and reused across reconnects. setClient() runs on
     * every call so the bridge points back at this client before attachOverlay() hands it over.
     */
    private void applyWindowToken() {
        LauncherLog.log("LauncherClient# applyWindowToken()   -----------> mOverlay  is null +" + (overlay == null));
        if (overlay == null) return;
        if (overlayBridge == null) {
            overlayBridge = new LauncherOverlayCallbackImpl();
        }
        if (overlayCallbacks == null) {
            overlayCallbacks = new OverlayCallbacks(launcher);
        }
        overlayBridge.setClient(this);
        overlay.attachOverlay(windowAttrs, overlayBridge, overlayCallbacks, overlayMode);
    }

    /**
     * Bit 0 of status means attached. Example: clientStatus is -1, status 1 arrives, it is stored
     * and onServiceStateChanged(true, true) runs, which reconnects if wasOverlayAttached is false.
     * A second status 1 then returns here.
     */
    protected void notifyStatusChanged(int status) {
        if (clientStatus == status) return;
        clientStatus = status;
        LauncherLog.log("LauncherClient# notifyStatusChanged()   --->(status & 1) != 0  :" + ((status & 1) != 0));
        onServiceStateChanged((status & 1) != 0, true);
    }

    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        LauncherLog.log("LauncherClient# onMultiWindowModeChanged()   ---- ->:");
        if (!isConnected()) return;
        overlay.onMultiWindowModeChanged(isInMultiWindowMode);
    }

    /**
     * Reached through reconnect(). The OverlayManager is built only once, and later calls reuse
     * it.
     */
    public void onOverlayConnected() {
        // Resetting to 0 here is what reconnect() checks to detect a failed connection.
        if (windowAttrs == null) {
            overlayState = 0;
            LauncherLog.log("LauncherClient# onOverlayConnected mWindowAttrs is null--> " + overlayState);
            return;
        }
        if (overlay == null) {
            LauncherLog.log("LauncherClient# onOverlayConnected new Overlay()--> ");
            overlay = new OverlayManager(launcher.getApplicationContext());
        }
        destroyed = false;
        overlayState = 1;
        LauncherLog.log("LauncherClient# onOverlayConnected()--> mOverlay=" + overlay);
        // Attributes are re-read from the window so attachOverlay() gets the current values.
        setWindowAttrs(launcher.getWindow().getAttributes());
        if (windowAttrs != null) {
            applyWindowToken();
        }
        applyZsTestSettings();
    }

    /**
     * Pushes the log flag and the "settings_zs_test" preference (default false) to the overlay,
     * then tells the launcher the overlay is connected.
     */
    private void applyZsTestSettings() {
        setZLogEnable(LauncherLog.zLogEnabled,
                SettingPreferences.getBoolean(AppContextHolder.getAppContext(), "settings_zs_test", false));
        if (launcher != null) {
            launcher.onOverlayConnected();
        }
    }

    /**
     * Values outside 0..1 are dropped. The moving flag is true only strictly between the ends: 0.4
     * gives true, while 0 or 1 gives false.
     */
    public void onOverlayScrollChanged(float v) {
        LauncherLog.log("LauncherClient# onOverlayScrollChanged()--->:v  " + v);
        if (v < 0.0F) return;
        if (v > 1.0F) return;
        launcherOverlay.setMinusMoving(v != 0.0F && v != 1.0F);
        launcher.getWorkspace().onOverlayScrollChanged(v);
    }

    /**
     * Checks the same conditions as isConnected() directly; onResume(), onStart() and onStop()
     * follow the same pattern.
     */
    public void onPause() {
        LauncherLog.log("LauncherClient# onPause()");
        if (destroyed) return;
        if (overlay != null && windowAttrs != null) {
            overlay.onPause();
        }
    }

    public void onResume() {
        LauncherLog.log("LauncherClient# onResume()");
        if (destroyed) return;
        if (overlay != null && windowAttrs != null) {
            overlay.onResume();
        }
    }

    /**
     * Clearing the moving flag after a reconnect keeps isLauncherOverlayAttached() from reporting
     * a stale drag.
     */
    public void onServiceStateChanged(boolean overlayAttached, boolean hasForceStateChanged) {
        LauncherLog.log("LauncherClient# onServiceStateChanged() -->overlayAttached -- " + overlayAttached + " ,mWasOverlayAttached: " + wasOverlayAttached);
        if (overlayAttached != wasOverlayAttached) {
            reconnect();
            launcherOverlay.setMinusMoving(false);
        }
    }

    public void onStart() {
        LauncherLog.log("LauncherClient# onStart()");
        if (destroyed) return;
        if (overlay != null && windowAttrs != null) {
            overlay.onStart();
        }
    }

    public void onStop() {
        LauncherLog.log("LauncherClient# onStop()");
        if (destroyed) return;
        if (overlay != null && windowAttrs != null) {
            overlay.onStop();
        }
    }

    public void onSystemBarDarkModeChanged(boolean isDarkMode) {
        LauncherLog.log("LauncherClient# onSystemBarDarkModeChanged()   ---- ->:");
        if (!isConnected()) return;
        overlay.setOverlayScrollable(isDarkMode);
    }

    public void onTimeChange() {
        LauncherLog.log("LauncherClient# onTimeChange()   ---- ->:");
        if (!isConnected()) return;
        overlay.onTimeChange();
    }

    public void attachOverlay() {
        onAttachedToWindow();
    }

    /**
     * Acts only from state 0. If onOverlayConnected() finds no window attributes, it resets the
     * state to 0.
     */
    public void reconnect() {
        LauncherLog.log("LauncherClient# reconnect ------->mDestroyed: " + destroyed + " ,mState: " + overlayState);
        if (destroyed) return;
        // Setting 2 first keeps a nested call during onOverlayConnected() from starting a second
        // reconnect.
        if (overlayState == 0) {
            LauncherLog.log("LauncherClient# reconnect ------->");
            overlayState = 2;
            onOverlayConnected();
            // Reports status 0 on the UI thread. If clientStatus was not already 0,
            // onServiceStateChanged(false, true) then reconnects again only when
            // wasOverlayAttached is true.
            if (overlayState == 0) {
                launcher.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        LauncherLog.log("LauncherClient# reconnect() -------> mState : " + overlayState);
                        notifyStatusChanged(0);
                    }
                });
            }
        }
    }

    /**
     * Points launcherOverlay back at this client so its callbacks reach these methods.
     */
    public void bindLauncherOverlay() {
        launcherOverlay.setClient(this);
    }

    public void destroyOverlay() {
        onDestroyZeroScreen(true);
    }

    public void requestNews() {
        LauncherLog.log("LauncherClient# requestNews()   ---- ->:");
        if (!isConnected()) return;
        overlay.resetOverlayState();
    }

    /**
     * Public way to refresh the stored window attributes from the launcher window.
     */
    public final void setWindowAttr() {
        LauncherLog.log("LauncherClient# setWindowAttr()");
        setWindowAttrs(launcher.getWindow().getAttributes());
    }

    public void setZLogEnable(boolean isLauncherZLogEnable, boolean disableServiceCheck) {
        LauncherLog.log("LauncherClient# setZLogEnable()   ---- ->: " + isLauncherZLogEnable + " ,isTest: " + disableServiceCheck);
        if (overlay == null) return;
        overlay.setSystemBarMode(isLauncherZLogEnable, disableServiceCheck);
    }

    /**
     * Needs only a non-null overlay, not window attributes; true maps to 1 and false to 0, as in
     * hideOverlay().
     */
    public void showOverlay(boolean toShow) {
        LauncherLog.log("LauncherClient# showOverlay()   --->:");
        if (overlay == null) return;
        overlay.showOverlay(toShow ? 1 : 0);
    }

    /**
     * The launcher's move state is reset before the overlay starts scrolling.
     */
    public void startMove() {
        LauncherLog.log("LauncherClient# startMove()   ---- ->:");
        if (!isConnected()) {
            LauncherLog.log("LauncherClient# startMove()   return---- ->:");
            return;
        }
        if (launcher != null) {
            launcher.updateOverlayMoveState(false);
        }
        overlay.startScroll();
    }

    public void updateMove(float progress) {
        LauncherLog.log("LauncherClient# updateMove()   ---- ->: " + progress);
        if (!isConnected()) return;
        overlay.setScrollProgress(progress);
    }

    /**
     * In state 1 only the workspace is told, and only when connected. In any other state,
     * destroyed is cleared so reconnect() is not skipped.
     */
    public void addOverlay() {
        LauncherLog.log("LauncherClient# addOverlay()   --->:");
        // When already connected, only the workspace is told; otherwise destroyed is cleared so
        // reconnect() is not skipped.
        if (overlayState == 1) {
            LauncherLog.log("LauncherClient# addOverlay()  return --->: mState=" + overlayState);
            if (isConnected()) {
                launcher.getWorkspace().onCreateMinusOne();
            }
        } else {
            destroyed = false;
            reconnect();
        }
    }

    public void cancelDialog() {
        LauncherLog.log("LauncherClient# cancelDialog()   ---- ->:");
        if (!isConnected()) return;
        overlay.cancelDialog();
    }

    public void endMove(float progress) {
        LauncherLog.log("LauncherClient# endMove()   --->:");
        if (!isConnected()) return;
        overlay.scrollToProgress(progress);
    }

    /**
     * Returns an empty string when disconnected; otherwise it returns the overlay's getPageName().
     */
    public String getBackgroundPath() {
        LauncherLog.log("LauncherClient# getLauncherGaoSiBgPath()   ---- ->:");
        if (!isConnected()) return "";
        return overlay.getPageName();
    }

    public void hideOverlay(boolean hide) {
        LauncherLog.log("LauncherClient# hideOverlay()   --->:");
        if (overlay == null) return;
        overlay.hideOverlay(hide ? 1 : 0);
    }

    /**
     * The short-circuit ensures overlay is non-null before isOverlayAttached() is called.
     */
    public boolean isInZeroScreen() {
        boolean inZeroScreen = (isConnected()) && (overlay.isOverlayAttached());
        LauncherLog.log("LauncherClient# isInZeroScreen()   ---- ->: " + inZeroScreen);
        return inZeroScreen;
    }

    /**
     * Reports the moving flag set by onOverlayScrollChanged() and onServiceStateChanged().
     */
    public boolean isLauncherOverlayAttached() {
        if (launcherOverlay != null) return launcherOverlay.getMinusMoving();
        return false;
    }

    /**
     * Returns true when disconnected; otherwise it returns the overlay's isLauncherDestroyed().
     */
    public boolean isNewsEmpty() {
        LauncherLog.log("LauncherClient# isNewsEmpty()   ---- ->:");
        if (!isConnected()) return true;
        return overlay.isLauncherDestroyed();
    }

    public boolean isWasOverlayAttached() {
        return wasOverlayAttached;
    }

    public boolean isOverlayResumed() {
        LauncherLog.log("LauncherClient# isOverlayResumed()   ---- ->:");
        if (!isConnected()) return false;
        return overlay.isActivityResumed();
    }

    public void loadAppData() {
        LauncherLog.log("LauncherClient# loadAppData()   ---- ->:");
        if (!isConnected()) return;
        overlay.loadAppData();
    }

    /**
     * After this, a status whose bit 0 is set no longer triggers a reconnect in
     * onServiceStateChanged().
     */
    public void notifyOverlayWindowAttached() {
        LauncherLog.log("LauncherClient# notifyOverlayWindowAttached addMinusOne");
        wasOverlayAttached = true;
        launcher.getWorkspace().setLauncherOverlay(launcherOverlay);
    }

    public void notifyZsBindAllApps() {
        LauncherLog.log("LauncherClient# notifyZsBindAllApps()   ---- ->:");
        if (!isConnected()) return;
        overlay.detachOverlay();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LauncherLog.log("LauncherClient# onActivityResult()   ---- ->requestCode: " + requestCode + " ,resultCode: " + resultCode + " ,intent: " + data);
        if (overlay == null) return;
        overlay.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * When reconnect() connects, onOverlayConnected() has already called applyWindowToken(), so
     * attachOverlay() runs twice. When overlayState is already 1, only the call here attaches.
     */
    public final void onAttachedToWindow() {
        LauncherLog.log("LauncherClient# onAttachedToWindow()");
        // Attributes are stored even when destroyed, so a later addOverlay() can connect.
        setWindowAttrs(launcher.getWindow().getAttributes());
        if (destroyed) return;
        reconnect();
        applyWindowToken();
    }

    public void onLauncherDestroy() {
        onDestroyZeroScreen(false);
    }

    /**
     * Passes whether the launcher is changing configurations to the overlay's setDarkMode().
     */
    public final void onDetachedFromWindow() {
        LauncherLog.log("LauncherClient# onDetachedFromWindow() ");
        if (destroyed) return;
        if (overlay != null) {
            overlay.setDarkMode(launcher.isChangingConfigurations());
        }
    }

    /**
     * Clears the workspace scroll state first, then notifies the launcher.
     */
    public void resetOverlayScroll() {
        launcher.getWorkspace().resetScrollState();
        launcher.onOverlayScrollReset();
    }

    /**
     * Forwards directly to the launcher, with no connection check.
     */
    public void onLauncherStart() {
        launcher.onZeroScreenStart();
    }
}
