/*
 * Runs the quick-step touch service. It binds to system UI through one OverviewProxy binder and
 * reads raw motion events from an input monitor. On each ACTION_DOWN inside the swipe-up region,
 * handleMotionEvent builds a new GestureState and picks an InputConsumer chain, and that chain
 * gets every later event of the gesture. The gesture state, the chosen consumers and mDeviceState
 * are shared across gestures. onCreate builds mDeviceState and the touch helper. The overview
 * helpers are null until onUserUnlocked runs, and events flow only once initInputMonitor has
 * created the receiver. Binder callbacks mostly post their work to the main executor.
 */
package com.android.quickstep.src.com.android.quickstep;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.app.Service;
import android.app.TaskInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.graphics.Region;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Choreographer;
import android.view.InputEvent;
import android.view.MotionEvent;
import android.view.SurfaceControl;

import androidx.annotation.BinderThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;

import com.android.internal.util.LatencyTracker;
import com.android.launcher3.AnimatorFactory;
import com.android.launcher3.BaseActivity;
import com.android.launcher3.DebugInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.ScreenPage;
import com.android.launcher3.Utilities;
import com.android.launcher3.WorkspaceFollowHandsController;
import com.android.launcher3.statemanager.StateManager;
import com.android.launcher3.statemanager.StatefulActivity;
import com.android.launcher3.util.DisplayController;
import com.android.launcher3.util.LauncherExecutors;
import com.android.launcher3.util.SplitScreenBounds;
import com.android.launcher3.util.SystemTrace;
import com.android.launcher3.util.TouchController;
import com.android.quickstep.src.com.android.launcher3.BaseQuickstepLauncher;
import com.android.quickstep.src.com.android.launcher3.uioverrides.PluginManagerWrapper;
import com.android.quickstep.src.com.android.quickstep.AbsSwipeUpHandler.AbsSwipeUpHandlerFactory;
import com.android.quickstep.src.com.android.quickstep.gesture.AccessibilityButtonInputConsumer;
import com.android.quickstep.src.com.android.quickstep.gesture.BirthdayPresenter;
import com.android.quickstep.src.com.android.quickstep.gesture.ThreeButtonExitParallelConsumer;
import com.android.quickstep.src.com.android.quickstep.gesture.DataRefreshCallback;
import com.android.quickstep.src.com.android.quickstep.gesture.DeviceLockedInputConsumer;
import com.android.quickstep.src.com.android.quickstep.gesture.BaseInputConsumer;
import com.android.quickstep.src.com.android.quickstep.gesture.GestureMistakeInputConsumer;
import com.android.quickstep.src.com.android.quickstep.gesture.OneHandedModeInputConsumer;
import com.android.quickstep.src.com.android.quickstep.gesture.OtherActivityInputConsumer;
import com.android.quickstep.src.com.android.quickstep.gesture.OverviewInputConsumer;
import com.android.quickstep.src.com.android.quickstep.gesture.OverviewWithoutFocusInputConsumer;
import com.android.quickstep.src.com.android.quickstep.gesture.HomeFlingInputConsumer;
import com.android.quickstep.src.com.android.quickstep.gesture.ProgressDelegateInputConsumer;
import com.android.quickstep.src.com.android.quickstep.gesture.ScreenPinnedInputConsumer;
import com.android.quickstep.src.com.android.quickstep.gesture.TouchConstants;
import com.android.quickstep.src.com.android.quickstep.util.DebugLog;
import com.android.quickstep.src.com.android.quickstep.util.ScreenOnTracker;
import com.android.quickstep.src.com.android.quickstep.util.SplitScreenListenerHelper;
import com.android.quickstep.src.com.transsion.JankFlags;
import com.android.systemui.shared.recents.IOverviewProxy;
import com.android.systemui.shared.recents.ISystemUiProxy;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.system.InputChannelCompat;
import com.android.systemui.shared.system.InputConsumerController;
import com.android.systemui.shared.system.InputMonitorCompat;
import com.android.systemui.shared.system.QuickStepContract;
import app.wm.shell.back.IBackAnimation;
import app.wm.shell.onehanded.IOneHanded;
import app.wm.shell.pip.IPip;
import app.wm.shell.recents.IRecentTasks;
import app.wm.shell.splitscreen.ISplitScreen;
import app.wm.shell.startingsurface.IStartingWindow;
import app.wm.shell.transition.IShellTransitions;
import com.transsion.gesture.TranGestureManager;
import com.transsion.gesture.detection.ConfigurableDetector;
import com.transsion.hubsdk.api.app.TranActivityTaskManager;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;

import launcher.overlay.OverlayClientProxy;
import app.config.DeviceUtils;
import app.config.LauncherFlags;
import app.feature.FeatureSupport;
import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.ItelUtils;
import app.util.CommonUtils;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

@TargetApi(Build.VERSION_CODES.R)
public class TouchInteractionService extends Service {

	private static final String TAG = "TouchInteractionService";

	public static final int DEFAULT_FLAGS = 0;

	/**
	 * The single binder returned from every onBind. onCreate also hands it to
	 * SimpleGestureListener, so a detected gesture calls onOverviewToggle directly without any
	 * IPC.
	 */
	private final OverviewProxy mBinder = new OverviewProxy();

	private ActivityManagerWrapper mActivityManager;
	private Choreographer mChoreographer;

	/**
	 * Created in onCreate and used without null checks almost everywhere, so most methods assume
	 * onCreate has already run. Only isPowerSaverMode and isGameGestureSwitchMode guard against
	 * null.
	 */
	DeviceProfileProvider mDeviceState;
	private RecentsIntentProvider mRecentsIntentProvider;
	/**
	 * Stays null until onUserUnlocked. shouldStartGestureDetector and forceCancelAnimate check for
	 * null because they can run before unlock.
	 */
	private GestureInteractionState mOverviewComponent;
	private OverviewCommandHelper mOverviewStateHandler;
	private SmallWindowTouchHelper mTouchRegionController;

	/**
	 * Null before unlock. Until then getDefaultInputConsumer falls back to
	 * DefaultSwipeType.INSTANCE.
	 */
	@Nullable
	private DataRefreshCallback mOverviewInputConsumer;
	/**
	 * Registered in onUserUnlocked and unregistered in onDestroy only when the user is unlocked,
	 * so the two calls stay paired through the unlock state.
	 */
	private InputConsumerController mRecentsInputConsumer;

	/**
	 * Filled in onCreate from a string-array resource, skipping empty entries.
	 * isThreeButtonBlocked matches the running task's top activity against it.
	 */
	private List<ComponentName> mThreeButtonBlockedActivities = new ArrayList<>();

	/**
	 * Both stay null until initInputMonitor runs, and disposeEventHandlers sets them back to null.
	 * In button navigation without button-nav gestures they stay null, so consumers built
	 * meanwhile receive a null monitor.
	 */
	private InputMonitorCompat mInputMonitor;
	private InputChannelCompat.InputEventReceiver mInputEventReceiver;

	/**
	 * This factory builds LauncherSwipeHandlerV2. getGestureFactory and handleMotionEvent pick it
	 * when home and overview are the same activity. The other factory builds FallbackSwipeHandler
	 * and is picked when they differ.
	 */
	private final AbsSwipeUpHandlerFactory mFallbackGestureFactory = (gestureState,
			touchTimeMs) -> createGestureHandler(this, gestureState, touchTimeMs);
	private final AbsSwipeUpHandlerFactory mGestureFactory = (gestureState,
			touchTimeMs) -> createAltGestureHandler(this, gestureState, touchTimeMs);

	/**
	 * Set true as the last step of onCreate and false just before super.onDestroy. isRunning
	 * reports it.
	 */
	private static boolean sInitialized;
	/**
	 * Starts at -1, so the first onSystemUiFlagsChanged call takes the change branch unless it is
	 * passed -1 itself.
	 */
	private int mLastSysUIFlags = -1;

	private ConfigurableDetector mSimpleGestureDetector;
	private SimpleGestureListener mSimpleGestureListener;
	/**
	 * Power-saver snapshot taken at ACTION_DOWN. handleMotionEvent compares it with the live mode
	 * to detect power saver turning on mid-gesture.
	 */
	private boolean mWasPowerSaverMode;
	/**
	 * Makes the forced cancel for a power-saver switch happen once per gesture. It is cleared
	 * again on ACTION_UP or ACTION_CANCEL.
	 */
	private boolean mDidForceCancel;
	/**
	 * Static and decided only on ACTION_DOWN. While it is set, every event of that gesture skips
	 * consumer dispatch.
	 */
	private static boolean sWorkspaceIntercepted;

	/**
	 * The consumer that actually receives events. Outside the swipe region it can be a light
	 * wrapper or the no-op default, while mInputConsumer keeps the last consumer chosen in the
	 * region.
	 */
	@NonNull
	private InputConsumer mUncheckedConsumer = DefaultSwipeType.INSTANCE;
	/**
	 * Set only on the swipe-region path of ACTION_DOWN and by resetInputConsumer.
	 * handleMotionEvent reads its active hierarchy to decide whether to reset, and
	 * onInputConsumerEnded compares against it.
	 */
	@NonNull
	private InputConsumer mInputConsumer = DefaultSwipeType.INSTANCE;
	/**
	 * Replaced with a fresh state at each qualifying ACTION_DOWN, each gesture-detector check and
	 * each assistant-corner touch. It goes back to DEFAULT_STATE on reset.
	 */
	private GestureState mGestureState = GestureState.DEFAULT_STATE;
	/**
	 * Applied to each new gesture state. When it yields a holder, the gesture is routed to a
	 * ProgressDelegateInputConsumer instead of the normal selection.
	 */
	private Function<GestureState, AnimatedFloatHolder> mProgressProxyFunction = NullStateFunction.INSTANCE;

	TranActivityTaskManager mTranActivityTaskManager = new TranActivityTaskManager();

	/**
	 * Builds the overview helpers in dependency order: the interaction state first, then the
	 * intent provider from mDeviceState, then the command helper and data-refresh consumer that
	 * need both. The flag and overview refresh calls come after because they dereference these
	 * fields. It also hands mDeviceState to a launcher that was created before unlock.
	 */
	@UiThread
	public void onUserUnlocked() {
		Logger.logDebug("TouchInteractionService#onUserUnlocked");

		mOverviewComponent = new GestureInteractionState(this);

		mRecentsIntentProvider = new RecentsIntentProvider(this, mDeviceState);
		mOverviewStateHandler = new OverviewCommandHelper(this, mRecentsIntentProvider,
				mOverviewComponent);
		mOverviewInputConsumer = new DataRefreshCallback(mOverviewComponent);
		mRecentsInputConsumer = InputConsumerController.getRecentsAnimationInputConsumer();
		// Registered here and released in onDestroy under the same unlock condition.
		mRecentsInputConsumer.registerInputConsumer();

		// Passes the current flags as the previous value, so the bit-transition checks inside see
		// no change on this call.
		onSystemUiFlagsChanged(mDeviceState.getSystemUiStateFlags());
		refreshOverviewState();

		// Split-screen init runs here only when deferred; otherwise onCreate has already done it.
		if (Utilities.DEFER_SPLIT_SCREEN_INIT) {
			SplitScreenListenerHelper.INSTANCE.get(this).init(this);
		}

		Context context = getApplicationContext();
		int backNotificationCount = Math.max(0, ItelUtils.getDirectBootSp(context, "com.android.launcher3.device.prefs").getInt("backNotificationCount", 3));
		// Runs after unlock because markQuickstepEnabledOnce does nothing while the user is
		// locked.
		markQuickstepEnabledOnce();
		mRecentsIntentProvider.setOverviewChangeListener(new OverviewChangeCallback(this));
		mRecentsIntentProvider.isHomeAndOverviewSame();

		Launcher launcher = LauncherInterface.INSTANCE.getCreatedActivity();
		if (launcher != null) {
			launcher.setDeviceState(mDeviceState);
		}
	}

	/**
	 * Has two modes. On a debug device with arguments, only "cmd" is handled: with no subcommand
	 * it prints the help, and "clear-touch-log" clears DebugLog. Other words print nothing.
	 * Without arguments, or on other devices, it writes the full state dump.
	 */
	@Override
	protected void dump(FileDescriptor fd, PrintWriter writer, String[] args) {
		if (args.length > 0 && Utilities.IS_DEBUG_DEVICE) {
			final LinkedList<String> argsList = new LinkedList<>(Arrays.asList(args));
			final String command = argsList.pollFirst();
			switch (command) {
			case "cmd":
				String cmd = argsList.peekFirst();
				if (cmd == null) {
					writer.println("Available commands:");
					writer.println("  clear-touch-log: Clears the touch interaction log");
				} else {
					cmd = argsList.pollFirst();
					switch (cmd) {
					case "clear-touch-log":
						DebugLog.INSTANCE.clearLog();
						break;
					}
				}
				break;
			}
		} else {
			DebugInfo.INSTANCE.dump(writer);
			// Plugin state is dumped only after unlock. The null guards below cover the helpers
			// that exist only after onUserUnlocked.
			if (mDeviceState.isUserUnlocked()) {
				PluginManagerWrapper.Holder.INSTANCE.get(getBaseContext()).dump(writer);
			}
			mDeviceState.dump(writer);
			if (mRecentsIntentProvider != null) {
				mRecentsIntentProvider.dump(writer);
			}
			if (mOverviewStateHandler != null) {
				mOverviewStateHandler.dump(writer);
			}
			if (mGestureState != null) {
				mGestureState.dump(writer);
			}

			writer.println("Input state:");
			writer.println("  mInputMonitorCompat=" + mInputMonitor);
			writer.println("  mInputEventReceiver=" + mInputEventReceiver);
			DisplayController.INSTANCE.get(this).dump(writer);

			writer.println("TouchState:");
			// With no intent provider (before unlock), both the created activity and the resumed
			// flag read as null or false rather than throwing.
			StatefulActivity homeActivity =
					mRecentsIntentProvider == null ? null : mRecentsIntentProvider.getActivityInterface().getCreatedActivity();
			boolean resumed = mRecentsIntentProvider != null &&
					mRecentsIntentProvider.getActivityInterface().isResumed();
			writer.println("  createdOverviewActivity=" + homeActivity);
			writer.println("  resumed=" + resumed);
			writer.println("  mConsumer=" + mInputConsumer.getName());

			DebugLog.INSTANCE.dump("", writer);

			RecentTasksController.INSTANCE.get(this).dump("", writer);

			writer.println("ProtoTrace:");
			if (homeActivity != null) {
				Logger.logError("注释了 dump");
			}
		}
	}

	/**
	 * When a recents animation is still running, the new state inherits the previous running task,
	 * last started id and appeared ids, so a new touch continues with the same task. Otherwise it
	 * queries running tasks fresh. A null or empty result leaves the new state without a running
	 * task, which routes later checks to the default consumer.
	 */
	public GestureState createGestureState(GestureState previousState) {
		GestureState newState = new GestureState(
				mRecentsIntentProvider, DebugLog.INSTANCE.nextEventId());
		if (mOverviewComponent.isRecentsAnimationRunning()) {
			newState.updateRunningTask(previousState.getRunningTask());
			newState.setLastStartedTaskId(previousState.getLastStartedTaskId());
			newState.setPreviouslyAppearedTaskIds(previousState.getPreviouslyAppearedTaskIds());
		} else {
			ActivityManager.RunningTaskInfo[] runningTasks = SystemTrace.trace(
					"getRunningTask.0", () -> mActivityManager.getRunningTasks(false));
			if (runningTasks != null && runningTasks.length != 0) {
				newState.updateRunningTasks(RecentTasksController.INSTANCE.get(this), runningTasks);
			}
		}
		return newState;
	}

	/**
	 * Null-safe, so it can be called before onCreate has built mDeviceState.
	 */
	private boolean isGameGestureSwitchMode() {
		return mDeviceState != null && mDeviceState.isGameGestureSwitchMode();
	}

	/**
	 * Resets only when the ending consumer is the active one in the current hierarchy. A consumer
	 * from an older gesture that ends late changes nothing.
	 */
	public static void onInputConsumerEnded(TouchInteractionService service, InputConsumer consumer) {
		if (service.mInputConsumer != null && service.mInputConsumer.getActiveConsumerInHierarchy() == consumer) {
			service.resetInputConsumer();
		}
	}

	/**
	 * Rebuilding the monitor also cancels any running gesture animation through initInputMonitor.
	 * It then re-marks the quick-step preference, which applies only in gesture navigation.
	 */
	public static void onNavigationModeChanged(TouchInteractionService service) {
		service.initInputMonitor("onNavigationModeChanged()");
		service.markQuickstepEnabledOnce();
	}

	/** Whether the task is the assistant, which a swipe up looks through to the task under it. */
	private static boolean isAssistantTask(TaskInfo task) {
		return task != null && task.configuration.windowConfiguration.getActivityType()
				== android.app.WindowConfiguration.ACTIVITY_TYPE_ASSISTANT;
	}

	/** The system's navigation bar dimension of that name, or 0 when it has none. */
	private static int getNavbarSize(String resName, android.content.res.Resources res) {
		// getIdentifier returns 0 when the platform has no such resource, which this turns into a
		// size of 0.
		int id = res.getIdentifier(resName, "dimen", "android");
		return id != 0 ? res.getDimensionPixelSize(id) : 0;
	}

	/**
	 * Both handler factories pass the same arguments, including whether a recents animation is
	 * already running, so the handler can continue it rather than start a new one.
	 */
	public static AbsSwipeUpHandler createAltGestureHandler(TouchInteractionService service, GestureState gestureState, long touchTimeMs) {
		return new FallbackSwipeHandler(service, service.mDeviceState, service.mOverviewComponent, gestureState, touchTimeMs, service.mOverviewComponent.isRecentsAnimationRunning(), service.mRecentsInputConsumer);
	}

	public static AbsSwipeUpHandler createGestureHandler(TouchInteractionService service, GestureState gestureState, long touchTimeMs) {
		return new LauncherSwipeHandlerV2(service, service.mDeviceState, service.mOverviewComponent, gestureState, touchTimeMs, service.mOverviewComponent.isRecentsAnimationRunning(), service.mRecentsInputConsumer);
	}

	/**
	 * Used when the home or overview activity is already resumed. Because && binds tighter than
	 * ||, the no-focus consumer is chosen when (neither window has focus) or the launcher overlay
	 * is shown or moving, and the previous gesture is not animating to the launcher. Example:
	 * overlay shown with focus present gives OverviewWithoutFocusInputConsumer. No overlay and the
	 * launcher focused gives OverviewInputConsumer.
	 */
	public InputConsumer createOverviewInputConsumer(GestureState previousGestureState, GestureState gestureState, MotionEvent event) {
		StatefulActivity overviewActivity = gestureState.getActivityInterface().getCreatedActivity();
		if (overviewActivity == null) {
			Logger.logDebug("TouchInteractionService#defaultInputConsumer#OverviewInputConsumer#activity is null");
			return getDefaultInputConsumer();
		}

		BaseQuickstepLauncher launcher = LauncherInterface.INSTANCE.getCreatedActivity();
		boolean isLauncherResumed = false;
		boolean hasWindowFocus = false;
		if (launcher != null) {
			Logger.logDebug("TouchInteractionService#launcher hasWindowFocus = " + launcher.hasWindowFocus());
			// The name aside, this is true only when the launcher overlay is shown or the minus
			// page is moving, not when the launcher is resumed.
			isLauncherResumed = launcher.isOverlayShown() || (launcher.mOverlayClientProxy != null && launcher.mOverlayClientProxy.isMinusMoving());
			hasWindowFocus = launcher.hasWindowFocus();
		}
		if ((!overviewActivity.getRootView().hasWindowFocus() && !hasWindowFocus || isLauncherResumed)
				&& !previousGestureState.isRunningAnimationToLauncher()) {
			boolean shouldDefferFinal = mDeviceState.shouldDeferFinalGesture(event);
			return new OverviewWithoutFocusInputConsumer(overviewActivity, mDeviceState, gestureState,
					mInputMonitor, shouldDefferFinal, mOverviewComponent);
		}
		return new OverviewInputConsumer<>(gestureState, overviewActivity, mInputMonitor, false);
	}

	@UiThread
	final void refreshOverviewState() {
		// Guarded because mRecentsIntentProvider is null until the user is unlocked.
		if (mDeviceState.isUserUnlocked()) {
			mRecentsIntentProvider.getActivityInterface().onAssistantVisibilityChanged(mDeviceState.getAssistantVisibility());
		}
	}

	@UiThread
	final void onSystemUiFlagsChanged(int lastFlags) {
		boolean isUserUnlocked = mDeviceState.isUserUnlocked();
		// Every trace begun here must be ended in reverse order. This section is closed at the end
		// of the method under the same condition.
		if (DeviceUtils.enabledByDefault) {
			StringBuilder builder = new StringBuilder("TIS#onSystemUiFlagsChanged#lastSysUIFlags#");
			builder.append(lastFlags).append("#mLastSysUIFlags#");
			SystemTrace.beginTrace(builder.append(Integer.toHexString(mLastSysUIFlags))
					.append("#isUserUnlocked#").append(isUserUnlocked).toString());
		}
		if (isUserUnlocked) {
			int systemUiFlags = mDeviceState.getSystemUiStateFlags();
			SystemUiProxy.INSTANCE.get(this).setLastSystemUiStateFlags(systemUiFlags);
			mRecentsIntentProvider.onSystemUiStateChanged();

			// Fires only when bit value 4 goes from clear in lastFlags to set in the live flags.
			// Example: lastFlags 0, live 4 calls onSystemUiFlagEnabled. lastFlags 4, live 4 does
			// nothing.
			boolean wasFlagSet = (lastFlags & 4) != 0;
			boolean isFlagSet = (systemUiFlags & 4) != 0;
			if (wasFlagSet != isFlagSet && isFlagSet) {
				mOverviewComponent.onSystemUiFlagEnabled();
			}

			// The same clear-to-set test on bit value 0x1000, which only logs.
			int tracingFlag = systemUiFlags & 0x1000;
			if ((lastFlags & 0x1000) != tracingFlag && tracingFlag != 0) {
				Log.d(TAG, "Starting tracing.");
			}
		}

		// Runs when lastFlags differs from the stored value, or when a previous call left
		// mSysUIFlagUpdate set, so a repeated flag word is still processed once after arming.
		if (mLastSysUIFlags != lastFlags || mSysUIFlagUpdate) {
			mLastSysUIFlags = lastFlags;
			String keyguardGoingAwayLog = "TouchInteractionService onSystemUiFlagsChanged: keyguardGoingAway " + lastFlags;
			Logger.logInfo(keyguardGoingAwayLog);
			// When neither bit value 0x40 nor the top bit is set, this only arms mSysUIFlagUpdate
			// and returns. The next call, even with identical flags, then runs the unlock check.
			// Example: 0 arms it, and a following 0x40 goes to the else branch.
			if ((lastFlags & 0x40) == 0 && (lastFlags & 0x80000000) == 0) {
				mSysUIFlagUpdate = true;
			} else {
				SystemTrace.beginTrace("mSysUIFlagUpdate#" + mSysUIFlagUpdate);
				BaseQuickstepLauncher launcher = LauncherInterface.INSTANCE.getCreatedActivity();
				if (launcher == null) {
					Log.e(TAG, "unlockIfNeed: mActivity is null");
				} else if (!launcher.isLauncherResumed()) {
					Logger.logDebug("keyguardGoingAway " + "unlockIfNeed: launcher is not resumed");
				} else if (launcher.getUnlockManager().isUnlockAnimRunning()) {
					Logger.logDebug("keyguardGoingAway " + "unlockIfNeed: unlock anim is running");
				} else {
					KeyguardManager keyguardManager = ((KeyguardManager) launcher.getSystemService(Context.KEYGUARD_SERVICE));
					if (keyguardManager != null) {
						boolean isKeyguardLocked = keyguardManager.isKeyguardLocked();
						SystemTrace.beginTrace("TIS#unlockIfNeed#isKeyguardLocked#" + isKeyguardLocked);
						// A locked keyguard is re-checked through the task manager. If it reports
						// no locking in progress, the keyguard counts as unlocked and the launcher
						// is told the user is present. If the call throws, the locked result
						// stands.
						if (isKeyguardLocked) {
							SystemTrace.beginTrace("TranActivityTaskManager#isKeyguardLocking#isKeyguardLocked#" + true);
							TranActivityTaskManager taskManager = mTranActivityTaskManager;
							if (taskManager != null) {
								try {
									boolean isKeyguardLocking = taskManager.isKeyguardLocking();
									Log.d(TAG, "===unlockIfNeed===: isKeyguardLocking = " + isKeyguardLocking);
									isKeyguardLocked = isKeyguardLocking;
								} catch (Exception e) {
									Log.e(TAG, "isKeyguardLocking err" + e.getMessage());
								}
							}
							SystemTrace.endNativeTrace();
						}
						if (!isKeyguardLocked) {
							Log.i("TouchInteractionService", "keyguardGoingAway unlockIfNeed: " + "user present");
							launcher.getUnlockManager().onUserPresent(null);
						} else {
							Log.i("TouchInteractionService", "keyguardGoingAway but keyguard locked");
						}
						SystemTrace.endNativeTrace();
					}
				}
				// Disarmed after the check, so identical flags on the next call are skipped.
				mSysUIFlagUpdate = false;
				SystemTrace.endNativeTrace();
			}
		}
		if (DeviceUtils.enabledByDefault) {
			SystemTrace.endNativeTrace();
		}
	}

	/**
	 * Returns early when the user is locked, when button navigation uses a separate overview
	 * activity, when setup is incomplete, or when the activity already exists and is visible.
	 * onConfigurationChanged passes false, so there only the first three checks can stop it. The
	 * intent is copied before the checks and started on the background executor.
	 */
	final void launchRecentsIntent(boolean activityVisible) {
		if (!mDeviceState.isUserUnlocked()) {
			return;
		}
		if (mDeviceState.isButtonNavMode() && !mRecentsIntentProvider.isHomeAndOverviewSame()) {
			return;
		}
		if (!mDeviceState.isUserSetupComplete()) {
			return;
		}

		ActiveTaskHolder currentTask = mRecentsIntentProvider.getActivityInterface();
		Intent overviewIntent = new Intent(mRecentsIntentProvider.getOverviewIntent());

		if (currentTask.getCreatedActivity() != null && activityVisible) {
			return;
		}

		Objects.requireNonNull(mOverviewComponent);

		LauncherExecutors.BACKGROUND_EXECUTOR.execute(new RecentsActivityStarter(overviewIntent));
	}

	private boolean mSysUIFlagUpdate = false;

	/**
	 * Puts both consumer fields back to the default and the gesture state to DEFAULT_STATE. The
	 * receiver is null while the monitor is disposed, hence the guard before re-enabling batching.
	 */
	private void resetInputConsumer() {
		Logger.logDebug("TouchInteractionService#defaultInputConsumer#reset");
		mInputConsumer = mUncheckedConsumer = getDefaultInputConsumer();
		mGestureState = GestureState.DEFAULT_STATE;
		if (mInputEventReceiver != null) {
			mInputEventReceiver.setBatchingEnabled(true);
		}
	}

	/**
	 * Acts only when unlocked and not in button navigation. The default of true means an absent
	 * key writes nothing. Only an explicit stored false is flipped to true, together with
	 * resetting the apps-view-shown flag.
	 */
	private void markQuickstepEnabledOnce() {
		if (mDeviceState.isUserUnlocked() && !mDeviceState.isButtonNavMode()) {
			SharedPreferences shp = Utilities.getPrefs(this);
			if (!shp.getBoolean("launcher.has_enabled_quickstep_once", true)) {
				shp.edit()
						.putBoolean("launcher.has_enabled_quickstep_once", true)
						.putBoolean("launcher.apps_view_shown", false)
						.apply();
			}
		}
	}

	/**
	 * Wraps the delegate in a TouchConstants consumer unless the running task belongs to a
	 * gesture-blocked activity, in which case the delegate is returned as is.
	 */
	private InputConsumer wrapWithOverviewConsumer(InputConsumer delegate, GestureState gestureState, MotionEvent event) {
		return !mDeviceState.isGestureBlockedActivity(gestureState.getRunningTask()) ? new TouchConstants(this, gestureState, delegate, mInputMonitor, mDeviceState, event) : delegate;
	}

	/**
	 * Called from onOverviewToggle when the gesture detector fired. Like an ACTION_DOWN, it
	 * installs a new mGestureState as a side effect. It returns false when the detector is
	 * disabled or before unlock, since createGestureState needs the unlock-time helpers. Otherwise
	 * its conditions mirror the path in handleMotionEvent that leads to
	 * OtherActivityInputConsumer.
	 */
	static boolean shouldStartGestureDetector(TouchInteractionService service) {
		boolean isGestureDetector = false;
		if (!FoldableScreenUtils.isGestureDetectorEnabled(service.getBaseContext())) {
			return isGestureDetector;
		}
		if (service.mOverviewComponent == null) {
			return isGestureDetector;
		}
		GestureState prevGestureState = new GestureState(service.mGestureState);
		GestureState currentGestureState = service.createGestureState(service.mGestureState);
		currentGestureState.setSwipeUpStartTimeMs(SystemClock.uptimeMillis());
		service.mGestureState = currentGestureState;
		AnimatedFloatHolder progressProxy = service.mProgressProxyFunction.apply(currentGestureState);

		boolean canStartSystemGesture = service.mDeviceState.canStartSystemGesture();
		BaseActivity activity = service.mGestureState.getActivityInterface().getCreatedActivity();
		// A chooser on top of a started home activity forces the overview path instead of a swipe
		// over the app.
		boolean forceOverviewInputConsumer = activity != null
				&& activity.isStarted()
				&& service.mGestureState.getRunningTask() != null
				&& Intent.ACTION_CHOOSER.equals(service.mGestureState.getRunningTask().baseIntent.getAction());
		// When the assistant is on top, the running task is re-queried with true, and the overview
		// path is forced only if that task's component equals the home intent's component,
		// whatever the local variable's name.
		if (isAssistantTask(service.mGestureState.getRunningTask())) {
			service.mGestureState.updateRunningTask(SystemTrace.trace(
					"getRunningTask.assistant", () -> service.mActivityManager.getRunningTask(true)));
			ComponentName assistantComponent = service.mRecentsIntentProvider.getHomeIntent()
					.getComponent();
			ComponentName recentComponent = service.mGestureState.getRunningTask().baseIntent.getComponent();
			forceOverviewInputConsumer = recentComponent != null
					&& recentComponent.equals(assistantComponent);
		}

		// Every condition must hold. A non-null progress proxy, any blocking mode, a missing
		// running task, or a home activity resumed without a running recents animation makes the
		// detector not start.
		isGestureDetector = (canStartSystemGesture && progressProxy == null)
				&& service.mDeviceState.isUserUnlocked()
				&& !service.mDeviceState.isKeyguardShowingOccluded()
				&& service.mGestureState.getActivityInterface() != null
				&& !service.isPowerSaverMode()
				&& !service.isGameGestureSwitchMode()
				&& service.mGestureState.getRunningTask() != null
				&& !service.mDeviceState.isGestureBlockedActivity(service.mGestureState.getRunningTask())
				&& !prevGestureState.isRunningAnimationToLauncher()
				&& (!service.mGestureState.getActivityInterface().isResumed() || prevGestureState.isRecentsAnimationRunning())
				&& !forceOverviewInputConsumer
				&& !service.mDeviceState.isScreenPinningActive()
				&& !service.mDeviceState.isBubblesExpanded()
				&& !service.mDeviceState.isAccessibilityMenuAvailable();

		Log.d(TAG, "# isGestureDetector : " + isGestureDetector
				+ " canStartSystemGesture = " + canStartSystemGesture
				+ " progressProxy = " + progressProxy
				+ " mDeviceState.isUserUnlocked() = " + service.mDeviceState.isUserUnlocked()
				+ " mDeviceState.isKeyguardShowingOccluded() = " + service.mDeviceState.isKeyguardShowingOccluded()
				+ " mGestureState.getActivityInterface() = " + service.mGestureState.getActivityInterface()
				+ " isPowerSaverMode() = " + service.isPowerSaverMode()
				+ " isGameGestureSwitchMode() = " + service.isGameGestureSwitchMode()
				+ " mGestureState.getRunningTask() = " + service.mGestureState.getRunningTask()
				+ " isGestureBlockedActivity = " + service.mDeviceState.isGestureBlockedActivity(service.mGestureState.getRunningTask())
				+ " isScreenPinningActive = " + service.mDeviceState.isScreenPinningActive()
				+ " mDeviceState.isBubblesExpanded() = " + service.mDeviceState.isBubblesExpanded()
				+ " mDeviceState.isSystemUiDialogShowing() = false"
				+ " mDeviceState.isAccessibilityMenuAvailable() = " + service.mDeviceState.isAccessibilityMenuAvailable()
				+ " prevGestureState.isRunningAnimationToLauncher() = " + prevGestureState.isRunningAnimationToLauncher()
				+ " mGestureState.getActivityInterface().isResumed()= " + service.mGestureState.getActivityInterface().isResumed()
				+ " forceOverviewInputConsumer = " + forceOverviewInputConsumer
				+ " prevGestureState.isRecentsAnimationRunning() = " + prevGestureState.isRecentsAnimationRunning()
		);
		return isGestureDetector;
	}

	/**
	 * A locked-device consumer is built only in fully gestural navigation with a known running
	 * task. Otherwise the default consumer is used.
	 */
	private InputConsumer createDeviceLockedConsumer(
			GestureState gestureState) {
		if (mDeviceState.isFullyGesturalNavMode() && gestureState.getRunningTask() != null) {
			return new DeviceLockedInputConsumer(
					this, mDeviceState,
					mOverviewComponent, gestureState, mInputMonitor);
		} else {
			Logger.logDebug("TouchInteractionService#defaultInputConsumer#DeviceLockedInputConsumer");
			return getDefaultInputConsumer();
		}
	}

	private void disposeEventHandlers(String reason) {
		Log.d(TAG, "disposeEventHandlers: Reason: " + reason);
		// Unregisters from the tracker before dropping both references. Later null checks on the
		// receiver, such as in resetInputConsumer, rely on this.
		InputEventTracker.getInstance().unregister(mInputMonitor, mInputEventReceiver);
		mInputEventReceiver = null;
		mInputMonitor = null;
	}

	/**
	 * With force false, it finishes only an animation that is already running. With force true, it
	 * finishes whenever gesture state and the interaction state exist. The device state is marked
	 * cancelled before the finish call.
	 */
	private void forceCancelAnimate(boolean force) {
		Log.w(TAG, "forceCancelAnimate destory" + force);
		if (mGestureState != null && (mGestureState.isRecentsAnimationRunning() || force) && mOverviewComponent != null) {
			Log.w(TAG, "forceCancelAnimate finishRunningRecentsAnimation");
			if (mDeviceState != null) {
				mDeviceState.setGestureCancelled(true);
			}
			mOverviewComponent.finishRunningRecentsAnimation(true);
		}
	}

	/**
	 * Always forces the finish. Only OtherActivityInputConsumer and OverviewInputConsumer are told
	 * about the cancel; any other consumer keeps its state. initInputMonitor and onDestroy call it
	 * before tearing input down.
	 */
	private void forceCancelRecentGestureAnimation(String reason) {
		CommonUtils.logConcatStrings("forceCancelRecentGestureAnimation reason = ", reason);
		forceCancelAnimate(true);
		if (mUncheckedConsumer instanceof OtherActivityInputConsumer) {
			mUncheckedConsumer.onForceCancel();
		}

		if (mUncheckedConsumer instanceof OverviewInputConsumer) {
			mUncheckedConsumer.onForceCancel();
		}
	}

	public static boolean isRunning() {
		return sInitialized;
	}

	/**
	 * The receiver's entry point. Non-motion events are dropped before tracking. A locked user,
	 * incomplete setup or unprovisioned device skips dispatch, but the event still reaches
	 * InputEventTracker at the end. Consumer selection happens only on ACTION_DOWN. Later events
	 * go to whatever consumer that DOWN installed.
	 */
	public static void handleMotionEvent(TouchInteractionService service,
			InputEvent inputEvent) {
		if (!(inputEvent instanceof MotionEvent)) {
			Log.e(TAG, "Unknown event " + inputEvent);
			return;
		}

		MotionEvent event = (MotionEvent) inputEvent;
		boolean isDebugging = DeviceUtils.enabledByDefault;
		if (isDebugging) {
			SystemTrace.beginTrace("TInteractionService#callMotionEvent#" + event.getAction());
		}

		if (service.mDeviceState.isUserUnlocked()) {
			if (!service.mDeviceState.isUserSetupComplete()) {
				Logger
						.logDebug("TouchInteractionService#isUserSetupComplete is not complete,return");
			} else if (!service.mDeviceState.isDeviceProvisioned()) {
				Logger
						.logDebug("TouchInteractionService#isDeviceProvisioned is not complete,return");
			} else {
				// The workspace intercept is decided once at DOWN and holds for the whole gesture.
				// A launcher whose workspace is following the hand or animating keeps the system
				// gesture out.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					sWorkspaceIntercepted = false;
					Launcher launcher = LauncherInterface.INSTANCE.getCreatedActivity();
					if (launcher != null) {
						WorkspaceFollowHandsController workspaceFollowHandsController = launcher.getWorkspaceFollowHandsController();
						if (workspaceFollowHandsController != null
								&& (workspaceFollowHandsController.isFollowing() || workspaceFollowHandsController.isAnimating())) {
							sWorkspaceIntercepted = true;
						}
					}
				}
				//touch Launcher to intercept touch action of Workspace
				if (sWorkspaceIntercepted) {
					Logger
							.logDebug("TouchInteractionService#interceptTouchEventForWorkspace:intercepted");
				} else {
					boolean blockGestureNav = false;
					int action = event.getAction();
					boolean isPowerSaverMode = service.isPowerSaverMode();
					// Example: DOWN with saver off stores false. A MOVE after saver turns on
					// cancels the animation once, sends the consumer the event rewritten as CANCEL
					// and blocks. Later MOVEs only block. UP still blocks, then stores true and
					// clears mDidForceCancel.
					if (action == MotionEvent.ACTION_DOWN) {
						service.mWasPowerSaverMode = isPowerSaverMode;
					} else if (!service.mWasPowerSaverMode && isPowerSaverMode) {
						// An overview consumer is simply reset. Other base consumers get the
						// one-time forced cancel instead.
						if (service.mUncheckedConsumer instanceof OverviewInputConsumer) {
							Log.w("touch_interaction", "onInputEvent reset by ultraPower");
							service.resetInputConsumer();
						} else if (service.mUncheckedConsumer instanceof BaseInputConsumer) {
							if (!service.mDidForceCancel) {
								service.forceCancelAnimate(false);
								service.mUncheckedConsumer.setCancelled(true);
								event.setAction(MotionEvent.ACTION_CANCEL);
								service.mUncheckedConsumer.onMotionEvent(event);
								service.mDidForceCancel = true;
							}
							blockGestureNav = true;
						}
					}
					// Uses the action read before any rewrite to CANCEL, so the flags reset only
					// on the real end of the gesture. Storing true stops the mid-gesture check
					// from firing again until the next DOWN.
					if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
						service.mWasPowerSaverMode = true;
						service.mDidForceCancel = false;
					}
					if (blockGestureNav) {
						Log.w("touch_interaction", "interceptTouchEventForPowerMode intercept");
					} else if (service.isGameGestureSwitchMode()) {
						Log.w("touch_interaction", "#isGameGestureSwitchMode return");
					} else {
						SystemTrace systemTrace = SystemTrace.INSTANCE;
						int actionMasked = event.getActionMasked();
						if (actionMasked == MotionEvent.ACTION_DOWN) {
							// Button navigation never runs the swipe-region selection. It uses
							// only the parallel exit consumer when button-nav gestures are
							// enabled.
							if (service.mDeviceState.isButtonNavMode()) {
								if (Launcher.isButtonNavGestureEnabled()) {
									service.mUncheckedConsumer = new ThreeButtonExitParallelConsumer();
								} else {
									service.mUncheckedConsumer = DefaultSwipeType.INSTANCE;
								}
							} else {
								// Clears the previous gesture's cancel flag and refreshes touch
								// state before the region test reads it.
								service.mDeviceState.setGestureCancelled(false);
								service.mTouchRegionController.updateTouchState(event);

								boolean isInSwipeUpTouchRegion = service.mTouchRegionController.isInSwipeUpTouchRegion(event);
								CommonUtils.logBoolean("TouchInteractionService#isInSwipeUpTouchRegion = ", isInSwipeUpTouchRegion);
								if (isInSwipeUpTouchRegion) {
									Launcher launcher = LauncherInterface.INSTANCE.getCreatedActivity();
									if (launcher != null) {
										OverlayClientProxy overlayClientProxy = launcher.mOverlayClientProxy;
										boolean overlayTransitioning = overlayClientProxy != null
												&& overlayClientProxy.isMinusMoving();
										// A touch in the swipe region while the overlay is fully
										// shown and not moving hides the overlay immediately.
										if (!overlayTransitioning && launcher.isOverlayShown()) {
											Logger.logDebug("TouchInteractionService#isInSwipeUpTouchRegion" +
													" ------------- hideOverlay");
											launcher.hideOverlay(0);
										}
									}
								}

								if (!service.mDeviceState.isNavBarGestureDisabled()
										&& isInSwipeUpTouchRegion) {
									SystemTrace.beginTrace("GestureState#setSwipeUpStartTimeMs#");
									// The previous state is copied before createGestureState
									// replaces mGestureState, so later checks still see whether
									// the old gesture was animating. The outgoing consumer is
									// notified before the field changes.
									GestureState prevGestureState = new GestureState(service.mGestureState);
									GestureState newGestureState = service.createGestureState(service.mGestureState);
									newGestureState.setSwipeUpStartTimeMs(SystemClock.uptimeMillis());
									service.mInputConsumer.onConsumerAboutToBeSwitched();
									service.mGestureState = newGestureState;
									AnimatedFloatHolder progressProxy =
											service.mProgressProxyFunction.apply(newGestureState);
									InputConsumer base1;
									// Selection order matters: progress proxy, then lock and setup
									// checks, then no gesture allowed, occluded keyguard, game
									// lock screen, missing activity interface, power saver (home
									// fling), game mode, and finally task-based routing. The first
									// match wins.
									if (progressProxy != null) {
										base1 = new ProgressDelegateInputConsumer(service, service.mOverviewComponent,
												service.mGestureState, service.mInputMonitor, progressProxy);
									} else {
										boolean canStartSystemGesture =
												service.mDeviceState.canStartSystemGesture();
										if (!service.mDeviceState.isUserUnlocked()) {
											if (canStartSystemGesture) {
												base1 = service.createDeviceLockedConsumer(newGestureState);
											} else {
												Logger.logDebug("TouchInteractionService#defaultInputConsumer#!canStartSystemGesture");
												base1 = service.getDefaultInputConsumer();
											}
										} else if (!service.mDeviceState.isUserSetupCompleteNew()) {
											Logger
													.logDebug("TouchInteractionService#newConsumer#isUserSetupCompleteNewFunction return!");
											base1 = service.getDefaultInputConsumer();
										} else {
											// Falls through when a recents animation from the
											// previous gesture is still running, even if a system
											// gesture cannot start now. Example: canStart false
											// and animation running goes to the next checks
											// instead of the default.
											if (!canStartSystemGesture
													&& !prevGestureState.isRecentsAnimationRunning()) {
												Logger.logDebug("TouchInteractionService#defaultInputConsumer#init");
												base1 = service.getDefaultInputConsumer();
											} else if (service.mDeviceState.isKeyguardShowingOccluded()) {
												base1 = service.createDeviceLockedConsumer(newGestureState);
											} else if (service.mDeviceState.isGameLockscreenEnabled()) {
												Logger.logDebug("TouchInteractionService#defaultInputConsumer#isGameLockscreenEnabled");
												base1 = service.mOverviewInputConsumer;
											} else if (newGestureState.getActivityInterface() == null) {
												Logger.logDebug("TouchInteractionService#defaultInputConsumer#getActivityInterface is null");
												base1 = service.mOverviewInputConsumer;
											} else if (service.isPowerSaverMode()) {
												Logger.logDebug("TouchInteractionService#isPowerSaverMode");
												base1 = new HomeFlingInputConsumer(service);
											} else if (service.isGameGestureSwitchMode()) {
												Logger.logDebug("TouchInteractionService#isGameGestureSwitchMode");
												base1 = service.mOverviewInputConsumer;
											} else {
												StatefulActivity activity = newGestureState.getActivityInterface().getCreatedActivity();
												boolean forceOverviewInputConsumer = activity != null
														&& activity.isStarted()
														&& newGestureState.getRunningTask() != null
														&& Intent.ACTION_CHOOSER.equals(newGestureState.getRunningTask().baseIntent.getAction());
												if (isAssistantTask(newGestureState.getRunningTask())) {
													newGestureState.updateRunningTask(SystemTrace.trace(
															"getRunningTask.assistant", () -> service.mActivityManager.getRunningTask(true)));
													ComponentName assistantComponent = service.mRecentsIntentProvider.getHomeIntent()
															.getComponent();
													ComponentName recentComponent = newGestureState.getRunningTask().baseIntent.getComponent();
													forceOverviewInputConsumer = recentComponent != null
															&& recentComponent.equals(assistantComponent);
												}

												// Without a running task the default consumer is
												// used. Otherwise the swipe goes over the app unless
												// the previous gesture is animating to the launcher,
												// home is resumed with no recents animation running,
												// or a chooser or assistant forces overview. Those
												// cases go to createOverviewInputConsumer.
												if (newGestureState.getRunningTask() == null) {
													Logger.logDebug("TouchInteractionService#defaultInputConsumer#runningTask is null");
													base1 = service.getDefaultInputConsumer();
												} else if (!prevGestureState.isRunningAnimationToLauncher()
														&& (!newGestureState.getActivityInterface().isResumed()
														|| prevGestureState.isRecentsAnimationRunning())
														&& !forceOverviewInputConsumer) {
													SystemTrace.beginTrace("newBaseConsumer#filterOnlyVisibleRecents");
													// The blocked-activity check uses a fresh query with
													// true, not the task stored in the gesture state.
													ActivityManager.RunningTaskInfo runningTask = service.mActivityManager.getRunningTask(true);
													SystemTrace.endNativeTrace();
													if (service.mDeviceState.isGestureBlockedActivity(runningTask)) {
														Logger.logDebug("TouchInteractionService#defaultInputConsumer#isGestureBlockedActivity");
														base1 = service.getDefaultInputConsumer();
													} else {
														AbsSwipeUpHandlerFactory handlerFactory = !service.mRecentsIntentProvider.isHomeAndOverviewSame()
																? service.mGestureFactory : service.mFallbackGestureFactory;
														// Starts deferred and is cleared only when home and
														// overview are the same activity and no activity,
														// global, task or excluded-task check asks to defer.
														// With a separate overview activity it always stays
														// deferred.
														boolean deferNavBarInteraction = true;
														if (service.mRecentsIntentProvider.isHomeAndOverviewSame()) {
															if (!newGestureState.getActivityInterface().deferStartingActivity(service.mDeviceState, event)
																	&& !Utilities.shouldDeferGesture()) {
																if (!service.mDeviceState.shouldDeferForTask(newGestureState.getRunningTask())
																		&& !service.mDeviceState.shouldDeferForTaskId(newGestureState.getRunningTaskId())
																		&& !service.mDeviceState.isExcludedTask(newGestureState.getRunningTask())
																		&& !service.mDeviceState.isExcludedTaskId(newGestureState.getRunningTaskId())) {
																	deferNavBarInteraction = false;
																}
															}
														}
														boolean shouldDefferFinal = service.mDeviceState.shouldDeferFinalGesture(event);
														CommonUtils.logBoolean("createOtherActivityInputConsumer shouldDefferFinal = ",
																deferNavBarInteraction);
														// Gesture-mistake prevention replaces the swipe
														// consumer only when it is enabled, the touch cannot
														// trigger the assistant, and a mistake has been
														// registered.
														boolean isTriggerGestureMistake = service.mDeviceState.isGestureMistakePreventionEnabled()
																&& !service.mDeviceState.canTriggerAssistantAction(event)
																&& service.mDeviceState.isGestureMistakeTriggered();
														CommonUtils.logBoolean(" isTriggerGestureMistake = ", isTriggerGestureMistake);
														if (isTriggerGestureMistake) {
															base1 = new GestureMistakeInputConsumer(service);
														} else {
															base1 = new OtherActivityInputConsumer(service, service.mDeviceState,
																	service.mOverviewComponent, newGestureState, deferNavBarInteraction,
																	consumer -> onInputConsumerEnded(service, consumer),
																	service.mInputMonitor, service.mInputEventReceiver,
																	shouldDefferFinal, handlerFactory);
														}
													}
												} else {
													base1 = service.createOverviewInputConsumer(prevGestureState, newGestureState, event);
												}
											}
											// The dialog notice goes to the base consumer before
											// any wrapping below.
											if (service.mDeviceState.isSystemUiDialogShowing()) {
												base1.onSystemUiDialogShowing();
											}
											// Later steps wrap or replace earlier ones in order.
											// BirthdayPresenter and ScreenPinnedInputConsumer
											// discard the base, while the one-handed and
											// accessibility consumers wrap whatever is current.
											// Example: pinning plus the accessibility menu yields
											// AccessibilityButtonInputConsumer around
											// ScreenPinnedInputConsumer.
											if (service.mDeviceState.isFullyGesturalNavMode()) {
												if (service.mDeviceState.canTriggerAssistantAction(event)) {
													base1 = service.wrapWithOverviewConsumer(base1, newGestureState, event);
												}
												if (service.mDeviceState.isBubblesExpanded()) {
													base1 = new BirthdayPresenter(service.getBaseContext(), service.mDeviceState, service.mInputMonitor);
												}
												if (service.mDeviceState.isScreenPinningActive()) {
													base1 = new ScreenPinnedInputConsumer(service, newGestureState);
												}
												if (service.mDeviceState.canTriggerOneHandedAction(event)) {
													base1 = new OneHandedModeInputConsumer(service, service.mDeviceState, base1, service.mInputMonitor);
												}
												if (service.mDeviceState.isAccessibilityMenuAvailable()) {
													base1 = new AccessibilityButtonInputConsumer(service, service.mDeviceState,
															base1, service.mInputMonitor);
												}
											} else {
												// Outside full gesture navigation, screen pinning
												// drops to the default consumer, which the
												// one-handed consumer may still wrap.
												if (service.mDeviceState.isScreenPinningActive()) {
													Logger.logDebug("TouchInteractionService#defaultInputConsumer#isScreenPinningActive");
													base1 = service.getDefaultInputConsumer();
												}
												if (service.mDeviceState.canTriggerOneHandedAction(event)) {
													base1 = new OneHandedModeInputConsumer(service, service.mDeviceState, base1, service.mInputMonitor);
												}
											}
										}
									}
									// Only this path updates mInputConsumer. It is then mirrored
									// into mUncheckedConsumer so both refer to the same chain for
									// the rest of the gesture.
									service.mInputConsumer = base1;
									DebugLog.INSTANCE.addLog("setInputConsumer: " + service.mInputConsumer.getName());
									SystemTrace.endNativeTrace();
									service.mUncheckedConsumer = service.mInputConsumer;
								} else if (service.mDeviceState.isUserUnlocked()
										&& service.mDeviceState.isFullyGesturalNavMode()
										&& service.mDeviceState.canTriggerAssistantAction(event)) {
									service.mGestureState = service.createGestureState(service.mGestureState);
									service.mUncheckedConsumer = service.wrapWithOverviewConsumer(DefaultSwipeType.INSTANCE,
											service.mGestureState, event);
								} else if (service.mDeviceState.canTriggerOneHandedAction(event)) {
									service.mUncheckedConsumer = new OneHandedModeInputConsumer(service, service.mDeviceState,
											DefaultSwipeType.INSTANCE, service.mInputMonitor);
								} else {
									service.mUncheckedConsumer = DefaultSwipeType.INSTANCE;
								}
							}
						} else if (service.mUncheckedConsumer != DefaultSwipeType.INSTANCE) {
							service.mTouchRegionController.updateTouchState(event);
						}

						// Only active consumers are logged. DOWN and UP carry raw coordinates
						// truncated to ints, and other actions carry only the action code.
						if (service.mUncheckedConsumer != DefaultSwipeType.INSTANCE) {
							int currentActionMasked = event.getActionMasked();
							if (currentActionMasked == MotionEvent.ACTION_DOWN
									|| currentActionMasked == MotionEvent.ACTION_UP) {
								DebugLog.INSTANCE.addLog(
										"onMotionEvent(" + (int) event.getRawX() + ", " + (int) event.getRawY() + ")",
										event.getActionMasked());
							} else {
								DebugLog.INSTANCE.addLog("onMotionEvent", event.getActionMasked());
							}
							if (actionMasked == MotionEvent.ACTION_DOWN) {
								Logger.logDebug("TouchInteractionService#onInputEvent ACTION_DOWN# mUncheckedConsumer = " + service.mUncheckedConsumer.getName());
							}
							if (actionMasked == MotionEvent.ACTION_UP
									|| actionMasked == MotionEvent.ACTION_CANCEL) {
								Logger
										.logDebug("TouchInteractionService#onInputEvent ACTION_UP/ACTION_CANCEL#");
							}
						}

						if (isDebugging) {
							SystemTrace.beginTrace("onInputEvent#action-" + actionMasked + "#" + service.mUncheckedConsumer);
						}
						// When home wants the current gesture cancelled, the event is rewritten to
						// CANCEL before dispatch. The reset decision is made beforehand from the
						// original action, and it is skipped when the active consumer allows its
						// parent to intercept.
						boolean runningAnimationToLauncher = service.mGestureState.getActivityInterface() != null
								&& service.mGestureState.getActivityInterface().shouldCancelCurrentGesture();
						boolean shouldResetInputConsumer = (actionMasked == MotionEvent.ACTION_UP
								|| actionMasked == MotionEvent.ACTION_CANCEL
								|| runningAnimationToLauncher)
								&& service.mInputConsumer != null
								&& !service.mInputConsumer.getActiveConsumerInHierarchy().allowInterceptByParent();
						if (runningAnimationToLauncher) {
							event.setAction(MotionEvent.ACTION_CANCEL);
						}
						service.mUncheckedConsumer.onMotionEvent(event);
						if (isDebugging) {
							("onInputEvent#action-" + actionMasked + "#" + service.mUncheckedConsumer).toString();
							SystemTrace.endNativeTrace();
						}

						// The reset comes after dispatch so the consumer sees the UP or CANCEL
						// before it is replaced.
						if (shouldResetInputConsumer) {
							service.resetInputConsumer();
						}
						SystemTrace unused = SystemTrace.INSTANCE;
					}
				}
			}
		}

		// Every motion event past the type check reaches the tracker here, including gated or
		// intercepted ones.
		InputEventTracker.getInstance().onMotionEvent(event, service.mChoreographer);

		if (isDebugging) {
			event.getAction();
			SystemTrace.endNativeTrace();
		}
	}

	/**
	 * Always disposes the old receiver and force-cancels any gesture first. In button navigation
	 * without button-nav gestures it stops there, leaving no monitor and so no events. Otherwise
	 * the new receiver delivers on the main looper into handleMotionEvent, is registered with the
	 * tracker, and the touch regions are refreshed.
	 */
	void initInputMonitor(String reason) {
		disposeEventHandlers("Initializing input monitor due to: " + reason);
		forceCancelRecentGestureAnimation(reason);
		if (mDeviceState.isButtonNavMode()) {
			if (!Launcher.isButtonNavGestureEnabled()) {
				Logger.logDebug("TouchInteractionService#initInputMonitor, isButtonNavMode return!!");
				return;
			}
		}

		Objects.requireNonNull(mDeviceState);
		mInputMonitor = new InputMonitorCompat("swipe-up", 0);
		mInputEventReceiver = mInputMonitor.getInputReceiver(Looper.getMainLooper(), mChoreographer,
				(m) -> handleMotionEvent(this, m));
		InputEventTracker.getInstance().register(mInputMonitor, mInputEventReceiver);
		mTouchRegionController.updateGestureTouchRegions();
	}

	public boolean isPowerSaverMode() {
		return mDeviceState != null && mDeviceState.isPowerSaverMode();
	}

	/**
	 * True only when the running task's top activity is one of the blocked components read in
	 * onCreate. No task or no top activity gives false.
	 */
	public boolean isThreeButtonBlocked() {
		TaskInfo taskInfo = mActivityManager.getRunningTask();
		if (taskInfo != null) {
			ComponentName mComponentName = taskInfo.topActivity;
			if (mComponentName != null
					&& mThreeButtonBlockedActivities.contains(mComponentName)) {
				Logger.logDebug("TouchInteractionService isThreeButtonBlockedActivity true");
				return true;
			}
		}
		return false;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Before unlock the intent provider does not exist, so configuration changes are ignored.
		if (!mDeviceState.isUserUnlocked()) {
			return;
		}

		StatefulActivity homeActivity = mRecentsIntentProvider.getActivityInterface().getCreatedActivity();
		// Acts only when the home activity exists but is not started. If the provider can absorb
		// the config diff, only the nav bar gesture height is refreshed (0 when the system lacks
		// the dimension). Otherwise the overview intent is started again.
		if (homeActivity != null && !homeActivity.isStarted()) {
			ComponentName component = homeActivity.getComponentName();
			Configuration oldConfig = homeActivity.getResources().getConfiguration();
			int configDiff = oldConfig.diff(newConfig);

			if (mRecentsIntentProvider.canHandleConfigChanges(component, configDiff)) {
				int navHeight = getNavbarSize(
						"navigation_bar_gesture_height", getApplicationContext().getResources());
				mDeviceState.setNavBarGestureHeight(navHeight);
			} else {
				launchRecentsIntent(false);
			}
		}
	}

	/**
	 * The same choice handleMotionEvent makes when building OtherActivityInputConsumer.
	 */
	public AbsSwipeUpHandlerFactory getGestureFactory() {
		return !mRecentsIntentProvider.isHomeAndOverviewSame() ? mGestureFactory : mFallbackGestureFactory;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.logDebug("TouchInteractionService onCreate");
		// Order matters: the device state must exist before the touch helper is taken from it and
		// the navigation-mode and unlock callbacks are registered on it.
		mChoreographer = Choreographer.getInstance();
		mActivityManager = ActivityManagerWrapper.getInstance();
		mDeviceState = new DeviceProfileProvider(this, true);
		mTouchRegionController = mDeviceState.getTouchHelper();
		mDeviceState.addNavigationModeChangedCallback(new NavigationModeCallback(this));
		mDeviceState.runOnUserUnlocked(new UserUnlockCallback(this));
		for (String name : getResources().getStringArray(R.array
				.tran_three_button_blocking_activities)) {
			if (!TextUtils.isEmpty(name)) {
				mThreeButtonBlockedActivities.add(ComponentName.unflattenFromString(name));
			}
		}

		Logger.logDebug("initDetector");
		String gestureTag = TranGestureManager.TAG;
		if (FeatureSupport.getInstance(this).isSupported("tran_gesture")
				&& FoldableScreenUtils.sGestureSupported) {
			// Any existing detector is stopped and detached before a new one is created, so two
			// never run at once.
			if (mSimpleGestureDetector != null) {
				mSimpleGestureDetector.stop();
				mSimpleGestureDetector.setListener(null);
				mSimpleGestureDetector = null;
			}
			mSimpleGestureDetector = (ConfigurableDetector) TranGestureManager.createGesture(this,
					"四指上滑", 16777229, 0);
			Logger.logDebug("mSimpleGestureDetector = " + mSimpleGestureDetector);
			// The listener is built even when createGesture returns null, but it is attached only
			// to a non-null detector.
			mSimpleGestureListener = new SimpleGestureListener(
					mSimpleGestureDetector, mBinder);
			if (mSimpleGestureDetector != null) {
				mSimpleGestureDetector.start();
				mSimpleGestureDetector.setListener(mSimpleGestureListener);
			}
		} else {
			Logger.logDebug("TranGestureManager is not support!!");
		}

		// Split-screen init runs here unless it is deferred to onUserUnlocked.
		if (!Utilities.DEFER_SPLIT_SCREEN_INIT) {
			SplitScreenListenerHelper.INSTANCE.get(this).init(this);
		}

		sInitialized = true;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "---onDestroy");
		// Cancels the gesture first while the consumers and monitor still exist. The unlock-only
		// helpers are released only if they were created.
		forceCancelRecentGestureAnimation("TIS#onDestroy()");

		if (mDeviceState.isUserUnlocked()) {
			mRecentsInputConsumer.unregisterInputConsumer();
			mRecentsIntentProvider.onDestroy();
		}

		disposeEventHandlers("TouchInteractionService onDestroy()");
		mDeviceState.destroy();

		if (mSimpleGestureDetector != null) {
			mSimpleGestureDetector.stop();
			mSimpleGestureDetector.setListener(null);
			mSimpleGestureDetector = null;
		}

		if (LauncherFlags.enableSplitScreenListener) {
			SplitScreenListenerHelper splitScreenHelper = SplitScreenListenerHelper.INSTANCE.get(this);
			// getNoCreate is used so the split listener is unregistered only from a proxy that
			// already exists.
			SystemUiProxy bridge = SystemUiProxy.INSTANCE.getNoCreate();
			if (bridge != null) {
				bridge.unregisterSplitScreenListener(splitScreenHelper);
			}
		}
		SystemUiProxy.INSTANCE.get(this).clearProxy();
		sInitialized = false;
		super.onDestroy();
	}

	@NonNull
	private InputConsumer getDefaultInputConsumer() {
		if (mOverviewInputConsumer != null) {
			return mOverviewInputConsumer;
		}
		return DefaultSwipeType.INSTANCE;
	}

	/**
	 * Bridges the gesture detector to the binder. onDetected sets the flag and calls
	 * onOverviewToggle directly on the detector's thread. onOverviewToggle reads and clears the
	 * flag, so the extra shouldStartGestureDetector gate applies only to detector-triggered
	 * toggles.
	 */
	private static final class SimpleGestureListener implements ConfigurableDetector.Callback {
		private final OverviewProxy mOverviewProxy;
		private boolean mGestureDetected;

		SimpleGestureListener(ConfigurableDetector detector, OverviewProxy proxy) {
			mOverviewProxy = proxy;
		}

		@Override
		public void onDetected() {
			mGestureDetected = true;
			if (mOverviewProxy != null) {
				mOverviewProxy.onOverviewToggle();
			}
		}

		public boolean isGestureDetected() {
			return mGestureDetected;
		}

		public void setGestureDetected(boolean gestureDetected) {
			mGestureDetected = gestureDetected;
		}
	}

	/**
	 * Receives system UI callbacks on binder threads. Most methods only post a runnable to the
	 * main executor, because the service state they touch is used on the UI thread.
	 */
	public class OverviewProxy extends IOverviewProxy.Stub {

		final TouchInteractionService service = TouchInteractionService.this;

		@Override
		@BinderThread
		public void onInitialize(Bundle bundle) {
			// Each shell interface is unpacked from the bundle. A missing one is only logged and
			// passed on as null, and all of them go to ShellInitRunnable on the main thread.
			ISystemUiProxy sysUiProxy = ISystemUiProxy.Stub
					.asInterface(bundle.getBinder("extra_sysui_proxy"));
			if (sysUiProxy == null) {
				Log.d(TAG, "TISBinder ISystemUiProxy is null!!");
			}
			IPip pip = IPip.PipStub.asInterface(bundle.getBinder("extra_shell_pip"));
			if (pip == null) {
				Log.d(TAG, "TISBinder IPip is null!!");
			}
			ISplitScreen splitScreen = ISplitScreen.SplitScreenStub
					.asInterface(bundle.getBinder("extra_shell_split_screen"));
			if (splitScreen == null) {
				Log.d(TAG, "TISBinder ISplitScreen is null!!");
			}
			IOneHanded oneHanded = IOneHanded.OneHandedStub
					.asInterface(bundle.getBinder("extra_shell_one_handed"));
			if (oneHanded == null) {
				Log.d(TAG, "TISBinder IOneHanded is null!!");
			}
			IShellTransitions shellTransitions = IShellTransitions.ShellTransitionsStub.asInterface(
					bundle.getBinder("extra_shell_shell_transitions"));
			if (shellTransitions == null) {
				Log.d(TAG, "TISBinder IShellTransitions is null!!");
			}
			IStartingWindow startingWindow = IStartingWindow.StartingWindowStub.asInterface(
					bundle.getBinder("extra_shell_starting_window"));
			if (startingWindow == null) {
				Log.d(TAG, "TISBinder IStartingWindow is null!!");
			}
			IRecentTasks recentTasks = IRecentTasks.RecentTasksStub.asInterface(
					bundle.getBinder(QuickStepContract.KEY_EXTRA_RECENT_TASKS));
			if (recentTasks == null) {
				Log.d(TAG, "TISBinder IRecentTasks is null!!");
			}
			IBackAnimation backAnimation = IBackAnimation.BackAnimationStub.asInterface(
					bundle.getBinder("extra_shell_back_animation"));
			if (backAnimation == null) {
				Log.d(TAG, "TISBinder IBackAnimation is null!!");
			}
			Log.d(TAG, "TISBinder onInitialize bundle = " + bundle);
			LauncherExecutors.MAIN_EXECUTOR.execute(new ShellInitRunnable(this, sysUiProxy, pip,
					splitScreen, oneHanded, shellTransitions, startingWindow, recentTasks, backAnimation));
			int sysuiFlags = DEFAULT_FLAGS;
		}

		public OverviewCommandHelper getOverviewStateHandler() {
			return mOverviewStateHandler;
		}

		@Override
		@BinderThread
		public void onOverviewToggle() {
			Logger.logDebug("onOverviewToggle");
			if (mSimpleGestureListener != null && mSimpleGestureListener.isGestureDetected()) {
				boolean isShouldGestureDector = shouldStartGestureDetector(TouchInteractionService.this);
				CommonUtils.logBoolean("TouchInteractionService#onOverviewToggle isShouldGestureDector = ",
						isShouldGestureDector);
				// The flag is cleared before the result is used, so one detection gates one
				// toggle.
				mSimpleGestureListener.setGestureDetected(false);
				if (!isShouldGestureDector) {
					Logger.logDebug("TouchInteractionService#onOverviewToggle#!isShouldGestureDector return!");
					return;
				}
			}
			if (isPowerSaverMode()) {
				Logger.logDebug("TouchInteractionService#onOverviewToggle# isPowerSaverMode return!");
				return;
			}
			if (isGameGestureSwitchMode()) {
				Logger.logDebug("TouchInteractionService#onOverviewToggle# isGameGestureSwitchMode return!");
				return;
			}
			if (!mDeviceState.isUserSetupCompleteNew()) {
				Logger
						.logDebug("TouchInteractionService#onOverviewToggle#isUserSetupCompleteNewFunction return!");
				return;
			}

			Launcher launcher = LauncherInterface.INSTANCE.getCreatedActivity();
			if (launcher != null
					&& launcher.shouldDisableNavGesture(TouchController.Event.THREE_BUTTON_RECENT)) {
				Logger
						.logDebug("TouchInteractionService#onOverviewToggle#shouldDisableNavGesture return!");
				return;
			}

			if (isThreeButtonBlocked()) {
				Logger.logDebug("TouchInteractionService#onOverviewToggle#isThreeButtonBlockedActivity return!");
				return;
			}

			if (AnimatorFactory.isDockMenuAnimRunning()) {
				Logger
						.logDebug("TouchInteractionService#onOverviewToggle#dockMenuAnimRunning intercept");
				return;
			}

			if (launcher != null) {
				StateManager<LauncherState> stateManager = launcher.getStateManager();
				if (stateManager != null && stateManager.isConfigAnimationRunning()) {
					Logger.logDebug("TouchInteractionService#onOverviewToggle#isConfigAnimationRunning return!");
					return;
				}
				OverlayClientProxy overlayClientProxy = launcher.mOverlayClientProxy;
				boolean overlaySwitching = overlayClientProxy != null
						&& overlayClientProxy.isMinusMoving();
				if (overlaySwitching) {
					Logger.logDebug("TouchInteractionService#onOverviewToggle#overlaySwitching return!");
					return;
				}
			}

			// A pending screen-page touch is reset on the main thread because this method runs on
			// a binder thread. It is posted before the pinning check, so the reset happens even
			// when pinning then stops the toggle.
			boolean handled = false;
			if (launcher != null) {
				ScreenPage screenPage = launcher.getScreenPage();
				if (screenPage != null) {
					handled = screenPage.hasPendingTouch(false);
				}
			}
			if (handled) {
				LauncherExecutors.MAIN_EXECUTOR.execute(
						new Runnable() {
							@Override
							public void run() {
								launcher.getScreenPage()
										.resetTouchState();
							}
						});
			}

			if (TouchInteractionService.this.mDeviceState.isScreenPinningActive()) {
				return;
			}

			Context context = TouchInteractionService.this.getBaseContext();
			if (JankFlags.DEBUG_ENABLED) {
				Logger.logInfo("TLT-onActionStart action 1");
				LatencyTracker.getInstance(context).onActionStart(1);
			}

			// Clears any earlier cancel flag and the launcher's touch tracker before the command
			// is queued.
			TouchInteractionService.this.mDeviceState.setGestureCancelled(false);
			Launcher.sTouchTracker.reset();
			RecentsAnimationHelper.executeInBackground("recentapps");
			TouchInteractionService.this.mOverviewStateHandler.addCommand(4);
		}

		@Override
		@BinderThread
		public void onAssistantVisibilityChanged(float visibility) {
			// The visibility value goes to the main thread unchanged.
			LauncherExecutors.MAIN_EXECUTOR.execute(new ProgressUpdateRunnable(this, visibility));
		}

		@Override
		@BinderThread
		public void onBackAction(boolean completed, int downX, int downY, boolean isButton,
				boolean gestureSwipeLeft) {

		}

		@Override
		@BinderThread
		public void onSystemUiStateChanged(int sysUiStateFlags) {
			LauncherExecutors.MAIN_EXECUTOR.execute(
					new SystemUiStateUpdater(this, sysUiStateFlags));
		}

		@Override
		@BinderThread
		public void onAssistantAvailable(boolean available, boolean longPressHomeEnabled) {
			LauncherExecutors.MAIN_EXECUTOR.execute(new AssistantAvailabilityUpdater(this, available));
		}

		@Override
		public void onSplitScreenSecondaryBoundsChanged(Rect secondaryWindowBounds,
				Rect secondaryAppBounds) {
			// The two rectangles are wrapped together so the main-thread update applies both at
			// once.
			SplitScreenBounds mSplitBounds = new SplitScreenBounds(
					secondaryWindowBounds, secondaryAppBounds);
			LauncherExecutors.MAIN_EXECUTOR.execute(
					new SplitBoundsUpdater(mSplitBounds));
		}

		@Override
		@BinderThread
		public void onNavigationBarSurface(final SurfaceControl surface) {
		}

		@Override
		@BinderThread
		public void onOverviewShown(boolean fromHome) {
			// Showing overview from home also runs the background recents helper. The two cases
			// queue different commands.
			if (fromHome) {
				RecentsAnimationHelper.executeInBackground("recentapps");
				mOverviewStateHandler.addCommand(2);
			} else {
				mOverviewStateHandler.addCommand(1);
			}
		}

		@Override
		@BinderThread
		public void onOverviewHidden(boolean triggeredFromAltTab, boolean triggeredFromHomeKey) {
			// Only an Alt-Tab hide that was not triggered from the home key queues a command.
			if (triggeredFromAltTab && !triggeredFromHomeKey) {
				mOverviewStateHandler.addCommand(3);
			}
		}

		@Override
		@BinderThread
		public void onTip(int relativeX, int relativeY) {
		}

		@Override
		@BinderThread
		public void onActiveNavBarRegionChanges(Region region) {
			// The new active nav bar region is applied on the main thread.
			LauncherExecutors.MAIN_EXECUTOR.execute(new TouchRegionUpdater(this, region));
		}

		@Override
		@BinderThread
		public void onRotationProposal(int rotation, boolean isValid) {
			// Do nothing
		}

		@Override
		@BinderThread
		public void disable(int displayId, int state1, int state2, boolean animate) {
			// Do nothing
		}

		@Override
		public void onSystemBarAttributesChanged(int displayId, int behavior) {
			// Do nothing
		}

		@Override
		public void onNavButtonsDarkIntensityChanged(float darkIntensity
			) {

		}

		@Override
		@BinderThread
		public void onScreenTurningOn() {

		}

		@Override
		@BinderThread
		public void onScreenTurningOff() {

		}

		@Override
		public void enterStageSplitFromRunningApp(boolean leftOrTop) {
			// nothing
		}

		@Override
		public void onTaskbarToggled() {

		}

		@Override
		@BinderThread
		public void onScreenTurnedOn() {
			// Posted so ScreenOnTracker is updated on the main thread.
			LauncherExecutors.MAIN_EXECUTOR.execute(ScreenOnTracker.INSTANCE::onScreenTurnedOn);
		}
	}
}
