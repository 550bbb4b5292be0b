/*
 * Animates a folder opening from its workspace or hotseat icon into the folder container, and
 * closing back into the icon. Each start method first calls cancelAnimation, then builds an
 * AnimatorSet, starts it and stores it in runningAnimator. The end listeners restore the icon and
 * container, clear runningAnimator and remove the temporary views. Those views are
 * FolderIconAnimateView copies of the icon, its preview or its preview icons; they are added to
 * the drag layer and tracked in animatingViews. shouldUseTitleTransition and
 * shouldUsePreviewAnimation choose one of three paths: a title transition driven by a 0-to-1
 * ValueAnimator, a preview animation that also flies single icons between the folder icon and grid
 * cells, or a plain scale, move and fade.
 */
package com.transsion.xlauncher.folder;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.android.launcher3.AnimatorFactory;
import com.android.launcher3.BubbleTextView;
import com.android.launcher3.CellLayout;
import com.android.launcher3.DeviceProfile;
import com.android.launcher3.DragLayer;
import com.android.launcher3.FastBitmapDrawable;
import com.android.launcher3.FolderIconAnimateView;
import com.android.launcher3.FolderInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherState;
import com.android.launcher3.ShortcutAndWidgetContainer;
import com.android.launcher3.ShortcutInfo;
import com.android.launcher3.SmoothDecelerateInterpolator;
import com.android.launcher3.Utilities;
import com.android.launcher3.ViewAlphaUtils;
import com.android.launcher3.WorkspaceFollowHandsController;
import com.android.launcher3.Workspace;
import com.android.launcher3.WorkspaceScreenPage;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.util.CubicBezierInterpolator;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.BlurState;
import com.transsion.launcher.FreezerFolderController;
import com.transsion.launcher.Logger;
import com.transsion.widgetslib.view.shape.RoundRectInfo;
import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.SystemBarUtils;
import app.launcher.util.ItelUtils;
import app.view.anim.ScaleAction;

import java.util.ArrayList;
import java.util.Optional;
import java.util.function.Consumer;

import kotlin.Triple;

/**
 * Open and close share runningAnimator and animatingViews. Because both start methods call
 * cancelAnimation first, starting one direction while the other runs cuts the running set short
 * and runs its end listeners before the new set is built.
 */
public class FolderStateAnimation {

    /**
     * Every view that createAnimateView, createPreviewAnimateView or the fallback close branch
     * adds to the drag layer is also appended here. The list only shrinks in removeAnimatingViews,
     * which the open and close end listeners call, so views pile up on the drag layer until one of
     * those runs.
     */
    private ArrayList<View> animatingViews = new ArrayList<>();

    /**
     * Source of the drag layer, workspace, device profile, resources and folder controller that
     * every method reads at call time.
     */
    private Launcher launcher;

    /**
     * The current animator that is running.
     */
    AnimatorSet runningAnimator;

    /**
     * The duration of the animation to switch states.
     */
    int transitionDuration;

    /**
     * transitionDuration is read once from resources here. It is only used as the workspace state
     * duration when opening takes the title-transition path; the other paths pass -1 instead.
     */
    public FolderStateAnimation(Launcher launcher, WorkspaceFollowHandsController controller) {
        this.launcher = launcher;
        transitionDuration = launcher.getResources().getInteger(R.integer.config_open3x3FolderTransitionTime);
    }

    /**
     * Walks container, then current folder, then its content CellLayout, then that layout's
     * shortcuts-and-widgets container. If any step yields null, the Optional is empty and the
     * consumer is not run. The raw Consumer is wrapped in a ShortcutsConsumer, which receives the
     * final container.
     */
    static void forEachShortcutView(FolderStateAnimation animation,
                                    final FolderViewContainer container, final Consumer consumer) {
        Optional.ofNullable(container)
                .map(FolderViewContainer::getCurrentFolder)
                .map(Folder::getContent)
                .map(CellLayout::getShortcutsAndWidgets)
                .ifPresent(new ShortcutsConsumer(consumer));
    }

    /**
     * Builds one square flight view for updateFolderIconAnimation and adds it to the drag layer.
     * start receives the layout-param margins so the caller can turn absolute targets into
     * translation deltas. When opening, the view is placed at the icon's window location in
     * drag-layer space. When closing, it is translated to end. Either way it copies the folder
     * icon's current scale, so the caller's scale-to-1 animation grows it to full size.
     */
    private View createAnimateView(FolderIcon folder, BubbleTextView bubbleTextView,
                                   final float[] start, boolean isAnimationStart, float[] end, boolean isForth,
                                   int[] location) {
        FolderIconAnimateView v = new FolderIconAnimateView(launcher.getApplicationContext());
        animatingViews.add(v);
        folder.setSuppressBadge(true);
        Bitmap bitmap = null;
        // interval is both the bitmap source size and the view's width and height. For isForth it
        // is the big-folder bitmap's width; otherwise it is the bubble's icon size.
        int interval;
        if (isForth) {
            bitmap = folder.getBigFolderLastBt();
            v.setBackground(new FastBitmapDrawable(bitmap));
            interval = bitmap.getWidth();
        } else {
            v.setBackground(bubbleTextView.getIcon());
            interval = bubbleTextView.getIconSize();
        }
        // The view is exactly interval by interval pixels. For example, an icon size of 120 gives
        // a 120 by 120 view whose background drawable is stretched to fit.
        final DragLayer.LayoutParams iFvlp = new DragLayer.LayoutParams(interval, interval);
        launcher.getDragLayer().addView(v, iFvlp);
        // Drag-layer origin plus the view's margins. Subtracting it from a window location gives
        // the position inside the drag layer.
        PointF floatPoint = new PointF(launcher.getDragLayer().getX() + iFvlp.getMarginStart(),
                launcher.getDragLayer().getY() + iFvlp.topMargin);
        start[0] = iFvlp.getMarginStart();
        start[1] = iFvlp.topMargin;
        if (isAnimationStart) {
            if (isForth) {
                // The view is scaled around its center, so it draws (1 - scale) * interval / 2
                // pixels inside its box. This term moves it back by that amount, keeping the
                // scaled image aligned with the scaled icon. For example, scale 0.8 and interval
                // 100 give a 10 px shift.
                v.setX(((location[0] - floatPoint.x)) - (1f - folder.getScaleX()) * (interval / 2f));
                v.setY((location[1] - floatPoint.y) - (1f - folder.getScaleY()) * (interval / 2f));
            } else {
                // Non-forth icons are also centered inside the bubble, whose width exceeds the
                // icon size. For example, a bubble 140 wide with a 100 px icon and folder scale 1
                // adds (140 - 100) / 2 = 20 px before the scale correction.
                v.setX(((location[0] - floatPoint.x)
                        + ((bubbleTextView.getWidth() - interval) / 2.0f * folder.getScaleX())) - (1f - folder.getScaleX()) * (interval / 2f));
                v.setY((location[1] - floatPoint.y)
                        + ((bubbleTextView.getHeight() - interval) / 2.0f * folder.getScaleY()) - (1f - folder.getScaleY()) * (interval / 2f));
            }
        } else {
            // When closing, the view starts at end, the grid cell's icon position, expressed as a
            // translation from its margin origin.
            v.setTranslationX(end[0] - iFvlp.getMarginStart());
            v.setTranslationY(end[1] - iFvlp.topMargin);
        }
        v.setScaleX(folder.getScaleX());
        v.setScaleY(folder.getScaleY());
        return v;
    }

    /**
     * Makes a snapshot view of the folder icon and places it over the icon inside the drag layer.
     * With the preview animation, only the preview background is drawn, offset by the left and top
     * clear padding. Otherwise the whole icon is rendered with Utilities.createViewBitmap. Either
     * way the bottom clear padding is cut off the bitmap height. The view is registered in
     * animatingViews and added to the drag layer before returning.
     */
    private View createPreviewAnimateView(FolderIcon folder,
                                          final Triple<Float, Float, Float> center, Rect clearPadding) {
        FolderIconAnimateView v = new FolderIconAnimateView(launcher.getApplicationContext());
        // Captured before any drawing so that the bitmap content and the view to draw match the
        // same decision.
        boolean useAnimation = shouldUsePreviewAnimation(folder);
        animatingViews.add(v);
        folder.setSuppressBadge(true);
        View view = useAnimation ? folder.getFolderPreviewBackground() : folder;
        Bitmap bitmap = useAnimation
                ? Bitmap.createBitmap(folder.getWidth(),
                folder.getHeight() - clearPadding.bottom, Bitmap.Config.ARGB_8888)
                : Utilities.createViewBitmap(view,
                        folder.getWidth(), folder.getHeight() - clearPadding.bottom);
        if (useAnimation) {
            Canvas canvas = new Canvas(bitmap);
            canvas.save();
            canvas.translate(clearPadding.left, clearPadding.top);
            view.draw(canvas);
            canvas.restore();
        }
        v.setBackground(new FastBitmapDrawable(bitmap));
        // The view's layout size equals the bitmap size, so positioning relies on pivot and
        // translation alone.
        final DragLayer.LayoutParams iFvlp = new DragLayer.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
        final float pivotX = bitmap.getWidth() / 2.0f;
        // The pivot sits at the vertical center of the preview background, measured up from the
        // bitmap bottom. For example, a 220 px tall bitmap and a 160 px preview background give
        // pivotY = 220 - 80 = 140.
        final float pivotY = bitmap.getHeight() - folder.getFolderPreviewBackground().getHeight() / 2.0f;
        v.setPivotX(pivotX);
        v.setPivotY(pivotY);
        v.setScaleX(center.getThird());
        v.setScaleY(center.getThird());
        // Translation moves the pivot onto the preview center from getPreviewCenter. For example,
        // center (500, 900) with pivot (100, 140) gives translation (400, 760). Scaling then
        // happens around that point, so the snapshot matches the icon's on-screen scale.
        float translationX = center.getFirst() - pivotX;
        float translationY = center.getSecond() - pivotY;
        v.setTranslationX(translationX);
        v.setTranslationY(translationY);
        launcher.getDragLayer().addView(v, iFvlp);
        // The badge was only suppressed while the snapshot was drawn, so the real icon shows it
        // again afterwards.
        folder.setSuppressBadge(false);
        return v;
    }
    /**
     * Forces iterate over all child BubbleTextViews of a given FolderIcon, and calls the provided
     * consumer.
     *
     * @param folderIcon        the non null FolderIcon to iterate over
     * @param iteratingFunction the non null BubbleTextView consumer
     */
    private void forEachIconView(@NonNull FolderIcon folderIcon,
                                 @NonNull Consumer<BubbleTextView> iteratingFunction) {
        // A null array means no icon views, so the consumer is not called at all.
        BubbleTextView[] bubbleTextViews = folderIcon.getIconViews();
        if (bubbleTextViews != null)
            for (BubbleTextView bubbleTextView : bubbleTextViews) {
                iteratingFunction.accept(bubbleTextView);
            }
    }

    /**
     * True only on large devices and for folders that are not special folders. A null icon or a
     * null FolderInfo returns false.
     */
    private Boolean shouldUseTitleTransition(FolderIcon folder) {
        if (folder == null || folder.getFolderInfo() == null) {
            return false;
        }
        FolderInfo folderInfo = folder.getFolderInfo();
        return FolderUtils.isLargeDevice() && !folderInfo.isSpecialFolder;
    }

    /**
     * Because it requires shouldUseTitleTransition to be false, the preview animation and the
     * title transition are never both chosen for the same icon. It also needs a resizable folder
     * target, the workspace flag enabled and the launcher not in multi-window mode.
     */
    private boolean shouldUsePreviewAnimation(FolderIcon folder) {
        return !shouldUseTitleTransition(folder) && FolderUtils.isResizableFolderTarget(folder)
                && launcher.getWorkspace().isPreviewAnimationEnabled() && !launcher.isInMultiWindowMode();
    }

    public void animateIconAlpha(@NonNull BubbleTextView iconView) {
        // With a red point shown, its alpha is faded from 0 to 255 over 200 ms by
        // BubbleRedAlphaUpdater. Otherwise it is set straight to fully opaque and the view is
        // invalidated so the new alpha is drawn.
        if (iconView.isRedPointShown()) {
            ValueAnimator animator = ValueAnimator.ofInt(0, 255);
            animator.setDuration(200);
            animator.addUpdateListener(new BubbleRedAlphaUpdater(iconView));
            animator.start();
        } else {
            iconView.setRedAlpha(255);
            iconView.invalidate();
        }
    }

    /**
     * Cuts the current set short without reaching its end values. Cancelling a started Animator
     * calls onAnimationCancel and then onAnimationEnd on its listeners. The end listeners in this
     * class set runningAnimator to null, which is why the field is checked again before
     * removeAllListeners.
     */
    public void cancelAnimation() {
        if (runningAnimator != null) {
            runningAnimator.setDuration(0);
            runningAnimator.cancel();
            if (runningAnimator != null) {
                runningAnimator.removeAllListeners();
            }
            runningAnimator = null;
        }
    }

    /**
     * Detaches every tracked view from the drag layer and empties the list. Calling it again with
     * nothing tracked does nothing.
     */
    void removeAnimatingViews() {
        if (animatingViews.size() != 0) {
            for (View view : animatingViews) {
                launcher.getDragLayer().removeView(view);
            }
            animatingViews.clear();
        }
    }

    /**
     * False when no set is stored. It is also false once the stored set has stopped running but
     * its end listener has not yet cleared the field.
     */
    public boolean isAnimationRunning() {
        return runningAnimator != null && runningAnimator.isRunning();
    }

    /**
     * Like cancelAnimation, but a set that is not currently running is ended instead of cancelled,
     * so a set that is started but still in its start delay jumps to its end values. The zero
     * duration makes either call finish at once. The field is checked again because the end
     * listeners may already have cleared it.
     */
    public void endAnimation() {
        if (runningAnimator != null) {
            runningAnimator.setDuration(0);
            if (runningAnimator.isRunning()) {
                runningAnimator.cancel();
            } else {
                runningAnimator.end();
            }
            if (runningAnimator != null) {
                runningAnimator.removeAllListeners();
            }
            runningAnimator = null;
        }
    }

    /**
     * Returns (x, y, scale) in drag-layer coordinates, minus the drag layer's left and top insets.
     * x is the icon's horizontal center; y is the preview rect's vertical center, rounded. For
     * example, position (300, 1200), measured width 180, scale 1, preview centerY 70 and insets
     * (0, 80) give x = 390 and y = 1190.
     */
    public Triple<Float, Float, Float> getPreviewCenter(FolderIcon fromView) {
        PointF center = new PointF();
        int[] pos = new int[2];
        // Fills pos with the icon's position inside the drag layer and returns the accumulated
        // scale that maps icon pixels to drag-layer pixels.
        float scale = launcher.getDragLayer().getLocationInDragLayer(fromView, pos);
        center.x = pos[0] + fromView.getMeasuredWidth() * scale / 2 - launcher.getDragLayer().getInsets().left;
        center.y = Math.round(pos[1] + fromView.getPreviewRect().centerY() * scale) - launcher.getDragLayer().getInsets().top;
        return new Triple<>(center.x, center.y, scale);
    }

    /**
     * Building this has side effects: field d is a new animating view that is already added to the
     * drag layer and to animatingViews. Fields previewWidth and previewHeight hold the preview rect size, and c holds the
     * result of getPreviewCenter.
     */
    class FolderPreviewInfo {
        /**
         * The default of 1 is replaced by the preview rect size in the constructor.
         */
        float previewWidth = 1;
        float previewHeight = 1;
        Triple<Float, Float, Float> c;
        View d;

        public FolderPreviewInfo(FolderIcon fromView) {
            Rect previewRect = fromView.getPreviewRect();
            previewWidth = previewRect.width();
            previewHeight = previewRect.height();
            Rect clearPadding = new Rect();
            // clearPadding is filled with the icon's padding around its preview so the snapshot
            // can be cropped and offset.
            fromView.fillPreviewRect(clearPadding);
            c = getPreviewCenter(fromView);
            // Must follow getPreviewCenter because the snapshot is placed and scaled using c.
            d = createPreviewAnimateView(fromView, c, clearPadding);
        }
    }

    /**
     * Building this sets the container's pivot to the content center, offset by the left inset and
     * the status bar height. Fields width and height hold the content bounds size, and pivot holds its center.
     * If the icon has no folder, the folder of the container's current page is used.
     */
    class FolderPivot {
        float width = 1;
        float height = 1;
        float[] pivot = new float[2];

        public FolderPivot(Launcher launcher, FolderIcon fromView) {
            FolderViewContainer container = launcher.getFreezerFolderController().getFolderContainer();
            int currentPosition = container.getFolderViewPage().getCurrentItem();
            Folder currentFolder = fromView.getFolder();
            // The icon's own folder is preferred; if it has none, the folder on the pager's
            // current page stands in.
            Folder openFolder = currentFolder == null ? container.getFolderAt(currentPosition) : currentFolder;
            Rect position = new Rect();
            // Content bounds are relative to the container, so pivot is in container coordinates
            // before the inset and status-bar offsets are added below.
            openFolder.getContentBounds(position);
            width = position.width();
            height = position.height();
            pivot[0] = position.left + width / 2;
            pivot[1] = position.top + height / 2;
            // The left inset and status bar height are added so the pivot lands on the content
            // center on screen.
            container.setPivotX(pivot[0] + launcher.getDragLayer().getInsets().left);
            container.setPivotY(pivot[1] + SystemBarUtils.getStatusBarHeight(launcher));
        }
    }

    /**
     * Used for the plain scale-and-fade path and, on the close path, for any motion outside the
     * preview animation.
     */
    public static final Interpolator standardInterpolator = new CubicBezierInterpolator(0.4, 0.0, 0.2, 1);
    /**
     * Used for motion and scaling whenever the preview animation is chosen, including the
     * single-icon flights.
     */
    public static final Interpolator emphasizedInterpolator = new CubicBezierInterpolator(0.2, 0.0, 0.1, 1);
    /**
     * Used for the short fades of the container and snapshot in the preview animation when
     * closing.
     */
    public static final Interpolator fadeInterpolator = new CubicBezierInterpolator(0.33, 0.00, 0.66, 1);

    /***@param animate Whether or not to animate the closing of the Folder
     * @param folderIcon The icon from which this Folder was opened
     * @param isAbleFolderMoveAnimate Whether the blur and the workspace state are changed as well */
    public void startAnimationFromFolderViewToWorkspace(boolean animate, @NonNull final FolderIcon folderIcon,
                                                        final boolean isAbleFolderMoveAnimate) {
        // Logs whether the close is animated, for tracing close requests.
        Logger.logDebug("FolderStateAnimation#startAnimationFromFolderViewToWorkspace animated:" + animate);
        FreezerFolderController freezerFolderController = launcher.getFreezerFolderController();
        final FolderViewContainer folderViewContainer = freezerFolderController.getFolderContainer();
        Workspace workspace = launcher.getWorkspace();
        // Ends any open or close still in flight before touching the container, so its end
        // listener restores state first.
        cancelAnimation();

        final int count = workspace.getChildCount();
        Logger.logDebug("#startAnimationFromFolderViewToWorkspace childCount:" + count);
        // Every workspace page is made fully opaque before the close starts, whichever path
        // follows.
        for (int i = 0; i < count; i++) {
            workspace.getChildAt(i).setAlpha(1f);
            Logger.logDebug("#startAnimationFromFolderViewToWorkspace set CellLayout " +
                    i + " alpha:" + workspace.getChildAt(i).getAlpha());
        }

        // Hidden overview with at least one selected item is passed as true; every other case,
        // including hidden normal mode, passes false.
        if (workspace.getState() == WorkspaceScreenPage.State.OVERVIEW_HIDDEN
                && launcher.getOverviewController().getSelectedCount() > 0) {
            launcher.updateHiddenOverviewState(true);
        }
        else {
            launcher.updateHiddenOverviewState(false);
        }

        // The blur is only moved back to the desktop when the workspace state is also meant to
        // change.
        if (isAbleFolderMoveAnimate) {
            freezerFolderController.setBlurState(BlurState.State.DESKTOP, animate);
        }

        // Special folders skip resetting the nearby cell layouts.
        if (!folderIcon.getFolderInfo().isSpecialFolder) {
            folderViewContainer.updateNearbyCellLayouts(false);
        }

        final Folder folder = folderIcon.getFolder();
        WorkspaceScreenPage.State currentState;
        // NORMAL_HIDDEN returns to NORMAL. Any other state, including OVERVIEW_HIDDEN, returns to
        // OVERVIEW.
        if (workspace.getState() == WorkspaceScreenPage.State.NORMAL_HIDDEN) {
            currentState = WorkspaceScreenPage.State.NORMAL;
        } else {
            currentState = WorkspaceScreenPage.State.OVERVIEW;
        }

        // -1 is passed when the folder sits in the hotseat, since no workspace page holds it.
        int snapToPage = -1;
        Animator drawerAnimator = null;
        if (animate) {
            if (launcher.isInState(LauncherState.ALL_APPS)) {
                launcher.getAppsView().setScaleX(1.0f);
                launcher.getAppsView().setScaleY(1.0f);
            }
            // Closing pivot of the folder view. It is used as the container pivot and subtracted
            // from preview-center targets on the non-title path.
            PointF center = folder.getClosingPivot();

            Rect clearPadding = new Rect();
            folderIcon.fillPreviewRect(clearPadding);
            // Current container translation, saved so the end listener can put it back after the
            // close animation has moved the container.
            final float folderPivotX = folderViewContainer.getTranslationX();
            final float folderPivotY = folderViewContainer.getTranslationY();

            final Workspace w = launcher.getWorkspace();
            // For workspace folders, the page holding the folder is looked up and the next snap is
            // made immediate.
            if (folderIcon.getFolderInfo().container != ItemInfo.CONTAINER_HOTSEAT) {
                Logger.logInfo("startAnimationFromFolderViewToWorkspace folder.getInfo():" + folder.getInfo());
                snapToPage = w.getPageIndexForScreenId(folder.getInfo().screenId);
                w.setNextSnapImmediately(true);
            }
            Logger.logInfo(">startAnimationFromFolderViewToWorkspace--snapToPage:" + snapToPage + ", newState is " + currentState);

            if (isAbleFolderMoveAnimate) {
                // Workspace state animation is only created when isAbleFolderMoveAnimate is set;
                // otherwise drawerAnimator stays null and is skipped.
                drawerAnimator = launcher.getWorkspace()
                        .setStateWithAnimation(currentState, snapToPage, true, null);
            }
            if (drawerAnimator != null) {
                // With the preview animation, the workspace change starts 100 ms after the icon
                // flights; otherwise it starts at once.
                drawerAnimator.setStartDelay(shouldUsePreviewAnimation(folderIcon) ? 100 : 0);
                drawerAnimator.start();
            }
            // Each preview icon's interpolator is reset before new animators use them.
            forEachIconView(folderIcon, BubbleInterpolatorResetConsumer.INSTANCE);

            final AnimatorSet oa;
            boolean useTitleAnimation = shouldUseTitleTransition(folderIcon);
            // Title path: FolderPreviewInfo adds the preview snapshot and FolderPivot resets the
            // container pivot, both as side effects of construction. The folder icon is made
            // transparent while the snapshot moves. The update listener receives the folder-side
            // pivot and size first and the icon-side center and scaled size second, the reverse of
            // the open path. FolderHideRunnable is wrapped in a RunnableAnimatorListener.
            if (useTitleAnimation) {
                oa = new AnimatorSet();
                final FolderViewContainer container = launcher.getFreezerFolderController().getFolderContainer();

                final FolderPreviewInfo finalPreviewInfo = new FolderPreviewInfo(folderIcon);
                final FolderPivot finalFolderPivot = new FolderPivot(launcher, folderIcon);
                folderIcon.setAlpha(0);
                View animateView = finalPreviewInfo.d;
                FolderTitleContainer finalTitleContainer = container.getFolderTitleContainer();
                float folderCurrentX = finalPreviewInfo.c.getFirst();
                float folderCurrentY = finalPreviewInfo.c.getSecond();
                float folderPivotX0 = finalFolderPivot.pivot[0];
                float folderPivotY0 = finalFolderPivot.pivot[1];
                float startWidth = finalPreviewInfo.previewWidth;
                float startHeight = finalPreviewInfo.previewHeight;
                float endWidth = finalFolderPivot.width;
                float endHeight = finalFolderPivot.height;
                float endScale = finalPreviewInfo.c.getThird();
                // Preview size scaled to the icon's on-screen scale. For example, a 150 px preview
                // at scale 0.9 ends 135 px wide.
                float translateWidth = startWidth * endScale;
                float translateHeight = startHeight * endScale;
                RoundRectInfo finalRoundRectInfo = new RoundRectInfo();
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
                valueAnimator.setDuration(350);
                valueAnimator.setInterpolator(Interpolators.STANDARD);
                valueAnimator.addUpdateListener(new FolderCloseAnimation(this, folderPivotX0, folderCurrentX, finalRoundRectInfo, folderPivotY0, folderCurrentY, endWidth, translateWidth, endHeight, translateHeight, animateView, finalPreviewInfo, container, finalFolderPivot, finalTitleContainer));
                valueAnimator.addListener(new RunnableAnimatorListener(this, new FolderHideRunnable(this, container, finalTitleContainer, folderIcon)));
                oa.play(valueAnimator);
                folderIcon.setDrawItems(false);
                folderIcon.getFolderPreviewBackground().setVisibility(View.INVISIBLE);
            } else {
                // Non-title path: either a preview snapshot with single-icon flights, or a
                // full-icon snapshot that fades in while the container shrinks.
                Triple<Float, Float, Float> previewCenter = getPreviewCenter(folderIcon);
                View fromView;
                if (shouldUsePreviewAnimation(folderIcon)) {
                    fromView = createPreviewAnimateView(folderIcon, previewCenter, clearPadding);
                } else {
                    // Fallback snapshot of the whole icon. Alpha and preview-background alpha are
                    // forced to 1 and the badge is suppressed so the capture is opaque and
                    // unbadged. The icon's original alpha is then restored and its scale reset to
                    // 1.
                    FolderIconAnimateView iconView = new FolderIconAnimateView(launcher.getApplicationContext());
                    animatingViews.add(iconView);
                    float oldAlpha = folderIcon.getAlpha();
                    ViewAlphaUtils.setViewAlpha(folderIcon, 1f);
                    folderIcon.setPreviewBackgroundAlpha(1f);
                    folderIcon.setSuppressBadge(true);
                    Bitmap bitmap = Utilities.createViewBitmap(folderIcon,
                            folderIcon.getWidth(), folderIcon.getHeight() - clearPadding.bottom);
                    folderIcon.setScaleX(1f);
                    folderIcon.setScaleY(1f);
                    ViewAlphaUtils.setViewAlpha(folderIcon, oldAlpha);
                    folderIcon.setPreviewBackgroundAlpha(1f);
                    folderIcon.setSuppressBadge(false);
                    iconView.setBackground(new FastBitmapDrawable(bitmap));
                    DragLayer.LayoutParams lp = new DragLayer.LayoutParams(bitmap.getWidth(), bitmap.getHeight());
                    // The bitmap is centered horizontally on the closing pivot. Vertically, the
                    // middle of the icon's content area between its clear paddings is aligned to
                    // the pivot.
                    iconView.setTranslationX(center.x - bitmap.getWidth() / 2);
                    iconView.setTranslationY(center.y - folderIcon.getPaddingTop()
                            - (folderIcon.getMeasuredHeight() - clearPadding.top - clearPadding.bottom) / 2);
                    // Starting scale that makes the snapshot as wide as the drag layer. For
                    // example, a 1080 px wide layer and a 180 px wide icon give 6. Hotseat icons
                    // use their height instead of their width.
                    float iconScale = ItelUtils.sanitizeFloat(launcher.getDragLayer().getWidth()
                            / (folderIcon.getFolderInfo().container != ItemInfo.CONTAINER_HOTSEAT ? folderIcon.getWidth() : folderIcon.getHeight()));
                    iconView.setPivotX(bitmap.getWidth() / 2);
                    iconView.setPivotY((folderIcon.getMeasuredHeight() - clearPadding.top - clearPadding.bottom) / 2
                            + folderIcon.getPaddingTop());
                    iconView.setScaleX(iconScale);
                    iconView.setScaleY(iconScale);
                    // The snapshot starts transparent and is faded in by alpha2.
                    ViewAlphaUtils.setViewAlpha(iconView, 0f);
                    launcher.getDragLayer().addView(iconView, lp);
                    fromView = iconView;
                }
                // The container shrinks toward the folder's closing pivot.
                folderViewContainer.setPivotX(center.x);
                folderViewContainer.setPivotY(center.y);
                folderIcon.setDrawItems(false);
                folderIcon.getFolderPreviewBackground().setVisibility(View.INVISIBLE);
                // Target ratio of icon size to container width; hotseat icons use their height as
                // the icon size. The values set just before the branch are replaced in both
                // branches.
                float scaleTargetXValue = folderIcon.getWidth();
                float scaleValue = folderViewContainer.getWidth();

                if (folderIcon.getFolderInfo().container != ItemInfo.CONTAINER_HOTSEAT) {
                    scaleTargetXValue = folderIcon.getWidth();
                    scaleValue = folderViewContainer.getWidth();
                }
                else {
                    scaleTargetXValue = folderIcon.getHeight();
                    scaleValue = folderViewContainer.getWidth();
                }

                // For example, a 180 px icon and a 1080 px container give 0.1667, and the
                // container animates to half of that, about 0.083.
                final float scale = ItelUtils.sanitizeFloat(scaleTargetXValue / scaleValue);

                oa = AnimatorFactory.createAnimatorSet();

                boolean useAnimation = shouldUsePreviewAnimation(folderIcon);
                PropertyValuesHolder scaleX0 =
                        PropertyValuesHolder.ofFloat("scaleX", scale / 2);
                PropertyValuesHolder scaleY0 =
                        PropertyValuesHolder.ofFloat("scaleY", scale / 2);

                // Moves the container from the closing pivot to the preview center, plus the
                // status bar height, while scaling it down.
                ObjectAnimator folderAnim = AnimatorFactory.ofPropertyValuesHolder(folderViewContainer,
                        PropertyValuesHolder.ofFloat("translationX", previewCenter.getFirst() - center.x),
                        PropertyValuesHolder.ofFloat("translationY", previewCenter.getSecond() - center.y
                                + SystemBarUtils.getStatusBarHeight(folderIcon.getContext())),
                        scaleX0, scaleY0);
                folderAnim.setDuration(300);
                folderAnim.setInterpolator(useAnimation ? emphasizedInterpolator : standardInterpolator);

                // Container fade-out: 120 ms with no delay for the preview animation, or 200 ms
                // after a 70 ms delay otherwise.
                ObjectAnimator alpha0 = ObjectAnimator.ofFloat(folderViewContainer, "alpha", 0f);
                alpha0.setStartDelay(useAnimation ? 0 : 70);
                alpha0.setDuration(useAnimation ? 120 : 200);
                alpha0.setInterpolator(useAnimation ? fadeInterpolator : standardInterpolator);

                // Moves the fallback snapshot by the same offset as the container and scales it to
                // the icon's scale in the window. It is only added to the set on the plain path.
                ObjectAnimator alpha1 = ObjectAnimator.ofPropertyValuesHolder(fromView,
                        PropertyValuesHolder.ofFloat("translationX", previewCenter.getFirst() + fromView.getTranslationX() - center.x),
                        PropertyValuesHolder.ofFloat("translationY", previewCenter.getSecond() + fromView.getTranslationY() - center.y),
                        PropertyValuesHolder.ofFloat("scaleX", folderIcon.getScaleInWindow()[0]),
                        PropertyValuesHolder.ofFloat("scaleY", folderIcon.getScaleInWindow()[0]));
                alpha1.setDuration(300);
                alpha1.setInterpolator(useAnimation ? emphasizedInterpolator : standardInterpolator);

                // Fades the snapshot to opaque. In the preview animation it is first set to 0 and
                // fades over 300 ms after 100 ms; otherwise it fades over 200 ms after 70 ms.
                ObjectAnimator alpha2 = ObjectAnimator.ofFloat(fromView, "alpha", 1f);

                if (useAnimation) {
                    fromView.setAlpha(0);
                    alpha2.setStartDelay(100);
                    alpha2.setDuration(300);
                    alpha2.setInterpolator(fadeInterpolator);
                } else {
                    alpha2.setStartDelay(70);
                    alpha2.setDuration(200);
                    alpha2.setInterpolator(standardInterpolator);
                }

                // A hardware layer during the close; the end listener switches it back to none.
                folderViewContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
                if (useAnimation) {
                    // The icon flights are added to oa before its main animators, so they all
                    // start together when oa starts.
                    updateFolderIconAnimation(oa, false, folderIcon, folderViewContainer);
                    oa.play(folderAnim).with(alpha2).with(alpha0);
                } else {
                    oa.play(folderAnim).with(alpha1).with(alpha2).with(alpha0);
                }
            }
            oa.addListener(new RelayoutListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // End of close: updates folder states, drops the hardware layer and hides the
                    // container. Item drawing, text and scroll are reset only when the container
                    // still holds this icon's folder.
                    folderViewContainer.updateFolderStates(folder);
                    folderViewContainer.setLayerType(View.LAYER_TYPE_NONE, null);
                    folderViewContainer.setVisibility(View.INVISIBLE);
                    if (!folderViewContainer.isFolderMissing(folderIcon)) {
                        folderIcon.setDrawItems(true);
                        folderIcon.setTextMayVisible();
                        // After closeFolder action, reset the scrollX.
                        folder.resetScroll();
                    }
                    if (oa != null) {
                        oa.removeAllListeners();
                    }
                    // Clearing the field lets isAnimationRunning return false and keeps later
                    // cancel calls from touching this finished set.
                    if (runningAnimator != null) {
                        runningAnimator.setDuration(0);
                        runningAnimator.removeAllListeners();
                        runningAnimator = null;
                    }
                    // restore the translation after animation
                    folderViewContainer.setTranslationX(folderPivotX);
                    folderViewContainer.setTranslationY(folderPivotY);
                    folderIcon.setIconContanierVisible(true);
                    folderIcon.setVisibility(View.VISIBLE);
                    folderIcon.setDrawItems(true);
                    folderIcon.getFolderPreviewBackground().setVisibility(View.VISIBLE);
                    // Removes the flight views and snapshots from the drag layer after the real
                    // icon is shown again.
                    removeAnimatingViews();
                    // reset the animation values
                    folder.resetAnimations();
                    folderViewContainer.resetAnimations();
                    // Relays out each preview icon through FolderBubbleRelayoutConsumer, built
                    // with this listener.
                    forEachIconView(folderIcon, new FolderBubbleRelayoutConsumer(this));
                    // Ends the CPU boost begun in onAnimationStart.
                    com.android.quickstep.src.com.transsion.CpuBoostController.INSTANCE.boostEndForNormal();
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    com.android.quickstep.src.com.transsion.CpuBoostController.INSTANCE.boostStartForNormal();
                    if (folder != null) {
                        // Announces the folder-closed string for accessibility while the close
                        // starts.
                        folder.announceAccessibility(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED,
                                launcher.getString(R.string.folder_closed));
                    }
                    // hide the icon container
                    folderIcon.setIconContanierVisible(false);
                    // Each preview icon's red alpha is cleared while the close plays.
                    forEachIconView(folderIcon, BubbleRedAlphaClearConsumer.INSTANCE);
                }
            });
            oa.start();
            // Stored so cancelAnimation, endAnimation and isAnimationRunning can reach it.
            runningAnimator = oa;
        } else {
            // Unanimated close: the container is made transparent, scaled to zero and hidden at
            // once. The workspace state only changes when isAbleFolderMoveAnimate is set, without
            // animation and with no page snap.
            ViewAlphaUtils.setViewAlpha(folderViewContainer, 0.0f);
            folderViewContainer.setScaleX(0.0f);
            folderViewContainer.setScaleY(0.0f);
            if (isAbleFolderMoveAnimate) {
                workspace.setStateWithAnimation(currentState, -1, false, null);
            }
            folderViewContainer.updateFolderStates(folder);
            folderViewContainer.setLayerType(View.LAYER_TYPE_NONE, null);
            folderViewContainer.setVisibility(View.INVISIBLE);
            folder.resetScroll();
        }
    }

    // Moves the preview icons between the folder icon and their cells in the folder page.
    void updateFolderIconAnimation(AnimatorSet animatorSet, boolean isAnimationStart, FolderIcon folderIcon, FolderViewContainer folderViewContainer) {

        // Number of preview icons that get flight views: 2, 3 or 4, or 0 when the folder has fewer
        // than two items.
        int iconNums = 2;

        float[] now = new float[2];
        float[] last = new float[2];

        int[] location = new int[2];

        int[] endItems = new int[2];
        try {
            ShortcutAndWidgetContainer containerLayout = folderViewContainer.getCurrentFolder().getContent().getShortcutsAndWidgets();

            // When the add button is visible it is one of the children, so it is left out of the
            // count.
            boolean shouldShowLastItem = folderIcon.getFolderInfo().isAddButtonHidden();
            int count = containerLayout.getChildCount();
            if (!shouldShowLastItem) {
                count--;
            }
            // For example, six children with the add button shown give count 5, so iconNums is 4.
            // A single item gives 0 and the loop below does nothing.
            if (count == 2) {
                iconNums = 2;
            } else {
                if (count == 3) {
                    iconNums = 3;
                } else if (count > 3) {
                    iconNums = 4;
                } else {
                    iconNums = 0;
                }
            }

            CellLayout ceLayout = folderViewContainer.getCurrentFolder().getContent();
            ShortcutAndWidgetContainer sawc = ceLayout.getShortcutsAndWidgets();
            // Same item count as above, without the add button, used for the row tests below.
            int originCount = folderIcon.getFolderInfo().isAddButtonHidden() ? sawc.getChildCount() : sawc.getChildCount() - 1;

            int originCountX = ceLayout.getCountX();
            // xEnd is the number of full rows and yEnd the leftover items. For example, 5 items in
            // 4 columns give xEnd 1 and yEnd 1.
            int xEnd = originCount / originCountX;
            int yEnd = originCount % originCountX;
            // True when no row is full, or when there is one full row plus at most one extra item;
            // the 5-in-4 example above counts.
            boolean isOne = (xEnd == 0) || (xEnd == 1 && yEnd <= 1);
            for (int i = 0; i < iconNums; i++) {
                // Only while opening, with that short grid, do preview icons 2 and 3 use the fast
                // left-side fade.
                boolean leftSide = isAnimationStart && isOne && i > 1;

                BubbleTextView bt = folderIcon.getIconView(i);
                // Window location of the preview icon. It is the closing target, and the opening
                // start via createAnimateView.
                bt.getLocationInWindow(location);
                bt.getIconSize();
                // Fills now with the grid-side position and endItems with the 1-based column and
                // row of the target cell.
                computeIconPosition(iconNums, i, folderIcon, folderViewContainer, now, isAnimationStart, endItems);
                // getChildAt takes 0-based cell coordinates, hence the minus one on both.
                BubbleTextView targetView = (BubbleTextView) sawc.getChildAt(endItems[0] - 1, endItems[1] - 1);
                // First flight view: a copy of preview icon i. Index 3 uses the folder's
                // big-folder bitmap instead of the bubble icon.
                View animateView = createAnimateView(folderIcon, bt, last, isAnimationStart, now, i == 3, location);
                // Padding is added after the first view is placed, so only the second view and the
                // closing targets use the padded location. Index 3 is left unpadded.
                int padding = launcher.getDeviceProfile().folderIconPadding;
                if (i != 3) {
                    location[0] += padding;
                    location[1] += padding;
                }
                PropertyValuesHolder alpha;
                // When opening, the preview copy fades out; when closing, it fades in from 0.
                if (isAnimationStart) {
                    alpha = PropertyValuesHolder.ofFloat("alpha", 0f);
                } else {
                    alpha = PropertyValuesHolder.ofFloat("alpha", 0f, 1f);
                }
                PropertyValuesHolder scaleX = PropertyValuesHolder.ofFloat("scaleX", 1);
                PropertyValuesHolder scaleY = PropertyValuesHolder.ofFloat("scaleY", 1);

                // When opening, the copy moves to the grid position; when closing, back to the
                // preview icon location. Both are deltas from the margin origin in last.
                PropertyValuesHolder translateX = PropertyValuesHolder.ofFloat("translationX", isAnimationStart ? now[0] - last[0] : location[0] - last[0]);
                PropertyValuesHolder translateY = PropertyValuesHolder.ofFloat("translationY", isAnimationStart ? now[1] - last[1] : location[1] - last[1]);


                ObjectAnimator oria = ObjectAnimator.ofPropertyValuesHolder(animateView, translateX, translateY);
                oria.setDuration(isAnimationStart ? 350 : 300);
                oria.setInterpolator(emphasizedInterpolator);

                ObjectAnimator scale = null;
                // Only the opening path scales the copies from the folder's scale up to 1.
                if (isAnimationStart) {
                    scale = ObjectAnimator.ofPropertyValuesHolder(animateView, scaleX, scaleY);
                    scale.setDuration(350);
                    scale.setInterpolator(emphasizedInterpolator);
                }

                ObjectAnimator oAlpha = ObjectAnimator.ofPropertyValuesHolder(animateView, alpha);
                // Left-side copies fade in 150 ms; others run as long as their move.
                oAlpha.setDuration(leftSide ? 150 : (isAnimationStart ? 350 : 300));
                oAlpha.setInterpolator(emphasizedInterpolator);
                //show icons
                View animateView1 = createAnimateView(folderIcon, (BubbleTextView) sawc.getChildAt(endItems[0] - 1, endItems[1] - 1), last, isAnimationStart, now, false, location);
                animateView1.setBackground(targetView.getIcon());

                // keep disabled shortcuts hidden
                boolean cancleNullAppPack = true;
                // With exactly 5 items the third icon keeps the flag true whatever its tag holds.
                // Otherwise the flag is false only for a disabled ShortcutInfo.
                if (originCount == 5 && i == 2) {
                    cancleNullAppPack = true;
                }
                else {
                    Object obj = targetView.getTag();
                    cancleNullAppPack = !(obj instanceof ShortcutInfo && ((ShortcutInfo) obj).isDisabled());
                }

                // hide the target icon when create
                targetView.setIconVisible(!isAnimationStart || ((leftSide) && cancleNullAppPack));
                // view fade in when stop
                animateView1.setAlpha(isAnimationStart ? 0 : 1);
                // When opening, the grid-icon copy fades in except on the left side, where it goes
                // to 0. When closing, it fades out.
                alpha = PropertyValuesHolder.ofFloat("alpha", isAnimationStart && !leftSide ? 1f : 0f);
                scaleX = PropertyValuesHolder.ofFloat("scaleX", 1);
                scaleY = PropertyValuesHolder.ofFloat("scaleY", 1);

                translateX = PropertyValuesHolder.ofFloat("translationX", isAnimationStart ? now[0] - last[0] : location[0] - last[0]);
                translateY = PropertyValuesHolder.ofFloat("translationY", isAnimationStart ? now[1] - last[1] : location[1] - last[1]);

                ObjectAnimator oria1 = ObjectAnimator.ofPropertyValuesHolder(animateView1, translateX, translateY);
                oria1.setDuration(isAnimationStart ? 350 : 300);
                oria1.setInterpolator(emphasizedInterpolator);

                ObjectAnimator oAlpha1 = ObjectAnimator.ofPropertyValuesHolder(animateView1, alpha);
                // Left-side grid copies get a zero-length fade, so they jump to 0 at once.
                oAlpha1.setDuration(leftSide ? 0 : (isAnimationStart ? 350 : 300));
                oAlpha1.setInterpolator(emphasizedInterpolator);

                ObjectAnimator scale1 = null;
                if (isAnimationStart) {
                    scale1 = ObjectAnimator.ofPropertyValuesHolder(animateView1, scaleX, scaleY);
                    scale1.setDuration(350);
                    scale1.setInterpolator(emphasizedInterpolator);
                }

                // The move and fade of both copies start together with the set. The scale
                // animators are added on their own and also start when the set starts.
                animatorSet.play(oria).with(oria1).with(oAlpha1).with(oAlpha);
                if (scale != null) {
                    animatorSet.play(scale);
                }
                if (scale1 != null) {
                    animatorSet.play(scale1);
                }
            }
        } catch (Exception e) {
            Logger.logError("FolderStateAnimation updateFolderIconAnim error:" + e);
        }
    }

    /**
     * Maps preview index iTag to a 1-based (column, row) cell in the open folder grid and writes
     * it to iParray. It also writes that cell's icon position to ifPosition: computed from the
     * screen center when opening, read from the laid-out cell when closing.
     */
    void computeIconPosition(int iconNums, int iTag, FolderIcon folderIcon, FolderViewContainer fvContainer, float[] ifPosition, boolean isAnimationStart, int[] iParray) {

        DeviceProfile profile = launcher.getDeviceProfile();
        CellLayout ceLayout = fvContainer.getCurrentFolder().getContent();
        ShortcutAndWidgetContainer sawc = ceLayout.getShortcutsAndWidgets();
        boolean shouldShowLastItem = folderIcon.getFolderInfo().isAddButtonHidden();
        // Item count, leaving out the add button when it is a child.
        int itemsCount = shouldShowLastItem ? sawc.getChildCount() : sawc.getChildCount() - 1;

        float iconSize = ceLayout.getCellHeight();

        float ceWidth = ceLayout.getCellWidth();
        int numColumns = ceLayout.getCountX();

        // paddingX centers the icon in its cell. paddingY centers the icon, its drawable padding,
        // its text and 4 dp in the cell height.
        float paddingX = (ceLayout.getCellWidth() - profile.folderChildIconSizePx) / 2;
        float paddingY = (ceLayout.getCellHeight() - profile.folderChildIconSizePx - profile.folderChildDrawablePaddingPx
                - profile.folderChildTextHeightPx - ItelUtils.dpToPx(launcher, 4)) / 2;

        float[] folderPos = new float[2];
        // On a foldable screen using the large layout, the folder center is the midpoint between
        // the pager's side margins. Otherwise it is half the available width.
        if (FoldableScreenUtils.isFoldingScreen(launcher)
                && launcher.isLargeScreenLayout()) {
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) fvContainer.getFolderViewPage().getLayoutParams();
            // center of the folder page between its side margins
            float folderWidth = (profile.availableWidthPx - lp.leftMargin - lp.rightMargin) / 2 + lp.leftMargin;
            folderPos[0] = folderWidth;
        } else {
            folderPos[0] = profile.availableWidthPx / 2;
        }
        folderPos[1] = profile.availableHeightPx / 2;

        int locationX = 1;
        int locationY = 1;

        // Case 2 sends icons 0 and 1 to the first two cells of row 1. Case 3 sends icon 0 to
        // (1,1), icon 1 to (3,1) and icon 2 to (1,1). Any other count or index yields (0,0),
        // except in case 2 and 3, where other indexes yield (0,1).
        switch (iconNums) {
            case 2:
                if (iTag == 0) {
                    locationX = 1;
                    locationY = 1;
                } else if (iTag == 1) {
                    locationX = 2;
                    locationY = 1;
                } else {
                    locationX = 0;
                    locationY = 1;
                }

                break;
            case 3:
                if (iTag == 0) {
                    locationX = 1;
                    locationY = 1;
                } else if (iTag == 1) {
                    locationX = 3;
                    locationY = 1;
                } else if (iTag == 2) {
                    locationX = 1;
                    locationY = 1;
                } else {
                    locationX = 0;
                    locationY = 1;
                }
                break;
            case 4:
                if (iTag == 0) {
                    locationX = 1;
                    locationY = 1;
                } else if (iTag == 1) {
                    int originCountX = ceLayout.getCountX();
                    int xEnd = itemsCount / originCountX;
                    int yEnd = itemsCount % originCountX;
                    // Last column of row 1 when at least one row is full, otherwise the column of
                    // the last item.
                    locationX = xEnd > 0 ? originCountX : yEnd;
                    locationY = 1;
                } else if (iTag == 2) {

                    int originCountX = ceLayout.getCountX();
                    int xEnd = itemsCount / originCountX;
                    int yEnd = itemsCount % originCountX;
                    // Rounds up to the number of rows in use, capped at folderMaxRows. For
                    // example, 9 items in 4 columns give 3 rows, so icon 2 targets (1,3).
                    if (yEnd != 0) {
                        xEnd++;
                    }

                    locationX = 1;

                    xEnd = xEnd > profile.folderMaxRows ? profile.folderMaxRows : xEnd;
                    locationY = xEnd;
                } else if (iTag == 3) {

                    int originCountX = ceLayout.getCountX();
                    int xEnd = itemsCount / originCountX;
                    int yEnd = itemsCount % originCountX;

                    // With two or more leftover items, the target is column yEnd of the next row.
                    // With 0 or 1 leftover, it is the last column of row xEnd. For example, 9
                    // items in 4 columns give (4,2), and 10 items give (2,3).
                    locationX = yEnd;
                    if (!(yEnd == 0 || yEnd == 1)) {
                        xEnd++;
                    } else {
                        locationX = originCountX;
                    }

                    // If the computed row exceeds folderMaxRows, the target becomes the
                    // bottom-right cell.
                    if (xEnd > profile.folderMaxRows) {
                        locationX = originCountX;
                        locationY = profile.folderMaxRows;
                    } else {
                        locationY = xEnd;
                    }
                } else {
                    locationX = 0;
                    locationY = 0;
                }
                break;
            default:
                locationX = 0;
                locationY = 0;
                break;
        }

        if (isAnimationStart) {
            // The grid is assumed centered on folderPos, spanning numColumns cells and placing row
            // 3 on the center line. For example, center 540, 4 columns and cell width 200 give 540
            // - (2 + 1 - 1) * 200 = 140 plus paddingX for column 1.
            ifPosition[0] = (float) (folderPos[0] - (0.5 * numColumns + 1.0 - locationX) * ceWidth + paddingX);
            ifPosition[1] = folderPos[1] - (3 - locationY) * iconSize + paddingY;
        } else {
            Rect rect = new Rect();
            int[] location = new int[2];
            // When closing, the position is read from the laid-out cell's window location plus its
            // icon bounds.
            BubbleTextView bubbleTextView = ((BubbleTextView) sawc.getChildAt(locationX - 1, locationY - 1));
            if (ifPosition != null) {
                bubbleTextView.getLocationInWindow(location);
                bubbleTextView.getIconBounds(rect);
                ifPosition[0] = location[0] + rect.left;
                ifPosition[1] = location[1] + rect.top;
            }
        }

        iParray[0] = locationX;
        iParray[1] = locationY;
    }

    /**
     * Starts the animation to open a Folder.
     *
     * @param animate Whether or not to animate the opening of the Folder
     * @param fromView The icon from which the Folder is opened
     */
    public void startAnimationToFolderView(boolean animate, @NonNull final FolderIcon fromView) {
        Logger.logDebug("FolderStateAnimation#startAnimationToFolderView animated:" + animate);
        // Stops any running open or close so its end listener resets state before the new open.
        cancelAnimation();
        launcher.updateHiddenOverviewState(false);
        if (fromView.getFolderInfo().isSpecialFolder) {
            // Special folders pass true as the second blur argument; all other folders pass false.
            launcher.getFreezerFolderController().setBlurForState(animate, true, true, false);
        } else {
            FreezerFolderController freezerController = launcher.getFreezerFolderController();
            freezerController.setBlurForState(animate, false, true, false);
        }
        FolderViewContainer openingFolderContainer = launcher.getFreezerFolderController().getFolderContainer();
        final int currentPosition = openingFolderContainer.getFolderViewPage().getCurrentItem();
        final Folder iconFolder = fromView.getFolder();
        // If the icon has no folder, the folder on the pager's current page is opened instead.
        final Folder folderOpen =
                iconFolder == null ? openingFolderContainer.getFolderAt(currentPosition) : iconFolder;
        final FolderTitleContainer folderNameContainer = openingFolderContainer.getFolderTitleContainer();
        // The container is made visible but fully transparent and at zero scale, so every animated
        // path grows and fades it in from nothing.
        openingFolderContainer.setScaleX(0f);
        openingFolderContainer.setScaleY(0f);
        openingFolderContainer.setAlpha(0f);
        openingFolderContainer.setVisibility(View.VISIBLE);
        if (folderOpen != null) {
            folderOpen.resetScroll();
        }

        // Closes the icon's ring animation if one exists.
        final FolderIcon.FolderRingAnimator folderRingAnimator = fromView.getFolderRingAnimator();
        if (folderRingAnimator != null) {
            folderRingAnimator.closeAnimated(true);
        }
        if (animate) {
            boolean useTitleAnimation = shouldUseTitleTransition(fromView);
            final AnimatorSet oa1;
            // Title path: the same helpers as closing. The real icon is hidden while the snapshot
            // morphs. FolderOpenAnimation receives the icon-side center and scaled size before the
            // folder pivot and size. FolderShowRunnable runs through RunnableEndAnimatorListener.
            if (useTitleAnimation) {
                oa1 = new AnimatorSet();
                final FolderViewContainer container = launcher.getFreezerFolderController().getFolderContainer();

                container.setVisibility(View.VISIBLE);
                final FolderPreviewInfo finalPreviewInfo = new FolderPreviewInfo(fromView);
                final FolderPivot finalFolderPivot = new FolderPivot(launcher, fromView);
                fromView.setVisibility(View.INVISIBLE);
                View animateView = finalPreviewInfo.d;
                FolderTitleContainer finalTitleContainer = container.getFolderTitleContainer();
                float folderCurrentX = finalPreviewInfo.c.getFirst();
                float folderPivotX0 = finalFolderPivot.pivot[0];
                float folderCurrentY = finalPreviewInfo.c.getSecond();
                float folderPivotY0 = finalFolderPivot.pivot[1];

                float startWidth = finalPreviewInfo.previewWidth;
                float translateWidth = finalPreviewInfo.c.getThird() * startWidth;
                float startHeight = finalPreviewInfo.previewHeight;
                float translateHeight = finalPreviewInfo.c.getThird() * startHeight;
                float endWidth = finalFolderPivot.width;
                float endHeight = finalFolderPivot.height;
                final RoundRectInfo finalRoundRectInfo = new RoundRectInfo();
                ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
                valueAnimator.setDuration(350);
                valueAnimator.setInterpolator(Interpolators.STANDARD);
                valueAnimator.addUpdateListener(new FolderOpenAnimation(this, folderCurrentX, folderPivotX0, finalRoundRectInfo, folderCurrentY, folderPivotY0, translateWidth, endWidth, translateHeight, endHeight, animateView, finalPreviewInfo, container, finalFolderPivot, finalTitleContainer));
                valueAnimator.addListener(new RunnableEndAnimatorListener(this, new FolderShowRunnable(this, container, finalTitleContainer, fromView)));
                oa1.play(valueAnimator);
            } else {
                folderOpen.getClosingPivot();

                Rect clearPadding = new Rect();
                fromView.fillPreviewRect(clearPadding);

                // The container pivot is set to the preview center, so it scales up out of the
                // icon.
                Triple<Float, Float, Float> center = getPreviewCenter(fromView);
                View previewView = createPreviewAnimateView(fromView, center, clearPadding);

                openingFolderContainer.setPivotX(center.getFirst());
                openingFolderContainer.setPivotY(center.getSecond());

                // The real icon stops drawing its items and hides its preview background while the
                // snapshot stands in for it.
                fromView.setDrawItems(false);
                fromView.getFolderPreviewBackground().setAlpha(0f);

                boolean useAnimation = shouldUsePreviewAnimation(fromView);
                oa1 = AnimatorFactory.createAnimatorSet();
                PropertyValuesHolder scaleX0 =
                        PropertyValuesHolder.ofFloat("scaleX", 1f);
                PropertyValuesHolder scaleY0 =
                        PropertyValuesHolder.ofFloat("scaleY", 1f);

                // Folder fade in.
                ObjectAnimator scrimAlpha =
                        ObjectAnimator.ofPropertyValuesHolder(openingFolderContainer,
                                PropertyValuesHolder.ofFloat("alpha", 1.0f));
                // The fade takes 350 ms with the preview animation; otherwise it takes 100 ms
                // after a 50 ms delay.
                scrimAlpha.setStartDelay(useAnimation ? 0 : 50);
                scrimAlpha.setDuration(useAnimation ? 350 : 100);
                scrimAlpha.setInterpolator(useAnimation ? emphasizedInterpolator : standardInterpolator);

                // Folder turning normal ratio.
                ObjectAnimator oa =
                        ObjectAnimator.ofPropertyValuesHolder(openingFolderContainer, scaleX0,
                                scaleY0);
                oa.setDuration(350);
                oa.setInterpolator(useAnimation ? emphasizedInterpolator : standardInterpolator);

                // Preview fade out.
                ObjectAnimator previewAlpha = ObjectAnimator.ofPropertyValuesHolder(previewView,
                        PropertyValuesHolder.ofFloat("alpha", 0f));
                previewAlpha.setStartDelay(useAnimation ? 0 : 50);
                previewAlpha.setDuration(useAnimation ? 250 : 100);
                previewAlpha.setInterpolator(useAnimation ? emphasizedInterpolator : standardInterpolator);

                int screenWidth = launcher.getDragLayer().getWidth();
                int screenHeight = launcher.getDragLayer().getHeight();
                // Icon width, or height for hotseat icons, used as an upward offset when the
                // plain-path preview moves to the screen center.
                int ratio = fromView.getFolderInfo().container != ItemInfo.CONTAINER_HOTSEAT ? fromView.getWidth() : fromView.getHeight();
                int r = screenWidth / ratio;
                Logger.logInfo("createOpenFolderAnim3" + screenWidth + "***" + screenHeight + "***" + ratio);
                // Plain path: the snapshot grows to scale 1 and moves so its pivot ends at the
                // drag-layer center, raised by ratio. For example, a 1080 by 2400 layer, ratio 180
                // and a preview center at (300, 1500) move the pivot by (240, -480).
                ObjectAnimator previewMove = ObjectAnimator.ofPropertyValuesHolder(previewView,
                        PropertyValuesHolder.ofFloat("scaleX", 1f),
                        PropertyValuesHolder.ofFloat("scaleY", 1f),
                        PropertyValuesHolder.ofFloat("translationX", screenWidth / 2f + previewView.getTranslationX() - center.getFirst()),
                        PropertyValuesHolder.ofFloat("translationY", screenHeight / 2f + previewView.getTranslationY() - ratio - center.getSecond()));

                previewMove.setDuration(350);
                previewMove.setInterpolator(useAnimation ? emphasizedInterpolator : standardInterpolator);

                // Scale action from the snapshot's current scale to 1. StartActionAnimatorListener
                // attaches it to a 350 ms 0-to-1 animator that is only played on the preview path.
                ScaleAction.Builder actionBuilder = new ScaleAction.Builder();
                actionBuilder.setTarget(previewView);
                actionBuilder.setFromScale(previewView.getScaleX());
                actionBuilder.setToScale(1f);
                ScaleAction scaleAction = actionBuilder.build();

                ValueAnimator vActionAnim = new ValueAnimator();
                vActionAnim.setFloatValues(0f, 1f);
                vActionAnim.setDuration(350);
                vActionAnim.setInterpolator(useAnimation ? emphasizedInterpolator : standardInterpolator);
                vActionAnim.addListener(new StartActionAnimatorListener(this, scaleAction));
                // The preview path plays the icon flights and the scale action. The plain path
                // plays previewMove instead.
                if (useAnimation) {
                    updateFolderIconAnimation(oa1, true, fromView, openingFolderContainer);
                    oa1.play(oa).with(scrimAlpha).with(previewAlpha).with(vActionAnim);
                } else {
                    oa1.play(oa).with(scrimAlpha).with(previewAlpha).with(previewMove);
                }
            }
            // Hardware layer for the open; animationEndRunnable switches it back to none.
            openingFolderContainer.setLayerType(View.LAYER_TYPE_HARDWARE, null);
            final FolderViewContainer fvcFinal = openingFolderContainer;

            final Runnable animationEndRunnable = new Runnable() {
                @Override
                public void run() {
                    fvcFinal.setLayerType(View.LAYER_TYPE_NONE, null);
                    fvcFinal.onFolderOpenCompleted(fromView);
                }
            };

            // The workspace is hidden in overview or normal mode, depending on where it is now.
            WorkspaceScreenPage.State toState = launcher.getWorkspace().isInOverviewMode() ?
                    WorkspaceScreenPage.State.OVERVIEW_HIDDEN :
                    WorkspaceScreenPage.State.NORMAL_HIDDEN;

            // The title path uses the resource-defined transitionDuration; the other paths pass
            // -1.
            int duration = useTitleAnimation ? transitionDuration : -1;
            final Animator drawerAnim = launcher.getWorkspace()
                    .setStateWithDuration(toState, -1,
                            animate, duration, null);
            oa1.addListener(new VisibleListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    com.android.quickstep.src.com.transsion.CpuBoostController.INSTANCE.boostStartForNormal();
                    // Announces the folder-opened string with the grid's column and row counts.
                    folderOpen.announceAccessibility(AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED,
                            String.format(launcher.getString(R.string.folder_opened),
                                    folderOpen.getContent().getCountX(), folderOpen.getContent().getCountY()));

                    // Nearby cell layouts are refreshed only when the workspace asks for it and
                    // the folder is not special.
                    if (launcher.getWorkspace().shouldUpdateNearbyPages() &&
                            !fromView.getFolderInfo().isSpecialFolder) {
                        launcher.getFreezerFolderController().getFolderContainer().updateNearbyCellLayouts(true);
                    }
                    // hide the icon container
                    fromView.setIconContanierVisible(false);
                    // Resets red alpha on every shortcut view in the open folder's grid.
                    forEachShortcutView(FolderStateAnimation.this, fvcFinal, BubbleRedAlphaResetConsumer.INSTANCE);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (animationEndRunnable != null) {
                        // Drops the hardware layer and tells the container the open has finished,
                        // before the icons are shown.
                        animationEndRunnable.run();
                    }

                    // Runs FolderBubbleVisibleConsumer, built with this listener, on every
                    // shortcut view of the open folder.
                    forEachShortcutView(FolderStateAnimation.this, fvcFinal, new FolderBubbleVisibleConsumer(this));
                    fromView.setDrawItems(true);
                    fromView.getFolderPreviewBackground().setAlpha(1f);

                    // default show iconContainer
                    fromView.setIconContanierVisible(true);
                    fromView.setVisibility(View.VISIBLE);
                    fromView.setTextMayVisible();
                    folderOpen.updateAddButton();

                    // Removes the flight views and snapshots once the real folder and icon are
                    // shown.
                    removeAnimatingViews();
                    if (folderOpen != null) {
                        folderOpen.setFocusOnFirstChild();
                        folderOpen.showGuideIfNeeded();
                    }
                    if (fromView.getFolderInfo().isSpecialFolder) {
                        launcher.setSpecialFolderState(5);
                    }

                    // Clearing the field lets isAnimationRunning return false and keeps later
                    // cancel calls from touching this finished set.
                    if (runningAnimator != null) {
                        runningAnimator.setDuration(0);
                        runningAnimator.removeAllListeners();
                        runningAnimator = null;
                    }
                    // Ends the CPU boost begun in onAnimationStart.
                    com.android.quickstep.src.com.transsion.CpuBoostController.INSTANCE.boostEndForNormal();
                }

            });
            final float folderNameMeasuredWidth = folderNameContainer.getMeasuredWidth();
            folderNameContainer.setTranslationX((folderNameMeasuredWidth - folderNameMeasuredWidth) / 2);

            // Paging is turned off while a freezer or locked folder is open.
            if (folderOpen != null && (folderOpen.isFreezer() || folderOpen.isLocked())) {
                openingFolderContainer.getFolderViewPage().setScrollable(false);
            }

            oa1.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    // After the open set ends, the title slides to translationX 0 over 350 ms,
                    // using fast_out_slow_in where ATLEAST_LOLLIPOP holds.
                    folderNameContainer.animate()
                            .setDuration(350)
                            .translationX(0)
                            .setInterpolator(Utilities.ATLEAST_LOLLIPOP ?
                                    AnimationUtils.loadInterpolator(launcher, android.R.interpolator.fast_out_slow_in) :
                                    new SmoothDecelerateInterpolator(100, 0));
                }
            });

            oa1.start();
            // The workspace state animator starts right after the folder set.
            drawerAnim.start();
            // Stored so cancelAnimation, endAnimation and isAnimationRunning can reach it.
            runningAnimator = oa1;
        } else {
            FrameLayout titleLayout = folderNameContainer;
            // Unanimated open: the container jumps to full alpha and scale, and the workspace
            // state is set without animation. The open is then completed straight away, with no
            // end listener involved.
            openingFolderContainer.setAlpha(1f);
            openingFolderContainer.setScaleY(1.0f);
            openingFolderContainer.setScaleX(1.0f);
            WorkspaceScreenPage.State toState = launcher.getWorkspace().isInOverviewMode() ?
                    WorkspaceScreenPage.State.OVERVIEW_HIDDEN :
                    WorkspaceScreenPage.State.NORMAL_HIDDEN;
            launcher.getWorkspace().setStateWithAnimation(toState, -1, animate, null);
            if (launcher.getWorkspace().shouldUpdateNearbyPages() &&
                    !fromView.getFolderInfo().isSpecialFolder) {
                launcher.getFreezerFolderController().getFolderContainer().updateNearbyCellLayouts(true);
            }
            if (folderOpen != null && (folderOpen.isFreezer() || folderOpen.isLocked())) {
                openingFolderContainer.getFolderViewPage().setScrollable(false);
            }
            titleLayout.setTranslationX(0);
            if (folderOpen != null) {
                folderOpen.setFocusOnFirstChild();
            }
            openingFolderContainer.onFolderOpenCompleted(fromView);
            if (fromView.getFolderInfo().isSpecialFolder) {
                launcher.setSpecialFolderState(5);
            }
        }
    }


    /**
     * Listener of the close animation. Its end runs the icons' alpha animation through this
     * animation.
     */
    abstract class RelayoutListener extends AnimatorListenerAdapter {
        /**
         * Inside the anonymous subclass, this refers to the listener itself. This field keeps a
         * reference to the enclosing FolderStateAnimation for code holding the listener, such as
         * the consumer built in its onAnimationEnd.
         */
        final FolderStateAnimation animation = FolderStateAnimation.this;
    }

    /**
     * Listener of the open animation. Its end shows the folder's icons through this animation.
     */
    abstract class VisibleListener extends AnimatorListenerAdapter {
        /**
         * The open listener's onAnimationEnd passes the listener itself to
         * FolderBubbleVisibleConsumer. This field gives that code the enclosing
         * FolderStateAnimation.
         */
        final FolderStateAnimation animation = FolderStateAnimation.this;
    }
}
