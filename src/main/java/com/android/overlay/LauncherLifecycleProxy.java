/*
 * Connects the launcher activity's lifecycle and input callbacks to a LauncherClient that drives
 * the left-screen overlay. The client is created and bound only in attach, so until then
 * launcherClient is null and every method that uses it either does nothing or returns a fixed
 * default: false, an empty string, or true for canShowOverlay. Many hooks have empty bodies and
 * ignore their arguments. attach also registers the proxy as a shared-preference listener, and
 * onDestroy unregisters it.
 */
package com.android.overlay;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.android.launcher3.Launcher;
import com.android.launcher3.ScreenPage;
import com.android.launcher3.Utilities;
import com.transsion.xlauncher.admedia.XLauncherOnlineConfig;

import java.io.FileDescriptor;
import java.io.PrintWriter;

/**
 * 左屏生命周期管理代理类，连接桌面和左屏
 */
public class LauncherLifecycleProxy implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Host activity. It is passed to the client in attach and queried directly by
     * isNotOnFirstPage.
     */
    private final Launcher launcher;
    /**
     * Null until attach runs. Each call to attach replaces it with a newly created, newly bound
     * client.
     */
    private LauncherClient launcherClient;

    public LauncherLifecycleProxy(Launcher launcher) {
        this.launcher = launcher;
    }

    /**
     * Only builds the proxy and does not bind anything. attach must still be called before any
     * overlay call has an effect.
     */
    public static LauncherLifecycleProxy create(Launcher launcher) {
        return new LauncherLifecycleProxy(launcher);
    }

    public void onViewAction(View view, int i) {
    }



    /**
     * resume时
     */
    public void onResume() {
        if (null != launcherClient) {
            launcherClient.onPause();
        }
    }

    public void onSaveInstanceState(Bundle bundle) {

    }



    public void onRequestPermissionsResult(int requestCode, String[] strArr, int[] iArr) {

    }

    public void onStart() {
        if (null != launcherClient) {
            // The client is reached only while no overlay is attached, so a start that arrives
            // with the overlay attached leaves the client untouched.
            if (!launcherClient.isLauncherOverlayAttached()) {
                launcherClient.onResume();
            }
        }
    }

    public void onCreate(Bundle bundle) {

    }

    public void onPause() {
        if (launcherClient != null) {
            launcherClient.onStart();
        }
    }

    public void onStop() {
        if (launcherClient != null) {
            launcherClient.onStop();
        }
    }

    public void onWindowFocusChanged(boolean hasFocus) {
        if (null != launcherClient) {
            launcherClient.onSystemBarDarkModeChanged(hasFocus);
        }
    }

    public void onDetach() {
        if (null != launcherClient) {
            launcherClient.onTimeChange();
        }
    }

    public void onTrimMemory(int level) {

    }

    /**
     * The overlay is bound right after the client is built, and only then is the listener
     * registered. Forwarding methods called before this point are no-ops.
     */
    public void attach() {
        launcherClient = new LauncherClient(launcher, true);
        launcherClient.bindLauncherOverlay();
        XLauncherOnlineConfig.getPreferences(launcher).registerOnSharedPreferenceChangeListener(this);
    }

    public void onLowMemory() {

    }

    public void onPostResume() {

    }

    public void onUserInteraction() {
        if (launcherClient != null) {
            launcherClient.attachOverlay();
        }
    }

    public void onBackPressed() {
        if (launcherClient != null) {
            launcherClient.destroyOverlay();
        }
    }

    public void onEnterAnimationComplete() {
        if (launcherClient != null) {
            launcherClient.requestNews();
        }
    }

    public void setWindowAttr() {
        if (null != launcherClient) {
            launcherClient.setWindowAttr();
        }
    }

    public boolean isNotOnFirstPage() {
        ScreenPage screenPage = launcher.getScreenPage();
        // A missing screen page counts as "not on the first page". For example, current page 2
        // gives true, page 0 gives false, and no page at all gives true.
        return null == screenPage || screenPage.getCurrentPage() != 0;
    }

    public void setOverlayVisible(boolean visible) {
        if (null != launcherClient) {
            launcherClient.showOverlay(visible);
        }
    }

    public boolean isSearchHandled(String str) {
        return false;
    }

    public void addOverlay() {
        if (null != launcherClient) {
            launcherClient.addOverlay();
        }
    }

    public void removeOverlay() {
        if (launcherClient != null) {
            launcherClient.removeOverlay();
        }
    }

    public void dump(String prefix, FileDescriptor fileDescriptor, PrintWriter printWriter, String[] args) {

    }

    public String getBackgroundPath() {
        // Before attach this returns an empty string, not null.
        return launcherClient != null ? launcherClient.getBackgroundPath() : "";
    }

    public boolean isOverlayDisabled() {
        return false;
    }

    public void setScrollEnabled(boolean enable) {
        if (null != launcherClient) {
            launcherClient.hideOverlay(enable);
        }
    }

    public boolean isOverlayShowing() {
        if (null != launcherClient) {
            return launcherClient.isInZeroScreen();
        }
        return false;
    }

    public boolean isOverlayOpen() {
        if (null != launcherClient) {
            return launcherClient.isLauncherOverlayAttached();
        }
        return false;
    }

    public boolean canShowOverlay() {
        if (null != launcherClient) {
            // Unlike the other queries, which default to false, this one defaults to true with no
            // client. With a client, the answer comes from the client's isNewsEmpty.
            return launcherClient.isNewsEmpty();
        }
        return true;
    }

    public boolean isOverlayLocked() {
        if (null != launcherClient) {
            return launcherClient.isWasOverlayAttached();
        }
        return false;
    }

    public boolean isOverlayActive() {
        if (null != launcherClient) {
            return launcherClient.isOverlayResumed();
        }
        return false;
    }

    public void onResumeOverlay() {
        if (null != launcherClient) {
            launcherClient.loadAppData();
        }
    }

    public void onPauseOverlay() {
        if (null != launcherClient) {
            launcherClient.notifyZsBindAllApps();
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (null != launcherClient) {
            launcherClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Receives changes from the preferences registered in attach, but ignores every key.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {

    }

    public void onHomeKey() {
        if (null != launcherClient) {
            launcherClient.onAttachedToWindow();
        }
    }

    public void onViewAdded(View view) {

    }

    public void onViewRemoved(View view) {

    }

    public void onViewUpdated(View view) {

    }

    public void onDestroy() {
        if (launcherClient != null) {
            launcherClient.onLauncherDestroy();
        }
        // launcherClient is not set to null here, so forwarding methods called after this still
        // reach the same client.
        Utilities.getPrefs(launcher).unregisterOnSharedPreferenceChangeListener(this);
    }

    public void onViewVisible(View view) {

    }

    public void onLayoutChanged() {

    }

    public void onAnimationStart() {

    }

    public void onAnimationEnd() {

    }

    public void onNewStartIntent(Intent intent) {

    }

    public void setOverlayInteractive(boolean interactive) {
        if (launcherClient != null) {
            launcherClient.onMultiWindowModeChanged(interactive);
        }
    }
}
