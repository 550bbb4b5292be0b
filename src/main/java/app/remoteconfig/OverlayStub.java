/*
 * Receives the launcher's overlay binder calls and drives the shared overlay window from them.
 * Most calls wrap their arguments in a Message and post it to OverlayHandler, so the window is
 * only changed on the thread whose looper the stub was built on. The switch in handleMessage maps
 * each message code to one window method. A few queries, such as the resumed, GDPR-dialog and
 * visibility checks, instead read the window directly on the binder thread. windowAttached stores
 * the launcher callbacks before posting its message, and the handler later hands those callbacks
 * to the window together with the layout. Hide, show and detach drop any pending message of their
 * own code before posting, and destroy clears the whole queue.
 */
package app.remoteconfig;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Process;
import android.os.RemoteException;
import android.view.WindowManager;

import com.google.android.libraries.launcherclient.ILauncherOverlay;
import com.google.android.libraries.launcherclient.ILauncherOverlayAthenaCallback;
import com.google.android.libraries.launcherclient.ILauncherOverlayCallback;
import com.bravotix.zeroscreen.main.FeaturesFixedConfig;
import com.bravotix.zeroscreen.overlay.window.ZeroScreenOverlayWindow;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;

import app.util.CommonUtils;

import java.lang.ref.WeakReference;

public class OverlayStub extends ILauncherOverlay.Stub {
    /**
     * Comes from the process-wide holder, so stubs created later reuse this same window object.
     */
    private ZeroScreenOverlayWindow overlayWindow;
    /**
     * Handler's no-argument constructor binds to the constructing thread's looper, so the stub
     * must be created on a thread that has one.
     */
    private OverlayHandler handler;
    /**
     * Written on the binder thread in windowAttached and read on the handler thread in
     * showOverlayWindow.
     */
    private ILauncherOverlayCallback launcherCallback;
    private ILauncherOverlayAthenaCallback athenaCallback;

    public OverlayStub() {
        overlayWindow = OverlayWindowHolder.getInstance().getOverlayWindow();
        handler = new OverlayHandler(this);
    }

    @Override
    public void setActivityState(int activityState) throws RemoteException {}

    @Override
    public void windowAttached2(Bundle bundle, ILauncherOverlayCallback callbacks) throws RemoteException {}

    @Override
    public void windowAttached(WindowManager.LayoutParams layoutParams, ILauncherOverlayCallback callbacks, ILauncherOverlayAthenaCallback athenaCallback, int version, int realTop, int realRight, int width) throws RemoteException {
        // Both callbacks are stored before the message is sent. When the handler runs message 1,
        // showOverlayWindow finds launcherCallback already set; if it were still null, the window
        // would never get its layout.
        this.launcherCallback = callbacks;
        this.athenaCallback = athenaCallback;
        Message msg = Message.obtain();
        msg.what = 1;
        Bundle bundle = new Bundle();
        bundle.putParcelable("layout_params", layoutParams);
        bundle.putInt("client_options", version);
        // The handler reads these keys back by name. For example, realTop=1080 is stored under
        // screen_width and arrives in showOverlayWindow as screenWidth=1080, and realRight does
        // the same through screen_height.
        bundle.putInt("screen_width", realTop);
        bundle.putInt("screen_height", realRight);
        bundle.putInt("margin_start", width);
        msg.obj = bundle;
        handler.sendMessage(msg);
    }

    @Override
    public void windowDetached(boolean changingConfigurations) throws RemoteException {
        // Dropping a still-pending 17 first means that back-to-back detaches run detachOverlayView
        // once.
        handler.removeMessages(17);
        Message msg = Message.obtain();
        msg.what = 17;
        handler.sendMessage(msg);
    }

    @Override
    public void onMultiWindowModeChanged(boolean inMultiWindowMode) throws RemoteException {
        Message msg = Message.obtain();
        msg.what = 6;
        // The boolean is boxed into msg.obj. Case 6 casts it back to Boolean, so the boxed type
        // must stay Boolean.
        msg.obj = inMultiWindowMode;
        handler.sendMessage(msg);
    }

    @Override
    public void startScroll() throws RemoteException {
        Message msg = Message.obtain();
        msg.what = 2;
        handler.sendMessage(msg);
    }

    @Override
    public void setZLogEnableAndDebug(boolean enable, boolean debug) throws RemoteException {
        // Applied immediately on the binder thread, not through the handler, so logging changes
        // even before any queued message runs.
        ZLog.LOG_SWITCH = enable;
        Utils.setTestConfig(debug);
    }

    @Override
    public int getZsPid() throws RemoteException {
        // The returned value is this process's id.
        int myPid = Process.myPid();
        CommonUtils.zLogDebugWithTag("myPid: ", myPid, "OVERLAY Overlay");
        return myPid;
    }

    @Override
    public void onTimeChange() throws RemoteException {
        Message msg = Message.obtain();
        msg.what = 16;
        handler.sendMessage(msg);
    }

    @Override
    public void onScroll(float progress) throws RemoteException {
        Message msg = Message.obtain();
        msg.what = 3;
        // Boxed as Float. Cases 3 and 4 cast it back to Float.
        msg.obj = progress;
        handler.sendMessage(msg);
    }

    @Override
    public void endScroll(float finalProgress) throws RemoteException {
        Message msg = Message.obtain();
        msg.what = 4;
        msg.obj = finalProgress;
        handler.sendMessage(msg);
    }

    @Override
    public boolean startSearch(byte[] config, Bundle extras) throws RemoteException {
        // Always reports that no search was started.
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        Message msg = Message.obtain();
        msg.what = 23;
        Bundle bundle = new Bundle();
        // Case 23 reads these three keys back to rebuild the arguments for handleActivityResult.
        bundle.putInt("bundlekey1", requestCode);
        bundle.putInt("bundlekey2", resultCode);
        bundle.putParcelable("bundlekey3", data);
        msg.obj = bundle;
        handler.sendMessage(msg);
    }

    @Override
    public void onDestroy() throws RemoteException {
        Message msg = Message.obtain();
        msg.what = 15;
        handler.sendMessage(msg);
    }

    @Override
    public void requestVoiceDetection(boolean start) throws RemoteException {}

    @Override
    public boolean isVoiceDetectionRunning() throws RemoteException {
        return false;
    }

    @Override
    public void onPause() throws RemoteException {
        Message msg = Message.obtain();
        msg.what = 12;
        handler.sendMessage(msg);
    }

    @Override
    public void onResume() throws RemoteException {
        Message msg = Message.obtain();
        msg.what = 13;
        handler.sendMessage(msg);
    }

    @Override
    public boolean isOverlayResumed() throws RemoteException {
        // Answered synchronously on the binder thread. Unlike the handler, this does not check the
        // window for null.
        return overlayWindow.isResumed();
    }

    @Override
    public String getVoiceSearchLanguage() throws RemoteException {
        return null;
    }

    @Override
    public boolean hasOverlayContent() throws RemoteException {
        return false;
    }

    @Override
    public void onStart() throws RemoteException {
        Message msg = Message.obtain();
        msg.what = 11;
        handler.sendMessage(msg);
    }

    @Override
    public void onStop() throws RemoteException {
        Message msg = Message.obtain();
        msg.what = 14;
        handler.sendMessage(msg);
    }

    @Override
    public void unusedMethod() throws RemoteException {}

    /**
     * Does nothing when there is no window. Otherwise it destroys the window and then drops every
     * pending message and callback, so nothing already queued can run against the destroyed
     * window. Message 15 calls it on the handler thread.
     */
    public void destroyOverlay() {
        if (overlayWindow == null) {
            return;
        }
        overlayWindow.destroyOverlay();
        handler.removeCallbacksAndMessages(null);
        ZLog.i("OVERLAY Overlay", "Overlay onDestroy");
    }

    @Override
    public void requestNews() throws RemoteException {
        Message msg = Message.obtain();
        msg.what = 9;
        handler.sendMessage(msg);
    }

    @Override
    public void hideOverlay(int fromArg) throws RemoteException {
        // Only the latest hide request stays queued. If hideOverlay(1) and hideOverlay(2) both
        // arrive before the handler runs, only 2 reaches the window. Pending show messages are
        // left in place.
        handler.removeMessages(5);
        Message msg = Message.obtain();
        msg.what = 5;
        msg.obj = fromArg;
        handler.sendMessage(msg);
    }

    @Override
    public void bindAllApplications() throws RemoteException {
        // Runs directly on the binder thread. The saved state is restored before the remote fetch
        // starts.
        RemoteConfigManager.getInstance().restoreState();
        RemoteConfigManager.getInstance().fetchRemoteConfig();
    }

    @Override
    public void onSystemBarDarkModeChanged(boolean darkMode) throws RemoteException {
        Message msg = Message.obtain();
        msg.what = 19;
        msg.obj = darkMode;
        handler.sendMessage(msg);
    }

    @Override
    public boolean isNewsEmpty() throws RemoteException {
        // The result comes from the feeds-icon setting, not from any news content.
        return Utils.feedsIconDisable();
    }

    @Override
    public String getLauncherGaoSiBgPath() throws RemoteException {
        // Returns an empty string when no background path has been stored.
        return ZsSpUtil.getString("zs_sp_key_headline_background", "");
    }

    @Override
    public void onThemeResUpdated() throws RemoteException {
        Message msg = Message.obtain();
        msg.what = 25;
        handler.sendMessage(msg);
    }

    @Override
    public void updateMemoryPercentFromLauncher(float percent) throws RemoteException {
        Message msg = Message.obtain();
        msg.what = 26;
        msg.obj = percent;
        handler.sendMessage(msg);
    }

    @Override
    public void cancelDialog() throws RemoteException {
        Message msg = Message.obtain();
        msg.what = 7;
        handler.sendMessage(msg);
    }

    @Override
    public void showOverlay(int fromArg) throws RemoteException {
        // Keeps only the newest pending show request, in the same way that hideOverlay does for
        // message 5.
        handler.removeMessages(24);
        Message msg = Message.obtain();
        msg.what = 24;
        msg.obj = fromArg;
        handler.sendMessage(msg);
    }

    @Override
    public boolean isGdprDialogShowing() throws RemoteException {
        // Synchronous query on the binder thread.
        return overlayWindow.isGdprDialogShowing();
    }

    @Override
    public boolean isInZeroScreenOverlay() throws RemoteException {
        // Reports window visibility directly, without going through the handler.
        return overlayWindow.isOverlayVisible();
    }

    @Override
    public void loadAppData() throws RemoteException {
        Message msg = Message.obtain();
        msg.what = 10;
        handler.sendMessage(msg);
    }

    @Override
    public boolean cancelGdprDialog() throws RemoteException {
        // Forwards the window's dismiss result back to the launcher.
        return overlayWindow.dismissGdprDialog();
    }

    // Replays the binder calls on the thread that created the stub
    private static class OverlayHandler extends Handler {
        /**
         * Held weakly so that queued messages do not keep a discarded stub alive. Once the stub is
         * collected, each message is logged and dropped.
         */
        private WeakReference<OverlayStub> serviceRef;

        OverlayHandler(OverlayStub service) {
            serviceRef = new WeakReference<>(service);
        }

        @Override
        public void handleMessage(Message msg) {
            OverlayStub service = serviceRef.get();
            // Every case needs the window, so one check here guards the whole switch.
            if (service == null || service.overlayWindow == null) {
                ZLog.e("OVERLAY Overlay", "Overlay | OverlayWindow = null");
                return;
            }
            switch (msg.what) {
                case 15:
                    service.destroyOverlay();
                    service.handler.removeCallbacksAndMessages(null);
                    return;
                case 10:
                    service.overlayWindow.loadAppData();
                    return;
                case 1:
                    Bundle bundle = (Bundle) msg.obj;
                    WindowManager.LayoutParams params = bundle.getParcelable("layout_params");
                    // The layout comes from the bundle filled in by windowAttached. screen_width,
                    // screen_height and margin_start become the width, height and start margin
                    // passed to showOverlayWindow.
                    int realTop = bundle.getInt("screen_width");
                    int margin = bundle.getInt("margin_start");
                    showOverlayWindow(service, params, realTop, bundle.getInt("screen_height"), margin);
                    return;
                case 16:
                    service.overlayWindow.onTimeChange();
                    return;
                case 17:
                    service.overlayWindow.detachOverlayView();
                    return;
                case 19:
                    service.overlayWindow.updateSystemBarMode(((Boolean) msg.obj).booleanValue());
                    return;
                case 3:
                    service.overlayWindow.setProgress(((Float) msg.obj).floatValue());
                    return;
                case 4:
                    // Pairs with case 2: that case sets the global horizontal-scroll flag before
                    // beginScroll, and this one clears it after finishScroll.
                    service.overlayWindow.finishScroll(((Float) msg.obj).floatValue());
                    FeaturesFixedConfig.endLauncherHorizonScroll();
                    return;
                case 5:
                    // msg.obj holds the Integer that hideOverlay boxed. It is unboxed for the
                    // window call.
                    service.overlayWindow.hideOverlay((Integer) msg.obj);
                    return;
                case 6:
                    service.overlayWindow.onMultiWindowModeChanged(((Boolean) msg.obj).booleanValue());
                    return;
                case 7:
                    service.overlayWindow.cancelDialog();
                    return;
                case 9:
                    service.overlayWindow.refreshNews();
                    return;
                case 2:
                    FeaturesFixedConfig.startLauncherHorizonScroll();
                    service.overlayWindow.beginScroll();
                    return;
                case 11:
                    service.overlayWindow.startOverlay();
                    return;
                case 14:
                    service.overlayWindow.stopOverlay();
                    return;
                case 25:
                    service.overlayWindow.onThemeResUpdated();
                    return;
                case 26:
                    service.overlayWindow.updateMemoryPercent(((Float) msg.obj).floatValue());
                    return;
                case 23:
                    Bundle resultBundle = (Bundle) msg.obj;
                    int requestCode = resultBundle.getInt("bundlekey1");
                    int resultCode = resultBundle.getInt("bundlekey2");
                    Intent data = resultBundle.getParcelable("bundlekey3");
                    service.overlayWindow.handleActivityResult(requestCode, resultCode, data);
                    return;
                case 24:
                    service.overlayWindow.showOverlay((Integer) msg.obj);
                    return;
                case 13:
                    service.overlayWindow.resumeOverlay();
                    return;
                case 12:
                    service.overlayWindow.pauseOverlay();
                    return;
                // Codes with no case are ignored.
                default:
                    return;
            }
        }

        private void showOverlayWindow(OverlayStub service, WindowManager.LayoutParams params, int screenWidth, int screenHeight, int marginStart) {
            // Without a launcher callback the window is left untouched. athenaCallback may be null
            // and is passed through as it is.
            if (service.overlayWindow == null || service.launcherCallback == null) {
                return;
            }
            service.overlayWindow.setLayoutParams(params, service.launcherCallback, service.athenaCallback, screenWidth, screenHeight, marginStart);
            try {
                // Status 1 is sent to the launcher only after the layout has been applied. A
                // failure is logged at debug level, and the window keeps its new layout.
                service.launcherCallback.overlayStatusChanged(1);
            } catch (RemoteException e) {
                ZLog.d("OVERLAY Overlay", "" +e);
            }
        }
    }
}
