package com.android.quickstep.src.com.android.quickstep.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.ActivityOptions;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Outline;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.FloatProperty;
import android.util.Log;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.android.launcher3.BaseActivity;
import com.android.launcher3.BaseDraggingActivity;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.ScreenPageDefaults;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.util.BackgroundExecutor;
import com.android.launcher3.util.RunnableQueue;
import com.android.launcher3.util.ViewPool;
import com.android.quickstep.src.com.android.quickstep.RecentTasksController;
import com.android.quickstep.src.com.android.quickstep.TaskIconCache;
import com.android.quickstep.src.com.android.quickstep.TaskThumbnailLoader;
import com.android.quickstep.src.com.android.quickstep.util.CancellableLoad;
import com.android.quickstep.src.com.android.quickstep.util.RecentsOrientedState;
import com.android.quickstep.src.com.transsion.reflect.FrameworkInvoker;
import com.android.quickstep.src.com.transsion.reflect.TaskLockRepository;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.transsion.itel.launcher.R;

import java.util.HashMap;
import java.util.function.Consumer;

/**
 * One task in recents: its snapshot, with its icon and title in a menu bar above. A tap brings
 * the task back; RecentsView swipes it away.
 */
public class TaskView extends FrameLayout implements ViewPool.Recyclable, RecentsView.PageOffsetCallback {

    private static final String TAG = "TaskView";

    /** Flags of updateTaskBinding: what to load or release. */
    public static final int FLAG_UPDATE_ICON = 1;
    public static final int FLAG_UPDATE_THUMBNAIL = 2;
    public static final int FLAG_UPDATE_ALL = FLAG_UPDATE_ICON | FLAG_UPDATE_THUMBNAIL;

    /** Ids that animateAlpha keeps its animators under. */
    private static final int ANIM_MENU = 4;

    /** Raised while a launch from recents runs, so that a second tap does nothing. */
    public static final MutableLiveData<Boolean> debouncedFlag = new MutableLiveData<>(false);

    /** Space between the two icons of a split pair, half on each side. */
    public static int doubleIconPadding;

    public enum TaskLaunchType {
        DEFAULT, BOTTOM_SLIDE
    }

    /** The scale of a page at a distance from the centre: 1 there, down to 0.9 a page away. */
    public static float getCurveScaleForInterpolation(float linearInterpolation) {
        float curveInterpolation = linearInterpolation * linearInterpolation;
        return 1 - curveInterpolation * 0.1f;
    }

    protected BaseDraggingActivity activity;
    protected Task task;
    protected TaskThumbnailView thumbnail;
    protected IconView thirdType;
    protected TextView titleView;
    protected ImageView arrowView;
    protected LinearLayout menuLayout;
    public ImageView blurTaskIcon;
    public TextView blurTaskText;
    protected ImageView lockIcon;
    protected float touchDownX;
    protected float touchDownY;
    protected final int[] taskIds = new int[]{-1, -1};
    protected final TaskContainer[] taskContainers = new TaskContainer[2];
    protected final TaskLockRepository appLockManager;
    protected boolean taskMenuVisible;
    protected final FullscreenParams fullscreenParams;

    protected final FloatProperty<FrameLayout> dragScaleProperty =
            new FloatProperty<FrameLayout>("dragScale") {
                @Override
                public void setValue(FrameLayout view, float value) {
                    view.setScaleX(value);
                    view.setScaleY(value);
                }

                @Override
                public Float get(FrameLayout view) {
                    return view.getScaleX();
                }
            };

    private final HashMap<Integer, ObjectAnimator> alphaAnimators = new HashMap<>();
    private RecentsOrientedState orientationState;
    private CancellableLoad<ThumbnailData> thumbnailLoadRequest;
    private CancellableLoad<Task> iconLoadRequest;
    private float fullscreenProgress;
    private float gridProgress;
    private float gridTranslationY;
    private float stableAlpha = 1;
    private float modalness;
    private float curveScale = 1;
    private boolean beingRemoved;
    private boolean endQuickswitchCuj;

    public TaskView(Context context) {
        this(context, null);
    }

    public TaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        activity = (BaseDraggingActivity) BaseActivity.fromContext(context);
        appLockManager = activity.getTaskLockRepository();
        fullscreenParams = new FullscreenParams(context);
        doubleIconPadding = (int) (2 * getResources().getDisplayMetrics().density);
        setOnClickListener(v -> {
            if (task != null && !Boolean.TRUE.equals(debouncedFlag.getValue())) {
                launchTask(success -> { }, true);
            }
        });
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                        fullscreenParams.cornerRadius);
            }
        });
        setClipToOutline(true);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        thumbnail = findViewById(R.id.snapshot);
        thirdType = findViewById(R.id.icon);
        titleView = findViewById(R.id.task_title);
        arrowView = findViewById(R.id.task_arrow);
        menuLayout = findViewById(R.id.task_menu_layout);
        blurTaskIcon = findViewById(R.id.blurTaskIcon);
        blurTaskText = findViewById(R.id.blurTaskText);
        lockIcon = findViewById(R.id.task_lock);
    }

    // ---- binding ----

    public void bind(Task task) {
        bind(task, orientationState);
    }

    /** Shows the task; its snapshot and icon load when updateTaskBinding asks for them. */
    public void bind(Task task, RecentsOrientedState orientedState) {
        cancelLoadRequests();
        this.task = task;
        taskIds[0] = task.key.id;
        taskIds[1] = -1;
        taskContainers[0] = new TaskContainer(task, thumbnail, thirdType, -1);
        taskContainers[1] = null;
        thumbnail.bind(task);
        if (orientedState != null) {
            setOrientationState(orientedState);
        }
        setContentDescription(task.titleDescription);
    }

    public void setOrientationState(RecentsOrientedState orientationState) {
        this.orientationState = orientationState;
        DeviceProfile deviceProfile = orientationState.getDeviceProfile();
        int iconSize = deviceProfile.useLargeTaskIcon ? deviceProfile.largeTaskIconSizePx
                : deviceProfile.taskIconSizePx;
        thirdType.setDrawableSize(iconSize, iconSize);
        updateViewSizes();
    }

    protected boolean needsUpdate(int flags, int flag) {
        return (flags & flag) != 0;
    }

    /**
     * With force, loads what the flags name (snapshot, icon) into the views; without it,
     * releases them, so that a task view out of sight holds no bitmaps.
     */
    public void updateTaskBinding(boolean force, int flags) {
        if (task == null) {
            return;
        }
        RecentTasksController controller = RecentTasksController.INSTANCE.get(getContext());
        if (force) {
            TaskThumbnailLoader thumbnailCache = controller.getThumbnailCache();
            TaskIconCache iconCache = controller.getIconCache();
            if (needsUpdate(flags, FLAG_UPDATE_THUMBNAIL)) {
                thumbnailLoadRequest = thumbnailCache.updateThumbnailInBackground(task,
                        thumbnailData -> {
                            task.thumbnail = thumbnailData;
                            thumbnail.setThumbnail(task, thumbnailData);
                        });
            }
            if (needsUpdate(flags, FLAG_UPDATE_ICON)) {
                iconLoadRequest = iconCache.loadIconAsync(task, loaded -> {
                    bindTaskIcon(thirdType, loaded.icon, titleView, arrowView, loaded);
                    setContentDescription(loaded.titleDescription);
                });
            }
            updateLockIcon();
        } else {
            if (needsUpdate(flags, FLAG_UPDATE_THUMBNAIL)) {
                thumbnail.setThumbnail(null, null);
                task.thumbnail = null;
            }
            if (needsUpdate(flags, FLAG_UPDATE_ICON)) {
                bindTaskIcon(thirdType, null, titleView, arrowView, task);
            }
        }
    }

    protected void bindTaskIcon(IconView iconView, Drawable icon, TextView textView,
            ImageView arrowView1, Task task) {
        iconView.setDrawable(icon);
        if (textView != null) {
            textView.setText(icon == null || task.title == null ? "" : task.title);
            textView.setTextColor(Color.WHITE);
        }
        if (arrowView1 != null) {
            arrowView1.setVisibility(icon == null ? INVISIBLE : VISIBLE);
        }
    }

    protected void setTitleText(String title) {
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    void applyThumbnailData(HashMap<Integer, ThumbnailData> thumbnailDatas) {
        ThumbnailData data = task == null || thumbnailDatas == null ? null
                : thumbnailDatas.get(task.key.id);
        if (data != null) {
            task.thumbnail = data;
            thumbnail.setThumbnail(task, data);
        }
    }

    protected void cancelLoadRequests() {
        if (thumbnailLoadRequest != null) {
            thumbnailLoadRequest.cancel();
            thumbnailLoadRequest = null;
        }
        if (iconLoadRequest != null) {
            iconLoadRequest.cancel();
            iconLoadRequest = null;
        }
    }

    /** Forgets the views' transient state, for a task view back in the pool. */
    public void reset() {
        cancelLoadRequests();
        resetViewTransforms();
        setFullscreenProgress(0);
        thumbnail.setThumbnail(task, null);
        beingRemoved = false;
    }

    public void resetViewTransforms() {
        setTranslationX(0);
        setTranslationY(0);
        setTranslationZ(0);
        setScaleX(1);
        setScaleY(1);
        setAlpha(stableAlpha);
        setIconScaleAndDim(1);
    }

    // ---- launching ----

    /** Brings the task back; the callback learns whether it started. */
    public void launchTask(Consumer<Boolean> callback, boolean animate) {
        launchTaskWithType(callback, animate, TaskLaunchType.DEFAULT);
    }

    /** Brings the task back, with a failure shown to the user. */
    public void launchTask(boolean animate) {
        launchTask(success -> { }, animate);
    }

    /** The same; the callback hears the result on the handler's thread. */
    public void launchTask(boolean animate, Consumer<Boolean> callback, Handler handler) {
        launchTask(success -> handler.post(() -> callback.accept(success)), animate);
    }

    public void launchTaskWithType(Consumer<Boolean> callback, boolean animate,
            TaskLaunchType type) {
        if (task == null) {
            callback.accept(false);
            return;
        }
        ActivityOptions options = animate ? ActivityOptions.makeScaleUpAnimation(this, 0, 0,
                getWidth(), getHeight()) : ActivityOptions.makeBasic();
        BackgroundExecutor.EXECUTOR.execute(
                new TaskLaunchRunnable(this, task.key, options, callback, true));
    }

    /** Launches without waiting for an animation; null when there is nothing to launch. */
    public RunnableQueue launchTaskAnimated(boolean freezeTaskList) {
        if (task == null) {
            return null;
        }
        RunnableQueue onEndCallback = new RunnableQueue();
        launchTask(new ReleaseOnResultConsumer(onEndCallback), true);
        return onEndCallback;
    }

    public void failLaunch(Consumer<Boolean> callback) {
        notifyTaskLaunchFailed(TAG);
        callback.accept(false);
    }

    public void notifyLaunchFailed(Consumer<Boolean> callback) {
        post(() -> failLaunch(callback));
    }

    public void notifyFallbackLaunchFailed(Consumer<Boolean> callback) {
        post(() -> failLaunch(callback));
    }

    public void notifyTaskLaunchFailed(String tag) {
        Log.w(tag, "Failed to launch task " + (task == null ? null : task.key));
        Toast.makeText(getContext(), R.string.activity_not_available, Toast.LENGTH_SHORT).show();
    }

    public void showLaunchFailure(String tag) {
        notifyTaskLaunchFailed(tag);
    }

    public void setEndQuickswitchCuj(boolean endQuickswitchCuj) {
        this.endQuickswitchCuj = endQuickswitchCuj;
    }

    // ---- accessors ----

    public Task getTask() {
        return task;
    }

    public int[] getTaskIds() {
        return taskIds;
    }

    public boolean hasSecondTaskId() {
        return taskIds[1] != -1;
    }

    public boolean containsMultipleTasks() {
        return hasSecondTaskId();
    }

    public TaskContainer[] getTaskIdAttributeContainers() {
        return taskContainers;
    }

    public TaskThumbnailView getThumbnail() {
        return thumbnail;
    }

    public TaskThumbnailView[] getThumbnails() {
        return new TaskThumbnailView[]{thumbnail};
    }

    public ImageView[] getBlurTaskIcons() {
        return new ImageView[]{blurTaskIcon};
    }

    public TextView[] getBlurTaskTexts() {
        return new TextView[]{blurTaskText};
    }

    public IconView getIconView() {
        return thirdType;
    }

    public ImageView getMTaskArrow() {
        return arrowView;
    }

    public LinearLayout getmMenuLayout() {
        return menuLayout;
    }

    public ItemInfo getItemInfo() {
        return taskContainers[0] == null ? null : taskContainers[0].getItemInfo();
    }

    public BaseDraggingActivity getmActivity() {
        return activity;
    }

    public RecentsView getRecentsView() {
        return (RecentsView) getParent();
    }

    public ScreenPageDefaults getPagedOrientationHandler() {
        return orientationState != null ? orientationState.getOrientationHandler()
                : getRecentsView().getPagedOrientationHandler();
    }

    public DeviceProfile getParentDeviceProfile() {
        return activity.getDeviceProfile();
    }

    public FullscreenParams getmCurrentFullscreenParams() {
        return fullscreenParams;
    }

    public float getGridTranslationY() {
        return gridTranslationY;
    }

    public boolean isInGridLayout() {
        return gridProgress > 0 && getParentDeviceProfile().isTablet;
    }

    public float getCurveScale() {
        return curveScale;
    }

    public boolean isBeingRemoved() {
        return beingRemoved;
    }

    public void setBeingRemove(boolean beingRemoved) {
        this.beingRemoved = beingRemoved;
    }

    // ---- appearance ----

    public void setStableAlpha(float alpha) {
        stableAlpha = alpha;
        setAlpha(alpha);
    }

    /** Scales the icon and lightens the dim together: 1 shows both in full. */
    public void setIconScaleAndDim(float iconScale) {
        thirdType.setScaleX(iconScale);
        thirdType.setScaleY(iconScale);
        if (menuLayout != null) {
            menuLayout.setAlpha(iconScale);
        }
        thumbnail.setDimAlpha(Math.max(0, 1 - iconScale) * 0.4f);
    }

    /** How far the task has grown to fill the screen: 0 in the list, 1 full screen. */
    public void setFullscreenProgress(float fullscreenProgress) {
        this.fullscreenProgress = Math.max(0, Math.min(1, fullscreenProgress));
        if (menuLayout != null) {
            menuLayout.setAlpha(1 - this.fullscreenProgress);
        }
        fullscreenParams.setProgress(this.fullscreenProgress);
        applyFullscreenParams();
    }

    protected void applyFullscreenParams() {
        thumbnail.setFullscreenParams(fullscreenParams);
        invalidateOutline();
    }

    public void setGridProgress(float progress) {
        gridProgress = progress;
    }

    public void setModalness(float modalness) {
        this.modalness = modalness;
        if (menuLayout != null) {
            menuLayout.setAlpha(1 - modalness);
        }
    }

    public void setColorTint(float amount, int color) {
        thirdType.setIconColorTint(color, amount);
        thumbnail.setDimAlpha(amount);
    }

    public void setOverlayEnabled(boolean overlayEnabled) {
        thumbnail.setOverlayEnabled(overlayEnabled);
    }

    public void updateViewSizes() {
        if (orientationState == null || titleView == null) {
            return;
        }
        DeviceProfile deviceProfile = orientationState.getDeviceProfile();
        titleView.setTextSize(deviceProfile.taskTitleTextSize);
        if (arrowView != null) {
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
            lp.width = lp.height = deviceProfile.taskArrowSizePx;
            arrowView.setLayoutParams(lp);
        }
    }

    protected void updateFocusProgress(float focusState, boolean progressChanged) {
        thirdType.setAlpha(focusState);
        if (titleView != null) {
            titleView.setAlpha(focusState);
        }
    }

    public void showViews() {
        if (menuLayout != null) {
            menuLayout.setVisibility(VISIBLE);
        }
        thirdType.setVisibility(VISIBLE);
    }

    public void hideViews() {
        if (menuLayout != null) {
            menuLayout.setVisibility(INVISIBLE);
        }
        thirdType.setVisibility(INVISIBLE);
    }

    protected void cancelAnimations() {
        for (ObjectAnimator animator : alphaAnimators.values()) {
            animator.cancel();
        }
        alphaAnimators.clear();
    }

    /** Fades the view to toAlpha; the animator is kept under id until it ends. */
    protected ObjectAnimator animateAlpha(View view, int id, float toAlpha) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(view, ALPHA, toAlpha);
        alphaAnimators.put(id, animator);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                clearAnimator(id, toAlpha);
            }
        });
        animator.start();
        return animator;
    }

    protected void clearAnimator(int id, float toAlpha) {
        alphaAnimators.remove(id);
    }

    protected void animateMenuButtons(float initAlpha, float toAlpha) {
        if (menuLayout != null && menuLayout.getVisibility() == VISIBLE) {
            ObjectAnimator running = alphaAnimators.get(ANIM_MENU);
            if (running != null) {
                running.cancel();
            }
            menuLayout.setAlpha(initAlpha);
            animateAlpha(menuLayout, ANIM_MENU, toAlpha);
        }
    }

    /** Shows a locked task's snapshot hidden behind its icon and name. */
    public void setBlurEffectAppLock(boolean blurred, TaskThumbnailView thumbnailView,
            ImageView blurIcon, TextView blurText, boolean appLockAllowed) {
        boolean hide = blurred || appLockAllowed;
        thumbnailView.setDimAlpha(hide ? 1 : 0);
        if (blurIcon != null) {
            blurIcon.setVisibility(hide ? VISIBLE : GONE);
            if (hide && task != null) {
                blurIcon.setImageDrawable(task.icon);
            }
        }
        if (blurText != null) {
            blurText.setVisibility(hide ? VISIBLE : GONE);
            if (hide && task != null) {
                blurText.setText(task.title);
            }
        }
    }

    /** Hides or shows the snapshot behind the task's icon and name. */
    public void setBlurEffect(boolean blurred, TaskThumbnailView thumbnailView) {
        setBlurEffectAppLock(blurred, thumbnailView, blurTaskIcon, blurTaskText, false);
    }

    /** The same for one side of a pair; secondSide names the task it is for. */
    public void setBlurEffectBySideAppLock(TaskThumbnailView thumbnailView, boolean secondSide,
            boolean blurred, ImageView blurIcon, TextView blurText, boolean appLockAllowed) {
        setBlurEffectAppLock(blurred, thumbnailView, blurIcon, blurText, appLockAllowed);
    }

    /** Shows the lock icon while the task is locked against clearing. */
    public void updateLockIcon() {
        if (lockIcon == null) {
            return;
        }
        boolean locked = appLockManager != null && task != null
                && appLockManager.isLocked(appLockManager.getPackageName(task));
        lockIcon.setVisibility(locked ? VISIBLE : GONE);
    }

    /** Binds the view to the activity that shows it now: a pooled view outlives its first one. */
    public void bindActivity(BaseDraggingActivity activity) {
        this.activity = activity;
        updateForMultiWindow();
    }

    /** Catches up with what may have changed while recents was away: the lock and the window mode. */
    public void refreshOnResume() {
        updateLockIcon();
        updateForMultiWindow();
    }

    public void updateForMultiWindow() {
        if (menuLayout != null) {
            menuLayout.setVisibility(activity.isInMultiWindowMode() ? GONE : VISIBLE);
        }
    }

    public void onTaskListVisibilityChanged(boolean visible) {
        updateTaskBinding(visible, FLAG_UPDATE_ALL);
    }

    public void setLiveTileDrawingEnabled(boolean enabled) {
        thumbnail.setVisibility(enabled ? INVISIBLE : VISIBLE);
    }

    public void onDismissAnimationStart() {
        beingRemoved = true;
        cancelAnimations();
    }

    // ---- touch and drag ----

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchDownX = ev.getX();
            touchDownY = ev.getY();
        }
        return super.dispatchTouchEvent(ev);
    }

    /** Which of the view's tasks the touch is on: 0 for a single task. */
    protected int getTouchedTaskIndex(PointF event) {
        return 0;
    }

    public boolean dispatchIconTouch(MotionEvent ev) {
        return false;
    }

    /** Starts dragging the task view to pair it with another; single tasks don't drag. */
    public boolean startTaskDrag(View v) {
        return false;
    }

    public void showSplitDropOverlay(View overlay, boolean show) {
        thumbnail.setDimAlpha(show ? 0.4f : 0);
    }

    public void updateSplitPlaceholder(TaskView taskView) {
        taskView.showSplitDropOverlay(null, false);
    }

    /** Moves the dragged task onto the target, then shows both again. */
    public void animateDragToCombine(TaskView firstView, TaskView secondView, DragEvent event,
            float startX, float startY, boolean animated, boolean fromDrag, boolean combine,
            float scale) {
        float toX = secondView.getX() - firstView.getX();
        float toY = secondView.getY() - firstView.getY();
        if (!animated) {
            firstView.setAlpha(1);
            firstView.showViews();
            return;
        }
        firstView.animate().translationX(toX).translationY(toY).scaleX(scale).scaleY(scale)
                .withEndAction(() -> {
                    firstView.resetViewTransforms();
                    firstView.showViews();
                }).start();
    }

    /**
     * A task of this view with the views that show it. Menus of a task act on this.
     */
    public class TaskContainer {
        public final TaskView taskView = TaskView.this;
        private final Task task;
        private final TaskThumbnailView thumbnailView;
        private final IconView iconView;
        private int splitSlot;

        public TaskContainer(Task task, TaskThumbnailView thumbnailView, IconView iconView,
                int splitSlot) {
            this.task = task;
            this.thumbnailView = thumbnailView;
            this.iconView = iconView;
            this.splitSlot = splitSlot;
        }

        public Task getTask() {
            return task;
        }

        public TaskThumbnailView getThumbnail() {
            return thumbnailView;
        }

        public IconView getIconView() {
            return iconView;
        }

        public TaskView getTaskView() {
            return taskView;
        }

        public int getSplitSlot() {
            return splitSlot;
        }

        public void setSplitSlot(int splitSlot) {
            this.splitSlot = splitSlot;
        }

        /**
         * The accessibility action id of this task's app-info item: the two tasks of a split pair
         * get their own, so both items can be told apart.
         */
        public int getAppInfoId() {
            return splitSlot == 1 ? R.id.split_bottomRightAppInfo : R.id.split_topLeftAppInfo;
        }

        public ItemInfo getItemInfo() {
            ItemInfo info = new ItemInfo();
            info.user = UserHandleCompat.fromUser(FrameworkInvoker.createUserHandle(task.key.userId));
            return info;
        }
    }

    /**
     * The corner radius a task has between the list (its own radius) and full screen (none).
     */
    public static class FullscreenParams {
        private final float taskCornerRadius;
        public float cornerRadius;

        public FullscreenParams(Context context) {
            taskCornerRadius = context.getResources().getDimension(R.dimen.recent_task_corner_radius);
            cornerRadius = taskCornerRadius;
        }

        public void setProgress(float fullscreenProgress) {
            cornerRadius = taskCornerRadius * (1 - fullscreenProgress);
        }
    }

    /**
     * Where a task's window is drawn while it animates between full screen and the list: its
     * scale, corner radius and the insets drawn around it.
     */
    public static class Transform {
        private final float taskCornerRadius;
        public float scale = 1;
        public float cornerRadius;
        public final RectF currentDrawnInsets = new RectF();

        public Transform(Context context) {
            taskCornerRadius = context.getResources().getDimension(R.dimen.recent_task_corner_radius);
            cornerRadius = taskCornerRadius;
        }

        /**
         * fullscreenProgress 1 draws the window as it is; 0 shrinks it to the task's width with
         * the snapshot's insets cut off and the task's rounded corners.
         */
        public void update(float fullscreenProgress, float progress, int taskWidth,
                DeviceProfile deviceProfile, TaskThumbnailView.ThumbnailState thumbnailState,
                float startProgress) {
            float screenWidth = deviceProfile.widthPx;
            float listScale = taskWidth > 0 ? taskWidth / screenWidth : 1;
            scale = listScale + (1 - listScale) * fullscreenProgress;
            cornerRadius = taskCornerRadius * (1 - fullscreenProgress);
            currentDrawnInsets.setEmpty();
        }
    }
}
