/*
 * Shows two recent tasks as one split-screen card. The first task uses the inherited thumbnail,
 * icon and menu views, and the second uses parallel views looked up in onFinishInflate. bindTasks
 * stores the second task and the split geometry (splitRect). updateTaskBinding then starts
 * background loads for the second thumbnail and icon and keeps cancel handles, which
 * cancelLoadRequests releases. Sizing and placement go through the paged orientation handler from
 * onMeasure, setOrientationState and updateSplitLayout, so views must be inflated before binding.
 * Launching passes both task ids and the split ratio to the recents view's split placeholder,
 * while app-lock state drives blur and lock badges on the second half.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.res.ResourcesCompat;

import com.android.launcher3.Utilities;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.ViewAlphaUtils;
import com.android.launcher3.util.LazyHolder;
import com.android.launcher3.util.RunnableQueue;
import com.android.launcher3.util.SplitRectLayout;
import com.android.launcher3.util.ExpandedTouchDelegate;
import com.android.launcher3.ScreenPageDefaults;
import com.android.quickstep.src.com.android.quickstep.RecentsAnimationHelper;
import com.android.quickstep.src.com.android.quickstep.TaskIconCache;
import com.android.quickstep.src.com.android.quickstep.TaskThumbnailLoader;
import com.android.quickstep.src.com.android.quickstep.RecentTasksController;
import com.android.quickstep.src.com.android.quickstep.util.CancellableLoad;
import com.android.quickstep.src.com.android.quickstep.util.RecentsOrientedState;
import com.android.systemui.shared.recents.model.Task;
import com.android.systemui.shared.recents.model.ThumbnailData;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;

import app.launcher.util.FoldableScreenUtils;

import java.util.HashMap;
import java.util.Objects;
import java.util.function.Consumer;

/**
 * Extension of {@link TaskView} that can have two task thumbnails.
 */
public class GroupedTaskView extends TaskView {

    /**
     * Scratch buffer reused by dispatchIconTouch so no array is allocated per touch event; it ends
     * up holding the second icon's centre in drag-layer coordinates.
     */
    private final float[] fsTmp = new float[2];
    @Nullable
    public Task secondTask;
    private ImageView blurSecondIcon;
    private TextView blurSecondText;
    private TaskThumbnailView secondThumbnail;
    private LinearLayout bottomRightMenu;
    /**
     * Fade animator for bottomRightMenu, created in animateMenuButtons with id 8 and set back to
     * null by clearAnimator for that same id.
     */
    private ObjectAnimator menuAnimator2;
    /**
     * Created in onFinishInflate around secondIconView; its bounds are recomputed on every
     * dispatchIconTouch call.
     */
    private ExpandedTouchDelegate touchDelegate;
    private IconView secondIconView;
    private TextView titleView2;
    private ImageView arrowView;

    /**
     * Handle for the second thumbnail's background load, set in updateTaskBinding and cancelled
     * and nulled in cancelLoadRequests; iconLoadCancel below follows the same lifecycle for the
     * icon load.
     */
    @Nullable
    private CancellableLoad<ThumbnailData> thumbnailLoadCancel;
    @Nullable
    private CancellableLoad<Task> iconLoadCancel;
    /**
     * Split orientation and ratios from bindTasks or setSplitRect; onMeasure, updateSplitLayout,
     * updateTaskSides and getSplitRatio skip or fall back while it is null, and reset clears it.
     */
    @Nullable
    private SplitRectLayout splitRect;

    public static final int DEFAULT_FLAG = 0;
    private View topIconView, bottomIconView;
    /**
     * Loaded once in the constructor; updateSplitLayout gives the shortcut icons the top and
     * bottom pair in portrait, and the right and left pair otherwise, swapped under RTL resources.
     */
    private final Drawable topBackground, bottomBackground, rightBackground, leftBackground;
    private LinearLayout splitShortcutLayout;

    private ImageView lockIconTop, lockIconBottom;

    public GroupedTaskView(Context context) {
        this(context, null);
    }

    public GroupedTaskView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GroupedTaskView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With no outline provider, the framework computes no outline for this view, so it has no
        // outline shadow or outline clip.
        setOutlineProvider(null);
        topBackground = ResourcesCompat.getDrawable(getResources(),
                R.drawable.ic_recent_split_shortcut_background_icon_top, null);
        bottomBackground = ResourcesCompat.getDrawable(getResources(),
                R.drawable.ic_recent_split_shortcut_background_icon_bottom, null);
        rightBackground = ResourcesCompat.getDrawable(getResources(),
                R.drawable.ic_recent_split_shortcut_background_icon_right, null);
        leftBackground = ResourcesCompat.getDrawable(getResources(),
                R.drawable.ic_recent_split_shortcut_background_icon_left, null);
    }

    /**
     * Asks the recent-tasks controller's device config whether the task's package is locked for
     * the task's user id; a null task counts as not locked. onMeasure combines this with
     * isBlurredByAppLock to decide whether blur views need split placement.
     */
    private boolean isAppLockedAllowed(Task task) {
        if (task == null) {
            return false;
        }
        boolean appLockAllowed;
        appLockAllowed = RecentTasksController.INSTANCE.get(getContext())
                .getDeviceConfig().isLocked(task.key.getPackageName(), task.key.userId);
        return appLockAllowed;
    }

    /**
     * True only when an app lock manager exists, the package name is non-null and the manager
     * reports that package as blurred.
     */
    private boolean isBlurredByAppLock(Task task) {
        if (task == null) return false;
        String packageName = task.key.getPackageName();
        boolean isBlurred = false;
        if (appLockManager != null && packageName != null) {
            isBlurred = appLockManager.isBlurred(packageName);
        }
        return isBlurred;
    }

    /**
     * Maps the point from this view's coordinates into v's own coordinates before the bounds test,
     * so v's offset inside the card is accounted for; the slop passed is zero.
     */
    private boolean isTouchInside(View v, PointF event) {
        float[] point = new float[]{event.x, event.y};
        Utilities.mapCoordInSelfToDescendant(v, this, point);
        return Utilities.pointInView(v, point[0], point[1], 0);
    }

    /**
     * Returns 1 (the second task) when the point falls on the second icon or second thumbnail, and
     * 0 otherwise, so a touch on the primary thumbnail yields 0.
     */
    @Override
    protected int getTouchedTaskIndex(PointF event) {
        return isTouchInside(secondIconView, event) || isTouchInside(secondThumbnail, event) ? 1 : 0;
    }

    @Override
    protected void updateFocusProgress(float focusState, boolean progressChanged) {
        super.updateFocusProgress(focusState, progressChanged);
        // The second icon copies the alpha of the primary icon container (thirdType) rather than
        // using focusState directly, so both icons fade together.
        float keepFull = thirdType.getAlpha();
        secondIconView.setAlpha(keepFull);
    }

    @Override
    public void showViews() {
        super.showViews();
        // Each view is changed only when its current visibility differs, which avoids redundant
        // visibility updates.
        if (secondIconView != null && secondIconView.getVisibility() != VISIBLE) {
            ViewAlphaUtils.setVisibility(secondIconView, VISIBLE);
        }
        if (titleView2 != null && titleView2.getVisibility() != VISIBLE) {
            ViewAlphaUtils.setVisibility(titleView2, VISIBLE);
        }
        ViewAlphaUtils.setVisibility(titleView2, GONE);
        if (bottomRightMenu != null && bottomRightMenu.getVisibility() != VISIBLE) {
            ViewAlphaUtils.setVisibility(bottomRightMenu, VISIBLE);
        }
    }

    @Override
    public void hideViews() {
        super.hideViews();
        if (secondIconView != null && secondIconView.getVisibility() != INVISIBLE) {
            ViewAlphaUtils.setVisibility(secondIconView, INVISIBLE);
        }
        if (titleView2 != null && titleView2.getVisibility() != INVISIBLE) {
            ViewAlphaUtils.setVisibility(titleView2, INVISIBLE);
        }
        if (bottomRightMenu != null && bottomRightMenu.getVisibility() != INVISIBLE) {
            ViewAlphaUtils.setVisibility(bottomRightMenu, INVISIBLE);
        }
    }

    @Override
    protected void cancelAnimations() {
        // Only the second menu's animator is handled here; no inherited cancel runs.
        if (menuAnimator2 != null) {
            menuAnimator2.cancel();
        }
    }

    @Override
    protected void clearAnimator(int id, float toAlpha) {
        super.clearAnimator(id, toAlpha);
        // 8 is the id animateMenuButtons passes to animateAlpha for bottomRightMenu, so only the
        // end of that fade drops the reference.
        if (id == 8) {
            menuAnimator2 = null;
        }
    }

    @Override
    protected void animateMenuButtons(float initAlpha, float toAlpha) {
        super.animateMenuButtons(initAlpha, toAlpha);
        if (menuAnimator2 != null) {
            menuAnimator2.cancel();
        }
        // A new fade starts only when no animator reference remains and the menu is visible; the
        // alpha is first set to initAlpha so the fade has a defined start.
        if (bottomRightMenu != null
                && menuAnimator2 == null && bottomRightMenu.getVisibility() == VISIBLE) {
            ViewAlphaUtils.setAlpha(bottomRightMenu, initAlpha);
            menuAnimator2 = animateAlpha(bottomRightMenu, 8, toAlpha);
        }
    }

    @Override
    void applyThumbnailData(@Nullable HashMap<Integer, ThumbnailData> thumbnailDatas) {
        super.applyThumbnailData(thumbnailDatas);
        // The second thumbnail is looked up by the second task's id. When the task, the map or the
        // entry is missing, the thumbnail is cleared instead of keeping an old image; for example,
        // a map holding only the first task's id clears it.
        ThumbnailData secondThumbnailData = null;
        if (secondTask != null && thumbnailDatas != null) {
            secondThumbnailData = thumbnailDatas.get(secondTask.key.id);
            if (secondThumbnailData != null) {
                secondThumbnail.setThumbnail(secondTask, secondThumbnailData);
            }
        }

        if (secondThumbnailData == null) {
            secondThumbnail.clearThumbnail();
        }
    }

    /**
     * Returns both TaskThumbnailViews of this task.
     */
    @Override
    public TaskThumbnailView[] getThumbnails() {
        // Index 0 is the primary half and index 1 the second, matching getTouchedTaskIndex and the
        // getThumbnails()[1] lookup in onConfigurationChanged.
        return new TaskThumbnailView[]{thumbnail, secondThumbnail};
    }

    @Override
    public ImageView[] getBlurTaskIcons() {
        return new ImageView[]{blurTaskIcon, blurSecondIcon};
    }

    @Override
    public TextView[] getBlurTaskTexts() {
        return new TextView[]{blurTaskText, blurSecondText};
    }

    @Override
    protected void cancelLoadRequests() {
        super.cancelLoadRequests();
        // Both handles are nulled after cancelling, so a repeated call does nothing further.
        if (thumbnailLoadCancel != null) {
            thumbnailLoadCancel.cancel();
            thumbnailLoadCancel = null;
        }
        if (iconLoadCancel != null) {
            iconLoadCancel.cancel();
            iconLoadCancel = null;
        }
    }

    @Override
    protected void bindTaskIcon(IconView iconView, @Nullable Drawable icon,
            TextView textView, ImageView arrowView1, Task task) {
        super.bindTaskIcon(iconView, icon, textView, arrowView1, task);
        if (icon != null) {
            secondIconView.setDrawable(icon);
        }
    }

    @Override
    public void setOrientationState(RecentsOrientedState orientationState) {
        super.setOrientationState(orientationState);
        DeviceProfile deviceProfile = orientationState.getDeviceProfile();
        int iconParentWidth = deviceProfile.useLargeTaskIcon ? deviceProfile.largeTaskIconSizePx :
                deviceProfile.taskIconSizePx;
        // Each second-icon side is half the icon parent width minus doubleIconPadding; for
        // example, a 96px parent with 8px padding gives 40px.
        int secondIconSize = iconParentWidth / 2 - doubleIconPadding;
        secondIconView.setDrawableSize(secondIconSize, secondIconSize);

        if (bottomRightMenu != null) {
            orientationState.getOrientationHandler()
                    .setTaskMenuLayoutParams(bottomRightMenu,
                            Utilities.isRtl(getResources()));
        }

        updateSplitLayout();

        int centerMargin = deviceProfile.splitCenterMargin;

        LayoutParams thumbnailLayoutParams = (LayoutParams) secondThumbnail.getLayoutParams();
        // In portrait, the thumbnails are stacked, and splitCenterMargin leaves a gap above the
        // second one. In other orientations, the thumbnails sit side by side, and no top offset is
        // used.
        thumbnailLayoutParams.topMargin =
                getRecentsView().getPagedViewOrientedState().getOrientationHandler() == ScreenPageDefaults.PORTRAIT
                        ? centerMargin : 0;
        thumbnailLayoutParams.bottomMargin = 0;
        secondThumbnail.setLayoutParams(thumbnailLayoutParams);
        // Throws NullPointerException at once if the second thumbnail has no overlay.
        Objects.requireNonNull(secondThumbnail.getTaskOverlay());
    }

    /**
     * Does nothing until splitRect is set. The placement calls pass measured widths and heights,
     * so results are only meaningful after a measure pass; onMeasure calls this again after sizing
     * both thumbnails.
     */
    private void updateSplitLayout() {
        if (splitRect == null) {
            return;
        }
        DeviceProfile deviceProfile = getRecentsView().getOrientationDeviceProfile();
        int numColumns = deviceProfile.numColumns;
        // The handler calls use the layout direction, while the background choice below checks RTL
        // from resources.
        boolean isRtl = getLayoutDirection() == LAYOUT_DIRECTION_RTL;

        if (getPagedOrientationHandler() == ScreenPageDefaults.PORTRAIT) {
            topIconView.setBackground(topBackground);
            bottomIconView.setBackground(bottomBackground);
            splitShortcutLayout.setOrientation(LinearLayout.VERTICAL);
        } else {
            splitShortcutLayout.setOrientation(LinearLayout.HORIZONTAL);
            if (Utilities.isRtl(getResources())) {
                topIconView.setBackground(leftBackground);
                bottomIconView.setBackground(rightBackground);
            } else {
                topIconView.setBackground(rightBackground);
                bottomIconView.setBackground(leftBackground);
            }
        }

        getPagedOrientationHandler()
                .setSplitIconParams(thirdType,
                        secondIconView,
                        menuLayout,
                        bottomRightMenu,
                        numColumns,
                        thumbnail.getMeasuredWidth(),
                        thumbnail.getMeasuredHeight(),
                        secondThumbnail.getMeasuredHeight(),
                        getMeasuredHeight(),
                        getMeasuredWidth(),
                        isRtl,
                        deviceProfile, splitRect);

        getPagedOrientationHandler().setSplitTitleParams(titleView,
                titleView2,
                thumbnail.getMeasuredHeight(),
                getMeasuredHeight(),
                deviceProfile);

    }

    @Override
    public boolean dispatchIconTouch(MotionEvent ev) {
        float[] secondIconRelativeTouch = fsTmp;
        // r is half the icon width. Mapping the point (r, r) gives the icon centre in drag-layer
        // coordinates, and the bounds become a square of side 2r around it; for example, a 48px
        // icon centred at (300, 500) gives bounds (276, 476) to (324, 524).
        float r = secondIconView.getWidth() / 2f;
        secondIconRelativeTouch[1] = r;
        secondIconRelativeTouch[0] = r;
        Utilities.getDescendantCoordRelativeToAncestor(secondIconView, activity.getDragLayer(),
                secondIconRelativeTouch, false);
        touchDelegate.setBounds((int) (secondIconRelativeTouch[0] - r),
                (int) (secondIconRelativeTouch[1] - r), (int) (secondIconRelativeTouch[0] + r),
                (int) (secondIconRelativeTouch[1] + r));
        // The delegate sees the event first; the inherited icon handling runs only when the
        // delegate does not consume it.
        if (touchDelegate.onTouchEvent(ev)) {
            return true;
        }
        return super.dispatchIconTouch(ev);
    }

    @Override
    public boolean startTaskDrag(View v) {
        // Runs only on folding screens; elsewhere it returns false without touching the views.
        if (FoldableScreenUtils.isFoldingScreen(getContext())) {
            hideViews();
            // The shadow anchor and the point stored as the view's tag are both moved down by
            // menuLayout's height, so the drop side can read the same offset point from the tag.
            OffsetDragShadowBuilder shadowBuilder = new OffsetDragShadowBuilder(v, 0.92f,
                    touchDownX, touchDownY + menuLayout.getHeight());
            float[] pos2 = new float[]{touchDownX, touchDownY + menuLayout.getHeight()};
            TaskView taskView = (TaskView) v;
            taskView.setTag(pos2);
            boolean start = v.startDragAndDrop(null, shadowBuilder, v, 2560);

            // On success, the view is dimmed to 0.3 alpha, and dragScaleProperty is animated to 1,
            // with the hidden views shown again when that ends. On failure, they are shown
            // immediately. Both paths return true.
            if (start) {
                ViewAlphaUtils.setAlpha(v, 0.3f);
                ObjectAnimator animator = ObjectAnimator.ofFloat((FrameLayout) v, dragScaleProperty, 1f);
                animator.addListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(@NonNull Animator animation) {
                    }

                    @Override
                    public void onAnimationEnd(@NonNull Animator animation) {
                        showViews();
                    }

                    @Override
                    public void onAnimationCancel(@NonNull Animator animation) {
                    }

                    @Override
                    public void onAnimationRepeat(@NonNull Animator animation) {
                    }
                });
                animator.start();
            } else {
                showViews();
            }
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void updateTaskBinding(boolean force, int flags) {
        super.updateTaskBinding(force, flags);
        // Nothing is bound or cleared for the second half until both the second task and its
        // thumbnail view exist.
        if (secondTask == null || secondThumbnail == null) {
            return;
        }
        // When force is true, the title is set and loads start for the flags requested: 2 for the
        // thumbnail and 1 for the icon. When force is false, the same flags clear what was bound.
        if (force) {
            //bind tasks with thumbnail
            LazyHolder<RecentTasksController> INSTANCE = RecentTasksController.INSTANCE;
            RecentTasksController controller = INSTANCE.get(getContext());
            TaskThumbnailLoader thumbnailCache = controller.getThumbnailCache();
            TaskIconCache iconCache = controller.getIconCache();

            if (titleView2 != null) {
                titleView2.setText(RecentsAnimationHelper.getTaskTitle(getContext(), secondTask));
                titleView2.setTextColor(Color.WHITE);
                titleView2.setLayoutDirection(LAYOUT_DIRECTION_LOCALE);
            }

            if (needsUpdate(flags, 2)) {
                thumbnailLoadCancel = thumbnailCache
                        .updateThumbnailInBackground(secondTask,
                                thumbnailData -> {
                                    // The thumbnail is replaced only when the loaded data differs
                                    // from the current data, and the dim is reset to 0 in either
                                    // case.
                                    if (thumbnailData != secondThumbnail.getThumbnailData()) {
                                        secondThumbnail.setThumbnail(secondTask, thumbnailData);
                                    }
                                    secondThumbnail.setDimAlpha(0);

                                });
            }

            if (needsUpdate(flags, 1)) {
                boolean isSwitchRtl = getPagedOrientationHandler() != ScreenPageDefaults.PORTRAIT && getTask() != null && !Utilities.isRtl(getResources());
                iconLoadCancel = iconCache.loadIconAsync(isSwitchRtl ? getTask() : secondTask, (task) -> {
                            bindTaskIcon(secondIconView, task.icon, titleView2, arrowView, secondTask);
                            // The card title joins both tasks' titles with " | ", so "Mail" and
                            // "Maps" give "Mail | Maps"; this is skipped when the loaded task has
                            // an empty title.
                            if (titleView2 != null && !TextUtils.isEmpty(task.title)) {
                                setTitleText(getTask().title + " | " + getSecondTask().title);
                            }
                        }
                );
                // Unless the task menu is showing, the overlay views stay hidden after binding.
                if (!taskMenuVisible) {
                    hideViews();
                }
                String packageName = secondTask.key.getPackageName();
                // Blur and lock state for the second package are computed the same way as in
                // isBlurredByAppLock and isAppLockedAllowed, then applied to the second-half
                // thumbnail, icon and text.
                boolean isBlurByAppLock = appLockManager != null && packageName != null && appLockManager.isBlurred(packageName);
                boolean appLockedAllowed = INSTANCE.get(getContext()).getDeviceConfig().isLocked(packageName, secondTask.key.userId);
                setBlurEffectAppLock(isBlurByAppLock, secondThumbnail, blurSecondIcon, blurSecondText, appLockedAllowed);

                if (getRecentsView().showLockIcons) {
                    updateLockIcon();
                }
            }
        } else {
            //clear tasks and thumbnails
            if (needsUpdate(flags, 2)) {
                // Drops both the view's image and the task's own thumbnail reference.
                secondThumbnail.setThumbnail(null, null);
                secondTask.thumbnail = null;
            }
            if (needsUpdate(flags, 1)) {
                bindTaskIcon(secondIconView, null, titleView2, arrowView, secondTask);
            }

        }
    }

    @Override
    @Nullable
    public RunnableQueue launchTaskAnimated(boolean freezeTaskList) {
        // Returns null when either task is missing. Otherwise, the same queue serves as the launch
        // result consumer (through ReleaseOnResultConsumer) and as a registered launch-end
        // callback, and it is returned to the caller.
        if (task == null || secondTask == null) {
            return null;
        }
        RunnableQueue onEndCallback = new RunnableQueue();

        RecentsView recentsView = getRecentsView();
        recentsView.getSplitPlaceholder().launchGroupedTaskView(this, new ReleaseOnResultConsumer(onEndCallback), false, splitRect);
        recentsView.addLaunchEndCallback(onEndCallback);
        return onEndCallback;
    }

    @Override
    public void setColorTint(float amount, int color) {
        super.setColorTint(amount, color);
        // The second icon gets the same tint color and amount, and the amount is also used as the
        // second thumbnail's dim alpha.
        secondIconView.setIconColorTint(color, amount);
        secondThumbnail.setDimAlpha(amount);
    }

    public static enum TaskSide {
        LEFT, RIGHT, TOP, BOTTOM
    }

    /**
     * A vertical split marks the thumbnails TOP and BOTTOM, and a horizontal split marks them LEFT
     * and RIGHT; nothing changes while splitRect is null.
     */
    public void updateTaskSides() {
        if (splitRect != null) {
            if (splitRect.splitVertical) {
                thumbnail.setTaskSide(TaskSide.TOP);
                secondThumbnail.setTaskSide(TaskSide.BOTTOM);
            } else {
                thumbnail.setTaskSide(TaskSide.LEFT);
                secondThumbnail.setTaskSide(TaskSide.RIGHT);
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bottomRightMenu = findViewById(R.id.bottomRight_task_menu_layout);
        secondThumbnail = findViewById(R.id.bottomRight_snapshot);
        titleView2 = findViewById(R.id.bottomRight_task_title);
        arrowView = findViewById(R.id.bottomRight_task_arrow);
        secondIconView =  findViewById(R.id.bottomRight_icon);
        blurSecondIcon = findViewById(R.id.bottomRight_blurTaskIcon);
        blurSecondText = findViewById(R.id.bottomRight_blurTaskText);
        // The touch delegate is created here, so dispatchIconTouch depends on inflation having
        // finished.
        touchDelegate = new ExpandedTouchDelegate(secondIconView);
        topIconView = findViewById(R.id.task_icon_top);
        bottomIconView = findViewById(R.id.task_icon_bottom);
        splitShortcutLayout = findViewById(R.id.spilit_shortcut_layout);
        lockIconTop = findViewById(R.id.taskLockIconTop);
        lockIconBottom = findViewById(R.id.taskLockIconBottom);
    }

    /**
     * Re-evaluates the second task's app-lock blur after a configuration change. In fast mode, the
     * update is posted to run after the current pass, and otherwise it is applied at once.
     */
    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Task task2 = getSecondTask();
        if (task2 != null) {
            String packageName2 = task2.key.getPackageName();
            boolean isBlurredByApplock2 = appLockManager != null && packageName2 != null
                    && appLockManager.isBlurred(packageName2);
            boolean appLockAllowedSecond = RecentTasksController.INSTANCE.get(
                            getContext()).getDeviceConfig()
                    .isLocked(packageName2, task2.key.userId);
            Logger.logDebug("---DEBUG---onConfigurationChanged---package = "
                    + packageName2 + "---appLockedAllowSecond = " + appLockAllowedSecond);
            if (getRecentsView().isInFastMode()) {
                post(() -> setBlurEffectBySideAppLock(getThumbnails()[1], true,
                        isBlurredByApplock2, blurSecondIcon, blurSecondText, appLockAllowedSecond));
            } else {
                setBlurEffectAppLock(isBlurredByApplock2, getThumbnails()[1],
                        blurSecondIcon, blurSecondText, appLockAllowedSecond);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // The spec sizes replace whatever the inherited measure set; without a split rectangle,
        // measuring stops here.
        setMeasuredDimension(width, height);
        if (splitRect == null) {
            return;
        }

        if (thumbnail != null && secondThumbnail != null) {
            getPagedOrientationHandler()
                    .measureSplitThumbnailBounds(thumbnail,
                            secondThumbnail, lockIconTop, lockIconBottom, width, height,
                            splitRect,
                            getRecentsView().getOrientationDeviceProfile(),
                            getLayoutDirection() == LAYOUT_DIRECTION_RTL);

            // Blur views get split positions only when either task is blurred or locked;
            // updateSplitLayout then runs with the fresh measured sizes.
            if (isBlurredByAppLock(getTask()) || isBlurredByAppLock(getSecondTask())
                    || isAppLockedAllowed(getTask()) || isAppLockedAllowed(getSecondTask())) {
                getPagedOrientationHandler()
                        .setSplitBlurViewParams(blurTaskIcon, blurSecondIcon, blurTaskText, blurSecondText,
                                width, height, splitRect, getRecentsView().getOrientationDeviceProfile(),
                                getLayoutDirection() == LAYOUT_DIRECTION_RTL);
            }

            updateSplitLayout();
        }
    }

    @Override
    public void setFullscreenProgress(float fullscreenProgress) {
        super.setFullscreenProgress(fullscreenProgress);
    }

    @Override
    public void setGridProgress(float progress) {
        super.setGridProgress(progress);
    }

    /**
     * Defaults to 0.5 without a split rectangle. It uses heightRatio for a vertical split or a
     * landscape handler, and widthRatio otherwise; for example, a vertical split with heightRatio
     * 0.6 gives 0.6.
     */
    public float getSplitRatio() {
        return splitRect == null ? 0.5f : (splitRect.splitVertical
                || getPagedOrientationHandler() == ScreenPageDefaults.LANDSCAPE ? splitRect.heightRatio : splitRect.widthRatio);
    }

    public Task getSecondTask() {
        return secondTask;
    }

    /**
     * Only invalidates; it requests no new layout, so the split geometry is applied on the next
     * measure pass.
     */
    public void setSplitRect(SplitRectLayout splitRect) {
        this.splitRect = splitRect;
        invalidate();
    }

    @Override
    public void launchTask(@NonNull Consumer<Boolean> callback, boolean animate) {
        Logger.logDebug(" mTask  = " + task + " mSecondaryTask = " + secondTask);
        // Stage position 0 is sent with both task ids. Both task and secondTask must already be
        // bound, because their keys are read directly.
        int stagePosition = 0;
        getRecentsView().getSplitPlaceholder().launchSplitTasks(task.key.id,
                secondTask.key.id, stagePosition, callback, animate, getSplitRatio(), splitRect);
    }

    @Override
    public void launchTaskWithType(@NonNull Consumer<Boolean> callback, boolean animate, TaskView.TaskLaunchType type) {
        // The launch type is ignored; every type goes through the split launch.
        launchTask(callback, animate);
    }

    public void bindTasks(Task task1, Task task2, RecentsOrientedState currentOrientedState,
            @Nullable SplitRectLayout splitRect1) {
        // The first task goes through the inherited bind. Slot 1 of taskIds and taskContainers is
        // then filled for task2, and container 0 is marked as split slot 0. task2 must be
        // non-null, while splitRect1 may be null.
        bind(task1, currentOrientedState);

        this.secondTask = task2;
        this.taskIds[1] = task2.key.id;
        this.taskContainers[1] = new TaskContainer(task2, this.secondThumbnail, this.secondIconView, 1);
        this.taskContainers[0].setSplitSlot(0);
        secondThumbnail.bind(task2);

        splitRect = splitRect1;
    }

    @Override
    public void reset() {
        super.reset();
        // The second thumbnail keeps its task but loses its data; clearing splitRect makes later
        // measures skip split work until the card is bound again.
        secondThumbnail.setThumbnail(secondTask, null);
        splitRect = null;
    }

    @Override
    protected void applyFullscreenParams() {
        super.applyFullscreenParams();
        secondThumbnail.setFullscreenParams(fullscreenParams);
    }

    @Override
    public void updateViewSizes() {
        super.updateViewSizes();
        DeviceProfile deviceProfile = getRecentsView().getPagedViewOrientedState().getDeviceProfile();
        titleView2.setTextSize(deviceProfile.taskTitleTextSize);
        // The profile size is then overridden in pixels by the smaller of the primary title's size
        // and 47px; for example, a 52px primary title gives 47px.
        titleView2.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                Math.min(titleView.getTextSize(), 47));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) arrowView.getLayoutParams();
        // The arrow is kept square at the profile's arrow size.
        layoutParams.width = layoutParams.height =
                deviceProfile.taskArrowSizePx;
        arrowView.setLayoutParams(layoutParams);

        getPagedOrientationHandler().setSplitTitleParams(titleView,
                titleView2,
                thumbnail.getMeasuredHeight(),
                getMeasuredHeight(),
                deviceProfile);
    }

    @Override
    public void setOverlayEnabled(boolean overlayEnabled) {
        super.setOverlayEnabled(overlayEnabled);
        secondThumbnail.setOverlayEnabled(overlayEnabled);
    }

    /**
     * Shows the bottom lock icon when the second task's package is locked and hides it otherwise;
     * nothing changes without a lock manager or a second task.
     */
    public void updateLockIcon() {
        if (this.appLockManager == null || this.getSecondTask() == null) {
            return;
        }
        String packageName = this.appLockManager.getPackageName(this.getSecondTask());
        if (this.appLockManager.isLocked(packageName)) {
            int visibility = VISIBLE;
            if (lockIconBottom.getVisibility() != visibility) {
                lockIconBottom.setVisibility(visibility);
            }
        } else {
            hideBottomLockIcon();
        }
    }

    public void hideBottomLockIcon() {
        // Visibility is changed only when the icon is not already GONE.
        if (lockIconBottom.getVisibility() != View.GONE) {
            lockIconBottom.setVisibility(View.GONE);
        }
    }
}
