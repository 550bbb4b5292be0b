/*
 * Decides, for each home-screen touch sequence, whether the touch may drive the workspace gesture
 * detector, and turns vertical flings into the actions chosen in settings. dispatchTouchEvent
 * checks launcher state, sets the detector's flingHandled, supportGesture and interactive flags,
 * then passes the event on. onFling compares fling distance and speed against thresholds and calls
 * doGesture with the configured key. doGesture either runs a built-in GestureFunction or launches
 * an app described by the key. Touch flags are captured on ACTION_DOWN and reused until the next
 * ACTION_DOWN, and one scratch Rect is shared by every hit test.
 */
package com.transsion.xlauncher.gesture;

import static android.view.MotionEvent.ACTION_CANCEL;
import static android.view.MotionEvent.ACTION_DOWN;
import static android.view.MotionEvent.ACTION_UP;

import android.appwidget.AppWidgetHostView;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;

import com.android.launcher3.CellLayout;
import com.android.launcher3.DragLayer;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherModel;
import com.android.launcher3.Workspace;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.LauncherState;
import com.android.launcher3.AnimatorFactory;
import com.android.launcher3.statemanager.StateManager;
import com.android.launcher3.util.AppItem;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.IntentItemInfo;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.folder.FolderUtils;
import com.transsion.xlauncher.hide.HideAppsNavigator;
import com.transsion.xlauncher.popup.PopupContainer;
import com.transsion.xlauncher.search.SearchHelper;
import com.transsion.xlauncher.setting.SettingsPrefs;

import app.util.CommonUtils;
import app.launcher.util.ClickDebouncer;

import java.lang.reflect.Method;
import java.util.ArrayList;

public class GestureHelper {
    /**
     * Its flags are rewritten by dispatchTouchEvent on every event it forwards, just before
     * onTouchEvent is called.
     */
    WorkspaceGestureDetector gestureDetector;
    SettingsPrefs gestureSettings;

    /**
     * Pixel thresholds read from dimension resources; a fling must strictly exceed both
     * minMoveDistance and minVelocity to count.
     */
    private int minMoveDistance;
    private int minVelocity;
    final Launcher launcher;
    final Workspace workspace;
    final StateManager<LauncherState> stateManager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set for 500 ms after the notification gesture runs; while set, onFling ignores every fling.
     */
    private boolean flingLocked = false;

    /**
     * Workspace and state manager are read once here and never refreshed, so the launcher must
     * already have created them.
     */
    public GestureHelper(Launcher launcher) {
        this.launcher = launcher;
        this.workspace = launcher.getWorkspace();
        stateManager = launcher.getStateManager();
        gestureSettings = LauncherAppState.getInstance().getSettingsPrefs();
        minMoveDistance = launcher.getResources()
                .getDimensionPixelSize(R.dimen.gesture_min_move);
        minVelocity = launcher.getResources()
                .getDimensionPixelSize(R.dimen.gesture_min_velocity);
        gestureDetector = new WorkspaceGestureDetector(launcher,
                new GestureTapListener(this));
    }

    /**
     * The key is either a GestureFunction constant name or, for any other string, an app
     * descriptor that AppItem.parse turns into a component and user.
     */
    final void doGesture(String key) {
        // When ClickDebouncer reports a conflict, the gesture is dropped and no action runs.
        if (ClickDebouncer.isClickConflicted(0)) {
            Logger.logDebug("doGesture return because of click conflict");
            return;
        }
        if (TextUtils.equals(key, GestureFunction.ALL_APPS.name())) {
            launcher.showAllApps(null);
        } else if (TextUtils.equals(key, GestureFunction.NOTIFICATION.name())) {
            // Both the panel expansion and the fling lock happen only when a desktop controller
            // exists.
            if (launcher.getDesktopController() != null) {
                try {
                    // StatusBarManager is reached by reflection and expandNotificationsPanel is
                    // invoked by name. Any failure is caught and logged, and the lock below is
                    // still set.
                    Object statusBarManager = launcher.getSystemService("statusbar");
                    Class<?> manager = Class.forName("android.app.StatusBarManager");
                    if (statusBarManager != null) {
                        Method expand = manager.getMethod("expandNotificationsPanel");
                        expand.setAccessible(true);
                        expand.invoke(statusBarManager);
                    }
                } catch (Exception ex) {
                    CommonUtils.logException("expandNotificationsPanel error : ", ex);
                }
                flingLocked = true;
                // The lock is cleared on the main looper after 500 ms, so a second fling inside
                // that window has no effect.
                handler.postDelayed(() -> flingLocked = false,500);
            }
        } else if (TextUtils.equals(key, GestureFunction.SEARCH.name())) {
            gestureDetector.reset();
            SearchHelper.startSearchWithAnimation(launcher, 0);
        } else if (TextUtils.equals(key, GestureFunction.VOICE_SEARCH.name())) {
            SearchHelper.openVoiceSearch(launcher);
        } else if (TextUtils.equals(key, GestureFunction.LAUNCHER_SETTING.name())) {
            launcher.openLauncherSettings(true);
        } else if (TextUtils.equals(key, GestureFunction.HIDE_APP.name())) {
            HideAppsNavigator.openHideApps(launcher);
        } else if (TextUtils.equals(key, GestureFunction.NONE.name())) {
            // do nothing
        } else {
            // Fallback for keys that match no built-in function. Nothing launches when
            // componentName is null, and exceptions from parsing or launching are logged and
            // swallowed.
            try {
                Logger.logDebug("doGesture start app:" + key);
                AppItem appItem = AppItem.parse(launcher, key);
                if (appItem.componentName != null) {
                    Intent intent = new Intent("android.intent.action.MAIN");
                    intent.addCategory("android.intent.category.LAUNCHER");
                    intent.setPackage(appItem.componentName.getPackageName());
                    intent.setComponent(appItem.componentName);
                    // The profile extra carries the serial number of the user parsed from the key,
                    // which selects the app's profile.
                    intent.putExtra("profile", UserManagerCompat.getInstance(launcher)
                            .getSerialNumberForUser(appItem.user));
                    launcher.startActivitySafely(null, intent, null);
                }

            } catch (Exception e) {
                Logger.logInfo("GestureHelper---doGesture(), e=" + e);
            }
        }

    }

    /**
     * Clears only the detector's movingData; the flags set in dispatchTouchEvent are left
     * unchanged.
     */
    public void reset() {
        gestureDetector.movingData.reset();
    }

    /**
     * Only Y positions and velocityY are used. With minMoveDistance 100, start 800 and end 650
     * give 150 > 100, an up fling, but only if |velocityY| also exceeds minVelocity. Otherwise
     * neither branch runs.
     */
    public void onFling(MotionEvent e1, MotionEvent e2, float velocityY) {
        if (e1 == null || e2 == null || launcher == null) {
            Logger.logError("doFling error event is null.");
            return;
        }

        float start = e1.getY();
        float end = e2.getY();
        // The lock is checked after the null checks, so null events are logged as errors even
        // during the lock window.
        if (flingLocked) {
            Logger.logDebug("doFling is locked.");
            return;
        }
        if (start - end > minMoveDistance && Math.abs(velocityY) > minVelocity) {// fling up
            Logger.logInfo("GESTURE_DEBUG receive up fling..");
            // Settings are read from LauncherAppState on each fling, not from the gestureSettings
            // field.
            SettingsPrefs settingsPrefs = LauncherAppState.getInstance().getSettingsPrefs();
            if (settingsPrefs != null) {
                doGesture(settingsPrefs.flingUpFun);
            }
        } else if (end - start > minMoveDistance && Math.abs(velocityY) > minVelocity) {// fling down
            Logger.logInfo("GESTURE_DEBUG receive down fling..");
            SettingsPrefs settingsPrefs = LauncherAppState.getInstance().getSettingsPrefs();
            if (settingsPrefs != null) {
                String value = settingsPrefs.flingDownFun;
                CommonUtils.logConcatStrings("Xlauncher--Gesture--onFlingDown(), value=", value);
                // Down flings are also dropped when the launcher reports fling-down as disabled.
                // Up flings have no such check.
                if (!launcher.isFlingDownDisabled()) {
                    doGesture(value);
                }
            }
        }
    }

    /**
     * Returns a copy of movingData only while a touch is active and the workspace follows the
     * finger, otherwise null.
     */
    public WorkspaceGestureDetector.WorkspaceMovingData cloneGestureState() {
        if (gestureDetector.isTouchActive()
                && gestureDetector.isFollowHandMoving()) {
            return gestureDetector.movingData.clone();
        }
        return null;
    }

    public WorkspaceGestureDetector getGestureDetector() {
        return gestureDetector;
    }

    public boolean isGestureReady() {
        return gestureDetector.isInIgnoreRect();
    }

    public boolean isSmartWidgetTouched() {
        return smartWidgetTouched;
    }

    /**
     * Calls PowerManager.goToSleep by reflection, passing the current uptime as the event time.
     * Failures are logged, never thrown.
     */
    static void sleepDevice(GestureHelper gestureHelper) {
        try {
            Class<?> powerManagerClass = Class.forName("android.os.PowerManager");
            Object powerManager = gestureHelper.launcher.getSystemService(Context.POWER_SERVICE);
            Method goToSleep = powerManagerClass.getMethod("goToSleep", long.class);
            goToSleep.invoke(powerManager, SystemClock.uptimeMillis());
        } catch (Exception e) {
            CommonUtils.logErrorWithTag("invoke goToSleep error! ", e, "Xlauncher");
        }
    }

    /**
     * Whether a popup was open at ACTION_DOWN. It is kept for the whole sequence, so a popup
     * closing mid-gesture does not re-enable flings.
     */
    private boolean popupOpen;
    /**
     * Recomputed only on ACTION_DOWN. When false, the gesture detector gets none of the sequence's
     * events and the method returns false.
     */
    private boolean touchEnabled = true;

    /**
     * Returns true, which consumes the event, only when finger gestures stay supported after the
     * detector has seen the event and the detector reports an active touch.
     */
    public boolean dispatchTouchEvent(MotionEvent ev, boolean gestureAllowed) {
        boolean supportFingerGestures = false;

        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchEnabled = !LauncherModel.sModelLoading && !launcher.isTouchBlocked()
                    && launcher.getInteractionState() != null && !launcher.getInteractionState().isBusy()
                    && !launcher.getInteractionState().isLocked()
                    && !launcher.isTouchInExcludedArea(ev);
        }
        if (touchEnabled) {
            if (gestureDetector != null) {
                if (ev.getAction() == MotionEvent.ACTION_DOWN) {
                    popupOpen = PopupContainer.getOpenPopup(launcher) != null;
                }
                DragLayer dragLayer = launcher.getDragLayer();
                // After ACTION_DOWN, flings stay possible only while the detector's own
                // touchEnabled flag remains set.
                boolean isFling = ev.getActionMasked() == ACTION_DOWN
                        || gestureDetector.touchEnabled;
                // Recomputed for every event, so any condition turning false mid-sequence stops
                // fling handling. Null checks sit before the calls on the same object, so the
                // short-circuit order must be kept when editing.
                gestureDetector.flingHandled = isFling
                    && !popupOpen
                    && dragLayer != null
                    && !launcher.isWorkspaceLoading()
                    && !dragLayer.isAnimating()
                    && launcher.getOpenPopup() == null
                    && workspace != null
                    && workspace.getChildCount() > 0
                    && !launcher.isEditMode()
                    && workspace.isReady()
                    && (workspace.isScrollIdle() || workspace.isPageSettling())
                    && gestureAllowed
                    && !workspace.isSwitchingState()
                    && launcher.getAllAppsContainer() != null
                    && !launcher.getAllAppsContainer().isShowing()
                    && launcher.getDesktopController() != null
                    && launcher.getDesktopController().getPanel() != null
                    && !launcher.getDesktopController().isShowing()
                    && !launcher.getDesktopController().getPanel().isShown()
                    && !launcher.getDesktopController().isAnimating()
                    && launcher.isLauncherResumed()
                    && !launcher.isInOverview()
                    && stateManager != null
                    && stateManager.isInState(LauncherState.NORMAL)
                    && launcher.hasWindowFocus()
                    && !launcher.isFinishing()
                    && !launcher.isTransitionRunning()
                    && !launcher.isFolderOpen()
                    && !launcher.isDestroyed()
                    && (launcher.getSearchPanel() == null
                        || !launcher.getSearchPanel().isOpen())
                    && launcher.getInteractionState() != null
                    && !launcher.getInteractionState().isActive()
                    && !launcher.getInteractionState().isPending()
                    && !AnimatorFactory.isAnimationRunning()
                    && !launcher.isInputBlocked()
                    && !stateManager.isInTransition();

                if (gestureDetector.flingHandled) {
                    int x = (int) ev.getX(), y = (int) ev.getY();
                    // On ACTION_DOWN, a widget under the finger containing a list that can scroll
                    // either way marks the sequence as list scrolling. This disables finger
                    // gestures so the list keeps the touch.
                    if (ev.getAction() == ACTION_DOWN) {
                        View view = findAppWidgetViewAt(x, y, workspace, visibleRect);
                        boolean temp = false;
                        if (view != null) {
                            ArrayList<ViewGroup> viewGroups = new ArrayList<>();
                            collectViewGroups(view, viewGroups);
                            for (ViewGroup viewGroup : viewGroups) {
                                if (viewGroup instanceof AbsListView) {
                                    AbsListView absListView = ((AbsListView) viewGroup);
                                    if (absListView.canScrollList(1) || absListView.canScrollList(-1)) {
                                        temp = true;
                                        break;
                                    }
                                }
                            }

                        }
                        // Stored so the move and up events of the same sequence reuse the decision
                        // made at ACTION_DOWN.
                        listScrolling = temp;
                    }
                    if (!listScrolling) {
                        if (ev.getAction() == ACTION_DOWN) {
                            smartWidgetTouched = false;
                            View view = findAppWidgetViewAt((int) ev.getX(), (int) ev.getY(), workspace, visibleRect);
                            if (view != null) {
                                Object tag = view.getTag();
                                if (tag instanceof IntentItemInfo) {
                                    IntentItemInfo info = (IntentItemInfo) tag;
                                    // Only widgets whose provider component, flattened to a
                                    // string, equals one of these two names count as the smart
                                    // widget.
                                    smartWidgetTouched = "com.transsion.telrinex.assistant/com.transsion.telrinex.assistant.smartwidget.provider.SmartWidgetProvider".equals(info.providerName.flattenToString())
                                            | "com.transsion.telrinex.assistant/com.transsion.telrinex.assistant.smartwidget.provider.SmartWidget4x2Provider".equals(info.providerName.flattenToString());
                                }
                            }
                        }
                        // Touching the smart widget turns finger gestures off for this event.
                        // Otherwise they stay on.
                        supportFingerGestures = !smartWidgetTouched;
                    }
                }
                gestureDetector.supportGesture = supportFingerGestures;
                // Double-tap handling also needs an idle workspace scroll and a touch outside any
                // view group inside a widget. isTouchOnWidget can only be true on ACTION_DOWN.
                gestureDetector.interactive = gestureDetector.supportGesture
                        && workspace.isScrollIdle() && !isTouchOnWidget(ev);

                // Logging is wrapped so an error while building the message cannot interrupt touch
                // dispatch.
                try {
                    int action = ev.getAction();
                    if (ACTION_DOWN == action
                            || ACTION_CANCEL == action
                            || ACTION_UP == action) {
                        Logger.logDebug("#TouchLog-     gestureDetectorOnTouch action:" + action
                                + " supportIgnoreWidget:" + gestureDetector.flingHandled
                                + "  supportGesture:" + gestureDetector.supportGesture
                                + " supportDoubleTab:" + gestureDetector.interactive);
                    }
                } catch (Exception e) {
                    Logger.logDebug("#TouchLog-     gestureDetectorOnTouch action:"
                            + ev.getAction() + "show Log error:" + e);
                }

                gestureDetector.onTouchEvent(ev);
                // Read back after onTouchEvent because the detector may clear supportGesture while
                // handling the event.
                supportFingerGestures = gestureDetector.supportGesture;

            } else {
                CommonUtils.appendAndLog(new StringBuilder("#TouchLog- gestureDetectorOnTouch action:")
                        .append(ev.getAction())
                        .append(" mGestureDetector != null is "), gestureDetector != null);
            }
        }
        if (supportFingerGestures && isFollowHandMovingOrEnded()) {
            if (ev.getAction() == MotionEvent.ACTION_UP) {
                Log.d("GestureHelper-", "Launcher dispatchTouchEvent: isSupportGesture"
                        + ", isFollowHandMoving:" + this.isFollowHandMoving()
                        + "\n   isFollowHandMovingOrEndWithProcessed:"
                        + isFollowHandMovingOrEnded() + "  return true");
            }
            return true;
        }
        return false;
    }

    public void refreshSettings() {
        gestureSettings = LauncherAppState.peekInstance().getSettingsPrefs();
    }

    public boolean isFollowHandMoving() {
        return gestureDetector.isFollowHandMoving();
    }

    /**
     * Despite the name, this only reports whether the detector's touch is active.
     */
    public boolean isFollowHandMovingOrEnded() {
        return gestureDetector.isTouchActive();
    }

    // whether the touched widget contains a list that can scroll
    private boolean listScrolling = false;
    // 触摸到小部件
    private boolean smartWidgetTouched = false;
    /**
     * Scratch rectangle overwritten by each hit test. Its contents are meaningful only inside the
     * call that filled it.
     */
    private Rect visibleRect = new Rect();

    /**
     * Depth-first, pre-order collection of every descendant ViewGroup. The root itself is not
     * added, and plain View children are skipped because they have no children.
     */
    private void collectViewGroups(View view, ArrayList<ViewGroup> list) {
        if (!(view instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) view;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (child instanceof ViewGroup) {
                list.add(((ViewGroup) child));
                collectViewGroups(child, list);
            }
        }

    }

    /**
     * Maps a point to a cell of the current page. With a visible rect at left 0, top 200 and cells
     * of 270×300, the point (600, 850) gives cellX 2 and cellY 2. A view is returned only if that
     * cell holds an AppWidgetHostView.
     */
    public static View findAppWidgetViewAt(int x, int y, Workspace workspace, Rect visibleRect) {
        CellLayout cellLayout = workspace.getCurrentDropLayout();
        // Zero cell sizes are rejected before the divisions below, which would otherwise throw
        // ArithmeticException.
        if (cellLayout == null
                || cellLayout.getCellWidth() == 0
                || cellLayout.getCellHeight() == 0) {
            return null;
        }
        // Writes the layout's on-screen bounds into the caller's rect, replacing whatever it held.
        cellLayout.getGlobalVisibleRect(visibleRect);
        if (visibleRect.contains(x, y)) {
            int cellX = (x - visibleRect.left) / cellLayout.getCellWidth();
            int cellY = (y - visibleRect.top) / cellLayout.getCellHeight();
            View view = cellLayout.getChildAt(cellX, cellY);
            if (view instanceof AppWidgetHostView) {
                return view;
            }
        }

        return null;
    }

    /**
     * True only on ACTION_DOWN, when the point lies inside the visible bounds of some view group
     * nested in the widget. A widget whose content has no nested ViewGroup returns false.
     */
    final boolean isTouchOnWidget(MotionEvent ev) {
        int x = (int) ev.getX(), y = (int) ev.getY();
        if (ACTION_DOWN != ev.getAction()) {
            return false;
        }
        View view = findAppWidgetViewAt(x, y, workspace, visibleRect);
        if (view == null) {
            return false;
        }
        ArrayList<ViewGroup> viewGroups = new ArrayList<>();
        collectViewGroups(view, viewGroups);
        for (ViewGroup viewGroup : viewGroups) {
            viewGroup.getGlobalVisibleRect(visibleRect);
            if (visibleRect.contains(x, y)) {
                return true;
            }
        }
        return false;
    }
}
