/*
 * Shows a floating options menu over one recents task card and animates it open and closed. The
 * static showForTask inflates a new menu, adds it to the activity's drag layer, binds it to a task
 * container and calls populateMenu, which fills the title and option rows, sizes the menu against
 * the thumbnail and places it through getMenuOffset and updatePosition. Every open or close goes
 * through animateOpenOrClosed, and a finished or cancelled closing animation calls resetAndRemove,
 * which detaches the menu and tells the RecentsView. While open, onScrollChanged re-runs the
 * positioning, and a touch-down outside the menu closes it.
 */
package com.android.quickstep.src.com.android.quickstep.views;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Outline;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.util.AttributeSet;
import android.util.Pair;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.android.launcher3.AbstractFloatingView;
import com.android.launcher3.BaseActivity;
import com.android.launcher3.BaseDraggingActivity;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.InsettableFrameLayout;
import com.android.launcher3.ScreenPageDefaults;
import com.android.launcher3.Utilities;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.anim.RevealOutlineProvider;
import com.android.launcher3.views.BaseDragLayer;
import com.android.quickstep.src.com.android.quickstep.RecentsAnimationHelper;
import com.android.quickstep.src.com.android.quickstep.TaskOverlayFactory;
import com.android.quickstep.src.com.android.quickstep.fallback.FallbackRecentsView;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.widgetslib.view.OverBoundNestedScrollView;
import com.transsion.xlauncher.popup.PopupShortcutItem;

import java.util.List;

public class TaskMenuView extends AbstractFloatingView implements ViewTreeObserver.OnScrollChangedListener {


    /**
     * Card margin in pixels, passed to the orientation handler's getTaskMenuPoint when the menu's
     * anchor point is worked out.
     */
    private final float cardMargin;
    private BaseDraggingActivity activity;
    private TextView taskName;
    private LinearLayout optionLayout;
    private OverBoundNestedScrollView optionScrollView;
    /**
     * Bound once by showForTask before populateMenu runs; positioning and population read it
     * without a null check.
     */
    private TaskView taskView;
    private TaskView.TaskContainer taskViewInfo;
    /**
     * The animation currently running, if any; a new one ends the old one first so two animations
     * never drive the outline and alpha at once.
     */
    @Nullable
    private AnimatorSet animatorSet;
    /**
     * Shared scratch rect that holds the task view's bounds in drag-layer coordinates during
     * populateMenu.
     */
    private static final Rect sTempRect = new Rect();

    public TaskMenuView(Context context, AttributeSet attr) {
        this(context, attr, 0);
    }

    public TaskMenuView(Context context, AttributeSet attr, int defStyle) {
        super(context, attr, defStyle);
        activity = (BaseDraggingActivity) BaseActivity.fromContext(context);
        // Clipping to the outline is what lets the outline set up by the reveal animator hide the
        // menu's unrevealed area.
        setClipToOutline(true);
        cardMargin = getResources().getDimension(R.dimen.task_card_margin);
    }

    @Override
    public void setIgnoreTouches(boolean ignore) {
    }

    /**
     * Returns an (x, y) shift that is added to the task view's position before updatePosition. It
     * depends on getMeasuredWidth, so populateMenu must measure first. Example: in RTL with
     * ORIENTATION_A, a 600 px task and a 400 px menu give (200, 0), so the menu lines up with the
     * card's right edge; max stops a menu wider than the card from getting a negative shift.
     */
    private Pair<Integer, Integer> getMenuOffset() {
        RecentsView recentsView = (RecentsView) activity.getOverviewPanel();
        ScreenPageDefaults orientationHandler = recentsView.getPagedOrientationHandler();
        DeviceProfile deviceProfile = recentsView.orientationState.getDeviceProfile();
        if (Utilities.isRtl(activity.getResources())) {
            if (orientationHandler == ScreenPageDefaults.ORIENTATION_A) {
                return new Pair<>(Math.max(taskView.getWidth() - getMeasuredWidth(), 0),
                        0);
            } else if (orientationHandler == ScreenPageDefaults.ORIENTATION_B) {
                return new Pair<>(0, taskView.thumbnail.getHeight() - getMeasuredWidth() - deviceProfile.taskbarHeight);
            } else if (orientationHandler == ScreenPageDefaults.ORIENTATION_C) {
                return new Pair<>(0,
                        getMeasuredWidth() - taskView.thumbnail.getHeight() -
                                deviceProfile.taskbarHeight);
            }
        } else {
            // In left-to-right layouts, only ORIENTATION_B and ORIENTATION_C move the menu,
            // pulling it up by the taskbar height; every other case falls through to (0, 0).
            if (orientationHandler == ScreenPageDefaults.ORIENTATION_B) {
                return new Pair<>(0, 0 - deviceProfile.taskbarHeight);
            } else if (orientationHandler == ScreenPageDefaults.ORIENTATION_C) {
                return new Pair<>(0, 0 - deviceProfile.taskbarHeight);
            }
        }
        return new Pair<>(0, 0);
    }

    /**
     * Turns a task position into the menu's X, Y, pivot and rotation using the current orientation
     * handler; nothing changes when the handler returns no menu point. Example: x 100, y 300,
     * taskbar 48 and a menu point of (16, 16) give outX 84 and outY 332, which the handler then
     * maps against the thumbnail.
     */
    private void updatePosition(float x, float y, RecentsView recentsView) {

        ScreenPageDefaults orientationHandler = recentsView.orientationState.getOrientationHandler();
        DeviceProfile deviceProfile = recentsView.orientationState.getDeviceProfile();
        float outX, outY;
        PointF taskMenuPoint = orientationHandler.getTaskMenuPoint(cardMargin);
        int taskbarHeight = deviceProfile.taskbarHeight;
        if (taskMenuPoint != null) {
            outY = y + taskbarHeight - taskMenuPoint.y;
            outX = x - taskMenuPoint.x;
            setPivotX(0);
            if (deviceProfile.isTaskbarPresent) {
                // With a taskbar the pivot sits taskbar height above the view, so the rotation
                // turns around the same point the taskbar shift moved away from.
                setPivotY(-taskbarHeight);
            } else {
                setPivotY(0);
            }
            setRotation(orientationHandler.getDegreesRotated());
            setX(orientationHandler.getTaskMenuX(outX, taskViewInfo.getThumbnail2()));
            setY(orientationHandler.getTaskMenuY(outY, taskViewInfo.getThumbnail2()));
            // A split slot other than -1 on the first container means the card holds a split pair.
            // Only the container in slot 1 is then moved: its X (landscape) or Y (portrait) snaps
            // to that thumbnail's drag-layer bounds, while any other slot keeps the position
            // computed above.
            if (taskView.getTaskIdAttributeContainers()[0].getSplitSlot() != -1) {
                int slot = taskViewInfo.getSplitSlot();
                if (slot != 1) {
                    return;
                }
                Rect thumbnailPosition = new Rect();
                activity.getDragLayer().getDescendantRectRelativeToSelf(taskViewInfo.getThumbnail2(),
                        thumbnailPosition);
                if (deviceProfile.isLandscape) {
                    setX(thumbnailPosition.left);
                } else {
                    setY(thumbnailPosition.top);
                }
            }
        }
    }

    /**
     * Returns true only when the menu was populated and menus are allowed by the RecentsView or
     * the view is a FallbackRecentsView. On refusal, the arrow selection is cleared and the menu
     * is removed again.
     */
    public static boolean showForTask(TaskView.TaskContainer taskContainer) {
        Logger.logDebug("---showForTask");
        BaseDraggingActivity activity = (BaseDraggingActivity) BaseActivity.fromContext(taskContainer.taskView.getContext());
        TaskMenuView taskMenuView =
                (TaskMenuView) activity.getLayoutInflater().inflate(R.layout.task_menu,
                        activity.getDragLayer(), false);
        if (!taskMenuView.isAttachedToWindow()) {
            // The menu goes into the drag layer before populateMenu, which measures it, reads its
            // layout params and finds the task's bounds in that same layer.
            taskMenuView.activity.getDragLayer().addView(taskMenuView);
            taskMenuView.taskView = taskContainer.taskView;
            taskMenuView.taskViewInfo = taskContainer;

            boolean canShow = taskMenuView.populateMenu();
            if (!canShow || (!taskMenuView.taskView.getRecentsView().taskMenuAllowed && !(taskMenuView.taskView.getRecentsView() instanceof FallbackRecentsView))) {
                final ImageView taskViewTaskArrow = taskMenuView.taskView.getMTaskArrow();
                if (taskViewTaskArrow != null) {
                    taskViewTaskArrow.setSelected(false);
                }
                taskMenuView.activity.getDragLayer().removeView(taskMenuView);
            } else {
                // animateClose runs animateOpenOrClosed(false), the opening animation, and sets
                // mIsOpen; it is posted so it runs after this call returns.
                taskMenuView.post(() -> animateClose(taskMenuView));
                RecentsView recentsView = (RecentsView) taskMenuView.activity.getOverviewPanel();
                recentsView.onTaskMenuShown(taskMenuView);
                return true;
            }
        }
        return false;
    }

    @Override
    public ViewOutlineProvider getOutlineProvider() {
        // Rounds every corner of the view's full bounds with the radius returned by
        // androidx.transition.l.f, the same radius the reveal animation uses.
        return new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                        androidx.transition.l.f(view.getContext()));
            }
        };
    }

    @Override
    protected boolean isOfType(int type) {
        // Floating-view type bit used for this menu.
        return (type & 0x400) != 0;
    }

    /**
     * Copies the task view's fullscreen corner radius onto the background, but only when that
     * background is a GradientDrawable and the params exist.
     */
    private void setCorners(TaskView taskView) {
        if (taskView != null && taskView.getmCurrentFullscreenParams() != null
                && getBackground() instanceof GradientDrawable) {
            ((GradientDrawable) getBackground())
                    .setCornerRadius(taskView.getmCurrentFullscreenParams().cornerRadius);
        }
    }

    @Override
    protected void handleClose(boolean animate) {
        if (!animate) {
            resetAndRemove();
        } else {
            animateOpenOrClosed(true);
        }
    }

    @Override
    public void onAttached(int layerType) {
    }

    /**
     * Ending a running animation fires its end listener first, so a pending close finishes and
     * removes the menu before the rebuild. If options can no longer be built, the menu closes
     * without animation; the opening animation is then started in any case.
     */
    public void reshow() {
        if (animatorSet!=null && animatorSet.isRunning()) {
            animatorSet.end();
        }
        if (mIsOpen) {
            if (optionLayout != null) {
                optionLayout.removeAllViews();
            }
            boolean succes = populateMenu();
            if (!succes) {
                close(false);
            }
        }
        animateOpenOrClosed(false);
    }

    /**
     * Runs the reveal outline between a zero-height strip at the top and the full bounds, fades
     * the menu, and sets the thumbnail's dim to 0.4 when opening or 0 when closing. Width and
     * height are read when the call runs, so the menu needs a layout first.
     */
    private void animateOpenOrClosed(boolean closing) {
        if (animatorSet!=null && animatorSet.isRunning()) {
            animatorSet.end();
        }
        animatorSet = new AnimatorSet();
        final float screenEdgeSwipePerspective = androidx.transition.l.f(getContext());
        Rect start = new Rect(0, 0, getWidth(), 0);
        Rect end = new Rect(0, 0, getWidth(), getHeight());

        RevealOutlineProvider animr = new RevealOutlineProvider(screenEdgeSwipePerspective,
                screenEdgeSwipePerspective, start, end);
        ValueAnimator anim = animr.createRevealAnimator(this, closing);
        anim.setInterpolator(Interpolators.REVEAL);
        animatorSet.playTogether(anim,
                ObjectAnimator.ofFloat(taskViewInfo.getThumbnail2(), TaskThumbnailView.DIM_ALPHA, closing ? 0 : 0.4f),
                ObjectAnimator.ofFloat(this, LinearLayout.ALPHA, closing ? 0 : 1f));

        animatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationCancel(Animator animation) {
                Logger.logDebug("---DEBUG---TaskMenuView animateOpenOrClosed closing = " + closing + " onAnimationCancel");
                if (closing) {
                    resetAndRemove();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                Logger.logDebug("---DEBUG---TaskMenuView animateOpenOrClosed closing = " + closing + " onAnimationEnd");
                if (closing) {
                    resetAndRemove();
                } else {
                    // After opening finishes, the menu starts its closing animation (through
                    // animateOpen) if the RecentsView has stopped allowing task menus and is not a
                    // FallbackRecentsView, or if no task view is bound.
                    if (taskView != null && taskView.getRecentsView() != null &&
                            !taskView.getRecentsView().taskMenuAllowed
                            && !(taskView.getRecentsView() instanceof FallbackRecentsView)) {
                        animateOpen(TaskMenuView.this);
                    } else if (taskView == null) {
                        animateOpen(TaskMenuView.this);
                    }
                }
            }

            @Override
            public void onAnimationStart(Animator animation) {
                // Made visible at start so a menu that was hidden shows up as soon as the reveal
                // begins.
                setVisibility(View.VISIBLE);
            }
        });
        // Closing takes 100 ms and opening 150 ms.
        animatorSet.setDuration(closing? 100 : 150);
        animatorSet.start();
    }

    /**
     * Despite its name, this runs the closing animation, which ends in resetAndRemove.
     */
    static void animateOpen(TaskMenuView menuView) {
        menuView.animateOpenOrClosed(true);
    }

    /**
     * Despite its name, this runs the opening animation and marks the menu open, which reshow
     * checks before it rebuilds options.
     */
    public static void animateClose(TaskMenuView menuView) {
        menuView.animateOpenOrClosed(false);
        menuView.mIsOpen = true;
    }

    /**
     * Undoes everything the open state changed: arrow selection, thumbnail dim, mIsOpen,
     * drag-layer membership and the RecentsView's record of the menu. Each step checks for null
     * first, so it can run after a partial setup.
     */
    private void resetAndRemove() {
        if (taskView != null) {
            final ImageView taskViewTaskArrow = taskView.getMTaskArrow();
            if (taskViewTaskArrow != null) {
                taskViewTaskArrow.setSelected(false);
            }
        }
        if (taskViewInfo != null && taskViewInfo.getThumbnail2() != null) {
            taskViewInfo.getThumbnail2().setDimAlpha(0);
        }
        mIsOpen = false;
        if (activity.getDragLayer()!=null) {
            activity.getDragLayer().removeView(this);
        }
        RecentsView recentsView = (RecentsView) activity.getOverviewPanel();
        if (recentsView != null) {
            recentsView.onTaskMenuRemoved(this);
        }
    }

    /**
     * Builds one option row: the shortcut item fills its icon and text, the orientation handler
     * adjusts the row's layout params, and clicks go through a TaskMenuClickForwarder. Needs
     * taskView bound and optionLayout found by onFinishInflate.
     */
    public static void addMenuOption(TaskMenuView taskMenuView, PopupShortcutItem menuOption) {
        LinearLayout menuOptionLine = (LinearLayout) taskMenuView.activity.getLayoutInflater().inflate(R.layout.task_view_menu_option, taskMenuView, false);
        ImageView icon = menuOptionLine.findViewById(com.bumptech.glide.R.id.icon);
        TextView text = menuOptionLine.findViewById(com.bumptech.glide.R.id.text);
        menuOption.applyTo(icon, text);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) menuOptionLine.getLayoutParams();
        taskMenuView.taskView.getPagedOrientationHandler().setTaskMenuOptionLayoutParams(layoutParams);
        taskMenuView.setCorners(taskMenuView.taskView);
        menuOptionLine.setOnClickListener(new TaskMenuClickForwarder(taskMenuView, menuOption));
        taskMenuView.optionLayout.addView(menuOptionLine);
    }

    /**
     * Returns false and adds nothing when the task has no icon; callers then remove or close the
     * menu. Otherwise it returns true after filling, sizing and placing the menu.
     */
    private boolean populateMenu() {
        if (taskViewInfo.getTask2().icon == null) {
            return  false;
        }
        TextView titleTextView = taskName;
        TaskView.TaskContainer container = taskViewInfo;
        titleTextView.setText(RecentsAnimationHelper.getTaskTitle(getContext(), container.getTask2()));
        taskName.setOnClickListener(new TaskMenuShowClickListener(this));
        // Option rows are only added when the parent device profile is known, so a menu can hold
        // just the title.
        if (taskView != null && taskView.getParentDeviceProfile() != null) {
            List<PopupShortcutItem> actions = TaskOverlayFactory.getActions(taskView, taskView.getParentDeviceProfile(), container);
            actions.forEach(action -> addMenuOption(this, action));
        }

        RecentsView recentsView = (RecentsView) activity.getOverviewPanel();
        ScreenPageDefaults orientationHandler = recentsView.getPagedOrientationHandler();
        int widthSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        int heightSpec = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
        // An unspecified measure gives the menu's natural content size; the width, height and
        // scrollbar choices below, and getMenuOffset, all compare against it.
        measure(widthSpec, heightSpec);
        DeviceProfile deviceProfile = recentsView.orientationState.getDeviceProfile();
        BaseDragLayer dragLayer = activity.getDragLayer();
        dragLayer.getDescendantRectRelativeToSelf(taskView, sTempRect);
        Rect insets = dragLayer.getInsets();
        InsettableFrameLayout.LayoutParams layoutParams = (InsettableFrameLayout.LayoutParams) getLayoutParams();
        int verticalPadding = getResources().getDimensionPixelSize(R.dimen.task_menu_vertical_padding);
        int layoutGravity = Gravity.LEFT;
        // The fallback width is the handler's menu width minus padding on both sides; once a
        // measured width exists, the narrower of menu width and content wins. Example: menu width
        // 500, padding 16 and measured 420 give 420; a measured 0 gives 468.
        layoutParams.width = orientationHandler.getTaskMenuWidth(taskViewInfo.getThumbnail2()) - verticalPadding * 2;
        if (getMeasuredWidth() != 0) {
            layoutParams.width = Math.min(orientationHandler.getTaskMenuWidth(taskViewInfo.getThumbnail2()),
                    getMeasuredWidth());
        }
        int menuFillHeight = (int) getResources().getDimension(R.dimen.recent_task_menu_layout_fill_height);
        // Height is the thumbnail height plus the fill dimension, capped by content height.
        // Example: thumbnail 800, fill 40 and measured 600 give 600.
        layoutParams.height = Math.min(taskViewInfo.getThumbnail2().getHeight()+menuFillHeight, getMeasuredHeight());
        if (recentsView.orientationState.getOrientationHandler()
                != ScreenPageDefaults.ORIENTATION_A) {
            // When rotated away from ORIENTATION_A, the thumbnail's width caps the height, unless
            // the thumbnail has no width yet.
            int maxHeight = taskViewInfo.getThumbnail2().getWidth();
            if (maxHeight != 0) {
                layoutParams.height = Math.min(layoutParams.height, maxHeight);
            }

        }
        layoutParams.gravity = layoutGravity;

        setLayoutParams(layoutParams);

        // The task view's scale is copied so the menu matches a scaled-down card.
        setScaleX(taskView.getScaleX());
        setScaleY(taskView.getScaleY());
        // using a shape drawable as a placeholder for later drawable replacement.
        ShapeDrawable dividerDrawable = new ShapeDrawable(new RectShape());
        dividerDrawable.getPaint().setColor(getResources().getColor(
                android.R.color.transparent));
        int spacing = (int) getResources().getDimension(R.dimen.task_menu_spacing);
        optionLayout.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        orientationHandler.setTaskOptionsMenuLayoutOrientation(deviceProfile, optionLayout, spacing, dividerDrawable);
        // The anchor is the task's drag-layer rect less the layer's insets, plus the orientation
        // offset.
        Pair<Integer, Integer> offset = getMenuOffset();
        updatePosition(sTempRect.left - insets.left + offset.first.intValue(), sTempRect.top - insets.top + offset.second.intValue(), recentsView);
        // The scrollbar shows only when the set height is less than the measured content, meaning
        // the options are cut off.
        if (((InsettableFrameLayout.LayoutParams) getLayoutParams()).height >= getMeasuredHeight()) {
            optionScrollView.setVerticalScrollBarEnabled(false);
        } else {
            optionScrollView.setVerticalScrollBarEnabled(true);
        }
        return true;
    }

    @Override
    public boolean onControllerInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }

        RecentsView recentsView = (RecentsView) activity.getOverviewPanel();
        if (recentsView == null) {
            Logger.logError("TaskMenuView onControllerInterceptTouchEvent recentsView is null, Unable to close TaskMenuView");
            return false;
        }

        Rect menuRect = new Rect();
        recentsView.activity.getDragLayer().getDescendantRectRelativeToSelf(this, menuRect);

        ScreenPageDefaults orientationHandler = recentsView.orientationState.getOrientationHandler();

        // In the two rotated orientations, the RecentsView adjusts the rect with a value per
        // orientation before the hit test.
        if (orientationHandler == ScreenPageDefaults.ORIENTATION_B) {
            recentsView.adjustMenuRect(menuRect, 1);
        } else if (orientationHandler == ScreenPageDefaults.ORIENTATION_C) {
            recentsView.adjustMenuRect(menuRect, 3);
        }
        final boolean contains = menuRect.contains((int) ev.getX(), (int) ev.getY());
        if (!contains) {
            close(true);
            return true;
        } else {
            return false;
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        taskName = findViewById(R.id.task_name);
        optionLayout = findViewById(R.id.menu_option_layout);
        optionScrollView = findViewById(R.id.menu_option_scroll);
        // Over-scroll is switched on for the option list once the child views are found.
        optionScrollView.enableOverScroll();
        TaskMenuView taskMenuView = (TaskMenuView) findViewById(R.id.task_menu_view);
    }


    @Override
    public void onScrollChanged() {
        RecentsView recentsView = (RecentsView) activity.getOverviewPanel();

        float scrollY = taskView.getY() - recentsView.getScrollY();

        Pair<Integer, Integer> offset = getMenuOffset();
        float scrollX = taskView.getX() - recentsView.getScrollX() + offset.first.intValue();
        scrollY = scrollY + offset.second.intValue();
        recentsView.getOverScrollShift();
        updatePosition(scrollX, scrollY, recentsView);
    }
}
