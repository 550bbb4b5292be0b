/*
 * Guides the user toward making this app the default home screen, keeping its state in static
 * fields shared by every method. initContext must run first, because each other method reads the
 * stored context. scheduleHomeCheck and onResumeCheck clear pending work and then post delayed
 * messages to a DLGuideHandler. The show methods build a GuideWindow subclass on first use, or
 * rebuild its view, and add it through DLWindowManager. setAsDefaultHome makes this app the home
 * activity through a hidden package-manager call made by reflection. cancelPendingGuides and
 * release drop the shared objects.
 */
package app.defaultlauncher;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import androidx.annotation.NonNull;

import com.android.launcher3.Launcher;
import com.transsion.launcher.Logger;
import com.transsion.widgetslistitemlayout.LauncherUtils;
import com.transsion.xlauncher.defaultlauncher.cotrol.DLConfig;
import com.transsion.xlauncher.defaultlauncher.cotrol.DLGuideHandler;
import com.transsion.xlauncher.defaultlauncher.cotrol.DLWindowManager;
import com.transsion.xlauncher.unread.UnreadBadgeHelper;

import java.lang.reflect.Method;

import app.util.CommonUtils;
import app.defaultlauncher.guide.GuideWindow;
import app.defaultlauncher.guide.HomeSettingGuide;
import app.defaultlauncher.guide.RetainGuide;
import app.defaultlauncher.guide.TipsGuide;

/**
 * 默认桌面引导工具类，初始化最为优先
 */
public class DefaultLauncherUtils {

    /**
     * Message codes sent to the guide handler. Code 0 is also posted directly by scheduleHomeCheck
     * and setAsDefaultHome.
     */
    private static final int HANDLER_SHOW_TIPS = 1;
    private static final int HANDLER_SHOW_HOME = 2;
    private static final int HANDLER_CHECK_HOME = 3;

    /**
     * Records whether onResumeCheck has already cleared the stored retain-view flag.
     * showRetainView sets it back to false, so the next onResumeCheck clears the flag again.
     */
    private static boolean guideShown = false;

    @SuppressLint("StaticFieldLeak")
    private static Context appContext;
    /**
     * guideHandlerHolder and handler are created by ensureComponents and set to null by
     * cancelPendingGuides. The show methods use them without a null check, so ensureComponents
     * must run after the last cancel.
     */
    private static DLWindowManager guideHandlerHolder;
    private static DLGuideHandler handler;
    @SuppressLint("StaticFieldLeak")
    private static GuideWindow tipsView;
    @SuppressLint("StaticFieldLeak")
    private static GuideWindow retainView;
    @SuppressLint("StaticFieldLeak")
    private static GuideWindow homeSettingView;

    /**
     * 初始化上下文、这一步应该在使用其他方法之前
     *
     * @param context 应用的上下文
     */
    public static void initContext(@NonNull Context context) {
        // Only the application context is stored, so callers may pass an Activity without the
        // static field keeping it alive.
        appContext = context.getApplicationContext();
    }

    public static boolean isDefaultLauncher() {
        return LauncherUtils.isDefaultLauncher(appContext);
    }

    /**
     * 取消未处理的桌面检查（异步）
     */
    public static void cancelPendingGuides() {
        // Every known message code is removed and every window is taken off through removeAll. The
        // cached windows are then dropped, so the next show builds new ones.
        if (handler != null) {
            if (handler.hasMessages(0)) {
                handler.removeMessages(0);
            }
            if (handler.hasMessages(HANDLER_SHOW_TIPS)) {
                handler.removeMessages(HANDLER_SHOW_TIPS);
            }
            if (handler.hasMessages(HANDLER_SHOW_HOME)) {
                handler.removeMessages(HANDLER_SHOW_HOME);
            }
            if (handler.hasMessages(HANDLER_CHECK_HOME)) {
                handler.removeMessages(HANDLER_CHECK_HOME);
            }
        }
        if (guideHandlerHolder != null) {
            guideHandlerHolder.removeAll();
        }
        guideHandlerHolder = null;
        handler = null;
        tipsView = null;
        homeSettingView = null;
        retainView = null;
    }

    /**
     * 关闭“未处于默认桌面”提醒视图
     */
    public static void dismissTips() {
        // Cancels a queued show-tips message and removes the tips window. tipsView stays cached,
        // so a later showTipsView only rebuilds its view.
        if (handler != null) {
            if (handler.hasMessages(HANDLER_SHOW_TIPS)) {
                handler.removeMessages(HANDLER_SHOW_TIPS);
            }
        }
        if (tipsView != null) {
            if (guideHandlerHolder != null) {
                guideHandlerHolder.removeView(tipsView);
            }
        }
    }

    /**
     * 如果必要，初始化“窗口管理者”和“主线程处理者”
     */
    private static void ensureComponents() {
        // Each object is created only when missing, so repeated calls reuse the same window
        // manager and handler.
        if (guideHandlerHolder == null) {
            guideHandlerHolder = new DLWindowManager(appContext);
        }
        if (handler == null) {
            handler = new DLGuideHandler();
        }
    }

    /**
     * “默认桌面”检查
     */
    public static void scheduleHomeCheck() {
        //移除任何尚未执行的“设置默认桌面”引导，包括“恢复提醒”、“设置提示”
        cancelPendingGuides();

        // Nothing is scheduled while the cached flag, written by ApplyLauncherFlagTask, says this
        // app is already the default.
        if (!Launcher.sIsDefaultLauncher) {
            ensureComponents();

            //清空所有未读消息标记
            UnreadBadgeHelper.clearAllUnreadBadges();

            PackageManager pm = appContext.getPackageManager();

            Intent homeIntent = new Intent(Intent.ACTION_MAIN);
            homeIntent.addCategory(Intent.CATEGORY_HOME);
            ResolveInfo resolveInfo = pm.resolveActivity(homeIntent, 0);
            //未设置默认桌面时，HOME 解析到系统的选择界面（"android"）
            boolean notSetHome = resolveInfo != null && resolveInfo.activityInfo.packageName.equals("android");

            // Example: with no default set, HOME resolves to package "android", so message 0 is
            // sent after 100 ms. If another launcher is default, or nothing resolves,
            // HANDLER_CHECK_HOME (3) is sent instead.
            if (notSetHome) {
                int flag = DLGuideHandler.handlerFlag;
                handler.sendEmptyMessageDelayed(0, 100);
            } else {
                int flag = DLGuideHandler.handlerFlag;
                handler.sendEmptyMessageDelayed(HANDLER_CHECK_HOME, 100);
            }
        }
    }

    /**
     * onResume生命周期内的“默认桌面”检查
     *
     * @param isResumed 是否onResume了
     */
    public static void onResumeCheck(boolean isResumed) {
        // The default check below is a live query, not the cached Launcher.sIsDefaultLauncher
        // flag.
        cancelPendingGuides();
        if (!guideShown) {
            DLConfig.setRetainViewShown(appContext, false);
            guideShown = true;
        }
        // HANDLER_SHOW_HOME is sent after 200 ms only when the activity is resumed, this app is
        // not the default, and DLConfig allows the home-setting guide.
        if (isResumed && !LauncherUtils.isDefaultLauncher(appContext)) {
            if (DLConfig.shouldShowHomeSetting(appContext)) {
                ensureComponents();
                int flag = DLGuideHandler.handlerFlag;
                handler.sendEmptyMessageDelayed(HANDLER_SHOW_HOME, 200);
            }
        }
    }

    /**
     * 显示“未设置默认桌面”提醒条
     */
    public static void showTipsView() {
        // A second call keeps the window's layout params and swaps in a freshly built view.
        if (tipsView == null) {
            tipsView = new TipsGuide(appContext);
        } else {
            tipsView.refreshView();
        }
        guideHandlerHolder.addView(tipsView);
        int flag = DLGuideHandler.handlerFlag;
        // HANDLER_SHOW_TIPS is queued 10000 ms after the tips window is added. dismissTips cancels
        // it.
        handler.sendEmptyMessageDelayed(HANDLER_SHOW_TIPS, 10000);
    }

    /**
     * 显示“默认桌面”设置界面
     */
    public static void showHomeSettingView() {
        if (homeSettingView == null) {
            homeSettingView = new HomeSettingGuide(appContext);
        } else {
            homeSettingView.refreshView();
        }
        guideHandlerHolder.addView(homeSettingView);
    }

    /**
     * 通过 IPackageManager.setLastChosenActivity（反射）将本应用设为默认 HOME。
     */
    public static void setAsDefaultHome() {
        // The cancel removes every guide window, including the one whose button called here.
        // ensureComponents then recreates the handler, and message 0 is posted 100 ms later.
        cancelPendingGuides();
        ensureComponents();
        int flag = DLGuideHandler.handlerFlag;
        handler.sendEmptyMessageDelayed(0, 100);
        ComponentName cn = new ComponentName("com.transsion.itel.launcher", "com.android.launcher3.Launcher");
        Context context = appContext;
        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(Intent.ACTION_MAIN);
            filter.addCategory(Intent.CATEGORY_HOME);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_HOME);
            intent.setComponent(cn);
            // getPackageManager is static, so the class object given to invoke serves only as an
            // ignored receiver.
            Class<?> globals = Class.forName("android.app.AppGlobals");
            Method method_getPackageManager = globals.getMethod("getPackageManager");
            Object objectPackageManager = method_getPackageManager.invoke(globals);
            Class<?> iPackageManager = Class.forName("android.content.pm.IPackageManager");
            Method setLastChosenActivity = iPackageManager.getMethod("setLastChosenActivity", Intent.class,
                    String.class, int.class, IntentFilter.class, int.class, ComponentName.class);
            // The filter's action and categories match the intent, and the chosen component is the
            // intent's own component.
            setLastChosenActivity.invoke(objectPackageManager, intent, intent.resolveTypeIfNeeded(context.getContentResolver()),
                    PackageManager.MATCH_DEFAULT_ONLY, filter, 1081344, intent.getComponent());
        } catch (Exception e) {
            // A reflection failure is only logged. The retain-view flag below is cleared either
            // way.
            CommonUtils.logErrorException("LauncherDefaultUtils--setLastChosenActivity error:", e);
        }
        DLConfig.setRetainViewShown(appContext, false);
    }

    /**
     * handler keeps its value, so cancelPendingGuides can still remove its queued messages. Calls
     * that read appContext need initContext to run again first.
     */
    public static void release() {
        appContext = null;
        guideHandlerHolder = null;
        tipsView = null;
        retainView = null;
        homeSettingView = null;
    }

    /**
     * 显示“默认桌面”挽留提示
     */
    public static void showRetainView() {
        // DLConfig decides whether the retain guide is due. After the window is added, the shown
        // flag is stored and guideShown is reset.
        if (!DLConfig.shouldShowRetainView(appContext)) {
            Logger.logDebug("DLGuide--showRetainView(), no need to show.");
            return;
        }
        if (retainView == null) {
            retainView = new RetainGuide(appContext);
        } else {
            retainView.refreshView();
        }
        guideHandlerHolder.addView(retainView);
        DLConfig.setRetainViewShown(appContext, true);
        guideShown = false;
    }

    public static void dismissRetainView() {
        // The window is removed only when both objects exist, but the next show time is recorded
        // in every case.
        if (guideHandlerHolder != null) {
            if (retainView != null) {
                guideHandlerHolder.removeView(retainView);
            }
        }
        DLConfig.setRetainViewNextShowTime(appContext);
    }
}
