/*
 * Connects the overlay's host interface to the launcher process. Launcher-bound calls go through
 * two binder callbacks, and window queries are answered from the local overlay window. Both
 * callbacks stay null until setCallbacks runs. Before that, each launcher-bound method does
 * nothing or returns a fixed fallback. A RemoteException from the launcher is logged and
 * swallowed, so a launcher that has died never reaches the caller. The analytics post methods move
 * their binder call to a handler thread when the caller is on the main thread.
 */
package app.remoteconfig;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.libraries.launcherclient.ILauncherOverlayAthenaCallback;
import com.google.android.libraries.launcherclient.ILauncherOverlayCallback;
import com.google.android.libraries.launcherclient.RecentAppInfo;
import com.bravotix.zeroscreen.main.HostProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxy;
import com.bravotix.zeroscreen.overlay.window.OverlayWindow;
import com.bravotix.zeroscreen.overlay.window.ZeroScreenOverlayWindow;
import com.bravotix.zeroscreen.util.ThreadUtils;

import app.util.CommonUtils;

import java.util.List;

public class OverlayHostProxy implements HostProxy {
	/**
	 * Null until setCallbacks is called. Every method that talks to the launcher checks it first
	 * and falls back when it is null.
	 */
	private ILauncherOverlayCallback launcherCallback;
	/**
	 * Analytics channel to the launcher. It is checked for null the same way as launcherCallback
	 * and can be null on its own even when launcherCallback is set.
	 */
	private ILauncherOverlayAthenaCallback athenaCallback;
	/**
	 * May be null. The window accessors then return null, and the hide and attach methods do
	 * nothing.
	 */
	private ZeroScreenOverlayWindow overlayWindow;

	public OverlayHostProxy(ZeroScreenOverlayWindow overlayWindow) {
		this.overlayWindow = overlayWindow;
	}

	/**
	 * Same pattern as the other three send helpers: skip when there is no callback, and log and
	 * drop a RemoteException so that a failed binder call never throws into the caller.
	 */
	private void sendAthenaCount(int eventId, String category, String label, int slotId, int count) {
		if (athenaCallback != null) {
			try {
				athenaCallback.postAthenaCountEvent(eventId, category, label, slotId, count);
			} catch (RemoteException e) {
				CommonUtils.zLogErrorRemote(e,"","HostProxyImpl");
			}
		}
	}

	private void sendAthenaEvent(int slotId, String category, Bundle bundle) {
		if (athenaCallback != null) {
			try {
				athenaCallback.postAthenaEvent(slotId, category, bundle);
			} catch (RemoteException e) {
				CommonUtils.zLogErrorRemote(e,"","HostProxyImpl");
			}
		}
	}

	private void sendEvent(String category, Bundle bundle) {
		if (athenaCallback != null) {
			try {
				athenaCallback.postEvent(category, bundle);
			} catch (RemoteException e) {
				CommonUtils.zLogErrorRemote(e,"","HostProxyImpl");
			}
		}
	}

	private void sendUserProperty(String propertyName, String propertyValue) {
		if (athenaCallback != null) {
			try {
				athenaCallback.setUserProperty(propertyName, propertyValue);
			} catch (RemoteException e) {
				CommonUtils.zLogErrorRemote(e,"","HostProxyImpl");
			}
		}
	}

	@Override
	public void addSharpNewsWidget() {
		if (launcherCallback != null) {
			try {
				launcherCallback.addSharpNewsWidget();
			} catch (RemoteException e) {
				CommonUtils.zLogErrorRemote(e," ==addSharpNewsWidget","HostProxyImpl");
			}
		}
	}

	/**
	 * Not part of HostProxy. It hides the overlay through the window's home-key path rather than
	 * redrawing anything.
	 */
	public void refreshWindow() {
		if (overlayWindow != null) {
			overlayWindow.hideOverlayFromHomeKey();
		}
	}

	@Override
	public Rect getInsets() {
		if (launcherCallback != null) {
			try {
				return launcherCallback.getInsets();
			} catch (RemoteException e) {
				CommonUtils.zLogErrorRemote(e,"","HostProxyImpl");
			}
		}
		// Null both when no launcher is connected and when the binder call fails, so callers must
		// handle null insets.
		return null;
	}

	@Override
	public float getMemoryRate() {
		if (launcherCallback != null) {
			try {
				return launcherCallback.getMemoryRate();
			} catch (RemoteException e) {
				CommonUtils.zLogErrorRemote(e,"","HostProxyImpl");
			}
		}
		// Fixed fallback returned when the launcher is not connected or the call fails.
		return 37.0F;
	}

	@Override
	public Window getOverlayWindow() {
		// The window field is read through the OverlayWindow type, so the ZeroScreenOverlayWindow
		// instance is cast to it first.
		return overlayWindow == null ? null : ((OverlayWindow) overlayWindow).window;
	}

	@Override
	public List<RecentAppInfo> getRecentAppsData() {
		if (launcherCallback != null) {
			try {
				return launcherCallback.getRecentAppsData();
			} catch (RemoteException e) {
				CommonUtils.zLogErrorRemote(e,"","HostProxyImpl");
			}
		}
		// Null rather than an empty list when the launcher cannot be reached.
		return null;
	}

	@Override
	public WindowManager.LayoutParams getWindowParams() {
		return overlayWindow == null ? null : overlayWindow.getLayoutParams();
	}

	@Override
	public boolean hasSharpNewsWidget() {
		if (launcherCallback != null) {
			try {
				 return launcherCallback.hasSharpNewsWidget();
			} catch (RemoteException e) {
				CommonUtils.zLogErrorRemote(e," ==hasSharpNewsWidget","HostProxyImpl");
			}
		}
		// On failure this reports the widget as already present. A caller that adds the widget
		// only when this returns false will then add nothing.
		return true;
	}

	@Override
	public void hideOverlayFromActivity() {
		if (overlayWindow == null) {
			return;
		}
		overlayWindow.hideOverlayToLauncher(false);
	}

	@Override
	public boolean isInMultiMode() {
		if (launcherCallback != null) {
			try {
				return launcherCallback.isInMultiMode();
			} catch (RemoteException e) {
				CommonUtils.zLogErrorRemote(e,"","HostProxyImpl");
			}
		}
		return false;
	}

	/**
	 * Replaces both callbacks together. Passing nulls turns every launcher-bound method back into
	 * its fallback.
	 */
	public void setCallbacks(ILauncherOverlayCallback launcherCallback, ILauncherOverlayAthenaCallback athenaCallback) {
		this.launcherCallback = launcherCallback;
		this.athenaCallback = athenaCallback;
	}

	@Override
	public boolean needShowZsGdpr() {
		if (launcherCallback != null) {
			try {
				return launcherCallback.needShowZsGdpr();
			} catch (RemoteException e) {
				CommonUtils.zLogErrorRemote(e,"","HostProxyImpl");
			}
		}
		return false;
	}

	@Override
	public void onZeroScreenInitFinish(ZeroScreenProxy mZeroScreenProxy) {
		// The proxy is attached only when it already has a preview view and a window exists.
		// Otherwise the call is silently ignored.
		if (mZeroScreenProxy.getPreView() != null && overlayWindow != null) {
			overlayWindow.attachProxy(mZeroScreenProxy);
		}
	}

	// Binder calls to the launcher are kept off the main thread
	@Override
	public void postAthenaCountEvent(final int eventId, final String category, final String label, final int slotId, final int count) {
		// The looper identity check decides the thread. On the main thread the send is queued to
		// the handler thread and this method returns before the event reaches the launcher. On any
		// other thread the send runs synchronously.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ThreadUtils.runOnHandlerThread(() -> sendAthenaCount(eventId, category, label, slotId, count));
		} else {
			sendAthenaCount(eventId, category, label, slotId, count);
		}
	}

	@Override
	public void postAthenaEvent(final int category, final String action, final Bundle params) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ThreadUtils.runOnHandlerThread(() -> sendAthenaEvent(category, action, params));
		} else {
			sendAthenaEvent(category, action, params);
		}
	}

	@Override
	public void postEvent(final String category, final Bundle bundle) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ThreadUtils.runOnHandlerThread(() -> sendEvent(category,bundle));
		} else {
			sendEvent(category, bundle);
		}
	}

	@Override
	public void setCurrentScreen(Activity activity, String screenName, String screenClass) {
		// Unlike the post methods, this binder call runs on the caller's thread, even the main
		// thread. Only the screen name and class are sent.
		if (athenaCallback != null) {
			try {
				athenaCallback.setCurrentScreen(screenName, screenClass);
			} catch (RemoteException e) {
				CommonUtils.zLogErrorRemote(e,"","HostProxyImpl");
			}
		}
	}

	@Override
	public void setLauncherGaoSiBg() {
		if (launcherCallback != null) {
			try {
				launcherCallback.setLauncherGaoSiBg();
			} catch (RemoteException e) {
				CommonUtils.zLogErrorRemote(e,"","HostProxyImpl");
			}
		}
	}

	@Override
	public void setUserProperty(final String propertyName, final String propertyValue) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			ThreadUtils.runOnHandlerThread(() ->sendUserProperty(propertyName, propertyValue));
		} else {
			 sendUserProperty(propertyName, propertyValue);
		}
	}

	@Override
	public void startActivityInLauncher(View clickFrom, Intent intent) {
		if (launcherCallback != null) {
			try {
				// Only the intent crosses to the launcher; the view argument stays in this
				// process.
				launcherCallback.startActivityInLauncher(intent);
			} catch (RemoteException e) {
				CommonUtils.zLogErrorRemote(e,"","HostProxyImpl");
			}
		}
	}

	/**
	 * The launcher starts the activity; across the process boundary no result comes back here.
	 */
	@Override
	public void startActivityForResult(Intent intent, int requestCode) {
		// Passes a null view. The request code is not sent to the launcher.
		startActivityInLauncher(null, intent);
	}

	/**
	 * The launcher animates what it starts, so there is no transition to set here.
	 */
	@Override
	public void overridePendingTransition(int enterAnim, int exitAnim) {
	}

	@Override
	public void startSearchActivityInLauncher() {
		if (launcherCallback != null) {
			try {
				launcherCallback.startSearchActivityInLauncher();
			} catch (RemoteException e) {
				CommonUtils.zLogErrorRemote(e,"","HostProxyImpl");
			}
		}
	}

	@Override
	public void updateMemoryPercentFromZeroScreen(float percent) {
		if (launcherCallback != null) {
			try {
				launcherCallback.updateMemoryPercentFromZeroScreen(percent);
			} catch (RemoteException e) {
				// Carries its own log label so that memory-update failures can be told apart from
				// the other binder failures.
				CommonUtils.zLogErrorRemote(e," ==updateMemoryPercent","HostProxyImpl");
			}
		}
	}

	@Override
	public void zsGdprAgree() {
		if (launcherCallback != null) {
			try {
				launcherCallback.zsGdprAgree();
			} catch (RemoteException e) {
				CommonUtils.zLogErrorRemote(e,"","HostProxyImpl");
			}
		}
	}

	@Override
	public void zsGdprDisAgree() {
		if (launcherCallback != null) {
			try {
				launcherCallback.zsGdprDisAgree();
			} catch (RemoteException e) {
				CommonUtils.zLogErrorRemote(e,"","HostProxyImpl");
			}
		}
	}
}
