/*
 * Coordinates the default-launcher guide as static state: overlay windows for tips, home setting
 * and retain views, added through a LauncherWindowManager, with delayed steps queued on a
 * DefaultLauncherHandler under message codes 0 to 3. attachContext must run first, because every
 * other path passes appContext on. The entry points showGuide, showHomeSettingIfNeeded and
 * setAsDefaultLauncher each begin with dismissAll, which cancels queued codes and drops the
 * manager, handler and cached views. ensureHandlers then recreates them before a message is
 * queued. The show*View methods use viewManager without a null check, so they rely on
 * ensureHandlers having run.
 */
package app.guide;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;

import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.defaultlauncher.cotrol.DefaultLauncherConfig;
import com.transsion.xlauncher.defaultlauncher.cotrol.DefaultLauncherHandler;
import com.transsion.xlauncher.defaultlauncher.cotrol.LauncherWindowManager;
import com.transsion.xlauncher.guide.GuideUtils;
import com.transsion.xlauncher.unread.UnreadBadgeHelper;
import app.launcher.PermissionUtils;

import app.guide.view.GuideView;
import app.guide.view.HomeSettingView;
import app.guide.view.RetainView;
import app.guide.view.TipsView;

public class DefaultLauncherGuide {
    /**
     * Application context, so the static field does not pin an Activity; null before attachContext
     * and after release.
     */
    @SuppressLint("StaticFieldLeak")
    private static Context appContext;

    /**
     * Created lazily by ensureHandlers and set back to null by dismissAll.
     */
    private static LauncherWindowManager viewManager;
    private static DefaultLauncherHandler handler;

    /**
     * Each view is built once and cached; a later show calls refreshView to re-inflate its content
     * instead of constructing a new one.
     */
    @SuppressLint("StaticFieldLeak")
    private static GuideView tipsView;
    @SuppressLint("StaticFieldLeak")
    private static GuideView homeView;
    @SuppressLint("StaticFieldLeak")
    private static GuideView retainView;

    /**
     * One-shot latch: showHomeSettingIfNeeded resets the stored retain-shown flag only while this
     * is false, and showRetainView clears it again, so each retain display arms exactly one reset.
     */
    private static boolean retainShown;

    public static void attachContext(Context context) {
        appContext = context.getApplicationContext();
    }

    /**只检测悬浮窗权限*/
    public static boolean canShowGuide() {
        // Only the overlay-window permission is checked, since every guide view is added as a
        // system overlay window.
        return PermissionUtils.hasOverlayPermission(appContext);
    }

    public static void dismissAll() {
        // Queued codes are removed before the handler reference is dropped; otherwise they could
        // still fire afterwards against the nulled manager.
        cancelPendingMessages();
        if (viewManager != null) {
            viewManager.removeAllViews();
        }
        viewManager = null;
        handler = null;
        tipsView = null;
        homeView = null;
        retainView = null;
    }

    private static void removeRetainView() {
        if (viewManager != null && retainView != null) {
            viewManager.removeGuideView(retainView);
        }
    }

    public static void dismissTips() {
        // Removing code 1 stops the delayed step queued by showTipsView from running after the
        // tips are already gone; the cached view is kept for reuse.
        if (handler != null && handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        if (tipsView != null && viewManager != null) {
            viewManager.removeGuideView(tipsView);
        }
    }

    private static void ensureHandlers() {
        if (viewManager == null) {
            viewManager = new LauncherWindowManager(appContext);
        }

        if (handler == null) {
            handler = new DefaultLauncherHandler();
        }
    }

    public static void showGuide() {
        dismissAll();
        // With the package flag set, nothing is scheduled. Otherwise code 3 is queued if some
        // default launcher already exists, else code 0, both after shortDelay.
        if (!GuideUtils.hasPackageFlag(appContext)) {
            ensureHandlers();
            UnreadBadgeHelper.clearAllUnreadBadges();

            if (DefaultLauncherHelper.hasDefaultLauncher(appContext)) {
                handler.sendEmptyMessageDelayed(3,
                        DefaultLauncherHandler.shortDelay);
            } else {
                handler.sendEmptyMessageDelayed(0,
                        DefaultLauncherHandler.shortDelay);
            }
        }
    }

    // 某个时机调用是否需要显示
    public static void showHomeSettingIfNeeded(boolean b) {
        dismissAll();
        if (!retainShown) {
            DefaultLauncherConfig.setRetainViewShown(appContext, false);
            retainShown = true;
        }

        // Code 2 is queued after mediumDelay only when the caller passes true, the package flag is
        // absent and the config allows the home-setting view.
        if (b && !GuideUtils.hasPackageFlag(appContext)
                && DefaultLauncherConfig.shouldShowHomeSetting(appContext)) {
            ensureHandlers();
            handler.sendEmptyMessageDelayed(2,
                    DefaultLauncherHandler.mediumDelay);
        }
    }

    private static void cancelPendingMessages() {
        if (handler == null) return;

        // Clears each of the four codes this class sends, 0 through 3.
        if (handler.hasMessages(0)) {
            handler.removeMessages(0);
        }
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
        }
        if (handler.hasMessages(2)) {
            handler.removeMessages(2);
        }
        if (handler.hasMessages(3)) {
            handler.removeMessages(3);
        }
    }

    public static void showTipsView() {
        if (tipsView == null) {
            tipsView = new TipsView(appContext);
        } else {
            tipsView.refreshView();
        }
        // Adds the window first, then queues code 1 after longDelay.
        viewManager.addGuideView(tipsView);
        // 延时消息 1，dismissTips() 会取消它
        handler.sendEmptyMessageDelayed(1,
                DefaultLauncherHandler.longDelay);
    }


    public static void showHomeSetting() {
        if (homeView == null) {
            homeView = new HomeSettingView(appContext);
        } else {
            homeView.refreshView();
        }

        viewManager.addGuideView(homeView);
    }

    public static void setAsDefaultLauncher() {
        // Tears down every guide window and queued step, then queues code 0 before switching the
        // default launcher to the fixed component and clearing the pending flag.
        dismissAll();
        ensureHandlers();
        handler.sendEmptyMessageDelayed(0,
                DefaultLauncherHandler.shortDelay);
        ComponentName componentName = new ComponentName("com.transsion.itel.launcher",
                "com.android.launcher3.Launcher");
        DefaultLauncherHelper.setDefaultLauncher(appContext, componentName);
        DefaultLauncherHelper.setGuidePending(appContext, false);
    }

    public static void showRetainView() {
        // Exits early when config says the retain view is not due.
        if (!DefaultLauncherConfig.shouldShowRetainView(appContext)) {
            LauncherLog.debug("DLGuide--showRetainView(), no need to show.");
            return;
        }

        if (retainView == null) {
            retainView = new RetainView(appContext);
        } else {
            retainView.refreshView();
        }
        viewManager.addGuideView(retainView);
        // The shown state is persisted and the latch re-armed only after the window has been
        // added.
        DefaultLauncherConfig.setRetainViewShown(appContext, true);
        retainShown = false;
    }

    public static void hideRetainView() {
        // Removes only the window, keeping the cached view, and lets config postpone the next
        // retain display.
        removeRetainView();
        DefaultLauncherConfig.delayRetainView(appContext);
    }

    /**
     * 释放静态引用。
     */
    public static void release() {
        // Clears the context and cached views; anything that reads appContext afterwards needs
        // attachContext again.
        appContext = null;
        viewManager = null;
        tipsView = null;
        retainView = null;
        homeView = null;
    }

}
