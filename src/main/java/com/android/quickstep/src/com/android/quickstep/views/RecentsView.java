/*
 * Shows recent tasks as a paged strip of TaskView children and keeps it in step with the task list
 * from RecentTasksController and with the gesture, launch and dismiss animations that run over it.
 * Non-task children sit before mTaskViewsStartIndex. reloadIfNeeded asks for the task list, and
 * onTasksLoaded grows or shrinks the pooled views to fit it and binds them in reverse order.
 * updateVisibleTasks tells only the pages within two of the centre one that they are visible, and
 * records their task ids in taskVisibility. Dismiss, clear-all and launch animations are built as
 * a PendingAnimation held in pendingAnimation; a task list that arrives while one is pending goes
 * to that animation's end instead. Listeners are registered in onAttachedToWindow and removed in
 * onDetachedFromWindow, setActionViews must run before children are added, and subclasses decide
 * through onTaskStackEmpty what an empty stack leads to.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.LayoutTransition;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.UserHandle;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.util.FloatProperty;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceControl;
import android.view.View;
import android.view.ViewDebug;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.animation.Interpolator;
import android.widget.ListView;
import android.widget.OverScroller;

import app.util.CommonUtils;
import app.recents.anim.util.RecentsAnimUtils;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.BaseDraggingActivity;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.Insettable;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAnimUtils;
import com.android.launcher3.LauncherState;
import com.android.launcher3.LauncherUtils;
import com.android.launcher3.ScreenPageDefaults;
import com.android.launcher3.PagedView;
import com.android.launcher3.anim.AnimatorPlaybackController;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.anim.PendingAnimation;
import com.android.launcher3.anim.SpringConfig;
import com.android.launcher3.compat.AccessibilityManagerCompat;
import com.android.launcher3.util.DisplayController;
import com.android.launcher3.util.PluginResourceProvider;
import com.android.launcher3.util.Executors;
import com.android.launcher3.util.RunnableQueue;
import com.android.launcher3.util.ViewPool;
import com.android.launcher3.util.ViewValueGroup;
import com.android.launcher3.util.HapticVibrator;
import com.android.quickstep.recents_ui_overrides.src.com.android.launcher3.uioverrides.recents.EmptyMessageUpdater;
import com.android.quickstep.recents_ui_overrides.src.com.android.quickstep.util.RecentsViewObserver;
import com.android.quickstep.src.com.android.launcher3.statehandlers.DepthController;
import com.android.quickstep.src.com.android.quickstep.AnimationController;
import com.android.quickstep.src.com.android.quickstep.RemoteAnimationRects;
import com.android.quickstep.src.com.android.quickstep.RecentTasksController;
import com.android.quickstep.src.com.android.quickstep.ActiveTaskHolder;
import com.android.quickstep.src.com.android.quickstep.SystemUiProxy;
import com.android.quickstep.src.com.android.quickstep.TaskLockConfig;
import com.android.quickstep.src.com.android.quickstep.TaskThumbnailLoader;
import com.android.quickstep.src.com.android.quickstep.util.RecentsOrientedState;
import com.android.quickstep.src.com.android.quickstep.util.RecentsLayoutState;
import com.android.quickstep.src.com.android.quickstep.GestureState;
import com.android.quickstep.src.com.android.quickstep.SmallWindowTouchHelper;
import com.android.launcher3.util.SplitScreenBounds;
import com.android.quickstep.src.com.transsion.FeatureFlags;
import com.android.quickstep.src.com.transsion.MultiWindowInfo;
import com.android.quickstep.src.com.transsion.NotchUtils;
import com.android.quickstep.src.com.transsion.QuickstepDebugFlags;
import com.android.quickstep.src.com.transsion.RecentsFeatures;
import com.android.systemui.plugins.ResourceProvider;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.android.systemui.shared.system.ActivityManagerWrapper;
import com.android.systemui.shared.system.TaskStackChangeListener;
import app.wm.shell.pip.IPipAnimationListener;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.popup.PopupAnimationBuilder;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.function.Consumer;

/**
 * Besides paging, the view receives low-resolution thumbnail changes, device profile changes,
 * thumbnail lookups by task id and split-screen bound changes. The registrations for these are
 * made in onAttachedToWindow and undone in onDetachedFromWindow.
 */
@TargetApi(Build.VERSION_CODES.P)
public abstract class RecentsView<T extends BaseDraggingActivity> extends PagedView implements Insettable,
        TaskThumbnailLoader.LowResScaleState.LowResChangeListener,
        DeviceProfile.OnIdpChangeListener, RecentTasksController.ThumbnailTaskProvider,
        SplitScreenBounds.OnChangeListener {

    private static final String TAG = RecentsView.class.getSimpleName();
    /**
     * Scratch rectangle shared by the padding, drawing, layout and scale code. Each user
     * overwrites it, so no caller may rely on its contents after calling another method of this
     * view.
     */
    protected final Rect tempRect = new Rect();
    /**
     * Picture-in-picture animation callbacks handed to the system UI proxy. attach gives it the
     * activity and this view when the view is attached, and is called with nulls on detach, so
     * callbacks that arrive later find null and do nothing.
     */
    private static class PipListener<T extends BaseActivity> extends IPipAnimationListener.PipAnimationListenerStub {
        private T mActivity;
        private RecentsView mRecentsView;

        public void attach(T activity, RecentsView recentsView) {
            mActivity = activity;
            mRecentsView = recentsView;
        }

        @Override
        public void onPipAnimationStarted() {
            // The activity is touched only from a runnable on the main executor. The null check
            // sits inside the runnable, so a detach between posting and running is still seen.
            Executors.MAIN_EXECUTOR.execute(
                    () -> {
                        if (mActivity != null) {
                            mActivity.clearForceInvisibleFlag(9);
                        }
                    });
        }

        @Override
        public void onPipCornerRadiusChanged(int cornerRadius) {
            // Stored without posting to the main thread; getPipCornerRadius returns the last
            // value, which is 0 until the first callback.
            if (mRecentsView != null) {
                mRecentsView.mPipCornerRadius = cornerRadius;
            }
        }
    }
    /**
     * Receives the pivot point from getFullScreenScaleAndPivot in onLayout, applyScaleChange and
     * getMaxScaleForFullScreen.
     */
    private final PointF tempPoint = new PointF();
    /**
     * Reused on each ACTION_DOWN to hold the union of the first and last task view bounds; a touch
     * inside it does not count as a tap on empty space.
     */
    private final Rect mHitRect = new Rect();
    /**
     * One instance is reused for every page in updatePageScales. The orientation handler fills the
     * curve values once, then updateProgress rewrites progress before each page's callback, so a
     * page must read the values during its callback.
     */
    private final PageScrollState pageScrollState = new PageScrollState();
    /**
     * Maps a task id to the visible state that updateVisibleTasks last sent. A true entry means
     * onTaskListVisibilityChanged(true) was sent and the matching false is still owed;
     * clearTaskVisibility sends those, while updateTaskSnapshots and onViewRemoved drop entries
     * without notifying.
     */
    private final SparseBooleanArray taskVisibility = new SparseBooleanArray();
    protected final T activity;
    /**
     * Pool of inflated task views: onTasksLoaded acquires one for each missing page, and
     * onViewRemoved returns every removed TaskView to it.
     */
    private final ViewPool<TaskView> mTaskViewPool;
    private final Drawable mEmptyDrawable;
    private final CharSequence mEmptyMessage;
    private final TextPaint mEmptyMessagePaint;
    private final int mEmptyMessagePadding;
    /**
     * The shared DeviceProfile instance, used only to add this view as a change listener on attach
     * and to remove it on detach.
     */
    private final DeviceProfile deviceProfileManager;
    private final PipListener mPipListener = new PipListener<>();
    /**
     * How far a singly dismissed task moves along the secondary axis before it is removed;
     * getMaxTaskGoDownDistance also returns it.
     */
    private final int mMaxGoDownDistance;
    /**
     * -1 means no running task. setCurrentTask is the only method here that changes it.
     */
    protected int mRunningTaskId = -1;
    /**
     * Starts at 0, and setContentAlpha returns early on an equal value, so a first call with 0
     * changes neither the children nor the view's visibility.
     */
    @ViewDebug.ExportedProperty(category = "launcher")
    protected float mContentAlpha = 0;
    @ViewDebug.ExportedProperty(category = "launcher")
    protected float mFullscreenProgress = 0;
    @ViewDebug.ExportedProperty(category = "launcher")
    protected float mTaskModalness = 0;
    /**
     * True while there are no task views and the data source reports no tasks. It drives draw,
     * verifyDrawable and the tap-to-leave handling in onTouchEvent.
     */
    private boolean mShowEmptyMessage;
    private EmptyMessageListener mEmptyMessageListener;
    private Layout mEmptyMessageLayout;
    private boolean mOverviewStateEnabled;
    private boolean mOverviewVisible;
    /**
     * The size the empty-message layout was built for; updateEmptyMessage compares it with the
     * current size to decide on a rebuild.
     */
    private final Point mPreviousSize = new Point();
    /**
     * Child index of the first TaskView; every child before it is another kind of view. Task index
     * i maps to child index mTaskViewsStartIndex + i throughout the class.
     */
    private int mTaskViewsStartIndex = 0;
    /**
     * On any multi-window change, the padding and every task view are refreshed. A task reload is
     * requested only when leaving multi-window while overview is enabled.
     */
    private BaseActivity.MultiWindowModeChangedHandler mActivityStateListener = isInMultiWindowMode -> {
        refreshOnResume();
        if (!isInMultiWindowMode && mOverviewStateEnabled) {
            reloadIfNeeded();
        }
    };
    /**
     * The dismiss, clear-all or launch animation in flight, or null. createDismissAnimation
     * finishes a previous one first, onTasksLoaded defers while one is set, and each end listener
     * sets the field back to null.
     */
    private PendingAnimation pendingAnimation;

    private ClearLayout overviewActionsView;
    private ClearLayout clearLayout;
    /**
     * onClearAllAnimationEnd reads it as the available memory before the clear. onClearAllClicked
     * starts a runnable with this view on the thread pool before the clear animation plays.
     */
    long memorySize;
    /**
     * computeMinScroll and computeMaxScroll consult it when they compute the scroll bounds;
     * setDisallowScrollToClearAll recomputes the bounds when it changes.
     */
    protected boolean mDisallowScrollToClearAll;
    /**
     * Fraction of the view width by which the pages beside the hidden running task are pushed
     * away: 0.5 on a 1000 px view moves them 500 px in updatePageTranslations.
     */
    private float adjacentPageOffset = 0;
    /**
     * Whether task overlays may show; when it is false, updateTaskOverlays turns the overlay off
     * on every task view.
     */
    private boolean overlayEnabled;
    /**
     * Registered with ActivityManagerWrapper while the view is attached. Each callback does
     * nothing while overview is not visible, because updateOverviewVisible requests a reload when
     * overview becomes visible.
     */
    private final TaskStackChangeListener taskStackChangeListener =
            new TaskStackChangeListener() {
                @Override
                public void onActivityPinned(String packageName, int userId, int taskId, int stackId) {
                    if (!mOverviewVisible) return;
                    if (!checkCurrentOrManagedUserId(userId, RecentsView.this.getContext())) return;
                    TaskView taskView = getTaskViewById(taskId);
                    if (taskView != null) {
                        // removeView goes through onViewRemoved, which drops the visibility entry
                        // and returns the view to the pool.
                        removeView(taskView);
                    }
                }

                @Override
                public void onActivityUnpinned() {
                    if (!mOverviewVisible) return;
                    // The reload may add pages back; installing the layout transition again makes
                    // them play the appearing animation.
                    reloadIfNeeded();
                    setupLayoutTransition(RecentsView.this);
                }

                @Override
                public void onTaskRemoved(int taskId) {
                    if (!mOverviewVisible) return;
                    // Handled on the thread pool; the runnable is given this view and the task id.
                    Executors.THREAD_POOL_EXECUTOR.execute(new TaskRemovedRunnable(RecentsView.this, taskId));
                }
            };

    /**
     * Id of the last task list request; it is -1 after resetState and before any request.
     * updateVisibleTasks does nothing while it is -1, so pages are not told they are visible
     * before a load was asked for.
     */
    private int mReloadRequestId = -1;
    /**
     * Touch-down position; later moves are measured from it against the squared touch slop.
     */
    private int touchDownX;
    private int touchDownY;
    /**
     * Set on a down outside the task area, or anywhere while the stack is empty. It lasts until
     * ACTION_UP only if the finger stayed within the slop and no paging began.
     */
    private boolean tapPending;
    /**
     * Read through shouldSwipeDownLaunchApp. onPageEndTransition sets it when the view settles on
     * a page after 0, and the swipe completion methods set it as well.
     */
    private boolean swipeDownShouldLaunchApp;
    /**
     * While true, setContentAlpha(0) leaves the view visible; setFreezeViewVisibility applies the
     * deferred GONE when it clears the flag while alpha is 0.
     */
    protected boolean freezeViewVisibility;
    protected boolean mRunningTaskHidden;
    private boolean enableDrawingLiveTile;
    private boolean mNoButtonToOverViewAnimationRunning;
    private boolean mRunningTaskIconScaledDown = false;
    /**
     * Task whose view refreshTaskViews leaves untouched (no transform reset and no alpha change),
     * or -1 for none. onTasksLoaded clears it once a different view instance, or no view, holds
     * that id.
     */
    private int mIgnoreResetTaskId = -1;
    /** Set while a task launched from recents may leave a multi-window task hidden. */
    public static boolean needEnsureMultiWindowVisible;
    /** The gesture service's device state, set through Launcher.setDeviceState. */
    public com.android.quickstep.src.com.android.quickstep.DeviceProfileProvider deviceState;
    /**
     * Animatable content alpha. setValue goes through setContentAlpha, so values are clamped to
     * 0..1, and the task views, the empty message and the action views follow.
     */
    public static final FloatProperty<RecentsView> CONTENT_ALPHA_PROPERTY =
            new FloatProperty("contentAlpha") {
                @Override
                public Object get(Object object) {
                    return ((RecentsView) object).getContentAlpha();
                }

                @Override
                public void setValue(Object object, float value) {
                    RecentsView view = (RecentsView) object;
                    if (view != null) {
                        view.setContentAlpha(value);
                    }
                }
            };
    public static final FloatProperty<RecentsView> FULLSCREEN_PROGRESS_PROPERTY =
            new FloatProperty("fullscreenProgress") {
                @Override
                public Object get(Object o) {
                    return ((RecentsView) o).mFullscreenProgress;
                }

                @Override
                public void setValue(Object o, float v) {
                    ((RecentsView) o).setFullscreenProgress(v);
                }
            };
    public static final FloatProperty<RecentsView> TASK_MODALNESS_PROPERTY =
            new FloatProperty("taskModalness") {
                @Override
                public Object get(Object o) {
                    return ((RecentsView) o).mTaskModalness;
                }

                @Override
                public void setValue(Object o, float v) {
                    ((RecentsView) o).setTaskModalness(v);
                }
            };
    /**
     * setValue skips an equal value, so setting the same offset again does not recompute every
     * page translation.
     */
    public static final FloatProperty<RecentsView> ADJACENT_PAGE_OFFSET_PROPERTY =
            new FloatProperty("adjacentPageOffset") {
                @Override
                public Object get(Object object) {
                    RecentsView view = (RecentsView) object;
                    return view != null ? view.adjacentPageOffset : 0;
                }

                @Override
                public void setValue(Object object, float v) {
                    RecentsView view = (RecentsView) object;
                    if (view != null && view.adjacentPageOffset != v) {
                        view.adjacentPageOffset = v;
                        view.updatePageTranslations();
                    }
                }
            };
    final RecentTasksController mRecentsDataManager;
    protected final ActiveTaskHolder mActiveTaskHolder;
    protected final RecentsOrientedState pagedOrientedState;
    /**
     * Scroller velocity above which computeScrollHelper switches to fast mode.
     */
    private final float mFastFlingVelocity;
    private final int mTaskThumbnailTopMargin;
    private final float mTouchSlop;
    /**
     * Island-notch state at the last padding computation; updatePaddingSize and setLayoutRotation
     * recompute the padding when it no longer matches.
     */
    private boolean mHasIslandNotch = false;

    /**
     * Builds the orientation state, the dimension values, the view pool and the empty-message
     * drawable and paint. The empty-message pieces are ready before updateEmptyMessage is first
     * called at the end.
     */
    public RecentsView(Context context, AttributeSet attrs, int defStyleAttr, ActiveTaskHolder sizeStrategy) {
        super(context, attrs, defStyleAttr);
        setPageSpacing(getResources().getDimensionPixelSize(R.dimen.recents_page_spacing));
        setEnableFreeScroll(true);
        mActiveTaskHolder = sizeStrategy;
        pagedOrientedState = new RecentsOrientedState(context);
        mFastFlingVelocity = getResources().getDimensionPixelSize(
                R.dimen.recents_fast_fling_velocity);

        activity = BaseActivity.fromContext(context);
        mRecentsDataManager = RecentTasksController.INSTANCE.get(context);
        deviceProfileManager = DeviceProfile.INSTANCE.get(context);
        mTaskViewPool = new ViewPool<>(context, this, R.layout.tran_task, 8, 8);
        rtl = pagedOrientationHandler.getRecentsRtlSetting(getResources());
        setLayoutDirection(rtl ? ViewGroup.LAYOUT_DIRECTION_RTL : ViewGroup.LAYOUT_DIRECTION_LTR);
        mTaskThumbnailTopMargin = getResources().getDimensionPixelSize(
                R.dimen.recent_task_thumbnail_top_margin);
        // Kept squared, so onTouchEvent can compare it with squaredHypot without taking a square
        // root.
        mTouchSlop = LauncherUtils.squaredTouchSlop(context);
        mEmptyDrawable = context.getDrawable(R.drawable.ic_empty_recents);
        // With this view as its callback, the drawable's invalidations reach the view;
        // verifyDrawable accepts the drawable only while the empty message shows.
        mEmptyDrawable.setCallback(this);
        // -1 is the ARGB int 0xFFFFFFFF, opaque white; updateVisibleTasks applies the same tint
        // and paint colour again on every pass.
        mEmptyDrawable.setTint(-1);
        mEmptyMessage = context.getText(R.string.os_recents_empty_message);
        mEmptyMessagePaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        mEmptyMessagePaint.setColor(-1);
        mEmptyMessagePaint.setTextSize(getResources().getDimension(
                R.dimen.recents_empty_message_text_size));
        // Reads the font family of the device default text appearance. The array is recycled right
        // after the read, and a missing family gives Typeface.create's default.
        TypedArray a = context.obtainStyledAttributes(
                android.R.style.TextAppearance_DeviceDefault,
                new int[]{android.R.attr.fontFamily});
        String fontFamily = a.getString(0);
        a.recycle();
        mEmptyMessagePaint.setTypeface(Typeface.create(fontFamily, Typeface.NORMAL));
        mEmptyMessagePadding = getResources().getDimensionPixelSize(
                R.dimen.recents_empty_message_text_padding);
        // ViewGroups skip drawing by default; the empty message and the small-window icon are
        // painted in draw, so drawing must stay on.
        setWillNotDraw(false);
        // At this point there are no children and no size, so the empty message turns on only if
        // the data source also reports no tasks. Its layout is built later, once the view has a
        // size.
        updateEmptyMessage();
        pagedOrientationHandler = pagedOrientedState.getOrientationHandler();
        mMaxGoDownDistance = getResources().getDimensionPixelSize(R.dimen.recent_task_max_go_down_distance);
        activity.getViewCache().setPoolSize(
                com.transsion.itel.launcher.R.layout.digital_wellbeing_toast,
                5);
    }

    /**
     * Sets the padding so the page area equals the task rectangle from computePageBounds, raised
     * by the thumbnail top margin, with each side measured from the matching inset. Without an
     * island notch and outside multi-window, a 1080x2400 profile with insets (0,100,0,50), a task
     * rect (60,400,1020,1900) and a margin of 20 give top 380 and padding 60, 280, 60, 450. With
     * an island notch, the right edge is measured from heightPx less any notch offset, and the
     * bottom from widthPx. In multi-window, MultiWindowInfo.DEFAULT supplies one of the
     * dimensions.
     */
    private void resetPaddingFromTaskSize() {
        MultiWindowInfo config = MultiWindowInfo.DEFAULT;
        DeviceProfile dp = activity.getDeviceProfile();
        pagedOrientedState.setMultiWindowMode(dp.isMultiWindowMode);
        computePageBounds(tempRect);
        mHasIslandNotch = NotchUtils.isIslandNotch(activity);
        tempRect.top -= mTaskThumbnailTopMargin;
        if (mHasIslandNotch) {
            int navHeight = 0;
            if (NotchUtils.hasNotchOffset()) {
                navHeight = NotchUtils.getNotchOffset(activity);
            }
            int taskHeight = tempRect.height();
            int taskWidth = tempRect.width();
            if (dp.isMultiWindowMode) {
                setPadding(tempRect.left - insets.left, tempRect.top - insets.top,
                        config.widthPx - tempRect.right - insets.right, dp.widthPx - tempRect.bottom - insets.bottom);
            } else {
                setPadding(tempRect.left - insets.left, tempRect.top - insets.top,
                        dp.heightPx - tempRect.right - insets.right - navHeight, dp.widthPx - tempRect.bottom - insets.bottom);
            }
        } else {
            int taskHeight = tempRect.width();
            int taskWidth = tempRect.height();
            setPadding(tempRect.left - insets.left,
                    tempRect.top - insets.top, dp.widthPx - insets.right - tempRect.right,
                    (dp.isMultiWindowMode ? config.heightPx - insets.bottom : dp.heightPx - insets.bottom) - tempRect.bottom);
        }
        Log.d("recent_task", CommonUtils.newBuilder("resetPaddingFromTaskSize: ").append(tempRect).append("  island ").append(mHasIslandNotch).toString());
        if (QuickstepDebugFlags.RECENT_TASK_LOG) {
            Log.d("recent_task", String.format("Size resetPaddingFromTaskSize: getPaddingStart = %s , getPaddingTop = %s ",
                    getPaddingStart(), getPaddingTop()) + String.format(" getPaddingEnd = %s , getPaddingBottom = %s ",
                    getPaddingEnd(), getPaddingBottom()) + " mInsets = " + String.valueOf(insets));
        }
        // Removing the listener before adding it keeps the one-shot listener registered at most
        // once, however often the padding is recomputed before the next layout.
        removeOnLayoutChangeListener(layoutChangeListener);
        addOnLayoutChangeListener(layoutChangeListener);
    }

    /**
     * One-shot: it removes itself on the first layout after resetPaddingFromTaskSize. With an
     * island notch in multi-window on Launcher, a laid-out width that differs from the stored
     * multi-window width is saved, and the padding is recomputed in a posted runnable outside the
     * current layout pass. The notch state is then checked again through updatePaddingSize.
     */
    private OnLayoutChangeListener layoutChangeListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View view, int left, int top, int right, int bottom,
                                   int oldLeft, int oldTop, int oldRight, int oldBottom) {
            removeOnLayoutChangeListener(this);
            if (mHasIslandNotch && activity.getDeviceProfile().isMultiWindowMode) {
                if (activity instanceof Launcher) {
                    int w = Math.abs(right - left);
                    MultiWindowInfo manager = MultiWindowInfo.DEFAULT;
                    if (w != manager.widthPx) {
                        manager.widthPx = w;
                        removeCallbacks(() -> resetPaddingFromTaskSize());
                        post(() -> resetPaddingFromTaskSize());
                    }
                }
            }
            updatePaddingSize(pagedOrientedState.getDisplayRotation());
        }
    };

    /**
     * Moves focus by delta pages among numPages. Without wrapping, an index past either end
     * returns false, so the key counts as not handled. With wrapping, adding numPages before the
     * modulo keeps negative indices in range: from page 0 with delta -1 and 5 pages it goes to
     * page 4.
     */
    private boolean navigateToPage(int numPages, int delta, boolean wraps) {
        if (numPages == 0) return false;
        int nextPage = getNextPage() + delta;
        if (!wraps) {
            if (nextPage < 0) return false;
            if (nextPage >= numPages) return false;
        }
        int validPage = (nextPage + numPages) % numPages;
        snapToPage(validPage);
        // getNextPage now reports the snap target, so the page being scrolled to takes focus.
        getChildAt(getNextPage()).requestFocus();
        return true;
    }
    private LayoutTransition layoutTransition;
    /**
     * One transition per view, created on first use. Only APPEARING animates, for 200 ms with no
     * start delay, and its listener is given this view.
     */
    static void setupLayoutTransition(RecentsView recentsView) {
        if (recentsView.layoutTransition == null) {
            recentsView.layoutTransition = new LayoutTransition();
            recentsView.layoutTransition.enableTransitionType(LayoutTransition.APPEARING);
            recentsView.layoutTransition.setDuration(200);
            recentsView.layoutTransition.setStartDelay(LayoutTransition.APPEARING, 0);
            recentsView.layoutTransition.addTransitionListener(new RecentsLayoutTransitionListener(recentsView));
        }
        recentsView.setLayoutTransition(recentsView.layoutTransition);
    }
    /** After a task view's appearing transition: lays the pages out again and settles on page. */
    public void onTaskTransitionEnd(int page) {
        // Translations and visibility are recomputed before the snap, so the snap starts from the
        // settled layout.
        updatePageTranslations();
        updateVisibleTasks();
        snapToPage(page);
    }
    /**
     * Sends the owed "not visible" to each task marked visible whose view still exists, then
     * forgets every entry; ids whose view is gone are simply dropped.
     */
    private void clearTaskVisibility() {
        for (int i = 0; i < taskVisibility.size(); i++) {
            if (taskVisibility.valueAt(i)) {
                int taskId = taskVisibility.keyAt(i);
                TaskView taskView = getTaskViewById(taskId);
                if (taskView != null) {
                    taskView.onTaskListVisibilityChanged(false);
                }
            }
        }
        taskVisibility.clear();
    }
    /**
     * Fades the view out with a stiff, lightly damped spring and, alongside, slides it along the
     * secondary axis by its own secondary size times the orientation's direction factor. A 1200 px
     * tall task with factor -1 moves -1200 px, fully out of place. The slide's spring values are
     * read through PluginResourceProvider.
     */
    private void animateDismissTask(View view, long duration, PendingAnimation pendingAnim) {
        SpringConfig springConfig = new SpringConfig(1);
        springConfig.setDampingRatio(0.75f);
        springConfig.setStiffness(10000f);
        pendingAnim.setFloat(view, LauncherAnimUtils.VIEW_ALPHA, 0, RecentsAnimUtils.alphaInterpolator(), springConfig);
        final FloatProperty property = pagedOrientationHandler.getSecondaryViewTranslate();
        final int viewSize = pagedOrientationHandler.getSecondaryDimension(view);
        final int size = pagedOrientationHandler.getSecondaryTranslationDirectionFactor();

        final ResourceProvider rp = PluginResourceProvider.getInstance(activity);
        SpringConfig config = new SpringConfig(0);
        config.setDampingRatio(rp.getFloat(R.dimen.dismiss_task_trans_y_damping_ratio));
        config.setStiffness(rp.getFloat(R.dimen.dismiss_task_trans_y_stiffness));
        pendingAnim.add(ObjectAnimator.ofFloat(view, property, size * viewSize).setDuration(duration), Interpolators.LINEAR, config);
    }
    /**
     * Rebuilds the message layout and places the empty drawable, but only once the view has a
     * size. A forced call with a size clears the layout and records the size. The text wraps at
     * the width minus twice the padding, and the drawable is centred with the message block below
     * it. Width 1080, height 2400, padding 40, a 60 px text layout and a 200x200 drawable give a
     * wrap width of 1000, a block height of 300, top 1050 and left 440.
     */
    private void updateEmptyMessageLayout(boolean forceUpdate) {
        final boolean hasSize = getWidth() > 0 && getHeight() > 0;
        if (forceUpdate && hasSize) {
            mEmptyMessageLayout = null;
            mPreviousSize.set(getWidth(), getHeight());
        }
        if (mShowEmptyMessage && hasSize && mEmptyMessageLayout == null) {
            mEmptyMessageLayout = StaticLayout.Builder.obtain(mEmptyMessage, 0, mEmptyMessage.length(),
                    mEmptyMessagePaint, mPreviousSize.x - mEmptyMessagePadding * 2)
                    .setAlignment(Layout.Alignment.ALIGN_CENTER)
                    .build();
            int messageHeight = mEmptyMessagePadding + mEmptyMessageLayout.getHeight();
            int totalHeight = messageHeight + mEmptyDrawable.getIntrinsicHeight();
            int top = (mPreviousSize.y - totalHeight) / 2;
            int left = (mPreviousSize.x - mEmptyDrawable.getIntrinsicWidth()) / 2;

            mEmptyDrawable.setBounds(left, top,
                    left + mEmptyDrawable.getIntrinsicWidth(),
                    top + mEmptyDrawable.getIntrinsicHeight());
        }
    }
    /**
     * Only the task view at the next page gets its overlay. With overlays disabled, nextPage is
     * -1, which matches no child index, so every overlay is turned off.
     */
    private void updateTaskOverlays() {
        final int nextPage = overlayEnabled ? getNextPage() : -1;
        final int taskCount = getTaskViewCount();
        for (int i = mTaskViewsStartIndex; i < mTaskViewsStartIndex + taskCount; i++) {
            TaskView taskView = getTaskViewAtChildIndex(i);
            boolean shouldEnableOverlay = i == nextPage;
            taskView.setOverlayEnabled(shouldEnableOverlay);
        }
    }
    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        updateOverviewVisible();
    }
    /**
     * Each child's x translation is the sum of two offsets. One pushes pages away from the hidden
     * running task by adjacentPageOffset times the width; the other pushes pages away from the
     * current page by the modalness, eased by ACCEL_0_75, times the width. Both flip sign in RTL.
     * With width 1000, offset 0.5, the running task hidden at child 2 and modalness 0, child 1
     * moves -500 and child 3 moves +500. When the running task is not hidden, its position is -1,
     * so every child takes the positive offset.
     */
    private void updatePageTranslations() {
        float leftPageTranslationX = adjacentPageOffset * getWidth();
        float pageTranslationX = Interpolators.ACCEL_0_75.getInterpolation(mTaskModalness) * getWidth();
        if (rtl) {
            leftPageTranslationX *= -1;
            pageTranslationX *= -1;
        }
        int childCount = getChildCount();
        TaskView runningTaskView =
                mRunningTaskId != -1 && mRunningTaskHidden ? getTaskViewById(mRunningTaskId) : null;
        int runningTaskPosition = runningTaskView != null ? indexOfChild(runningTaskView) : -1;
        int currentPage = getCurrentPage();
        for (int i = 0; i < childCount; i++) {
            float runningPageTranslationX = 0;
            if (i == runningTaskPosition) {
                runningPageTranslationX = 0;
            } else if (i < runningTaskPosition) {
                runningPageTranslationX = -leftPageTranslationX;
            } else {
                runningPageTranslationX = leftPageTranslationX;
            }
            float currentPageTranslationX = 0;
            if (i == currentPage) {
                currentPageTranslationX = 0;
            } else if (i < currentPage) {
                currentPageTranslationX = -pageTranslationX;
            } else {
                currentPageTranslationX = pageTranslationX;
            }
            getChildAt(i).setTranslationX(runningPageTranslationX + currentPageTranslationX);
        }
        // Translations change where pages sit relative to the centre, so the curve progress is
        // computed again.
        updatePageScales();
        if (clearLayout != null) {
            // Clear-all fades out over the first tenth of fullscreen progress plus adjacent
            // offset: a sum of 0 gives alpha 1, 0.05 gives 0.5 and 0.1 gives 0.
            clearLayout.getFullscreenAlpha().setValue(LauncherUtils.mapToRange(mFullscreenProgress + adjacentPageOffset, 0, 0.1f, 1, 0, Interpolators.LINEAR));
        }
    }
    /**
     * Overview counts as visible only when it is enabled, attached and its window is visible.
     * Tasks are reloaded only on the change to visible, not on every call.
     */
    private void updateOverviewVisible() {
        boolean overviewVisible = mOverviewStateEnabled && isAttachedToWindow()
                && getWindowVisibility() == VISIBLE;
        if (overviewVisible != mOverviewVisible) {
            mOverviewVisible = overviewVisible;
            if (overviewVisible) {
                reloadIfNeeded();
            }
        }
    }
    /**
     * Adding or removing a TaskView or ClearLayout leaves the start index as it is; any other
     * child triggers a new scan for the first TaskView. With no TaskView at all, the index ends at
     * the child count, so getTaskViewCount becomes 0.
     */
    private void updateTaskViewStartIndex(View child) {
        if (child instanceof TaskView || child instanceof ClearLayout) return;

        final int childCount = getChildCount();
        mTaskViewsStartIndex = 0;
        while (mTaskViewsStartIndex < childCount) {
            final View v = getChildAt(mTaskViewsStartIndex);
            if (v instanceof TaskView) {
                break;
            }
            mTaskViewsStartIndex++;
        }
    }
    /**
     * Returns null for an index outside the children or for a child that is not a TaskView, so
     * callers can pass page indices that point at other views.
     */
    private TaskView getTaskViewAtChildIndex(int index) {
        final int childCount = getChildCount();
        if (index < childCount && index >= 0) {
            final View v = getChildAt(index);
            if (v instanceof TaskView) {
                return (TaskView) v;
            }
        }
        return null;
    }
    /**
     * Stores the modal amount, moves the pages apart by it and passes it to the current page's
     * task view. Both action views must already be set. When the touch rotation is landscape and
     * recents cannot rotate, the action views take hidden flag 4 while modalness is below 1; every
     * call also enables them again.
     */
    private void setTaskModalness(float modalness) {
        mTaskModalness = modalness;
        updatePageTranslations();
        if (getCurrentPageTaskView() != null) {
            getCurrentPageTaskView().setModalness(modalness);
        }
        boolean isLandscape =
                !pagedOrientedState.isRecentsActivityRotationAllowed()
                        && pagedOrientedState.getTouchRotation() != 0;
        overviewActionsView.setHiddenFlag(4, modalness < 1f && isLandscape);
        clearLayout.setHiddenFlag(4, modalness < 1f && isLandscape);
        overviewActionsView.setEnabled(true);
        clearLayout.setEnabled(true);
    }
    /**
     * Marks the task views within two child indices of the page nearest the centre as visible and
     * the rest as not, sending each change to the view once. With the centre at child 5 of 10, the
     * window is children 3 to 7; at child 0 it is children 0 to 2. Nothing happens while overview
     * is disabled or no load was requested.
     */
    public void updateVisibleTasks() {
        if (!mOverviewStateEnabled || mReloadRequestId == -1) {
            return;
        }
        final int currentPage = getPageNearestToCenterOfScreen();
        final int childCount = getChildCount();
        final int lowerBound = Math.max(0, currentPage - 2);
        final int upperBound = Math.min(currentPage + 2, childCount - 1);
        final int taskViewCount = getTaskViewCount();
        for (int i = 0; i < taskViewCount; i++) {
            final TaskView taskView = getTaskViewAt(i);
            final Task task = taskView.getTask();
            final int childIndex = indexOfChild(taskView);
            final boolean isVisible = lowerBound <= childIndex && childIndex <= upperBound;
            if (isVisible) {
                if (task != null) {
                    if (activity.getDeviceProfile().isMultiWindowMode && activity instanceof Launcher) {
                        taskView.updateForMultiWindow();
                    }
                    // A newly visible view loads its content and takes the current live-tile
                    // setting; a view already marked visible is not notified again.
                    if (!taskVisibility.get(task.key.id)) {
                        taskView.onTaskListVisibilityChanged(true);
                        taskView.setLiveTileDrawingEnabled(enableDrawingLiveTile);
                    }
                    taskVisibility.put(task.key.id, isVisible);
                }
            } else {
                // A view leaving the window is told once and stops drawing the live tile; its
                // entry is then removed.
                if (taskVisibility.get(task.key.id)) {
                    taskView.onTaskListVisibilityChanged(false);
                    taskView.setLiveTileDrawingEnabled(false);
                }
                taskVisibility.delete(task.key.id);
            }
        }
        // The empty drawable and the paint are set back to opaque white on every pass.
        if (mEmptyDrawable != null) {
                mEmptyDrawable.setTint(-1);
        }
        if (mEmptyMessagePaint != null) {
                mEmptyMessagePaint.setColor(-1);
        }
    }
    /**
     * Undoes hideOverviewForTask: free scrolling and the live tile come back, the running task
     * shows with a full-size icon, and both button groups lose hidden flag 16 and fade from 0 to 1
     * over 120 ms.
     */
    public void showOverview() {
        updateLiveTileDrawing(true);
        setOnScrollChangeListener(null);
        setEnableFreeScroll(true);
        setEnableDrawingLiveTile(true);
        setRunningTaskViewShowScreenshot(true);
        setRunningTaskHidden(false);
        clearRunningTaskIconScaledDown();
        overviewActionsView.setHiddenFlag(16, false);
        ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(overviewActionsView.getVisibilityAlpha(), ViewValueGroup.VALUE_PROPERTY, 0, 1);
        objectAnimator.setDuration(120);
        objectAnimator.start();
        clearLayout.setHiddenFlag(16, false);
        ObjectAnimator clearAllAnimator = ObjectAnimator.ofFloat(clearLayout.getVisibilityAlpha(), ViewValueGroup.VALUE_PROPERTY, 0, 1);
        clearAllAnimator.setDuration(120);
        clearAllAnimator.start();
    }
    /**
     * Makes the given task the current running page but hidden, with its icon scaled down, turns
     * free scroll off and hides both button groups with flag 16; showOverview reverses each step.
     */
    public void hideOverviewForTask(int taskId) {
        showTaskAsRunning(taskId);
        setEnableFreeScroll(false);
        setEnableDrawingLiveTile(false);
        setRunningTaskHidden(true);
        setRunningTaskIconScaledDown(true);
        overviewActionsView.setHiddenFlag(16, true);
        clearLayout.setHiddenFlag(16, true);
        updateLiveTileDrawing(false);
    }
    /**
     * Resets the data source's recents, recomputes the padding (which also re-arms the one-shot
     * layout listener) and lets every task view refresh.
     */
    public void refreshOnResume() {
        if (mRecentsDataManager != null) {
            mRecentsDataManager.resetRecents();
        }
        resetPaddingFromTaskSize();
        int taskCount = getTaskViewCount();
        for (int i = 0; i < taskCount; i++) {
            TaskView taskView = getTaskViewAt(i);
            if (taskView != null) {
                taskView.refreshOnResume();
            }
        }
    }
    /**
     * Looks only at the running task. When its component class name contains PhotoEditActivity and
     * its base intent carries flag bit 0x800000, the view is handed to a runnable on the thread
     * pool. A missing key, component, class name or intent skips it.
     */
    public void checkPhotoEditTask() {
        TaskView taskView = getRunningTaskView();
        if (taskView != null && taskView.getTask() != null && taskView.getTask().key != null) {
            if (taskView.getTask().key.getComponent() != null
                    && taskView.getTask().key.getComponent().getClassName() != null
                    && taskView.getTask().key.baseIntent != null
                    && taskView.getTask().key.getComponent().getClassName().contains("PhotoEditActivity")) {
                if ((taskView.getTask().key.baseIntent.getFlags() & 0x800000) == 0x800000) {
                    Executors.THREAD_POOL_EXECUTOR.execute(new PhotoEditTaskRunnable(this, taskView));
                }
            }
        }
    }
    protected void refreshIfNeeded(boolean shouldRefresh) {
        if (shouldRefresh) {
            refreshTaskViews();
        }
    }
    /**
     * Asks for the task list only when the last request's list is no longer valid. The new request
     * id replaces the old one, and onTasksLoaded receives the result.
     */
    public void reloadIfNeeded() {
        if (!mRecentsDataManager.isTaskListValid(mReloadRequestId)) {
            mReloadRequestId = mRecentsDataManager.getTasks(this::onTasksLoaded);
            Log.i(TAG, "reloadIfNeeded");
        }
    }
    /**
     * Goes back to no running task, no ignored task and no load request, so updateVisibleTasks
     * stays idle until the next reload. setCurrentTask(-1) runs first, so the old running view
     * gets its icon, screenshot and alpha back while its id is still known.
     */
    public void resetState() {
        setCurrentTask(-1);
        mIgnoreResetTaskId = -1;
        mReloadRequestId = -1;
        clearTaskVisibility();
        setCurrentPage(0);
        activity.getSystemUiController().setFlagState(3, 0);
        if (overviewActionsView != null) {
            overviewActionsView.setEnabled(true);
        }
        if (clearLayout != null) {
            clearLayout.setEnabled(true);
        }
        updateLiveTileDrawing(false);
    }
    /**
     * Only a change with bit 2 of changeFlags set is handled. The icon cache is then emptied, and
     * clearing and then re-marking visibility makes every visible task view load its content
     * again.
     */
    @Override
    public void onIdpChanged(int changeFlags, DeviceProfile deviceProfile) {
        CommonUtils.appendAndLog(new StringBuilder(), TAG, "RecentView onIdpChanged");
        if ((changeFlags & 2) == 0) {
            return;
        }
        mRecentsDataManager.getIconCache().invalidateCache();
        clearTaskVisibility();
        updateVisibleTasks();
    }
    /**
     * Resets the transforms and alpha of every task view except the ignored one, going from last
     * to first. The running task is hidden again afterwards, because setStableAlpha above would
     * have shown it, and its icon goes back to full size unless it is the ignored task. Modalness
     * is cleared at the end.
     */
    public void refreshTaskViews() {
        for (int i = getTaskViewCount() - 1; i >= 0; i--) {
            TaskView tv = getTaskViewAt(i);
            if (mIgnoreResetTaskId != tv.getTask().key.id) {
                tv.resetViewTransforms();
                tv.setStableAlpha(mContentAlpha);
            }
        }
        if (mRunningTaskHidden) {
            setRunningTaskHidden(mRunningTaskHidden);
        }
        if (mIgnoreResetTaskId != mRunningTaskId) {
            TaskView tv = getRunningTaskView();
            if (tv != null) {
                tv.setIconScaleAndDim(1f);
            }
        }
        updatePageScales();
        updateVisibleTasks();
        setTaskModalness(0f);
    }
    /**
     * Starts the animation now: start is dispatched, an end action is attached, and the player
     * uses FAST_OUT_SLOW_IN.
     */
    protected void playPendingAnimation(PendingAnimation pendingAnimation) {
        AnimatorPlaybackController anim = pendingAnimation.createPlaybackController();
        anim.dispatchOnStart();
        anim.setEndAction(new PendingAnimationEndAction(pendingAnimation));
        anim.getAnimationPlayer().setInterpolator(Interpolators.FAST_OUT_SLOW_IN);
        anim.start();
    }
    public boolean shouldSwipeDownLaunchApp() {
        return swipeDownShouldLaunchApp;
    }
    /**
     * When no view holds the task yet, the view is measured and laid out again at its current size
     * before the page is chosen. The hidden state is saved first because setCurrentTask shows the
     * old running view again, and it is then restored on the new one. A fresh task list is always
     * requested.
     */
    public void showTaskAsRunning(int taskId) {
        if (getTaskViewById(taskId) == null) {
            measure(MeasureSpec.makeMeasureSpec(getMeasuredWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getMeasuredHeight(), MeasureSpec.EXACTLY));
            layout(getLeft(), getTop(), getRight(), getBottom());
        }
        boolean needRemove = mRunningTaskHidden;
        setCurrentTask(taskId);
        setCurrentPage(getRunningTaskIndex());
        setRunningTaskViewShowScreenshot(false);
        setRunningTaskHidden(needRemove);
        mReloadRequestId = mRecentsDataManager.getTasks(this::onTasksLoaded);
    }
    /**
     * Tells every page, not only the task views, how far it is from the screen centre. Nothing
     * happens with no pages or before the first page is measured. Every child must implement
     * PageOffsetCallback, because each one is cast to it.
     */
    public void updatePageScales() {
        if (getPageCount() == 0) {
            return;
        }
        View firstView = getChildAt(0);
        if (firstView.getMeasuredWidth() == 0) {
            return;
        }
        pagedOrientationHandler.getCurveProperties(this, insets, pageScrollState);
        // The offset is the scroll itself in RTL and the distance left to maxScroll otherwise:
        // with maxScroll 4000 and scroll 1000, it is 3000 in LTR.
        pageScrollState.offset = rtl ? pageScrollState.scroll : (maxScroll - pageScrollState.scroll);
        int pageCount = getPageCount();
        for (int i = 0; i < pageCount; i++) {
            View page = getChildAt(i);
            int pageSize = pagedOrientationHandler.getChildStartWithTranslation(page);
            pageScrollState.updateProgress(pageSize, pageScrollOffset);
            ((PageOffsetCallback) page).onPageOffsetChanged(pageScrollState);
        }
    }

    /**
     * For each task of the package whose key user id equals the user's hashCode, the cached icon
     * is dropped. A view that currently shows an icon is told it is visible again, so it loads
     * one.
     */
    public void onTaskIconChanged(String packageName, UserHandle user) {
        for (int i = 0; i < getTaskViewCount(); i++) {
            TaskView taskView = getTaskViewAt(i);
            Task task = taskView.getTask();
            if (task != null) {
                Task.TaskKey taskKey = task.key;
                if (taskKey != null && packageName.equals(taskKey.getPackageName())
                        && task.key.userId == user.hashCode()) {
                    task.icon = null;
                    if (taskView.getIconView().getDrawable() != null) {
                        taskView.onTaskListVisibilityChanged(true);
                    }
                }
            }
        }
    }
    /**
     * The message shows only with no task views and a data source that reports no tasks. When that
     * state changes, or the view size differs from the recorded one, the content description, the
     * layout and the listener are updated and the view is redrawn; a size change forces a layout
     * rebuild.
     */
    public void updateEmptyMessage() {
        final int taskCount = getTaskViewCount();
        final boolean showEmptyMessage = taskCount == 0 && (mRecentsDataManager != null)
                && (mRecentsDataManager.getTaskCount() <= 0);
        final boolean sizeChanged = mPreviousSize.x != getWidth() || mPreviousSize.y != getHeight();
        if (showEmptyMessage != mShowEmptyMessage || sizeChanged) {
            setContentDescription(showEmptyMessage ? mEmptyMessage : "");

            mShowEmptyMessage = showEmptyMessage;
            updateEmptyMessageLayout(sizeChanged);
            invalidate();
            if (mEmptyMessageListener != null) {
                ((EmptyMessageUpdater) mEmptyMessageListener).controller.onRecentsEmptyChanged(mShowEmptyMessage);
            }
        }
    }
    /**
     * Children are reported from last to first, which matches the flipped page order.
     */
    @Override
    public void addChildrenForAccessibility(ArrayList<View> childrenForAccessibility) {
        for (int i = getChildCount() - 1; i >= 0; --i) {
            childrenForAccessibility.add(getChildAt(i));
        }
    }
    /**
     * Applying the same insets again recomputes the padding against the new secondary window
     * bounds.
     */
    @Override
    public void onSecondaryWindowBoundsChanged() {
        setInsets(insets);
        requestLayout();
    }
    public void clearRunningTaskIconScaledDown() {
        mRunningTaskIconScaledDown = false;
    }
    /**
     * Serves thumbnail updates. While overview is visible, the matching task view takes the new
     * thumbnail and its task is returned; otherwise, or with no matching view, it returns null.
     */
    @Override
    public Task getTask(int taskId, ThumbnailData thumbnailData) {
        if (mOverviewVisible) {
            TaskView taskView = getTaskViewById(taskId);
            if (taskView != null) {
                Task task = taskView.getTask();
                taskView.getThumbnail().setThumbnail(task, thumbnailData);
                return task;
            }
        }
        return null;
    }
    /**
     * Applies a loaded task list. While an animation is pending, the list is handed to an end
     * listener on that animation instead, so the views are not rebuilt under it. An empty or null
     * list removes every task view. Otherwise pool views are added, or trailing children removed,
     * until the counts match, and the tasks are bound in reverse: for [A, B, C] with start index
     * 0, C goes to child 0, B to child 1 and A to child 2.
     */
    protected void onTasksLoaded(ArrayList<Task> tasks) {
        if (pendingAnimation != null) {
            pendingAnimation.addEndListener(new DeferredTasksLoadedCallback(this, tasks));
            return;
        }
        if (tasks == null || tasks.isEmpty()) {
            for (int i = getTaskViewCount() - 1; i >= 0; i--) {
                TaskView tv = getTaskViewAt(i);
                removeView(tv);
            }
            updateEmptyMessage();
            return;
        }
        clearTaskVisibility();
        TaskView tv = mIgnoreResetTaskId == -1 ? null :
                getTaskViewById(mIgnoreResetTaskId);
        final int count = tasks.size();
        if (getTaskViewCount() != count) {
            for (int i = getTaskViewCount(); i < count; i++) {
                addView(mTaskViewPool.acquire());
            }
            while (getTaskViewCount() > count) {
                removeView(getChildAt(getChildCount() - 1));
            }
        }
        for (int i = count - 1; i >= 0; --i) {
            final int position = count - i - 1 + mTaskViewsStartIndex;
            final Task task = tasks.get(i);
            TaskView taskView = (TaskView) getChildAt(position);
            taskView.bind(task);
        }
        // Only when no snap is pending: the running task's page becomes current, or else the first
        // task view.
        if (mNextPage == -1) {
            final TaskView focusView = getRunningTaskView();
            if (focusView != null) {
                setCurrentPage(indexOfChild(focusView));
            } else if (getTaskViewCount() > 0) {
                setCurrentPage(indexOfChild(getTaskViewAt(0)));
            }
        }
        // The ignored id is kept only if the same view instance still shows it.
        if (mIgnoreResetTaskId != -1 &&
                getTaskViewById(mIgnoreResetTaskId) != tv) { // ignore the Id if task removed
            mIgnoreResetTaskId = -1;
        }
        refreshTaskViews();
        updateEmptyMessage();
        updateTaskOverlays();
    }
    /**
     * displayRotation is only logged. The padding is recomputed in a posted runnable when the
     * island-notch state differs from the one the padding was last computed with.
     */
    public void updatePaddingSize(int displayRotation) {
        boolean warp = NotchUtils.isIslandNotch(activity);
        Log.d("recent_task", "updatePaddingSize: displayRotation " + displayRotation + "  island " + warp);
        if (mHasIslandNotch != warp) {
            removeCallbacks(() -> resetPaddingFromTaskSize());
            post(() -> resetPaddingFromTaskSize());
        }
    }
    /**
     * Arrow keys move one page without wrapping, swapped in RTL. Tab moves among the task count,
     * backward with Shift and wrapping with Alt. Delete and forward delete dismiss the next page's
     * task and are consumed even when there is none; Alt with numpad dot does the same. Other
     * keys, and numpad dot without Alt, go to the parent class.
     */
    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    return navigateToPage(getPageCount(), rtl ? 1 : -1, /* wraps= */ false);
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    return navigateToPage(getPageCount(), rtl ? -1 : 1, /* wraps= */ false);
                case KeyEvent.KEYCODE_TAB:
                    return navigateToPage(getTaskViewCount(),
                            event.isShiftPressed() ? -1 : 1, event.isAltPressed());
                case KeyEvent.KEYCODE_DEL:
                case KeyEvent.KEYCODE_FORWARD_DEL:
                    TaskView nextTask = getNextPageTaskView();
                    if (nextTask != null) {
                        dismissTask(nextTask, true, true);
                    }
                    return true;
                case KeyEvent.KEYCODE_NUMPAD_DOT:
                    if (event.isAltPressed()) {
                        TaskView taskView = getNextPageTaskView();
                        if (taskView != null) {
                            dismissTask(taskView, true, true);
                        }
                        return true;
                    }
            }
        }
        return super.dispatchKeyEvent(event);
    }
    /**
     * The empty message text is drawn beneath the children, offset by the padding and placed below
     * the empty drawable's bottom plus the padding. The small-window icon is drawn after the
     * children, so it sits on top of them.
     */
    @Override
    public void draw(Canvas canvas) {
        if (mShowEmptyMessage && mEmptyMessageLayout != null) {
            tempRect.set(insets.left + getPaddingLeft(), insets.top + getPaddingTop(),
                    insets.right + getPaddingRight(), insets.bottom + getPaddingBottom());
            canvas.save();
            canvas.translate(
                    CommonUtils.subDivAdd(tempRect.left, tempRect.right, 2, getScrollX()),
                    (tempRect.top - tempRect.bottom) / 2);
            canvas.translate(mEmptyMessagePadding,
                    mEmptyDrawable.getBounds().bottom + mEmptyMessagePadding);
            mEmptyMessageLayout.draw(canvas);
            canvas.restore();
        }
        super.draw(canvas);
        drawSmallWindowIcon(canvas);
    }

    /**
     * Clears the ignored task only if it is the given one, so a call for an older id cannot clear
     * a newer choice.
     */
    public void clearIgnoreResetTask(int regardHeadId) {
        if (mIgnoreResetTaskId == regardHeadId) {
            mIgnoreResetTaskId = -1;
        }
    }
    public int getMaxTaskGoDownDistance() {
        return mMaxGoDownDistance;
    }
    /**
     * On a resolution change, every task marked visible is told again, so it loads its content
     * again, and it takes the current live-tile setting.
     */
    @Override
    public void onLowResChanged(boolean liveTileAlpha) {
        for (int i = 0; i < taskVisibility.size(); i++) {
            if (taskVisibility.valueAt(i)) {
                int taskId = taskVisibility.keyAt(i);
                TaskView taskView = getTaskViewById(taskId);
                if (taskView != null) {
                    taskView.onTaskListVisibilityChanged(true);
                    taskView.setLiveTileDrawingEnabled(enableDrawingLiveTile);
                }
            }
        }
    }
    /**
     * For the current page, recents itself scales to the full-screen scale and fullscreen progress
     * goes to 1. For any other page, the current page slides by twice the difference between that
     * scale and the view's curve scale, times the view width: 1.2 and 0.9 on a 900 px view give
     * 540 px. The page mirrored across the current one slides the same way and returns to scale 1.
     * isTarget picks the direction and is inverted in RTL.
     */
    public AnimatorSet createTaskAnimation(TaskView view) {
        AnimatorSet animatorSet = new AnimatorSet();
        int position = indexOfChild(view);
        int currentPage = getCurrentPage();
        boolean isCurrentPageAnim = position == currentPage;
        boolean isTarget;
        if (rtl) {
            isTarget = position < currentPage;
        } else {
            isTarget = position > currentPage;
        }
        float offset = getMaxScaleForFullScreen();
        if (isCurrentPageAnim) {
            RecentsView recentsView = view.getRecentsView();
            animatorSet.play(ObjectAnimator.ofFloat(recentsView, LauncherAnimUtils.SCALE_PROPERTY, offset));
            animatorSet.play(ObjectAnimator.ofFloat(recentsView, FULLSCREEN_PROGRESS_PROPERTY, 1));
        } else {
            float width = view.getWidth();
            width = (offset - view.getCurveScale()) * width * 2;
            if (getChildAt(currentPage) != null) {
                animatorSet.play(ObjectAnimator.ofFloat(getChildAt(currentPage),
                        ViewGroup.TRANSLATION_X, (isTarget ? -width : width)));
            }
            // Mirror of the position across the current page: current page 3 and position 4 give
            // page 2. A target out of range is skipped.
            int targetPage = currentPage - position + currentPage;
            if (targetPage >= 0 && targetPage < getPageCount()) {
                View targetView = getChildAt(targetPage);
                if (targetView != null) {
                    PopupAnimationBuilder previewAnimator = new PopupAnimationBuilder();
                    previewAnimator.translateX((isTarget ? -width : width));
                    previewAnimator.scaleBoth(1);
                    animatorSet.play(ObjectAnimator.ofPropertyValuesHolder(targetView, previewAnimator.build()));
                }
            }
        }
        return animatorSet;
    }
    /**
     * Does nothing when the live-tile feature is off, which leaves enableDrawingLiveTile
     * unchanged; otherwise it stores the setting and applies it to every task view.
     */
    public void updateLiveTileDrawing(boolean enable) {
        if (!RecentsFeatures.LIVE_TILE_DRAWING) {
            return;
        }
        enableDrawingLiveTile = enable;
        int taskCount = getTaskViewCount();
        for (int i = 0; i < taskCount; i++) {
            TaskView taskView = getTaskViewAt(i);
            if (taskView != null) {
                taskView.setLiveTileDrawingEnabled(enableDrawingLiveTile);
            }
        }
    }

    /**
     * Builds, but does not start, the animation that removes taskView. The page scrolls are
     * captured with and without the task to find how far each other page must move, and when
     * tvDrop is set the dismissed task drops along the secondary axis. A previous pending
     * animation is finished first, and with no pages an empty animation is returned without being
     * stored.
     */
    public PendingAnimation createDismissAnimation(final TaskView taskView, boolean tvDrop,
                                                   final boolean killTask, long duration,
                                                   boolean isDismissAll) {
        if (pendingAnimation != null) {
            pendingAnimation.finish(false, 3);
        }
        PendingAnimation pa = new PendingAnimation(duration);
        final int pageCount = getPageCount();
        if (pageCount == 0) return pa;
        int[] positionsBefore = new int[pageCount];
        int[] positionsAfter = new int[pageCount];
        getPageScrolls(positionsBefore, false, ViewFilter.SIMPLE_SCROLL_LOGIC);
        getPageScrolls(positionsAfter, false, new TaskViewVisibilityFilter(taskView));
        int taskCount = getTaskViewCount();
        // Distance between the first two page scrolls, which is one page step; 0 with a single
        // page.
        int pageOffset = (pageCount > 1) ? Math.abs(positionsBefore[1] - positionsBefore[0]) : 0;
        final int taskIndex = indexOfChild(taskView);
        boolean scrollingNeeded = false;
        for (int i = 0; i < pageCount; i++) {
            View child = getChildAt(i);
            if (child == taskView) {
                // A single dismiss moves the task down by mMaxGoDownDistance with a spring;
                // dismiss-all uses the same fade and slide as clear-all.
                if (tvDrop) {
                    if (!isDismissAll) {
                        final FloatProperty property = pagedOrientationHandler.getSecondaryViewTranslate();
                        ResourceProvider rp = PluginResourceProvider.getInstance(activity);
                        SpringConfig config = new SpringConfig(0);
                        config.setDampingRatio(rp.getFloat(R.dimen.dismiss_task_trans_y_damping_ratio));
                        config.setStiffness(rp.getFloat(R.dimen.dismiss_task_trans_y_stiffness));
                        pa.add(ObjectAnimator.ofFloat(taskView, property, mMaxGoDownDistance)
                                .setDuration(duration), Interpolators.DEACCEL_2, config);
                    } else {
                        animateDismissTask(taskView, duration, pa);
                    }
                }
            } else {
                // Base shift: +pageOffset in RTL, none for dismiss-all in LTR, and -pageOffset for
                // a single dismiss in LTR.
                int pageOffsetSign = rtl ? 1 : isDismissAll ? 0 : -1;
                int nextPositionShift = pageOffsetSign * pageOffset;

                int positionShift = nextPositionShift;
                int childPosition = indexOfChild(child);
                // When the dismissed task is the current page: if it is the last task, the other
                // pages shift one more page; for a single dismiss, the page just before it shifts
                // two. Otherwise a page is added only when the dismissed task is the neighbour
                // (current+1, or current-1 for dismiss-all). In LTR with pageOffset 800, current
                // page 2 and task 3 dismissed singly, -800 + 800 leaves dx equal to the scroll
                // difference.
                if (currentPageIndex == taskIndex) {
                    int nextPage = currentPageIndex - 1;
                    if (currentPageIndex == taskCount - 1) {
                        positionShift += rtl ? -pageOffset : pageOffset;
                    } else if (isDismissAll || nextPage != childPosition) {
                    } else {
                        positionShift += rtl ? -2 * pageOffset : 2 * pageOffset;
                    }
                } else {

                    int nextPage = isDismissAll ? (currentPageIndex - 1) : (currentPageIndex + 1);
                    boolean needShift = taskIndex == nextPage;
                    if (needShift) {
                        positionShift += rtl ? -pageOffset : pageOffset;
                    }
                }
                int dx = positionsAfter[i] - positionsBefore[i] + positionShift;

                // A single dismissal clamps each page's move to a resource maximum: with a maximum
                // of 300, dx 450 becomes 300 and dx -450 becomes -300.
                int maxMoveDistance =
                        getResources().getDimensionPixelSize(R.dimen.recent_task_max_move_distance);
                if (!isDismissAll) {
                    if (Math.abs(dx) > maxMoveDistance) {
                        dx = dx > 0 ? maxMoveDistance : dx;
                        dx = dx < 0 ? -maxMoveDistance : dx;
                    }
                }
                if (dx != 0) {
                    scrollingNeeded = true;
                    FloatProperty property = pagedOrientationHandler.getPrimaryViewTranslate();
                    // The spring depends on the case: damping 0.64 and stiffness 350 when the
                    // current page is the one dismissed, 0.77 and 280 for dismiss-all, and an
                    // overdamped 1.18 and 500 for a single dismiss elsewhere.
                    SpringConfig config = new SpringConfig(1);
                    config.setDampingRatio(getCurrentPageTaskView() == taskView ? 0.64f
                            : (isDismissAll ? 0.77f : 1.18f));
                    config.setStiffness(getCurrentPageTaskView() == taskView ? 350f
                            : (isDismissAll ? 280f : 500f));
                    pa.add(ObjectAnimator.ofFloat(child, property, dx).setDuration(duration),
                            isDismissAll ? Interpolators.DEACCEL : Interpolators.DEACCEL_2, config);
                }
            }
        }
        // Pages move only when some dx is non-zero, and then their curve progress is updated on
        // every frame.
        if (scrollingNeeded) {
            pa.addOnFrameCallback(this::updatePageScales);
        }
        if (tvDrop) {
            // Lifts the dropping view slightly, so it draws above the neighbours sliding past it.
            taskView.setTranslationZ(0.1f);
        }
        pendingAnimation = pa;
        // The outline provider goes back to the background's provider on end; a cancel undoes
        // nothing.
        pendingAnimation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                taskView.onDismissAnimationStart();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                taskView.setOutlineProvider(ViewOutlineProvider.BACKGROUND);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        // On success, when killTask is set, the task is removed from the system and its thumbnail
        // evicted. The view is then removed without a layout request, and the page index is fixed
        // up: with current page 2, removing task 1 makes it 1, and removing while on the last page
        // also steps back one. An empty stack goes to onTaskStackEmpty. Task views are refreshed
        // whether or not the animation succeeded.
        pendingAnimation.addEndListener(r -> {
            if (r.isSuccess) {
                if (killTask) {
                    if (taskView.getTask() != null) {
                        ActivityManagerWrapper.getInstance().removeTask(taskView.getTask().key.id);
                        mRecentsDataManager.getThumbnailCache().remove(taskView.getTask().key);
                    }
                }
                int newPageIndex = currentPageIndex;
                if (taskIndex < currentPageIndex || currentPageIndex == getTaskViewCount() - 1) {
                    newPageIndex--;
                }
                removeViewInLayout(taskView);
                if (getTaskViewCount() == 0) {
                    onTaskStackEmpty();
                } else {
                    snapToPageImmediately(newPageIndex);
                }
                // Runs layout directly, because removeViewInLayout did not request one.
                onLayout(false /* changed */, getLeft(), getTop(), getRight(), getBottom());
            }
            refreshTaskViews();
            pendingAnimation = null;
        });
        return pendingAnimation;
    }
    @Override
    public CharSequence getAccessibilityClassName() {
        return ListView.class.getName();
    }
    public float getContentAlpha() {
        return mContentAlpha;
    }
    /**
     * Null when the current page is not a task view.
     */
    public TaskView getCurrentPageTaskView() {
        return getTaskViewAtChildIndex(getCurrentPage());
    }
    /**
     * Recomputes the task bounds and asks the oriented state for the scale at which that task
     * fills the screen; the pivot lands in tempPoint.
     */
    public float getMaxScaleForFullScreen() {
        computePageBounds(tempRect);
        return getPagedViewOrientedState().getFullScreenScaleAndPivot(tempRect, activity.getDeviceProfile(), tempPoint);
    }
    /**
     * Available memory reported by ActivityManager at the time of the call, in bytes.
     */
    public long getMemorySize() {
        ActivityManager am = (ActivityManager) getContext().getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(memoryInfo);
        return memoryInfo.availMem;
    }
    public TaskView getNextPageTaskView() {
        return getTaskViewAtChildIndex(getNextPage());
    }
    /**
     * The task view right after the running one. With no running task the index is -1 + 1, so this
     * is child 0 if that child is a task view.
     */
    public TaskView getNextTaskView() {
        return getTaskViewAtChildIndex(getRunningTaskIndex() + 1);
    }
    public boolean getNoButtonToOverViewAnimationRunning() {
        return mNoButtonToOverViewAnimationRunning;
    }
    /**
     * Never below 1, so callers can divide by it.
     */
    public float getPageOffsetScale() {
        return Math.max(getWidth(), 1);
    }
    public ScreenPageDefaults getPagedOrientationHandler() {
        return pagedOrientationHandler;
    }
    public RecentsOrientedState getPagedViewOrientedState() {
        return pagedOrientedState;
    }
    /**
     * Child index, not task index, of the running task's view; -1 when there is none.
     */
    public int getRunningTaskIndex() {
        TaskView runningTask = getTaskViewById(mRunningTaskId);
        return runningTask == null ? -1 : indexOfChild(runningTask);
    }
    public TaskView getRunningTaskView() {
        return getTaskViewById(mRunningTaskId);
    }
    /**
     * 0 when there is no running task view.
     */
    public int getScrollOffset() {
        return getScrollOffsetForPage(getRunningTaskIndex());
    }
    public OverScroller getScroller() {
        return mScroller;
    }
    public ActiveTaskHolder getActiveTaskHolder() {
        return mActiveTaskHolder;
    }
    /**
     * Every child from the start index on counts as a task view.
     */
    public int getTaskViewCount() {
        int startIndex = mTaskViewsStartIndex;
        return getChildCount() - startIndex;
    }
    public TaskView getTaskViewNearestToCenterOfScreen() {
        int pageNearestToCenterOfScreen = getPageNearestToCenterOfScreen();
        return getTaskViewAtChildIndex(pageNearestToCenterOfScreen);
    }
    public int getTaskViewStartIndex() {
        return mTaskViewsStartIndex;
    }

    /**
     * Builds the animation that expands taskView before launching it: the page animation from
     * createTaskAnimation, depth to the background-app level when a depth controller exists, and a
     * 0-to-1 value animator whose updates go to a haptic threshold listener along with the
     * thumbnail's status and nav flags. On success the task is launched, and task views are
     * refreshed if the launch succeeds; a failed launch is reported to the view. Nothing plays
     * until the caller starts the returned animation, and with no task views an unstored empty
     * animation comes back.
     */
    public PendingAnimation createLaunchAnimation(TaskView taskView, long duration, Interpolator interpolator) {
        if (getTaskViewCount() == 0) {
            return new PendingAnimation(duration);
        }
        int orientation = taskView.getThumbnail().getSysUiStatusNavFlags();
        final boolean[] isCloseAnimate = {false};
        ValueAnimator closeAnimator = ValueAnimator.ofFloat(0f, 1f);
        closeAnimator.addUpdateListener(new ThresholdHapticListener(this, orientation, isCloseAnimate));
        AnimatorSet anim = createTaskAnimation(taskView);
        DepthController depthController = getDepthController();
        if (depthController != null) {
            anim.play(ObjectAnimator.ofFloat(depthController, DepthController.DEPTH,
                    LauncherState.BACKGROUND_APP.getDepth(activity)));
        }
        anim.play(closeAnimator);
        anim.setInterpolator(interpolator);
        pendingAnimation = new PendingAnimation(duration);
        pendingAnimation.addAnimator(anim);
        pendingAnimation.addEndListener(anr -> {
            if (anr.isSuccess) {
                taskView.launchTask(false, success -> {
                    refreshIfNeeded(success);
                    if (!success) {
                        taskView.notifyTaskLaunchFailed(TAG);
                    }
                }, getHandler());
                taskView.getTask();
            } else {
                refreshIfNeeded(false);
            }
            pendingAnimation = null;
        });
        return pendingAnimation;
    }
    /**
     * The far scroll bound: the first task page in RTL and the last task page otherwise; with no
     * task views the parent class decides.
     */
    @Override
    protected int computeMaxScroll() {
        if (getTaskViewCount() > 0) {
            TaskView lastTask = getTaskViewAt(getTaskViewCount() - 1);
            if (mDisallowScrollToClearAll) {
                if (rtl) {
                    return getScrollForPage(mTaskViewsStartIndex);
                }
                return getScrollForPage(indexOfChild(lastTask));
            }
            if (rtl) {
                return getScrollForPage(mTaskViewsStartIndex);
            }
            return getScrollForPage(indexOfChild(lastTask));
        } else {
            return super.computeMaxScroll();
        }
    }
    public boolean isRunningTask(TaskView taskView) {
        return mRunningTaskIconScaledDown && getRunningTaskView() == taskView;
    }
    /**
     * Vibrates for 85 ms where supported, starts a memory runnable on the thread pool, then fades
     * and slides every task view out over 200 ms; onClearAllAnimationEnd does the removal.
     */
    public void onClearAllClicked(View v) {
        if (FeatureFlags.vibrateOnTouchSupported) {
            HapticVibrator.SHARED.get(activity).vibrateDuration(85L);
        }
        Executors.THREAD_POOL_EXECUTOR.execute(new MemorySizeUpdateRunnable(this));
        PendingAnimation pa = new PendingAnimation(200);
        int count = getTaskViewCount();
        for (int i = 0; i < count; i++) {
            TaskView taskView = getTaskViewAt(i);
            animateDismissTask(taskView, 200, pa);
        }
        pendingAnimation = pa;
        pendingAnimation.addEndListener(this::onClearAllAnimationEnd);
        playPendingAnimation(pa);
    }
    /**
     * The near scroll bound: the first task page in LTR. In RTL it is the page after the last
     * task, or the last task itself while scrolling to clear-all is disallowed. It is 0 with no
     * task views.
     */
    @Override
    protected int computeMinScroll() {
        if (getTaskViewCount() > 0) {
            if (mDisallowScrollToClearAll) {
                if (rtl) {
                    return getScrollForPage(indexOfChild(getTaskViewAt(getTaskViewCount() - 1)));
                }
                return getScrollForPage(mTaskViewsStartIndex);
            }
            if (rtl) {
                return getScrollForPage(indexOfChild(getTaskViewAt(getTaskViewCount() - 1)) + 1);
            }
            return getScrollForPage(mTaskViewsStartIndex);
        } else {
            return 0;
        }
    }
    /**
     * On success, walks the task views from last to first, removing each unlocked one and
     * collecting its task for the lock repository to kill. When any were unlocked, a thread-pool
     * job waits one second, reads the available memory again and posts a toast runnable with the
     * absolute difference formatted: 2.0 GB before and 2.5 GB after reports 0.5 GB. Any task view
     * still present is then removed, and onTaskStackEmpty runs.
     */
    public void onClearAllAnimationEnd(PendingAnimation.AnimationResult animationResult) {
        if (animationResult.isSuccess) {
            int count = getTaskViewCount();
            ArrayList<Task> unlockedTasks = new ArrayList<>(count);
            while (--count >= 0) {
                TaskView taskView = (TaskView) getChildAt(count);
                Task task = taskView.getTask();
                if (task.isLocked) continue;
                removeView(taskView);
                unlockedTasks.add(task);
            }
            boolean noUnlock = unlockedTasks.isEmpty();
            if (!noUnlock) {
                activity.getTaskLockRepository()
                        .killApps(unlockedTasks.iterator());
            }
            if (!noUnlock) {
                long memoryBeforeClear = memorySize;
                if (activity != null) {
                    // Report the memory difference after a short delay on a background thread.
                    Executors.THREAD_POOL_EXECUTOR.execute(() -> {
                        try {
                            Thread.sleep(1000);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        long memSizeLater = getMemorySize();
                        String memFormatted = Formatter.formatFileSize(RecentsView.this.activity,
                                Math.abs(memSizeLater - memoryBeforeClear));
                        Log.d(TAG, "Memory record: " + memSizeLater + " - " + memoryBeforeClear + " = " + memFormatted);
                        RecentsView.this.post(new CleanWidgetToastRunnable(RecentsView.this, memFormatted));
                    });
                }
            }
            int taskViewCount = getTaskViewCount();
            while (--taskViewCount >= 0) {
                removeView(getTaskViewAt(taskViewCount));
            }
            onTaskStackEmpty();
        }
        pendingAnimation = null;
    }
    /**
     * Builds and plays a 200 ms dismiss animation for the task.
     */
    public void dismissTask(TaskView taskView, boolean tvDrop, boolean killTask) {
        playPendingAnimation(createDismissAnimation(taskView, tvDrop, killTask,
                200, true /*isDismissAll*/));
    }
    /**
     * Page curves are updated after each scroll step. While the scroller moves or a touch is
     * handled, fast mode is on when the fling speed exceeds mFastFlingVelocity, and the visible
     * tasks are recomputed. The thumbnail cache is told the fast state on every call, so fast mode
     * turns off once scrolling stops.
     */
    @Override
    protected boolean computeScrollHelper() {
        boolean result = super.computeScrollHelper();
        updatePageScales();
        boolean isBigVe = false;
        if (result || isHandlingTouch()) {
            if (result && mScroller.getCurrVelocity() > mFastFlingVelocity) {
                isBigVe = true;
            }
            inFastMode = isBigVe;
            updateVisibleTasks();
        }

        mRecentsDataManager.getThumbnailCache().getScaleState().setFlingingFast(isBigVe);
        return result;
    }
    /**
     * Writes layout diagnostics on one line, separated by tabs.
     */
    public void dump(PrintWriter pw) {
        pw.print(CommonUtils.newBuilder("RecentsView  is Land ? :  ").append(mHasIslandNotch).toString());
        pw.print("\t  RECENT_NOTCH_HEIGHT  " + NotchUtils.RECENT_NOTCH_HEIGHT);
        pw.print("\t  getWidth :  " + getWidth());
        pw.print("\t  getHeight :  " + getHeight());
        pw.print("\t  ContentAlpha :  " + mContentAlpha);
        pw.print("\t  CurrentPage :  " + currentPageIndex);
        pw.print("\t  Insets :  " + insets);
        pw.print("\t  TempRect :  " + tempRect);
        pw.print("\t  mIgnoreResetTaskId :  " + mIgnoreResetTaskId);
        pw.print("\t  mPageScrolls :  " + Arrays.toString(pageScrolls));
    }
    /**
     * No scroll can start while any task is modal.
     */
    @Override
    protected void determineScrollingStart(MotionEvent ev, float initialVelocity) {
        if (!(mTaskModalness > 0)) {
            super.determineScrollingStart(ev, initialVelocity);
        }
    }
    /**
     * Returns a touch consumer for a gesture forwarded from elsewhere. The offset is the
     * orientation's default when initialDxy is 0, and its negation otherwise; with no offset,
     * events go straight to the parent's onTouchEvent. Otherwise each event is transformed before
     * dispatch and transformed back after, so the caller gets the event unchanged. The event is
     * flipped vertically instead when an offset was given, the device supports several
     * orientations and the layout is not natural to the launcher.
     */
    public Consumer<MotionEvent> createTouchHandler(float initialDxy) {
        float dxy = 0;
        if (initialDxy == 0) {
            dxy = pagedOrientationHandler.getDefaultTouchDelta();
        } else {
            dxy = -initialDxy;
        }
        if (dxy == 0) {
            return (event) -> super.onTouchEvent(event);
        }
        final float finalDxy = dxy;
        return (event) -> {
            boolean boosted = (initialDxy != 0) && pagedOrientedState.isMultipleOrientationSupportedByDevice()
                    && !(pagedOrientedState.getOrientationHandler().isLayoutNaturalToLauncher());
            if (boosted) {
                pagedOrientedState.flipVertical(event);
                super.onTouchEvent(event);
                pagedOrientedState.flipVertical(event);
            } else {
                pagedOrientedState.transformEvent(
                        -finalDxy, event, true);
                super.onTouchEvent(event);
                pagedOrientedState.transformEvent(-finalDxy,
                        event, false);
            }
        };
    }
    /**
     * Fits the task into the container (the profile size minus insets) by the smaller of the width
     * and height scales. A 1080 px width with a 120 px margin and a base width of 1080 gives a
     * width scale of about 0.889; a container height of 2250 with 200 px of actions and a base
     * height of 2300 gives about 0.891. The smaller, 0.889, wins, so the task becomes 960 x 2044
     * with its top at insets.top plus about 3. At rotation 90 or 270 the height grows by 1.15, and
     * the written height by a further 1.1.
     */
    public void getTaskViewBounds(Rect out) {
        ActiveTaskHolder sizeStrategy = mActiveTaskHolder;
        T activity = this.activity;
        DeviceProfile dp = activity.getDeviceProfile();
        Resources resources = activity.getResources();
        float taskMargin = resources.getDimension(!dp.isMultiWindowMode ? (dp.isLandscape
                ? R.dimen.landscape_task_card_horz_space
                : R.dimen.portrait_modal_task_card_horz_space)
                : R.dimen.multi_window_task_card_horz_space);
        float actionsViewSize = resources.getDimensionPixelSize((DisplayController.getNavigationMode(activity)
                == DisplayController.NavigationMode.THREE_BUTTONS
                ? R.dimen.overview_actions_bottom_margin_three_button
                : R.dimen.overview_actions_bottom_margin_gesture))
                + resources.getDimensionPixelSize(R.dimen.overview_actions_height);

        Rect rect = dp.getInsets();
        Rect insets = rect;
        float actualActionsHeight = actionsViewSize;
        float clearAllButtonSize = 0.0f;

        float actualClearAllSize;
        float baseTaskWidth;
        if (dp.isMultiWindowMode) {
            Point windowSize = SplitScreenBounds.INSTANCE.getSecondaryWindowBounds(activity).availableSize;
            baseTaskWidth = (float) windowSize.x;
            actualClearAllSize = (float) windowSize.y;
        } else {
            baseTaskWidth = (float) dp.availableWidthPx;
            actualClearAllSize = (float) dp.availableHeightPx;
        }
        int containerWidth = dp.widthPx - insets.left - insets.right;
        int containerHeight = dp.heightPx - insets.top - insets.bottom;
        float widthScale = (((float) containerWidth) - taskMargin) / baseTaskWidth;
        float heightScale = ((((float) containerHeight) - clearAllButtonSize)  - actualActionsHeight
                - (0.0f)) / actualClearAllSize;
        float scaleFactor = Math.min(widthScale, heightScale);
        float scaledTaskWidth = scaleFactor * baseTaskWidth;
        float scaledTaskHeight = scaleFactor * actualClearAllSize;
        if (sizeStrategy.getCreatedActivity() != null && (sizeStrategy.getCreatedActivity().getDisplay().getRotation() == Surface.ROTATION_90 || sizeStrategy.getCreatedActivity().getDisplay().getRotation() == Surface.ROTATION_270)) {
            scaledTaskHeight = (float) (scaledTaskHeight * 1.15);
        }
        float taskLeft = CommonUtils.linearDivideOffset((float) containerWidth, scaledTaskWidth, 2.0f, insets.left);
        float taskTop = ((float) insets.top) + Math.max(0.0f, (((float) containerHeight) - actualActionsHeight - scaledTaskHeight) / 2.0f);
        float scaledTaskHeight2 = (sizeStrategy.getCreatedActivity() == null || (sizeStrategy.getCreatedActivity().getDisplay().getRotation() != Surface.ROTATION_90 && sizeStrategy.getCreatedActivity().getDisplay().getRotation() != Surface.ROTATION_270))
                ? scaledTaskHeight : ((float) (scaledTaskHeight * 1.1));
        out.set(Math.round(taskLeft), Math.round(taskTop), Math.round(taskLeft) + Math.round(scaledTaskWidth), Math.round(taskTop) + Math.round(scaledTaskHeight2));
    }
    /**
     * Scroll of the page relative to the orientation's start offset; 0 for page -1.
     */
    public int getScrollOffsetForPage(int page) {
        if (page == -1) {
            return 0;
        }
        return getScrollForPage(page) - pagedOrientationHandler.getScrollOffsetStart(this);
    }
    /**
     * The task size comes from the active task holder for the current profile and orientation
     * handler.
     */
    public void computePageBounds(Rect bounds) {
        mActiveTaskHolder.calculateTaskSize(activity, activity.getDeviceProfile(), bounds, pagedOrientationHandler);
    }
    /**
     * Registers the listeners this view needs while attached; onDetachedFromWindow undoes them.
     * The visibility update comes first, so a reload can start right away.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        updateOverviewVisible();
        mRecentsDataManager.getThumbnailCache().getScaleState().addListener(this);
        activity.addMultiWindowModeChangedListener(mActivityStateListener);
        ActivityManagerWrapper.getInstance().registerTaskStackListener(taskStackChangeListener);
        new RecentsViewObserver(this);

        RecentTasksController.INSTANCE.get(getContext()).addThumbnailListener(this);
        deviceProfileManager.addOnChangeListener(this);
        mPipListener.attach(activity, this);
        SystemUiProxy.INSTANCE.get(getContext()).setPinnedStackAnimationListener(mPipListener);
        pagedOrientedState.initListeners();
        SplitScreenBounds.INSTANCE.addOnChangeListener(this);
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        updateOverviewVisible();
        mRecentsDataManager.getThumbnailCache().getScaleState().removeListener(this);
        activity.removeMultiWindowModeChangedListener(mActivityStateListener);
        ActivityManagerWrapper.getInstance().unregisterTaskStackListener(taskStackChangeListener);
        RecentTasksController.INSTANCE.get(getContext()).removeThumbnailListener(this);
        deviceProfileManager.removeOnChangeListener(this);
        SystemUiProxy.INSTANCE.get(getContext()).setPinnedStackAnimationListener(null);
        SplitScreenBounds.INSTANCE.removeOnChangeListener(this);
        mPipListener.attach(null, null);
        pagedOrientedState.destroyListeners();
    }
    /**
     * When the view itself gains focus and has children, forward focus lands on child 0, and
     * backward, left or right focus lands on the last child.
     */
    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        if (gainFocus && getChildCount() > 0) {
            switch (direction) {
                case FOCUS_FORWARD:
                    setCurrentPage(0);
                    break;
                case FOCUS_BACKWARD:
                case FOCUS_LEFT:
                case FOCUS_RIGHT:
                    setCurrentPage(getChildCount() - 1);
                    break;
            }
        }
    }

    /**
     * Scroll events count visible items from the end, which matches the flipped order: 5 tasks
     * with children 1 to 3 visible report items 2 to 4.
     */
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        int count = getTaskViewCount();
        event.setScrollable(count > 0);
        if (event.getEventType() == AccessibilityEvent.TYPE_VIEW_SCROLLED) {
            int[] visiblePages = getVisibleChildrenRange();
            event.setFromIndex(count - visiblePages[1]);
            event.setToIndex(count - visiblePages[0]);
            event.setItemCount(count);
        }
    }

    /**
     * Announced as a one-row collection with a column for each task view.
     */
    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setCollectionInfo(AccessibilityNodeInfo.CollectionInfo.obtain(
                1, getTaskViewCount(), false, AccessibilityNodeInfo.CollectionInfo.SELECTION_MODE_NONE));
    }

    /**
     * After the parent lays out, the empty message is rebuilt if the bounds changed, and the pivot
     * moves to the full-screen pivot, with its y corrected for the current scale. Modalness and
     * translations are applied again for the new width.
     */
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        updateEmptyMessageLayout(changed);
        computePageBounds(tempRect);
        getPagedViewOrientedState().getFullScreenScaleAndPivot(tempRect, activity.getDeviceProfile(), tempPoint);
        setPivotX(tempPoint.x);
        float scale = getScaleY();

        setPivotY(tempPoint.y
                - RecentsAnimUtils.getPivotYOffset(tempRect, scale, tempPoint.y));
        setTaskModalness(mTaskModalness);
        updatePageTranslations();
    }

    /**
     * The parent handles scrolling first. A down that is not already being handled and not modal
     * starts a possible tap when the empty message shows, or when the touch lands outside the
     * union of the first and last task bounds; scroll x is added because those bounds are in
     * scrolled content coordinates. Moving past the squared slop, or paging taking over, cancels
     * the tap; a tap that survives to the up calls onTaskStackEmpty.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        super.onTouchEvent(ev);

        int pointerX = (int) ev.getX();
        int pointerY = (int) ev.getY();
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (!isHandlingTouch() && mTaskModalness <= 0) {
                    if (mShowEmptyMessage) {
                        tapPending = true;
                    } else {
                        mHitRect.setEmpty();
                        int len = getTaskViewCount();
                        if (len > 0) {
                            View firstTask = getTaskViewAt(0);
                            View lastTask = getTaskViewAt(len - 1);
                            lastTask.getHitRect(mHitRect);
                            mHitRect.union(firstTask.getLeft(), firstTask.getTop(), firstTask.getRight(), firstTask.getBottom());
                        }
                        if (!mHitRect.contains(pointerX + getScrollX(), pointerY)) {
                            tapPending = true;
                        }
                    }
                }
                touchDownX = pointerX;
                touchDownY = pointerY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (tapPending && (isHandlingTouch() || LauncherUtils.squaredHypot(touchDownX - pointerX, touchDownY - pointerY) > mTouchSlop)) {
                    tapPending = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (tapPending) {
                    onTaskStackEmpty();
                }
                tapPending = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                tapPending = false;
                break;
        }
        // shouldHandleTouch defaults to true, so every event is consumed unless a subclass narrows
        // it.
        return isHandlingTouch() || shouldHandleTouch(ev);
    }
    protected boolean shouldHandleTouch(MotionEvent ev) {
        return true;
    }

    /**
     * A new child takes the current content alpha, and a task view also takes the activity. The
     * start index may change, and since a child now exists, both button groups lose hidden flag 8.
     * The action views must already be set.
     */
    @Override
    public void onViewAdded(View child) {
        super.onViewAdded(child);
        if (child instanceof TaskView) {
            ((TaskView) child).bindActivity((BaseDraggingActivity) activity);
        }
        child.setAlpha(mContentAlpha);
        updateTaskViewStartIndex(child);
        overviewActionsView.setHiddenFlag(8, false);
        clearLayout.setHiddenFlag(8, false);
        updateEmptyMessage();
    }

    /**
     * A removed task view loses its visibility entry and goes back to the pool; the button groups
     * take hidden flag 8 once no task views remain.
     */
    @Override
    public void onViewRemoved(View child) {
        super.onViewRemoved(child);
        if (child instanceof TaskView) {
            TaskView taskView = (TaskView) child;
            taskVisibility.delete(taskView.getTask().key.id);
            mTaskViewPool.release(taskView);
            overviewActionsView.setHiddenFlag(8, getTaskViewCount() == 0);
            clearLayout.setHiddenFlag(8, getTaskViewCount() == 0);
        }
        updateTaskViewStartIndex(child);
    }

    /**
     * Linear search by task id over the task views that have a bound key; null if none matches.
     */
    public TaskView getTaskViewById(int taskId) {
        for (int i = 0; i < getTaskViewCount(); i++) {
            final TaskView taskView = getTaskViewAt(i);
            if (taskView != null && taskView.getTask() != null && taskView.getTask().key != null) {
                if (taskView.getTask().key.id == taskId) {
                    return taskView;
                }
            }
        }
        return null;
    }
    public TaskView getTaskViewAt(int index) {
        return getTaskViewAtChildIndex(mTaskViewsStartIndex + index);
    }
    /**
     * A page switch re-evaluates which tasks are visible and which one carries the overlay.
     */
    @Override
    protected void notifyPageSwitchListener(int page) {
        updateVisibleTasks();
        updateTaskOverlays();
    }
    /**
     * An equal value returns at once. Otherwise the clamped alpha goes to every task view except a
     * hidden running one, to the empty message as 0 to 255 (0.5 gives 128), and to both button
     * groups. The view becomes VISIBLE above 0, and GONE at 0 unless visibility is frozen.
     */
    public void setContentAlpha(float alpha) {
        if (alpha == mContentAlpha) {
            return;
        }
        alpha = LauncherUtils.boundToRange(alpha, 0, 1);
        mContentAlpha = alpha;
        for (int i = getTaskViewCount() - 1; i >= 0; i--) {
            TaskView taskView = getTaskViewAt(i);
            if (!mRunningTaskHidden || taskView.getTask().key.id != mRunningTaskId) {
                taskView.setStableAlpha(alpha);
            }
        }
        int value = Math.round(255 * alpha);
        mEmptyMessagePaint.setAlpha(value);
        mEmptyDrawable.setAlpha(value);

        overviewActionsView.getContentAlpha().setValue(mContentAlpha);
        clearLayout.getContentAlpha().setValue(mContentAlpha);
        if (alpha > 0) {
            setVisibility(VISIBLE);
        } else {
            if (!freezeViewVisibility) {
                setVisibility(GONE);
            }
        }
    }
    /**
     * The old running view is reset before the id changes, because those setters look the view up
     * by mRunningTaskId; the new task's view is left as it is.
     */
    public void setCurrentTask(int runningTaskId) {
        if (mRunningTaskId == runningTaskId) {
            return;
        }
        boolean hasTaskId = mRunningTaskId != -1;
        if (hasTaskId) {
            // Reset the state on the old running task view
            setRunningTaskIconScaledDown(false);
            setRunningTaskViewShowScreenshot(true);
            setRunningTaskHidden(false);
        }
        mRunningTaskId = runningTaskId;
    }
    /**
     * The scroll bounds are recomputed only on a real change.
     */
    public void setDisallowScrollToClearAll(boolean disallowScrollToClearAll) {
        if (mDisallowScrollToClearAll != disallowScrollToClearAll) {
            mDisallowScrollToClearAll = disallowScrollToClearAll;
            updateMinAndMaxScrollX();
        }
    }

    /**
     * Unfreezing applies the visibility that the content alpha calls for.
     */
    public void setFreezeViewVisibility(boolean freezeVisibility) {
        if (freezeViewVisibility != freezeVisibility) {
            freezeViewVisibility = freezeVisibility;
            if (!freezeVisibility) {
                setVisibility(mContentAlpha > 0 ? VISIBLE : GONE);
            }
        }
    }
    /**
     * Every task view takes the progress. The action views fade out over the first tenth, so 0.05
     * gives alpha 0.5, and clear-all uses the same curve on the progress plus the adjacent offset.
     */
    public void setFullscreenProgress(float fullscreenProgress) {
        mFullscreenProgress = fullscreenProgress;
        final int taskViewCount = getTaskViewCount();
        for (int i = 0; i < taskViewCount; i++) {
            TaskView taskView = getTaskViewAt(i);
            taskView.setFullscreenProgress(mFullscreenProgress);
        }
        overviewActionsView.getFullscreenAlpha().setValue(LauncherUtils.mapToRange(fullscreenProgress, 0, 0.1f, 1, 0, Interpolators.LINEAR));
        if (clearLayout != null) {
            clearLayout.getFullscreenAlpha().setValue(LauncherUtils.mapToRange(mFullscreenProgress + adjacentPageOffset, 0, 0.1f, 1, 0, Interpolators.LINEAR));
        }
    }
    /**
     * Replaces any earlier ignored task; refreshTaskViews then leaves that task's view alone.
     */
    public void setIgnoreResetTask(int taskId) {
        mIgnoreResetTaskId = taskId;
    }
    /** Lets the task be reset again, when it is the one setIgnoreResetTask kept. */
    public void removeIgnoreResetTask(int taskId) {
        if (mIgnoreResetTaskId == taskId) {
            mIgnoreResetTaskId = -1;
        }
    }
    /** After a scale change outside a layout: the pivot keeps the task anchored, pages follow. */
    public void applyScaleChange() {
        // Uses the same pivot-y correction as onLayout, without touching pivot x.
        computePageBounds(tempRect);
        getPagedViewOrientedState().getFullScreenScaleAndPivot(tempRect, activity.getDeviceProfile(), tempPoint);
        setPivotY(tempPoint.y
                - RecentsAnimUtils.getPivotYOffset(tempRect, getScaleY(), tempPoint.y));
        updatePageScales();
    }
    /** Whether the view rests scrolled to the page at index, as when that task is in front. */
    public boolean isTaskInExpectedScrollPosition(int index) {
        // Compares along the paging axis only; the other scroll axis is ignored.
        int scroll = pagedOrientationHandler.getOrientation() == ScreenPageDefaults.HORIZONTAL
                ? getScrollX() : getScrollY();
        return getScrollForPage(index) == scroll;
    }
    /** Leaves the modal task state. */
    public void resetModalVisuals() {
        setTaskModalness(0f);
    }
    /**
     * The insets are copied into this view's own rect and passed to the device profile before the
     * padding is recomputed from them.
     */
    @Override
    public void setInsets(Rect insets) {
        this.insets.set(insets);
        activity.getDeviceProfile().updateInsets(insets);
        resetPaddingFromTaskSize();
    }
    /**
     * When the oriented state reports a change, the orientation handler, the RTL setting and the
     * layout direction are refreshed, and the drag layer rebuilds its controllers. Both button
     * groups take hidden flag 4 when recents cannot rotate and either rotation is non-zero, and
     * the padding and layout are redone. Separately, the padding is recomputed when the
     * island-notch state differs from whether the touch rotation is 90 or 270.
     */
    public void setLayoutRotation(int displayRotation, int touchedRotation) {
        boolean isChanged = pagedOrientedState.update(displayRotation, touchedRotation);
        if (isChanged) {
            pagedOrientationHandler = pagedOrientedState.getOrientationHandler();
            rtl = pagedOrientationHandler.getRecentsRtlSetting(getResources());
            setLayoutDirection(rtl ? ViewGroup.LAYOUT_DIRECTION_RTL : ViewGroup.LAYOUT_DIRECTION_LTR);
            activity.getDragLayer().recreateControllers();

            boolean enableTouch =
                    !(displayRotation == 0) || pagedOrientedState.getLauncherRotation() != 0;
            overviewActionsView.setHiddenFlag(4,
                    !pagedOrientedState.isRecentsActivityRotationAllowed() && enableTouch);
            clearLayout.setHiddenFlag(4,
                    !pagedOrientedState.isRecentsActivityRotationAllowed() && enableTouch);

            resetPaddingFromTaskSize();
            requestLayout();
        }
        boolean changed = (touchedRotation == Surface.ROTATION_270 || touchedRotation == Surface.ROTATION_90);
        if (mHasIslandNotch != changed) {
            resetPaddingFromTaskSize();
        }
    }
    public void setNoButtonToOverViewAnimationRunning(boolean isAnimationRunning) {
        LauncherLog.log(TAG + "setNoButtonToOverViewAnimationRunning isAnimationRunning = " + isAnimationRunning);
        mNoButtonToOverViewAnimationRunning = isAnimationRunning;
    }
    public void setOnEmptyMessageUpdatedListener(EmptyMessageListener listener) {
        mEmptyMessageListener = listener;
    }
    public void setOverlayEnabled(boolean overlayEnabled) {
        if (this.overlayEnabled != overlayEnabled) {
            this.overlayEnabled = overlayEnabled;
            updateTaskOverlays();
        }
    }
    /**
     * Also toggles the rotation watcher, and may trigger a reload through updateOverviewVisible.
     */
    public void setOverviewStateEnabled(boolean enabled) {
        mOverviewStateEnabled = enabled;
        updateOverviewVisible();
        pagedOrientedState.setRotationWatcherEnabled(enabled);
    }
    /**
     * The running app's window is going home: its tile stops drawing the live window and shows
     * again, ready for the next time recents opens.
     */
    public void prepareForHome() {
        updateLiveTileDrawing(false);
        setRunningTaskHidden(false);
    }

    /**
     * An app info screen opens over recents: the running task's tile stops drawing the live
     * window, which is about to be covered.
     */
    public void prepareTaskInfoLaunch() {
        updateLiveTileDrawing(false);
    }

    /**
     * Hiding sets the running view's alpha to 0; showing restores the content alpha and sends an
     * accessibility focus event for the view.
     */
    public void setRunningTaskHidden(boolean isHidden) {
        mRunningTaskHidden = isHidden;
        TaskView taskView = getRunningTaskView();
        if (taskView != null) {
            taskView.setStableAlpha(isHidden ? 0f : mContentAlpha);
            if (!isHidden) {
                AccessibilityManagerCompat.sendCustomAccessibilityEvent(
                        taskView, AccessibilityEvent.TYPE_VIEW_FOCUSED, null);
            }
        }
    }
    /**
     * The icon is rescaled only on a change, to 0 when scaled down and to 1 otherwise;
     * isRunningTask reads the flag.
     */
    public void setRunningTaskIconScaledDown(boolean isScaledDown) {
        boolean hasChanged = mRunningTaskIconScaledDown != isScaledDown;
        mRunningTaskIconScaledDown = isScaledDown;
        if (hasChanged) {
            TaskView taskView = getRunningTaskView();
            if (taskView != null) {
                taskView.setIconScaleAndDim(isScaledDown ? 0 : 1);
            }
        }
    }
    public void setSwipeDownShouldLaunchApp(boolean swipeDownShouldLaunchApp) {
        this.swipeDownShouldLaunchApp = swipeDownShouldLaunchApp;
    }

    /**
     * The button groups are null until setActionViews runs, hence the checks; each takes hidden
     * flag 32 whenever this view is not VISIBLE.
     */
    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);

        if (overviewActionsView != null) {
            overviewActionsView.setHiddenFlag(32,
                    visibility != VISIBLE);

        }
        if (clearLayout != null) {
            clearLayout.setHiddenFlag(32, visibility != VISIBLE);
        }
    }
    /**
     * Blocks the direction that runs away from the task order: positive in LTR, negative in RTL.
     */
    @Override
    protected boolean shouldScrollInDirection(int childNum) {
        if ((childNum > 0 && !rtl) || (childNum < 0 && rtl)) {
            return false;
        }
        return super.shouldScrollInDirection(childNum);
    }

    /**
     * Hides the task views at child indices before the page that precedes the current one, and
     * shows them again after the duration. On page 4, children 0 to 2 are hidden; on page 0 or 1,
     * none are. The delayed restore is posted only while the view has a handler.
     */
    public void hideTasksTemporarily(long duration) {
        int currentIndex = (getCurrentPage() == 0) ? getCurrentPage() : getCurrentPage() - 1;
        for (int i = 0; i < currentIndex; i++) {
            TaskView taskView = getTaskViewAtChildIndex(i);
            if (taskView != null) {
                taskView.setVisibility(View.INVISIBLE);
            }
        }
        if (getHandler() != null) {
            getHandler().postDelayed(() -> {
                for (int i = 0; i < currentIndex; i++) {
                    TaskView taskView = getTaskViewAtChildIndex(i);
                    if (taskView != null) {
                        taskView.setVisibility(View.VISIBLE);
                    }
                }
            }, duration);
        }
    }

    /**
     * Both button groups stop taking input while pages move; onPageEndTransition enables only
     * clear-all again.
     */
    @Override
    protected void onPageBeginTransition() {
        overviewActionsView.setEnabled(false);
        clearLayout.setEnabled(false);
    }

    /** The launched task fades in over the recents that fade away. */
    public Animator createTaskFadeInAnimation(TaskView taskView) {
        return ObjectAnimator.ofFloat(taskView, View.ALPHA, 0f, 1f);
    }

    /** The launched task fades out with the rest of recents. */
    public Animator createTaskFadeOutAnimation(TaskView taskView) {
        return ObjectAnimator.ofFloat(taskView, View.ALPHA, taskView.getAlpha(), 0f);
    }

    /**
     * Must run before children are added and before modalness, alpha or rotation changes reach the
     * button groups. Each group starts with hidden flag 8 when there are no task views, and the
     * clear-all button calls onClearAllClicked.
     */
    public void setActionViews(ClearLayout actionsView, ClearLayout layout) {
        overviewActionsView = actionsView;
        actionsView.setHiddenFlag(8, getTaskViewCount() == 0);
        clearLayout = layout;
        layout.setClearButtonListener(this::onClearAllClicked);
        clearLayout.setHiddenFlag(8, getTaskViewCount() == 0);
    }

    /**
     * Settling on any page after 0 lets a swipe down launch the app.
     */
    @Override
    protected void onPageEndTransition() {
        super.onPageEndTransition();
        clearLayout.setEnabled(true);
        if (getNextPage() > 0) {
            setSwipeDownShouldLaunchApp(true);
        }
    }

    public boolean isRtl() {
        return rtl;
    }

    /**
     * The empty drawable counts as this view's own only while the message shows, so its
     * invalidations redraw the view only then.
     */
    @Override
    protected boolean verifyDrawable(Drawable drawable) {
        return super.verifyDrawable(drawable) || mShowEmptyMessage && drawable == mEmptyDrawable;
    }

    /**
     * True for the next page and its direct neighbours, by child index.
     */
    public boolean isNearNextPage(TaskView taskView) {
        return Math.abs(indexOfChild(taskView) - getNextPage()) <= 1;
    }

    /**
     * Curve values for one page: offset is set once per pass, and progress is set for each page.
     */
    public static class PageScrollState extends ScreenPageDefaults.CurveProperties {

        public float offset;
        public float progress;

        /**
         * Progress is 0 when the page centre is at the screen centre and reaches 1 at half a
         * screen plus half a page plus the spacing away. With screen centre 540, half page 440 and
         * spacing 40, a page starting at 1100 has its centre at 1540, a distance of 1000 over
         * 1020, so progress is about 0.98.
         */
        public void updateProgress(float childStart, int pageSpacing) {
            int halfPage = halfPageSize;
            float distanceFromCenter = screenCenter - (childStart + halfPage);
            float distanceToEdge = halfScreenSize + halfPage + pageSpacing;
            progress = Math.min(1, Math.abs(distanceFromCenter) / distanceToEdge);
        }
    }

    public interface EmptyMessageListener {
    }

    /**
     * Every child implements it, since updatePageScales casts each one; the default ignores the
     * update.
     */
    public interface PageOffsetCallback {
        default void onPageOffsetChanged(PageScrollState scrollState) {
        }
    }

    /**
     * Called after the last task is dismissed, after clear-all, and on a tap on empty space.
     */
    public abstract void onTaskStackEmpty();

    /**
     * Null here, so createLaunchAnimation adds no depth animation unless a subclass supplies a
     * controller.
     */
    protected DepthController getDepthController() {
        return null;
    }
    private void setRunningTaskViewShowScreenshot(boolean show) {
    }

    @Override
    protected String getCurrentPageDescription() {
        return "";
    }
    /**
     * Pages read from the end, consistent with onTasksLoaded binding the list in reverse and
     * accessibility reporting children backwards.
     */
    @Override
    protected boolean isPageOrderFlipped() {
        return true;
    }
    public boolean hasPendingLaunch() {
        return false;
    }
    public void setEnableDrawingLiveTile(boolean isEnabled) {
    }
    public void setLiveTileOverlayAttached(boolean isAttached) {
    }
    public void setModalStateEnabled(boolean enabled) {

    }


    /**
     * Stores the animation controller and windows for the getters below; nothing else reads them
     * here.
     */
    public void setRecentsAnimationTargets(AnimationController controller,
                                           RemoteAnimationRects remoteTargetHandles) {
        recentsAnimationController = controller;
        this.remoteTargetHandles = remoteTargetHandles;
    }

    protected void onTaskProgressChanged(float progress, TaskView taskView) {
    }

    private final SplitPlaceholder splitPlaceholder = new SplitPlaceholder();
    /**
     * Filled by addLaunchEndCallback and drained by finishRecentsAnimation.
     */
    private final ArrayList<RunnableQueue> launchEndCallbacks = new ArrayList<>();
    /**
     * Set by computeScrollHelper and read by isInFastMode.
     */
    private boolean inFastMode;
    /** Whether task views show their lock icon: where recents offers task locks. */
    public final boolean showLockIcons = TaskLockConfig.INSTANCE.get(getContext()).isTaskLockEnabled();

    public SplitPlaceholder getSplitPlaceholder() {
        return splitPlaceholder;
    }

    /** Runs the queue when the launch of a task from recents ends (with the recents animation). */
    public void addLaunchEndCallback(RunnableQueue callback) {
        launchEndCallbacks.add(callback);
    }

    /** Whether recents is flinging fast now (thumbnails then load in low resolution). */
    public boolean isInFastMode() {
        return inFastMode;
    }

    /** The device profile recents lays out with, in its current orientation. */
    public DeviceProfile getOrientationDeviceProfile() {
        return pagedOrientedState.getDeviceProfile();
    }

    /** Set when a task started from recents without a remote animation to play. */
    public static boolean taskLaunchedFromRecents;

    /** The animation into recents ended: the tasks now shown get their content and overlay. */
    public void onRecentsLaunchAnimationEnd() {
        updateVisibleTasks();
        updateTaskOverlays();
    }

    /**
     * Ends the recents animation, into recents or into the app; this view holds no animation
     * controller of its own to finish, so only the callback runs.
     */
    public void finishRecentsAnimation(boolean toRecents, Runnable onFinishComplete) {
        // The queues are copied and the list cleared before running them, so callbacks added
        // during the run wait for the next finish.
        ArrayList<RunnableQueue> callbacks = new ArrayList<>(launchEndCallbacks);
        launchEndCallbacks.clear();
        for (RunnableQueue callback : callbacks) {
            callback.executeAll();
        }
        if (onFinishComplete != null) {
            onFinishComplete.run();
        }
    }

    /** The progress of the swipe into recents that has not laid its tasks out yet (0 at its start). */
    public static final FloatProperty<RecentsView> PLACEHOLDER_PROGRESS =
            new FloatProperty<RecentsView>("placeholderProgress") {
                @Override
                public Float get(RecentsView view) {
                    return view.placeholderProgress;
                }

                @Override
                public void setValue(RecentsView view, float progress) {
                    // Only stored; setting it neither redraws nor lays anything out.
                    view.placeholderProgress = progress;
                }
            };
    private float placeholderProgress;
    private AnimationController recentsAnimationController;
    private RemoteAnimationRects remoteTargetHandles;

    /** The controller of the running recents animation, or null. */
    public AnimationController getRecentsAnimationController() {
        return recentsAnimationController;
    }

    /** The windows of the running recents animation, or null. */
    public RemoteAnimationRects getRemoteTargetHandles() {
        return remoteTargetHandles;
    }

    /** A task launches from recents with its window only while it is the page shown or next to it. */
    public boolean isTaskViewLaunchable(TaskView taskView) {
        // Child indices within one of the next page qualify: with next page 3, children 2 to 4. A
        // null view never does.
        return taskView != null && Math.abs(indexOfChild(taskView) - getNextPage()) <= 1;
    }

    /** Whether the task at this child index is the page shown now. */
    public boolean checkTaskPosition(int index) {
        // Compares with the current page, not with the snap target.
        return index == getCurrentPage();
    }

    /** The rest of recents makes room for a launching task: the pages beside it move away as it fills the screen. */
    public Animator createTaskLaunchAnimator(TaskView taskView) {
        AnimatorSet anim = new AnimatorSet();
        // Both run to 1 together: the neighbours are pushed a full width aside while every task
        // view goes fullscreen.
        anim.play(ObjectAnimator.ofFloat(this, ADJACENT_PAGE_OFFSET_PROPERTY, 1));
        anim.play(ObjectAnimator.ofFloat(this, FULLSCREEN_PROGRESS_PROPERTY, 1));
        return anim;
    }

    /** The swipe settled in recents (where no launcher state tells it): the task overlays show. */
    public void onSwipeToOverviewComplete() {
        setOverlayEnabled(true);
        setFreezeViewVisibility(false);
    }

    /** The tasks shown now load their content (their snapshots) again. */
    public void updateTaskSnapshots() {
        // Clearing without notifying makes updateVisibleTasks tell every visible task again.
        taskVisibility.clear();
        updateVisibleTasks();
    }

    /** Another activity starts over recents: the recents animation settles in recents first. */
    public void prepareForActivityLaunch() {
        finishRecentsAnimation(true, null);
    }

    /** The recents scale (both axes), as the swipe and state animations drive it. */
    public static final FloatProperty<RecentsView> RECENTS_SCALE_PROPERTY =
            new FloatProperty<RecentsView>("recentsScale") {
                @Override
                public void setValue(RecentsView view, float scale) {
                    // Sets both axes, while get reports X only, so the two axes must not be set
                    // apart while this property animates.
                    view.setScaleX(scale);
                    view.setScaleY(scale);
                }

                @Override
                public Float get(RecentsView view) {
                    return view.getScaleX();
                }
            };

    /** Snapshot views and surfaces waiting for the next draw; a new gesture drops them. */
    public final ArrayList<TaskView> mPendingSnapshotViews = new ArrayList<>();
    public final ArrayList<SurfaceControl> mPendingSnapshotSurfaces = new ArrayList<>();
    /**
     * Called from onScrollChanged; clearOnScrollChangedListener empties the list.
     */
    private final ArrayList<ViewTreeObserver.OnScrollChangedListener> scrollChangedListeners =
            new ArrayList<>();
    /**
     * Holds the rect that getLastComputedTaskSize returns; it is refreshed on every call.
     */
    private final Rect lastComputedTaskSize = new Rect();
    private boolean motionPauseDetected;
    private boolean needTaskAlphaAnimation = true;
    private boolean resetRecentsAnimCancel;
    private int mPipCornerRadius;
    private Drawable smallWindowIcon;
    private boolean smallWindowIconShown;
    private float smallWindowIconScale = 1f;
    private ValueAnimator smallWindowIconAnim;

    /** Puts the running task's view first among the task views and keeps it the current page. */
    public void moveRunningTaskToFront() {
        // Nothing to do without a running view or when it already leads. Removing the view runs
        // onViewRemoved (pool release, visibility entry dropped) before the view is added back at
        // the start index, and the current page then follows it.
        TaskView runningTaskView = getRunningTaskView();
        if (runningTaskView == null || indexOfChild(runningTaskView) == mTaskViewsStartIndex) {
            return;
        }
        removeView(runningTaskView);
        addView(runningTaskView, mTaskViewsStartIndex);
        setCurrentPage(getRunningTaskIndex());
    }

    /** The swipe paused: recents shows attached, so a lift now goes to recents. */
    public void setMotionPauseDetected(boolean motionPauseDetected) {
        this.motionPauseDetected = motionPauseDetected;
    }

    public boolean isMotionPauseDetected() {
        return motionPauseDetected;
    }

    /** The recents animation was cancelled before recents took over: the running task is dropped. */
    public void resetRecentsAfterCancel() {
        setRunningTaskHidden(false);
        setRunningTaskIconScaledDown(false);
        setEnableFreeScroll(true);
        setSmallWindowIconShown(false);
        // resetState runs last because it clears the running task id that the setters above use.
        resetState();
    }

    /** Set when the recents animation was cancelled, until the next state transition completes. */
    public void setResetRecentsAnimCancel(boolean resetRecentsAnimCancel) {
        this.resetRecentsAnimCancel = resetRecentsAnimCancel;
    }

    public boolean isResetRecentsAnimCancel() {
        return resetRecentsAnimCancel;
    }

    /** Whether task views fade in with the state animation (off while a transition runs). */
    public void setNeedTaskAlphaAnimation(boolean needTaskAlphaAnimation) {
        this.needTaskAlphaAnimation = needTaskAlphaAnimation;
    }

    public boolean isNeedTaskAlphaAnimation() {
        return needTaskAlphaAnimation;
    }

    /** How far the given page is from the current scroll position. */
    public int getScrollOffset(int pageIndex) {
        // Unlike getScrollOffsetForPage, this is measured from the current x scroll, so it is 0
        // for the page on screen.
        if (pageIndex == -1) {
            return 0;
        }
        return getScrollForPage(pageIndex) - getScrollX();
    }

    /** The task size last computed for the current device profile. */
    public Rect getLastComputedTaskSize() {
        // Recomputed on every call into a rect this view reuses; a caller must copy it to keep it.
        computePageBounds(lastComputedTaskSize);
        return lastComputedTaskSize;
    }

    public void addOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener listener) {
        scrollChangedListeners.add(listener);
    }

    public void clearOnScrollChangedListener() {
        scrollChangedListeners.clear();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // A copy is iterated, so listeners may add or remove listeners during the call.
        for (ViewTreeObserver.OnScrollChangedListener listener
                : new ArrayList<>(scrollChangedListeners)) {
            listener.onScrollChanged();
        }
    }

    /** Recents is readied for a swipe from an app: shown, with scrolling held by the gesture. */
    public void prepareForGestureStart() {
        // Alpha 1 also makes the view VISIBLE through setContentAlpha.
        setContentAlpha(1);
        setEnableFreeScroll(false);
    }

    /** The swipe's animation starts: the running task shows as the current page, hidden. */
    public void onGestureAnimationStart(ActivityManager.RunningTaskInfo[] runningTasks,
            SmallWindowTouchHelper smallWindowTouchHelper, GestureState gestureState) {
        // Only the first entry is shown as running; free scroll stays off until
        // onGestureAnimationEnd.
        if (runningTasks != null && runningTasks.length > 0 && runningTasks[0] != null) {
            showTaskAsRunning(runningTasks[0].taskId);
        }
        setEnableFreeScroll(false);
        setRunningTaskHidden(true);
        setRunningTaskIconScaledDown(true);
    }

    /** The swipe's animation ended: scrolling is free again and the running task shows. */
    public void onGestureAnimationEnd() {
        setEnableFreeScroll(true);
        setRunningTaskHidden(false);
        setRunningTaskIconScaledDown(false);
        setSmallWindowIconShown(false);
    }

    /** The swipe ended in recents: the running task's icon grows back, swipe down launches it. */
    public void onSwipeUpAnimationSuccess() {
        setRunningTaskIconScaledDown(false);
        setSwipeDownShouldLaunchApp(true);
    }

    /** Another input consumer takes over: the gesture's scroll and hidden task are reset. */
    public void resetForConsumerSwitch() {
        // The scroller is stopped before the gesture state is undone, so no fling keeps running
        // after the switch.
        abortScrollerAnimation();
        onGestureAnimationEnd();
    }

    /** The gesture's end animation is prepared: going to recents, the pages settle at the current one. */
    public void onPrepareGestureEndAnimation(AnimatorSet animatorSet,
            GestureState.GestureEndTarget endTarget, RecentsLayoutState[] layoutStates) {
        // Only an end in recents turns scrolling and swipe-down launch back on; the small-window
        // target is hidden for every end target.
        if (endTarget == GestureState.GestureEndTarget.RECENTS) {
            setEnableFreeScroll(true);
            setSwipeDownShouldLaunchApp(true);
        }
        setSmallWindowIconShown(false);
    }

    /** The running task view with the screenshot of the given task; null when none shows it. */
    public TaskView updateThumbnail(int taskId) {
        // Forces the thumbnail part of the binding to update; when no view shows the task, nothing
        // is touched.
        TaskView taskView = getTaskViewById(taskId);
        if (taskView != null) {
            taskView.updateTaskBinding(true, TaskView.FLAG_UPDATE_THUMBNAIL);
        }
        return taskView;
    }

    public int getPipCornerRadius() {
        return mPipCornerRadius;
    }

    public int getPipShadowRadius() {
        // Read from resources on each call.
        return getResources().getDimensionPixelSize(R.dimen.pip_shadow_radius);
    }

    /** Shows or hides the small window target that a task dragged below its scale enters. */
    public void setSmallWindowIconShown(boolean shown) {
        // Redraws only on a change; drawSmallWindowIcon paints the target.
        if (smallWindowIconShown != shown) {
            smallWindowIconShown = shown;
            invalidate();
        }
    }

    /** The small window target grows while the task is over it (focus). */
    public void updateScaleAndAlphaSmallWindowIcon(boolean animate, int position, boolean focus) {
        // A running animation is cancelled first, and the new one starts from the current scale,
        // so a quick change of focus reverses smoothly. Without animation, the scale jumps and the
        // view redraws.
        float scale = focus ? 1.2f : 1f;
        if (smallWindowIconAnim != null) {
            smallWindowIconAnim.cancel();
        }
        if (!animate) {
            smallWindowIconScale = scale;
            invalidate();
            return;
        }
        smallWindowIconAnim = ValueAnimator.ofFloat(smallWindowIconScale, scale);
        smallWindowIconAnim.addUpdateListener(anim -> {
            smallWindowIconScale = (float) anim.getAnimatedValue();
            invalidate();
        });
        smallWindowIconAnim.start();
    }

    /**
     * Drawn centred on the visible area (scroll x is added because drawing is in scrolled
     * coordinates), below the top inset by a resource margin, at the background size times the
     * current scale: 160 px at 1.2 gives 192 px. Alpha is full while grown and 153 of 255, 60
     * percent, otherwise. The drawable is loaded once, on first draw.
     */
    private void drawSmallWindowIcon(Canvas canvas) {
        if (!smallWindowIconShown) {
            return;
        }
        if (smallWindowIcon == null) {
            smallWindowIcon = getContext().getDrawable(R.drawable.recent_ic_h_task_tran_multi_window);
        }
        int size = (int) (getResources().getDimensionPixelSize(
                R.dimen.recent_task_small_window_background_size) * smallWindowIconScale);
        int left = getScrollX() + (getWidth() - size) / 2;
        int top = getResources().getDimensionPixelSize(R.dimen.recent_task_small_window_icon_margin)
                + insets.top;
        smallWindowIcon.setBounds(left, top, left + size, top + size);
        smallWindowIcon.setAlpha(smallWindowIconScale > 1f ? 255 : 153);
        smallWindowIcon.draw(canvas);
    }


    // ---- Launcher-state values that the recents state controllers set or animate ----

    /** The same offset as ADJACENT_PAGE_OFFSET_PROPERTY, under the state controllers' name. */
    public static final FloatProperty<RecentsView> ADJACENT_PAGE_HORIZONTAL_OFFSET = ADJACENT_PAGE_OFFSET_PROPERTY;
    /** How far the view opens toward fullscreen: the fullscreen progress. */
    public static final FloatProperty<RecentsView> OVERVIEW_OPEN_FACTOR = FULLSCREEN_PROGRESS_PROPERTY;

    /**
     * These values are only stored, with a redraw or transform where their property says so;
     * nothing here reads them except the property getters.
     */
    private float fakeHotseatRatio;
    private float fakeSearchRatio;
    private float overviewProgress;
    private float splitTranslationProgress;
    private float splitSelectTranslationX;
    private float fakeScale = 1;
    private float fakeTranslation;
    /**
     * needRecentAlphaAnimation, animationState and enteringOverview are only set in this view.
     */
    private boolean needRecentAlphaAnimation;
    private int animationState;
    private boolean enteringOverview;

    /**
     * setValue goes through applyFakeHotseatRatio, which stores the ratio and redraws.
     */
    public static final FloatProperty<RecentsView> FAKE_HOTSEAT_RATIO = new FloatProperty("fakeHotseatRatio") {
        @Override
        public Object get(Object o) {
            return ((RecentsView) o).fakeHotseatRatio;
        }

        @Override
        public void setValue(Object o, float v) {
            applyFakeHotseatRatio((RecentsView) o, v);
        }
    };
    public static final FloatProperty<RecentsView> FAKE_SEARCH_RATIO = new FloatProperty("fakeSearchRatio") {
        @Override
        public Object get(Object o) {
            return ((RecentsView) o).fakeSearchRatio;
        }

        @Override
        public void setValue(Object o, float v) {
            ((RecentsView) o).fakeSearchRatio = v;
            ((RecentsView) o).invalidate();
        }
    };
    public static final FloatProperty<RecentsView> OVERVIEW_PROGRESS = new FloatProperty("overviewProgress") {
        @Override
        public Object get(Object o) {
            return ((RecentsView) o).overviewProgress;
        }

        @Override
        public void setValue(Object o, float v) {
            ((RecentsView) o).overviewProgress = v;
            ((RecentsView) o).invalidate();
        }
    };
    public static final FloatProperty<RecentsView> SPLIT_TRANSLATION_PROGRESS = new FloatProperty("splitTranslationProgress") {
        @Override
        public Object get(Object o) {
            return ((RecentsView) o).splitTranslationProgress;
        }

        @Override
        public void setValue(Object o, float v) {
            ((RecentsView) o).splitTranslationProgress = v;
            ((RecentsView) o).invalidate();
        }
    };
    /** Moves the whole view along X while a split task is being selected. */
    public static final FloatProperty<RecentsView> OVERVIEW_SPLIT_SELECT_TRANSLATION_X = new FloatProperty("splitSelectTranslationX") {
        @Override
        public Object get(Object o) {
            return ((RecentsView) o).splitSelectTranslationX;
        }

        @Override
        public void setValue(Object o, float v) {
            ((RecentsView) o).splitSelectTranslationX = v;
            ((RecentsView) o).setTranslationX(v);
        }
    };
    /** The scale the paged entry animation plays on the view. */
    public static final FloatProperty<RecentsView> FAKE_SCALE = new FloatProperty("fakeScale") {
        @Override
        public Object get(Object o) {
            return ((RecentsView) o).fakeScale;
        }

        @Override
        public void setValue(Object o, float v) {
            RecentsView view = (RecentsView) o;
            view.fakeScale = v;
            view.setScaleX(v);
            view.setScaleY(v);
        }
    };
    /** The translation the paged entry animation plays on the view, along its paging axis. */
    public static final FloatProperty<RecentsView> FAKE_TRANSLATION = new FloatProperty("fakeTranslation") {
        @Override
        public Object get(Object o) {
            return ((RecentsView) o).fakeTranslation;
        }

        // The translation goes through whichever orientation handler is in effect at each set, so
        // a rotation during the animation switches the axis.
        @Override
        public void setValue(Object o, float v) {
            RecentsView view = (RecentsView) o;
            view.fakeTranslation = v;
            view.getPagedOrientationHandler().getPrimaryViewTranslate().setValue(view, v);
        }
    };

    /** Applies the hotseat ratio at once (not animated). */
    public static void applyFakeHotseatRatio(RecentsView view, float ratio) {
        view.fakeHotseatRatio = ratio;
        view.invalidate();
    }

    /** The largest scale of the view in overview: the one where the task fills the screen. */
    public float getOverviewMaxScale() {
        return getMaxScaleForFullScreen();
    }

    /** Before the view shows as overview: overview state on, so tasks reload when visible. */
    public void prepareForOverview() {
        setOverviewStateEnabled(true);
    }

    /** After the launcher left every overview state. */
    public void resetAfterOverviewExit() {
        setOverviewStateEnabled(false);
    }

    /** An animator of the given duration for the paged entry animation. */
    public com.android.launcher3.anim.AnimatorPlayer createPagedAnimation(int duration) {
        // Each call returns a new player; nothing here keeps it.
        return new com.android.launcher3.anim.AnimatorPlayer(duration);
    }

    /** Whether the last state change went into overview (the paged animation plays then). */
    public void onEnteringOverview() {
        enteringOverview = true;
    }

    public void onNotEnteringOverview() {
        enteringOverview = false;
    }

    public void updateAnimationState(int state) {
        animationState = state;
    }

    public void setNeedRecentAlphaAnimation(boolean need) {
        needRecentAlphaAnimation = need;
    }
}
