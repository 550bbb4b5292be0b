/*
 * Keeps the launcher bound to an overlay service reached through ILauncherOverlay, and relays
 * lifecycle, scroll, window and settings events to it over binder. A connect request from
 * reconnect, startConnect or addOverlay posts connectRunnable on a main-looper handler.
 * doReconnect then sets connectionState to 2 and binds on Executors.MAIN_EXECUTOR, and
 * OverlayServiceConnection sets it to 1, keeps the binder, links a death recipient and passes the
 * window attributes through applyWindowToken. Most forwarding methods first call isConnected,
 * which needs a binder, a cleared destroyed flag and wasOverlayAttached; only
 * notifyOverlayAttached sets the last of these. notifyStop schedules a delayed unbind,
 * removeOverlay tears everything down and sets destroyed, and a binder death resets the shared
 * flags on the main executor so a later connect can start over.
 */
package launcher.overlay;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ResolveInfo;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.view.WindowManager;

import com.android.launcher3.Launcher;
import com.android.launcher3.Utilities;
import com.android.launcher3.util.Executors;
import com.android.quickstep.src.com.transsion.reflect.FrameworkInvoker;
import app.systembar.TraceUtils;
import com.google.android.libraries.launcherclient.ILauncherOverlay;
import com.bravotix.zeroscreen.util.ThreadUtils;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;

import app.util.CommonUtils;
import app.config.DeviceUtils;
import app.launcher.common.LauncherUtils;
import app.launcher.util.AppHelper;
import app.launcher.util.ItelUtils;
import app.memory.ActivityKiller;
import app.unlock.UnlockManager;

import java.lang.ref.WeakReference;
import java.util.List;

public class LauncherOverlayClient {

    /**
     * Static, so every client instance shares it. It holds the pid last returned by the service
     * through fetchZsPid, and it keeps that value when a later call returns 0 without reaching the
     * service.
     */
    public static int zsPid;
    protected Launcher launcher;
    protected OverlayCallbackImpl overlayController;
    /**
     * Starts at -1 and goes back to -1 on binder death, so the next status, including 0 from a
     * failed bind, is not dropped by setServiceStatus as a duplicate.
     */
    protected int serviceStatus;
    /**
     * Binder proxy stored by onServiceConnected. Only the death recipient sets it back to null, so
     * after removeOverlay it is still held while destroyed is true.
     */
    ILauncherOverlay overlay;
    /**
     * Created on the first applyWindowToken and reused after that. removeOverlay clears and drops
     * it, so the next attach builds a new one.
     */
    private LauncherOverlayCallbackImpl windowHost;
    private AthenaOverlayCallback athenaCallback;
    /**
     * Once set it is only ever replaced, never cleared, because every setter ignores a null value.
     */
    private WindowManager.LayoutParams windowAttrs;
    /**
     * 3 when the constructor flag is true, otherwise 2. It is passed unchanged to windowAttached
     * on every attach.
     */
    private int overlayFlags;
    /**
     * Set by notifyOverlayAttached and cleared by removeOverlay and by binder death. isConnected
     * refuses every call while it is false.
     */
    private boolean wasOverlayAttached = false;
    private Intent serviceIntent;

    private OverlayServiceConnection serviceConnection;

    /**
     * Holds 0 when nothing is bound, 2 while a bind has been requested but not answered, and 1
     * after onServiceConnected. removeOverlay unbinds in states 1 and 2.
     */
    private int connectionState;
    /**
     * True after removeOverlay. It blocks doReconnect, the lifecycle forwards and isConnected
     * until addOverlay, onServiceConnected or binder death clears it.
     */
    private boolean destroyed;
    /**
     * Set by beginMove and reset on binder death. While it is true, notifyScrollChanged also
     * pushes intermediate progress to the workspace.
     */
    private boolean isTouchScroll = false;
    /**
     * Starts true, so isOverlayResumed answers false without a binder call until notifyResume
     * runs.
     */
    private boolean isOverlayStopped = true;
    /**
     * Set by onHideWorkspace. Together with isConnected it makes isWorkspaceHidden true, which
     * stops doDisconnect from unbinding.
     */
    boolean isHidden = false;

    /**
     * Bound to the main looper, so the connect and disconnect runnables run on the UI thread
     * whichever thread posts them.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The runnables are kept as fields so removeCallbacks can match the exact instances that were
     * posted. A fresh lambda for each post could never be removed.
     */
    private final Runnable connectRunnable = () -> doReconnect(this);
    private final Runnable disconnectRunnable = () -> doDisconnect(this);
    Runnable startConnectRunnable = this::startConnect;

    /**
     * The service intent is resolved once here. If nothing matches and it comes back null,
     * doReconnect resolves it again before binding.
     */
    public LauncherOverlayClient(Launcher launcher, boolean flag) {
        Logger.logDebug("LauncherClient# init()     ----->: ");
        destroyed = false;
        this.launcher = launcher;
        overlayController = new OverlayCallbackImpl(launcher);
        serviceStatus = -1;
        serviceIntent = resolveServiceIntent(launcher);
        connectionState = 0;
        serviceConnection = new OverlayServiceConnection();
        overlayFlags = flag ? 3 : 2;
    }

    /**
     * Static body of connectRunnable, run on the main-looper handler.
     */
    public static void doReconnect(final LauncherOverlayClient client) {
        UnlockManager unlockManager = client.launcher.getUnlockManager();
        if (unlockManager != null) {
            unlockManager.hasPendingTasks();
        }
        CommonUtils.logBuilderInt(CommonUtils.newBuilderWithString("LauncherClient# reconnect ------->mDestroyed: ")
                .append(client.destroyed).append(" ,mState: "), client.connectionState);
        // Returns when the client is destroyed or already connected. A state of 2 does not stop
        // it, so a second call while a bind is pending binds again.
        if (client.destroyed || client.connectionState == 1) {
            return;
        }
        if (client.serviceIntent == null) {
            client.serviceIntent = client.resolveServiceIntent(client.launcher);
        }
        Logger.logDebug("LauncherClient# reconnect ------->");
        // Binding waits until window attributes exist, because a new connection hands them
        // straight to windowAttached. onAttachedToWindow supplies them and calls reconnect
        // again.
        if (client.windowAttrs == null) {
            client.connectionState = 0;
            CommonUtils.logBuilderInt(CommonUtils.newBuilderWithString("LauncherClient# reconnect mWindowAttrs is null--> "), client.connectionState);
        } else {
            // Marked pending before the bind runs on Executors.MAIN_EXECUTOR, so removeOverlay unbinds it even if
            // onServiceConnected has not arrived yet.
            client.connectionState = 2;
            Executors.MAIN_EXECUTOR.post(() -> client.bindOverlayService());
        }
    }

    /**
     * Static body of disconnectRunnable, which notifyStop posts with a delay.
     */
    public static void doDisconnect(LauncherOverlayClient client) {
        Logger.logDebug("LauncherClient#  unBindService()  ---> mState = " + client.connectionState);
        // An overlay that currently hides the workspace keeps its binding.
        if (client.isWorkspaceHidden()) {
            return;
        }
        // State 0 means nothing is bound, so there is nothing to unbind.
        if (client.connectionState == 0) {
            return;
        }
        try {
            client.launcher.unbindService(client.serviceConnection);
        } catch (Exception e) {
            CommonUtils.logErrorException("LauncherClient#Unable to unBindService ", e);
            // On a failed unbind the state is left as it was, so a later removeOverlay tries to
            // unbind again.
            return;
        }
        // Only the state is reset. The binder reference and destroyed are left as they are, so
        // isConnected can still pass until binder death.
        client.connectionState = 0;
    }

    /**
     * closing is true from destroyOverlayWithLauncher and false from destroyOverlay. Only the
     * closing case restores a workspace that the overlay was hiding.
     */
    private void removeOverlay(boolean closing) {
        Logger.logDebug(CommonUtils.newBuilderStrBoolStr("LauncherClient# onDestroyZeroScreen()   removeOverlay --->:", closing,
                " ,mDestroyed = ").append(destroyed).append(" ,mOverlay = ").append(overlay)
                .append(" ,mWindowAttrs = ").append(windowAttrs).toString());
        // Teardown runs once. A second call returns here until addOverlay, onServiceConnected or
        // binderDied clears destroyed.
        if (destroyed) {
            return;
        }
        // onDestroy goes to the service only when a binder and window attributes are both present,
        // the same guard the lifecycle forwards use.
        if (overlay != null && windowAttrs != null) {
            try {
                // Example: closing while isWorkspaceHidden is true first hides the overlay, then
                // makes the workspace visible and scrolls it back to progress 0.
                if (closing && launcher != null && isWorkspaceHidden()) {
                    launcher.hideOverlay(0);
                    launcher.setWorkspaceVisible(true);
                    launcher.getWorkspace().onOverlayScrollChanged(0f);
                }
                this.overlay.onDestroy();
            } catch (RemoteException e) {
                Logger.logError(CommonUtils.newBuilderWithString("LauncherClient#Unable to mOverlay onDestroy ").append(e.getMessage()).toString());
            }

        }
        try {
            // Removing every callback on the handler drops a delayed disconnect from notifyStop,
            // so it cannot fire after teardown.
            handler.removeCallbacksAndMessages(null);
            Logger.logDebug("LauncherClient# onDestroy() mState: " + connectionState);
            // Both connected and pending binds are unbound. Unbinding the connection also stops
            // any later onServiceConnected for a bind still pending.
            if (connectionState == 1 || connectionState == 2) {
                launcher.unbindService(serviceConnection);
            }
        } catch (Exception e) {
            CommonUtils.logErrorException("LauncherClient#Unable to unBindService ", e);
        }
        Logger.logDebug("LauncherClient# onDetachedFromWindow() ");

        // destroyed is always false here because of the early return, so windowDetached is sent
        // whenever a binder is held, together with whether the activity is changing configuration.
        if (!destroyed && this.overlay != null) {
            try {
                this.overlay.windowDetached(this.launcher.isChangingConfigurations());
            } catch (RemoteException e) {
                Logger.logError(CommonUtils.newBuilderWithString("LauncherClient#Unable to mOverlay windowDetached ").append(e.getMessage()).toString());
            }

        }


        if (windowHost != null) {
            windowHost.clear();
            windowHost = null;
        }
        // Detaches the overlay controller from the workspace. notifyOverlayAttached installs it
        // again, because wasOverlayAttached is cleared below.
        launcher.getWorkspace().setLauncherOverlay(null);
        connectionState = 0;
        destroyed = true;
        wasOverlayAttached = false;
    }

    /**
     * Removes only connectRunnable and disconnectRunnable; a startConnectRunnable queued through
     * launcher.postRunnable stays in place. The argument only labels the log line.
     */
    private void removeConnectMessages(String str) {
        handler.removeCallbacks(connectRunnable);
        handler.removeCallbacks(disconnectRunnable);
        Logger.logDebug("LauncherClient# removeClienConnectMsg caller:" + str);
    }

    /**
     * Reads the logger's enabled flag and the "settings_zs_test" preference, which defaults to
     * false, and sends both to the service only when isConnected passes. When a launcher is set,
     * the local log switch is refreshed on the handler thread either way.
     */
    static void syncZLogSettings(LauncherOverlayClient client) {
        boolean zLogEnable = Logger.logEnabled;
        boolean isTest = LauncherUtils.getBooleanPref(AppHelper.getAppContext(), "settings_zs_test", false);
        Logger.logDebug("LauncherClient# setZLogEnableAndDebug()   ---- ->zLogEnable:" + zLogEnable + " ,isTest: " + isTest);
        if (client.isConnected()) {
            try {
                client.overlay.setZLogEnableAndDebug(zLogEnable, isTest);
            } catch (RemoteException e) {
                Logger.logDebug("LauncherClient#setZLogEnableAndDebug " + e);
            }

        }
        Launcher launcher = client.launcher;
        if (launcher != null) {
            ThreadUtils.runOnHandlerThread(Logger::refreshLogSwitch);
        }
    }

    /**
     * Static helper used by onServiceConnected. A null argument keeps the attributes stored
     * earlier.
     */
    static void setWindowAttrs(LauncherOverlayClient client, WindowManager.LayoutParams windowAttrs) {
        if (windowAttrs != null) {
            client.windowAttrs = windowAttrs;
        }
    }

    /**
     * Sends windowAttached with the stored attributes, the window host, the AthenaOverlayCallback,
     * overlayFlags, the screen width and height, and the launcher's start/end content margin in
     * pixels. Without a binder it does nothing, so it can be called before any connection arrives.
     */
    private void applyWindowToken() {
        CommonUtils.logBuilderBoolean(CommonUtils.newBuilderWithString("LauncherClient# applyWindowToken()   -----------> mOverlay  is null +"), this.overlay == null);
        if (this.overlay == null) {
            return;
        }
        try {
            if (this.windowHost == null) {
                this.windowHost = new LauncherOverlayCallbackImpl();
            }
            if (this.athenaCallback == null) {
                this.athenaCallback = new AthenaOverlayCallback(this.launcher);
            }
            // The host is pointed at this client on every attach, including when it is reused.
            this.windowHost.setClient(this);
            this.overlay.windowAttached(this.windowAttrs, this.windowHost, this.athenaCallback,
                    this.overlayFlags, ItelUtils.getScreenWidth(this.launcher),
                    ItelUtils.getScreenHeight(this.launcher), launcher.getResources()
                            .getDimensionPixelSize(R.dimen.launcher_content_margin_start_end));
        } catch (RemoteException e) {
            Logger.logError("LauncherClient# windowAttached RemoteException = " + e);
        }

    }

    /**
     * Builds the action intent with this process id as the "launcher_pid" extra and asks the
     * package manager for matching services. It returns null when none match.
     */
    private Intent resolveServiceIntent(Context context) {
        Intent serviceIntent = new Intent("com.bravotix.zeroscreen.overlay.service.OverlayScreenService");
        serviceIntent.putExtra("launcher_pid", android.os.Process.myPid());
        List<ResolveInfo> resolveInfo = context.getApplicationContext().getPackageManager().queryIntentServices(serviceIntent, 0);
        Logger.logDebug("LauncherClient#resolveInfo= " + resolveInfo);
        if (resolveInfo == null || resolveInfo.size() <= 0) {
            return null;
        }
        // Prefer the overlay service declared by this package
        ResolveInfo overlayResolveInfo = null;
        for (ResolveInfo info : resolveInfo) {
            if (context.getPackageName().equals(info.serviceInfo.packageName)) {
                overlayResolveInfo = info;
                break;
            }
        }
        // When no match comes from this package, the intent stays implicit. Current Android
        // versions make bindService throw for an implicit service intent, and bindOverlayService
        // treats that as a failed bind.
        if (overlayResolveInfo != null) {
            ComponentName componentName = new ComponentName(overlayResolveInfo.serviceInfo.packageName,
                    overlayResolveInfo.serviceInfo.name);
            serviceIntent = new Intent(serviceIntent);
            serviceIntent.setComponent(componentName);
        }
        return serviceIntent;
    }

    /**
     * All three must hold: not destroyed, a binder present and the overlay attached. Example:
     * right after onServiceConnected on a fresh client the binder is set, but wasOverlayAttached
     * is still false, so this returns false.
     */
    private boolean isConnected() {
        if (this.destroyed || this.overlay == null || !this.wasOverlayAttached) {
            CommonUtils.logBuilderBoolean(CommonUtils.newBuilderWithString("LauncherClient# isConnected()   ---- ->: mDestroyed: ")
                    .append(this.destroyed).append(" ,mOverlay: ").append(this.overlay)
                    .append(" ,mWasOverlayAttached: "), this.wasOverlayAttached);
            return false;
        }
        Logger.logDebug("LauncherClient# isConnected()   ---- ->: true");
        return true;
    }

    /**
     * Runs on Executors.MAIN_EXECUTOR from doReconnect, which has already set the state to 2. A
     * successful bind leaves the state at 2 until onServiceConnected sets 1.
     */
    public void bindOverlayService() {
        boolean connect;
        if (DeviceUtils.enabledByDefault) {
            TraceUtils.beginSection("startConnect#OverlayServiceConnection");
        }
        Context context = this.launcher;
        OverlayServiceConnection serviceConnection = this.serviceConnection;
        Logger.logDebug("LauncherClient#  bindFeedService()  --->" + serviceConnection);
        try {
            // BIND_AUTO_CREATE starts the service if it is not running, and
            // BIND_ADJUST_WITH_ACTIVITY ties its priority to whether the launcher activity is
            // visible. Any exception from bindService counts as a failed bind.
            connect = context.bindService(this.serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE | Context.BIND_ADJUST_WITH_ACTIVITY);
        } catch (Exception e) {
            CommonUtils.logErrorException("LauncherClient#Unable to connect to overlay servic ", e);
            connect = false;
        }
        if (!connect) {
            Logger.logDebug("LauncherClient# bindservice() -------> fail");
            // The failure is applied on the UI thread because the bind ran through Executors.MAIN_EXECUTOR.
            // setServiceStatus(0) reports the overlay as not attached.
            this.launcher.runOnUiThread(() -> {
                connectionState = 0;
                CommonUtils.logBuilderInt(CommonUtils.newBuilderWithString("LauncherClient# reconnect() -------> mState : "), connectionState);
                setServiceStatus(0);
            });
        }
        if (DeviceUtils.enabledByDefault) {
            TraceUtils.endSection("startConnect#OverlayServiceConnection");
        }
    }

    /**
     * Same as the resumed branch of reconnect but without the resume check. It is the body of
     * startConnectRunnable, which reconnect queues while the launcher is paused.
     */
    public void startConnect() {
        this.removeConnectMessages("startConnect");
        this.handler.post(this.connectRunnable);
        Logger.logDebug("LauncherClient#startConnect post");
    }

    /**
     * Like the other isConnected-gated forwards, it does nothing when not connected, and it logs
     * and drops a RemoteException.
     */
    public void loadAppData() {
        Logger.logDebug("LauncherClient# loadAppData()   ---- ->:");
        if (!this.isConnected()) {
            return;
        }
        try {
            this.overlay.loadAppData();
        } catch (RemoteException e) {
            Logger.logDebug("LauncherClient#loadAppData " + e);
        }
    }

    /**
     * Acts once per attachment. The first call after a reset sets the flag and installs
     * overlayController on the workspace; later calls only log.
     */
    public void notifyOverlayAttached() {
        CommonUtils.logBuilderBoolean(CommonUtils.newBuilderWithString("LauncherClient# notifyOverlayWindowAttached addMinusOne mWasOverlayAttached = "),
                this.wasOverlayAttached);
        if(!this.wasOverlayAttached){
            this.wasOverlayAttached = true;
            this.launcher.getWorkspace().setLauncherOverlay(this.overlayController);
        }
    }

    protected void setServiceStatus(int status) {
        if (this.serviceStatus == status) {
            return;
        }
        this.serviceStatus = status;
        // Bit 0 of the status says whether the service considers the overlay attached. A mismatch
        // with wasOverlayAttached triggers reconnect and clears the moving flag. Example: after a
        // failed bind, status 0 against wasOverlayAttached false only stores the 0.
        boolean bOverlayAttach = (status & 1) != 0;
        CommonUtils.logBuilderBoolean(CommonUtils.newBuilderWithString("LauncherClient# notifyStatusChanged()   --->(status & 1) != 0  :"), bOverlayAttach);
        CommonUtils.logBuilderBoolean(CommonUtils.newBuilderStrBoolStr("LauncherClient# onServiceStateChanged() -->overlayAttached -- ", bOverlayAttach,
                " ,mWasOverlayAttached: "), this.wasOverlayAttached);
        if (bOverlayAttach != this.wasOverlayAttached) {
            // reconnect may itself be deferred until the launcher resumes.
            this.reconnect();
            this.overlayController.setMinusMoving(false);
        }
    }

    public void bindAllApps() {
        Logger.logDebug("LauncherClient# notifyZsBindAllApps()   ---- ->:");
        if (!this.isConnected()) {
            return;
        }
        try {
            this.overlay.bindAllApplications();
        } catch (RemoteException e) {
            Logger.logDebug("LauncherClient#notifyZsBindAllApps " + e);
        }
    }

    /**
     * Passes an activity result through to the service only when isConnected passes.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent intent) {
        Logger.logDebug(CommonUtils.newBuilderStrIntStrIntStr("LauncherClient# onActivityResult()   ---- ->requestCode: ", requestCode,
                " ,resultCode: ", resultCode, " ,intent: ").append(intent).toString());
        if (!this.isConnected()) {
            return;
        }
        ILauncherOverlay overlay = this.overlay;
        if (overlay == null) {
            return;
        }
        try {
            overlay.onActivityResult(requestCode, resultCode, intent);
        } catch (RemoteException e) {
            Logger.logDebug("LauncherClient#onActivityResult " + e);
        }
    }

    /**
     * reconnect only posts the connect. So applyWindowToken, called right after, sends
     * windowAttached over a binder that is already held, and a new binder gets its attributes in
     * onServiceConnected instead.
     */
    public final void onAttachedToWindow() {
        Logger.logDebug("LauncherClient# onAttachedToWindow()");
        // Attributes are stored even on a destroyed client, so a later addOverlay finds them.
        WindowManager.LayoutParams attrs = launcher.getWindow().getAttributes();
        if (attrs != null) {
            this.windowAttrs = attrs;
        }
        if (destroyed) {
            return;
        }
        reconnect();
        applyWindowToken();
    }

    /**
     * Teardown that leaves the workspace as it is, because it passes false to removeOverlay.
     */
    public void destroyOverlay() {
        this.removeOverlay(false);
    }

    /**
     * Scrolls the workspace to full overlay progress, hides it and sets isHidden, which keeps
     * doDisconnect from unbinding while connected.
     */
    public void onHideWorkspace() {
        isHidden = true;
        this.launcher.getWorkspace().onOverlayScrollChanged(1f);
        this.launcher.setWorkspaceVisible(false);
    }

    /**
     * Clears isHidden and shows the workspace. Unlike onHideWorkspace, it does not change the
     * workspace scroll.
     */
    public void onShowWorkspace() {
        isHidden = false;
        launcher.setWorkspaceVisible(true);
    }

    public void notifyMultiWindowMode(boolean isInMultiWindowMode) {
        Logger.logDebug("LauncherClient# onMultiWindowModeChanged()   ---- ->:");
        if (!isConnected()) {
            return;
        }
        try {
            overlay.onMultiWindowModeChanged(isInMultiWindowMode);
        } catch (RemoteException remoteException) {
            Logger.logDebug("LauncherClient#onMultiWindowModeChanged " + remoteException);
        }
    }

    public void notifyScrollChanged(float progress) {
        Logger.logDebug("LauncherClient# onOverlayScrollChanged()--->:v  " + progress);
        // The endpoints 0 and 1 are told to the framework before the range check. Values outside 0..1 stop at the
        // next check.
        if (progress == 0.0f || progress == 1.0f) {
            FrameworkInvoker.notifyZeroScreenStatus(progress == 1.0f);
        }
        if (progress < 0.0f || progress > 1.0f) {
            return;
        }
        // Only strictly intermediate values mark the overlay as moving. Example: 0.5 sets the flag
        // and, unless a touch scroll is active, changes nothing else. 1.0 clears it, marks the
        // launcher as in the zero screen and hides the workspace.
        overlayController.setMinusMoving(progress != 0.0f && progress != 1.0f);
        // Example: during a touch scroll, progress 0.5 calls setInZeroScreen(false), resets the
        // workspace scroll state and passes 0.5 to the workspace.
        if (progress == 0.0f || progress == 1.0f || isTouchScroll) {
            launcher.setInZeroScreen(progress == 1.0f);
            launcher.getWorkspace().resetScrollState();
            launcher.getWorkspace().onOverlayScrollChanged(progress);
        }
    }

    /**
     * Forwarded only when not destroyed and when both a binder and window attributes are present.
     * Unlike notifyResume and notifyStop, it does not change isOverlayStopped.
     */
    public void notifyPause() {
        Logger.logDebug("LauncherClient# onPause()");
        if (this.destroyed) {
            return;
        }
        if (this.overlay != null && this.windowAttrs != null) {
            try {
                this.overlay.onPause();
            } catch (RemoteException e) {
                Logger.logError(CommonUtils.newBuilderWithString("LauncherClient#Unable to mOverlay onPause ").append(e.getMessage()).toString());
            }
        }
    }

    public void notifyResume() {
        Logger.logDebug("LauncherClient# onResume()");
        if (this.destroyed) {
            return;
        }
        // Set even with no overlay bound, so isOverlayResumed follows the last notifyResume or
        // notifyStop.
        this.isOverlayStopped = false;
        if (this.overlay != null && this.windowAttrs != null) {
            try {
                this.overlay.onResume();
            } catch (RemoteException e) {
                Logger.logError(CommonUtils.newBuilderWithString("LauncherClient#Unable to mOverlay onResume ").append(e.getMessage()).toString());
            }
        }
    }

    /**
     * Same guards as notifyPause. It does not cancel a delayed disconnect that notifyStop posted.
     */
    public void notifyStart() {
        Logger.logDebug("LauncherClient# onStart()");
        if (this.destroyed) {
            return;
        }
        if (this.overlay != null && this.windowAttrs != null) {
            try {
                this.overlay.onStart();
            } catch (RemoteException e) {
                Logger.logError(CommonUtils.newBuilderWithString("LauncherClient#Unable to mOverlay onStart ").append(e.getMessage()).toString());
            }
        }
    }

    public void notifyStop() {
        Logger.logDebug("LauncherClient# onStop()");
        if (this.destroyed) {
            return;
        }
        this.isOverlayStopped = true;
        if (this.overlay != null && this.windowAttrs != null) {
            try {
                this.overlay.onStop();
            } catch (RemoteException e) {
                Logger.logError(CommonUtils.newBuilderWithString("LauncherClient#Unable to mOverlay onStop ").append(e.getMessage()).toString());
            }
        }

        // Unbind from the overlay service after a delay unless reconnected meanwhile
        this.removeConnectMessages("unBindService");
        // The disconnect runs only after ActivityKiller.killTimeout. removeConnectMessages above
        // drops any earlier pending connect or disconnect, and a later reconnect, startConnect or
        // addOverlay removes this one, so a restart within the timeout keeps the binding.
        this.handler.postDelayed(this.disconnectRunnable, ActivityKiller.killTimeout);
        CommonUtils.logBuilderInt(new StringBuilder().append("LauncherClient#postDelayed doDisconnect:"), ActivityKiller.killTimeout);
    }

    /**
     * Forwards the system bar dark mode only when isConnected passes.
     */
    public void notifyDarkModeChanged(boolean isDarkMode) {
        Logger.logDebug("LauncherClient# onSystemBarDarkModeChanged()   ---- ->:");
        if (!isConnected()) {
            return;
        }
        try {
            overlay.onSystemBarDarkModeChanged(isDarkMode);
        } catch (RemoteException remoteException) {
            Logger.logDebug("LauncherClient#onSystemBarDarkModeChanged " + remoteException);
        }
    }

    public void notifyTimeChanged() {
        Logger.logDebug("LauncherClient# onTimeChange()   ---- ->:");
        if (!isConnected()) {
            return;
        }
        // The call runs on Utilities.THREAD_POOL_EXECUTOR, off the caller's thread. OverlayTimeNotifier
        // captures the binder as it is now.
        Utilities.THREAD_POOL_EXECUTOR.execute(new OverlayTimeNotifier(overlay));
    }

    public void reconnect() {
        Logger.logDebug("LauncherClient# reconnect ------->");
        // While the launcher is paused, the connect waits for its resume as
        // startConnectRunnable. When run, that clears pending messages and posts the same connect.
        if (launcher.isLauncherResumed()) {
            removeConnectMessages("startConnect");
            handler.post(connectRunnable);
            Logger.logDebug("LauncherClient#startConnect post");
        } else {
            launcher.postRunnable(startConnectRunnable);
        }

    }

    /**
     * Teardown for the launcher closing. The true flag lets removeOverlay restore a workspace that
     * the overlay hides.
     */
    public void destroyOverlayWithLauncher() {
        this.removeOverlay(true);
    }

    /**
     * Asks the service for news only when isConnected passes. A RemoteException is logged and
     * dropped.
     */
    public void requestNewsFeed() {
        Logger.logDebug("LauncherClient# requestNews()   ---- ->:");
        if (!isConnected()) {
            return;
        }
        try {
            overlay.requestNews();
        } catch (RemoteException remoteException) {
            Logger.logDebug("LauncherClient#requestNews " + remoteException);
        }
    }

    /**
     * Clears isHidden without making the workspace visible, unlike onShowWorkspace.
     */
    public void resetHidden() {
        if (isHidden) {
            isHidden = false;
        }
    }

    /**
     * beginMove sets this to true. Only this setter or binder death clears it.
     */
    public void setIsTouchScroll(boolean isTouchScroll) {
        this.isTouchScroll = isTouchScroll;
        CommonUtils.logBoolean("setIsTouchScroll  mIsTouchScroll = ", isTouchScroll);
    }

    /**
     * Captures the same attributes as onAttachedToWindow without reconnecting. The service sees
     * them only at the next applyWindowToken.
     */
    public final void refreshWindowAttrs() {
        Logger.logDebug("LauncherClient# setWindowAttr()");
        WindowManager.LayoutParams attrs = this.launcher.getWindow().getAttributes();
        if (attrs != null) {
            this.windowAttrs = attrs;
        }
    }

    /**
     * Needs only a binder, not isConnected, so the call also goes out after removeOverlay while
     * the binder is still held. true maps to 1 and false to 0.
     */
    public void showOverlayPanel(boolean show) {
        Logger.logDebug("LauncherClient# showOverlay()   --->:");
        ILauncherOverlay iLauncherOverlay = this.overlay;
        if (iLauncherOverlay == null) {
            return;
        }
        int i = 1;
        if (!show) {
            i = 0;
        }
        try {
            iLauncherOverlay.showOverlay(i);
        } catch (RemoteException e) {
            Logger.logError(CommonUtils.newBuilderWithString("LauncherClient#Unable to mOverlay openOverlay ").append(e.getMessage()).toString());
        }

    }

    /**
     * Closes any open folder before asking the service to start scrolling. The touch-scroll flag
     * is set even when startScroll fails.
     */
    public void beginMove() {
        Logger.logDebug("LauncherClient# startMove()   ---- ->:");
        if (!isConnected()) {
            Logger.logDebug("LauncherClient# startMove()   return---- ->:");
            return;
        }
        if (launcher != null) {
            launcher.closeFolder(false);
        }
        try {
            this.overlay.startScroll();
        } catch (RemoteException e) {
            Logger.logError(CommonUtils.newBuilderWithString("LauncherClient#Unable to mOverlay startScroll ").append(e.getMessage()).toString());
        }
        setIsTouchScroll(true);
    }

    /**
     * Needs only a binder, not isConnected.
     */
    public void updateMemoryPercent(float percent) {
        if (this.overlay == null) {
            return;
        }
        try {
            this.overlay.updateMemoryPercentFromLauncher(percent);
        } catch (RemoteException e) {
            Logger.logError("LauncherClient#Unable to updateMemoryPercent " + e);
        }

    }

    /**
     * Returns true only when onScroll reached the service. It returns false when not connected or
     * on a RemoteException.
     */
    public boolean updateMove(float progress) {
        Logger.logDebug("LauncherClient# updateMove()   ---- ->:");
        if (!isConnected()) {
            return false;
        }
        try {
            this.overlay.onScroll(progress);
        } catch (RemoteException e) {
            Logger.logError(CommonUtils.newBuilderWithString("LauncherClient#Unable to mOverlay onScroll ").append(e.getMessage()).toString());
            return false;
        }
        return true;
    }

    public void addOverlay() {
        Logger.logDebug("LauncherClient# addOverlay()   --->:");
        // Already connected: pending connect and disconnect are cancelled, and the workspace's
        // minus-one page is made only if the overlay is also attached.
        if (connectionState == 1) {
            removeConnectMessages("addOverlay");
            if (isConnected()) {
                launcher.getWorkspace().onCreateMinusOne();
            }
            CommonUtils.logBuilderInt(CommonUtils.newBuilderWithString("LauncherClient# addOverlay()  return --->: mState="), connectionState);
            return;
        }
        // Clearing destroyed first lets doReconnect proceed, and it turns the lifecycle forwards
        // back on before the new binding arrives.
        destroyed = false;
        reconnect();
    }

    public void dismissDialog() {
        Logger.logDebug("LauncherClient# cancelDialog()   ---- ->:");
        if (!isConnected()) {
            return;
        }
        try {
            overlay.cancelDialog();
        } catch (RemoteException remoteException) {
            Logger.logDebug("LauncherClient#cancelDialog " + remoteException);
        }
    }

    /**
     * Returns the service's answer, or false when not connected or when the call fails.
     */
    public boolean dismissGdprDialog() {
        Logger.logDebug("LauncherClient# cancelGdprDialog()   ---- ->:");
        if (!isConnected()) {
            return false;
        }
        try {
            return overlay.cancelGdprDialog();
        } catch (RemoteException remoteException) {
            Logger.logDebug("LauncherClient#cancelGdprDialog " + remoteException);
            return false;
        }
    }

    /**
     * Does not clear isTouchScroll; only setIsTouchScroll or binder death does.
     */
    public void endMove(float velocity) {
        Logger.logDebug("LauncherClient# endMove()   --->:");
        if (!isConnected()) {
            return;
        }
        try {
            this.overlay.endScroll(velocity);
        } catch (RemoteException e) {
            Logger.logError(CommonUtils.newBuilderWithString("LauncherClient#Unable to mOverlay endScroll ").append(e.getMessage()).toString());
        }
    }

    /**
     * Stores the service's pid in the static zsPid only on success. When not connected or on a
     * RemoteException, it returns 0 and leaves zsPid unchanged.
     */
    public int fetchZsPid() {
        Logger.logDebug("LauncherClient# getZsPidToLauncher()   --->");
        if (!isConnected()) {
            return 0;
        }
        try {
            ILauncherOverlay iLauncherOverlay = this.overlay;
            int pid = iLauncherOverlay != null ? iLauncherOverlay.getZsPid() : 0;
            zsPid = pid;
            Logger.logDebug("LauncherClient# getZsPidToLauncher()   --->: " + pid);
            return pid;
        } catch (RemoteException e) {
            Logger.logError("LauncherClient#getZsPidToLauncher " + e);
            return 0;
        }
    }

    /**
     * Needs only a binder. resultCode goes to the service's hideOverlay unchanged.
     */
    public void closeOverlay(int resultCode) {
        Logger.logDebug("LauncherClient# hideOverlay()   --->:");
        if (this.overlay == null) {
            return;
        }
        try {
            this.overlay.hideOverlay(resultCode);
        } catch (RemoteException e) {
            Logger.logError(CommonUtils.newBuilderWithString("LauncherClient#Unable to mOverlay closeOverlay ").append(e.getMessage()).toString());
        }
    }

    public boolean isGdprShowing() {
        Logger.logDebug("LauncherClient# isGdprDialogShowing()   ---- ->:");
        if (!isConnected()) {
            return false;
        }
        try {
            return overlay.isGdprDialogShowing();
        } catch (RemoteException remoteException) {
            Logger.logDebug("LauncherClient#isGdprDialogShowing " + remoteException);
            return false;
        }
    }

    /**
     * True only while connected and after onHideWorkspace, with no later show, reset, disconnect
     * callback or binder death.
     */
    public boolean isWorkspaceHidden() {
        return isConnected() && isHidden;
    }

    /**
     * The raw flag, without the destroyed or binder checks of isConnected.
     */
    public boolean isOverlayAttached() {
        return wasOverlayAttached;
    }

    /**
     * The local stopped flag is checked first, so a stopped or unconnected client answers false
     * without a binder call.
     */
    public boolean isOverlayResumed() {
        CommonUtils.logBuilderBoolean(CommonUtils.newBuilderWithString("LauncherClient# isOverlayResumed()   ---- ->mIsOverlayStoped: "),
                isOverlayStopped);
        if (!isOverlayStopped && isConnected()) {
            try {
                return overlay.isOverlayResumed();
            } catch (RemoteException e) {
                Logger.logDebug("LauncherClient#isOverlayResumed " + e);
                return false;
            }
        }
        return false;
    }

    /**
     * The platform delivers these callbacks on the main thread, so the fields they write change on
     * the same thread as the handler's runnables.
     */
    class OverlayServiceConnection implements ServiceConnection {
        /** The client this connection serves (read by the tasks it posts). */
        final LauncherOverlayClient client = LauncherOverlayClient.this;

        OverlayServiceConnection() {
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            Logger.logDebug("LauncherClient# onServiceConnected()--> ");
            connectionState = 1;
            destroyed = false;
            overlay = ILauncherOverlay.Stub.asInterface(service);
            Logger.logDebug(CommonUtils.newBuilderWithString("LauncherClient# onServiceConnected()--> mOverlay=")
                    .append(overlay).append(" ,service: ").append(service).toString());
            try {
                if (overlay != null && overlay.asBinder() != null) {
                    // The death link lets OverlayDeathRecipient reset the client if the service
                    // process dies. A failure here is only logged.
                    overlay.asBinder().linkToDeath(deathRecipient, 0);
                }
            } catch (RemoteException e) {
                Logger.logError("LauncherClient# onServiceConnected()--> " + e);
            }

            // The attributes are read again from the window, and applyWindowToken runs only if
            // some value is stored.
            setWindowAttrs(LauncherOverlayClient.this, launcher.getWindow().getAttributes());
            if (windowAttrs != null) {
                applyWindowToken();
            }

            // Both calls go through isConnected, so they reach the service only if
            // wasOverlayAttached is still true from an earlier attach.
            LauncherOverlayClient.syncZLogSettings(LauncherOverlayClient.this);
            fetchZsPid();
            // The connection itself is handed to OverlayZeroScreenUpdater, which runs on the
            // handler thread.
            ThreadUtils.runOnHandlerThread(new OverlayZeroScreenUpdater(this));
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            Logger.logDebug("LauncherClient# onServiceDisconnected()->");
            if (isHidden) {
                isHidden = false;
            }
        }

    }

    /**
     * One instance per client, so the unlinkToDeath in binderDied removes the same recipient that
     * onServiceConnected linked.
     */
    private final IBinder.DeathRecipient deathRecipient = new LauncherOverlayClient.OverlayDeathRecipient(this);

    /**
     * Holds the client weakly, so its registration with the binder does not keep a discarded
     * client alive.
     */
    private static class OverlayDeathRecipient implements IBinder.DeathRecipient {
        WeakReference<LauncherOverlayClient> ownerRef;

        OverlayDeathRecipient(LauncherOverlayClient launcherOverlayClient) {
            this.ownerRef = new WeakReference<>(launcherOverlayClient);
        }

        @Override
        public void binderDied() {
            Logger.logDebug("LauncherClient# DeathRecipient mOverlay");
            // The reset runs on Executors.MAIN_EXECUTOR rather than on the binder thread that delivers binderDied.
            Executors.MAIN_EXECUTOR.post(new Runnable() {
                @Override
                public void run() {
                    try {
                        LauncherOverlayClient client;
                        // Does nothing if the client has already been collected.
                        if (LauncherOverlayClient.OverlayDeathRecipient.this.ownerRef != null && (client = LauncherOverlayClient.OverlayDeathRecipient.this.ownerRef.get()) != null) {
                            Logger.logDebug("LauncherClient#  DeathRecipient mOverlay: " + client.overlay);
                            // With no binder held, only the state goes back to 0.
                            if (client.overlay == null) {
                                client.connectionState = 0;
                                return;
                            }
                            // Drop the dead binder and reset the connection state
                            client.overlay.asBinder().unlinkToDeath(client.deathRecipient, 0);
                            client.overlay = null;
                            Logger.logDebug("LauncherClient# unlinkToDeath...");
                            client.connectionState = 0;
                            // -1 lets the next status through setServiceStatus. Clearing destroyed
                            // lets a later reconnect bind. Clearing wasOverlayAttached keeps
                            // isConnected failing until the overlay attaches again.
                            client.serviceStatus = -1;
                            client.destroyed = false;
                            client.wasOverlayAttached = false;
                            client.isHidden = false;
                            client.isTouchScroll = false;
                        }
                    } catch (Exception e) {
                        CommonUtils.logErrorException("LauncherClient# unlinkToDeath binderDied Exception: ", e);
                    }
                }
            });
        }
    }

}
