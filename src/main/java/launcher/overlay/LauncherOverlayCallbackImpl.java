/*
 * Bridges overlay callbacks to the launcher. Each one-way notification becomes a message for a
 * main-thread Handler, and handleMessage dispatches it to the LauncherOverlayClient given to
 * setClient. Queries such as needShowZsGdpr, getRecentAppsData, getMemoryRate and getInsets are
 * answered directly on the calling thread and return fixed defaults while no client is set.
 * setClient caches the WindowManager, Window and screen size that MSG_CLOSE relies on, so it must
 * run before that message is handled; clear() drops these and discards queued messages.
 */
package launcher.overlay;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.view.Window;
import android.view.WindowManager;

import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.IntentItemInfo;
import com.android.launcher3.recentwidget.RecentWidgetUtils;
import com.android.launcher3.widget.sharpnews.SharpNewsWidget;
import com.android.quickstep.src.com.transsion.CpuBoostController;
import com.google.android.libraries.launcherclient.ILauncherOverlayCallback;
import com.google.android.libraries.launcherclient.RecentAppInfo;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.search.SearchHelper;

import app.util.CommonUtils;
import app.launcher.common.LauncherUtils;
import app.launcher.util.AppHelper;
import analytics.Analytics;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of ILauncherOverlayCallback.Stub for interprocess callbacks from the overlay.
 * These callbacks are run on a binder thread, so most of the work is posted to the main thread.
 */
public class LauncherOverlayCallbackImpl extends ILauncherOverlayCallback.Stub
        implements Handler.Callback {

    /**
     * Built on the main looper with this object as its callback, so handleMessage runs on the main
     * thread no matter which thread posted the message.
     */
    private final Handler handler;
    /**
     * Set by setClient and cleared by clear().
     */
    private LauncherOverlayClient client;
    private boolean scrollPending = false;

    /**
     * Message codes shared by the posting methods and handleMessage; overlayWindowAttached sends
     * the literal 8, which equals MSG_WINDOW_ATTACHED.
     */
    private static final int MSG_SCROLL = 2;
    private static final int MSG_CLOSE = 3;
    private static final int MSG_STATUS_CHANGED = 4;

    private static final int MSG_REQUEST_SHOW_SEARCH_PAGE = 5;

    private static final int MSG_REQUEST_START_ACTIVITY = 6;
    private static final int MSG_WINDOW_ATTACHED = 8;
    private static final int MSG_ENTER_OVERLAY = 9;
    private static final int MSG_EXIT_OVERLAY = 10;
    private static final int MSG_INVOKE_SCROLL = 11;
    private static final int MSG_REQUEST_SET_LAUNCHER_GAOSI = 12;
    private static final int MSG_REQUEST_SET_MEMORY_PERCENT = 13;

    /**
     * Bit in client.serviceStatus that must be set for scroll progress to be forwarded; for
     * example status 3 passes and status 2 does not.
     */
    private static final int STATUS_SCROLLABLE = 1;

    /**
     * Bundle keys that carry startLauncherScrollAnim's arguments to MSG_INVOKE_SCROLL and the
     * percent to MSG_REQUEST_SET_MEMORY_PERCENT; each is written and read only inside this class.
     */
    private static final String LAUNCHER_SCROLL_PROCESS = "launcher_scroll_porcess";
    private static final String LAUNCHER_SCROLL_DURATION = "launcher_scroll_duration";
    private static final String LAUNCHER_SCROLL_SYSTEM_TIME = "launcher_scroll_system_time";
    private static final String LAUNCHER_SCROLL_HIDE = "launcher_scroll_hide";
    private static final String MEMORY_PERCENT = "memory_percent";
    /**
     * Preference file and key read by hasSharpNewsWidget; a stored true makes it report the widget
     * as present.
     */
    private static final String SPN_SP_NAME = "zs_sharpNews_sp_name";
    private static final String ZS_SHARP_SP_NEWS_REMOVE_WIDGET = "zs_sharpNews_sp_remove_widget_key";

    /**
     * Larger of the display's real width and height, set in setClient; MSG_CLOSE moves the
     * window's x to this value so its left edge lies at or past the right screen edge in either
     * orientation.
     */
    private int screenSize;
    private WindowManager windowManager;
    private Window window;

    public LauncherOverlayCallbackImpl() {
        handler = new Handler(Looper.getMainLooper(), this);
    }

    @Override
    public boolean handleMessage(Message msg) {
        CommonUtils.logBuilderInt(CommonUtils.newBuilderWithString("LauncherOverlayCallbackImpl# " +
                "handleMessage()   ---- ->msg.what:"), msg.what);
        // Messages handled before setClient or after clear() are consumed and have no effect.
        if (client == null) {
            return true;
        }
        switch (msg.what) {
            case MSG_SCROLL:
                if ((client.serviceStatus & STATUS_SCROLLABLE) != 0) {
                    // overlayScrollChanged posts the float boxed as a Float, so this unboxing cast
                    // matches what was sent.
                    float progress = (Float) msg.obj;
                    client.notifyScrollChanged(progress);
                }
                break;
            case MSG_CLOSE: {
                // Uses the window and windowManager cached by setClient. When out is true the
                // window is shifted to x = screenSize and allowed outside the screen bounds;
                // otherwise the current attributes are reapplied unchanged. In both cases the
                // overlay controller is told the drag is over, which also ends the zero-screen CPU
                // boost.
                WindowManager.LayoutParams layoutParams = window.getAttributes();
                boolean out = (Boolean) msg.obj;
                if (out) {
                    layoutParams.x = screenSize;
                    layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
                }
                windowManager.updateViewLayout(window.getDecorView(), layoutParams);
                Logger.logDebug("LauncherClient# onOverlayAnimationComplete()   ------> ");
                client.overlayController.setMinusMoving(false);
                break;
            }
            case MSG_STATUS_CHANGED:
                int status = msg.arg1;
                client.setServiceStatus(status);
                break;
            case MSG_REQUEST_SHOW_SEARCH_PAGE:
                SearchHelper.startSearchWithAnimation(client.launcher, 1);
                break;
            case MSG_REQUEST_START_ACTIVITY: {
                Intent intent = (Intent) msg.obj;
                // Only intents whose action is not ACTION_VIEW record the launch source via
                // setLaunchFrom(3); all of them are then started with Launcher.overlayItemInfo as
                // the item.
                if (!Intent.ACTION_VIEW.equals(intent.getAction())) {
                    RecentWidgetUtils.setLaunchFrom(3);
                }
                client.launcher.startActivitySafely(null, intent, Launcher.overlayItemInfo);
                break;
            }
            case MSG_WINDOW_ATTACHED:
                client.notifyOverlayAttached();
                break;
            case MSG_ENTER_OVERLAY:
                client.onHideWorkspace();
                break;
            case MSG_EXIT_OVERLAY:
                client.onShowWorkspace();
                break;
            case MSG_INVOKE_SCROLL: {
                Bundle bundle = (Bundle) msg.obj;
                float bySystem = bundle.getFloat(LAUNCHER_SCROLL_PROCESS);
                int duration = bundle.getInt(LAUNCHER_SCROLL_DURATION);
                long time = bundle.getLong(LAUNCHER_SCROLL_SYSTEM_TIME);
                boolean hide = bundle.getBoolean(LAUNCHER_SCROLL_HIDE, false);
                // Marks the scroll as system-driven rather than touch-driven and clears the hidden
                // state before the screen page animates with the values unpacked from the bundle.
                this.client.setIsTouchScroll(false);
                this.client.resetHidden();
                this.client.launcher.getScreenPage()
                        .startScrollAnim(bySystem, duration, time, hide);
                break;
            }
            case MSG_REQUEST_SET_LAUNCHER_GAOSI:
                client.launcher.setGaoSiBg();
                break;
            case MSG_REQUEST_SET_MEMORY_PERCENT:
                Bundle bundle = (Bundle) msg.obj;
                client.launcher.setMemoryPercent(bundle.getFloat(MEMORY_PERCENT));
                break;
            default:
                return false;
        }
        return true;
    }

    /**
     * Taking the max makes screenSize independent of orientation at call time; for example
     * 1080x2400 and 2400x1080 both give 2400.
     */
    public void setClient(LauncherOverlayClient client) {
        Logger.logDebug("LauncherOverlayCallbackImpl# setClient()   --->");
        this.client = client;
        windowManager = client.launcher.getWindowManager();
        Point point = new Point();
        windowManager.getDefaultDisplay().getRealSize(point);
        screenSize = Math.max(point.x, point.y);
        window = client.launcher.getWindow();
    }

    @Override
    public void overlayScrollChanged(float progress) throws RemoteException {
        Logger.logDebug("LauncherOverlayCallbackImpl# overlayScrollChanged()--->progress :"+progress);
        // Removing any still-queued MSG_SCROLL first means the main thread applies only the newest
        // progress when binder calls arrive faster than it drains them.
        handler.removeMessages(MSG_SCROLL);
        Message.obtain(handler, MSG_SCROLL, progress).sendToTarget();
        if (progress > 0 && scrollPending) {
            scrollPending = false;
        }
    }

    @Override
    public void overlayStatusChanged(int status) {
        CommonUtils.logInt("LauncherOverlayCallbackImpl# " +
                "overlayStatusChanged()   --->status :", status);
        // The status travels in arg1, so no boxing is needed; handleMessage hands it to
        // client.setServiceStatus.
        Message.obtain(handler, MSG_STATUS_CHANGED, status, 0).sendToTarget();
    }

    @Override
    public void overlayWindowAttached() throws RemoteException {
        Logger.logDebug("LauncherOverlayCallbackImpl# overlayWindowAttached() ");
        // The boxed 0 sent as obj is not read by handleMessage for this code.
        Message.obtain(handler, 8, 0).sendToTarget();
    }

    @Override
    public void updateViewLayout(boolean isUpdate) throws RemoteException {
        CommonUtils.logBoolean("LauncherOverlayCallbackImpl# " +
                "updateViewLayout()--->isUpdate :", isUpdate);
        // As with scrolling, only the latest pending layout update is kept.
        handler.removeMessages(MSG_CLOSE);
        Message.obtain(handler, MSG_CLOSE, isUpdate).sendToTarget();
    }

    @Override
    public void startSearchActivityInLauncher() throws RemoteException {
        Logger.logDebug("LauncherOverlayCallbackImpl# startSearchActivityInLauncher()   --->");
        Message.obtain(handler, MSG_REQUEST_SHOW_SEARCH_PAGE).sendToTarget();
    }

    @Override
    public boolean needShowZsGdpr() throws RemoteException {
        Logger.logDebug("LauncherOverlayCallbackImpl# needShowZsGdpr()   --->");
        // Without a client there is no launcher to ask, so the privacy prompt is reported as not
        // needed.
        if (client == null) {
            return false;
        }
        return Analytics.refreshPrivacyState(client.launcher);
    }

    @Override
    public void zsGdprAgree() throws RemoteException {
        Logger.logDebug("LauncherOverlayCallbackImpl# zsGdprAgree()   --->");
        if (client == null) {
            return;
        }
        Analytics.setPrivacyAgreed(client.launcher);
    }

    @Override
    public void zsGdprDisAgree() throws RemoteException {
        Logger.logDebug("LauncherOverlayCallbackImpl# zsGdprDisAgree()   --->");
        if (client == null) {
            return;
        }
        client.launcher.onZsGdprDisagree(0);
    }

    @Override
    public void updateMemoryPercentFromZeroScreen(float percent) throws RemoteException {
        // The percent is wrapped in a bundle so it can be applied on the main thread through
        // MSG_REQUEST_SET_MEMORY_PERCENT.
        Bundle bundle = new Bundle();
        bundle.putFloat(MEMORY_PERCENT, percent);
        Message.obtain(handler, MSG_REQUEST_SET_MEMORY_PERCENT, bundle).sendToTarget();
    }

    @Override
    public void setLauncherGaoSiBg() throws RemoteException {
        Logger.logDebug("LauncherOverlayCallbackImpl# " +
                "setLauncherGaoSiBg()   --->");
        Message.obtain(handler, MSG_REQUEST_SET_LAUNCHER_GAOSI).sendToTarget();
    }

    @Override
    public void startActivityInLauncher(Intent intent) throws RemoteException {
        Logger.logDebug("LauncherOverlayCallbackImpl# " +
                "startActivityInLauncher()   --->");
        Message.obtain(handler, MSG_REQUEST_START_ACTIVITY, intent).sendToTarget();
    }

    @Override
    public void onEnterOverlay() throws RemoteException {
        Logger.logDebug("LauncherOverlayCallbackImpl# onEnterOverlay() ");
        Message.obtain(handler, MSG_ENTER_OVERLAY, 0).sendToTarget();
    }


    @Override
    public void onExitOverlay() throws RemoteException {
        Logger.logDebug("LauncherOverlayCallbackImpl# onExitOverlay() ");
        Message.obtain(handler, MSG_EXIT_OVERLAY, 0).sendToTarget();
    }

    @Override
    public void startLauncherScrollAnim(float percent, int duration, long systemTime,
                                        boolean hide) throws RemoteException {
        // The CPU boost starts on the binder thread. It is ended when setMinusMoving(false) runs.
        CpuBoostController.INSTANCE.boostStartForZeroScreen();
        Bundle bundle = new Bundle();
        bundle.putFloat(LAUNCHER_SCROLL_PROCESS, percent);
        bundle.putInt(LAUNCHER_SCROLL_DURATION, duration);
        bundle.putLong(LAUNCHER_SCROLL_SYSTEM_TIME, systemTime);
        bundle.putBoolean(LAUNCHER_SCROLL_HIDE, hide);
        Message.obtain(handler, MSG_INVOKE_SCROLL, bundle).sendToTarget();
        // prepareScrollAnim is called directly on the binder thread rather than posted, so it is
        // not ordered with the main-thread work that MSG_INVOKE_SCROLL triggers.
        if (client != null && client.launcher != null) {
            client.launcher.prepareScrollAnim(duration, hide);
        }
    }

    @Override
    public void startOverlayScroll() throws RemoteException {
        // Marks the coming scroll as touch-driven; MSG_INVOKE_SCROLL sets it back to false.
        if (client != null) {
            client.setIsTouchScroll(true);
        }
    }


    @Override
    public boolean hasSharpNewsWidget() {
        Logger.logDebug("LauncherOverlayCallbackImpl# hasSharpNewsWidget()    --->");
        // Returns true when there is no client and when the removal preference is set, so in those
        // cases the widget counts as present; otherwise the model's cached widgets are scanned for
        // a provider class equal to SharpNewsWidget.
        if (client == null) {
            return true;
        }
        boolean disabled = LauncherUtils.getBooleanFromPrefsFile(AppHelper.getAppContext(), SPN_SP_NAME,
                ZS_SHARP_SP_NEWS_REMOVE_WIDGET, false);
        if (disabled) {
            return true;
        }
        // Reads the shared background data model directly on the binder thread, not through the
        // handler.
        Iterable<IntentItemInfo> cachedWidgets = LauncherModel.sBgDataModel.appWidgets;
        for (IntentItemInfo info : cachedWidgets) {
            String name = info.providerName.getClassName();
            if (SharpNewsWidget.class.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public List<RecentAppInfo> getRecentAppsData() throws RemoteException {
        Logger.logDebug("LauncherOverlayCallbackImpl# getRecentAppsData   --->");
        if (client == null) {
            // A new empty list, not null, is returned when no client is set.
            return new ArrayList<>();
        }
        return client.launcher.getRecentApps();
    }

    @Override
    public void addSharpNewsWidget() {
        Logger.logDebug("LauncherOverlayCallbackImpl# addSharpNewsWidget()    --->");
        if (client == null) {
            return;
        }
        LauncherAppState appState = LauncherAppState.getInstance();
        // Returns quietly if the app state or its widget helper is not yet available; the second
        // argument to addWidget is a fixed constant.
        if (appState == null || appState.getWidgetHelper() == null) {
            return;
        }
        appState.getWidgetHelper().addWidget(AppHelper.getAppContext(), -1380963987);
    }

    @Override
    public boolean isInMultiMode() throws RemoteException {
        Logger.logDebug("LauncherOverlayCallbackImpl# isInMultiMode()   --->");
        if (client == null) {
            return false;
        }
        return client.launcher.isInMultiWindowMode();
    }

    @Override
    public float getMemoryRate() throws RemoteException {
        Logger.logDebug("LauncherOverlayCallbackImpl# getMemoryRate()   --->");
        if (client == null) {
            return 0f;
        }
        return client.launcher.getMemoryRate();
    }

    @Override
    public Rect getInsets() throws RemoteException {
        Logger.logDebug("LauncherOverlayCallbackImpl# getInsets()   --->");
        // Returns null when no client is set, unlike the other queries, which return non-null
        // defaults.
        if (client == null) {
            return null;
        }
        return client.launcher.getOverlayInsets();
    }

    /**
     * Detaches from the client; removeCallbacksAndMessages(null) drops every queued message and
     * runnable, so nothing posted earlier reaches handleMessage afterwards.
     */
    public void clear() {
        this.client = null;
        windowManager = null;
        window = null;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

}
