/*
 * Workspace pager built on ScreenPage that adds page-switch effects from a PageEffectController on
 * top of normal scrolling, and keeps two cached CellLayout references valid when children are
 * removed. beginScroll decides once per scroll whether effects are considered and whether they may
 * be applied. onChildScrollProgress reads those two flags for each child as it moves, and
 * endScroll clears them. startSwitchEffect previews the effect by scrolling to a neighbouring page
 * and back under a reversing Animation; while that animation exists, isTouchLocked reports true,
 * which is what lets beginScroll permit the effect. Each remove override drops the cached layouts
 * when the removed child is one of them.
 */
package com.android.launcher3;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;

import com.android.launcher3.util.IterableLongSparseArray;
import com.transsion.xlauncher.pageIndicator.PageIndicatorWrapper;
import com.transsion.xlauncher.popup.PopupHelper;
import com.transsion.xlauncher.setting.SettingsPrefs;

import lib.app.common.effect.PageEffectController;

import java.util.ArrayList;

public class WorkspaceScreenPage extends ScreenPage implements WorkspaceCallback {

    public static enum State { NORMAL, NORMAL_HIDDEN, SPRING_LOADED, OVERVIEW, OVERVIEW_HIDDEN }

    /**
     * When true, beginScroll never allows the effect to be applied, though children can still be
     * reset.
     */
    protected boolean isSuppressed;
    protected boolean isNextScreenPending = false;

    protected Launcher launcher;
    protected LauncherIconCache iconCache;
    DragController eventHandler;
    protected PopupHelper popupController;
    protected PageEffectController switchEffectHelper;

    /**
     * Both collections are created in every constructor, so they are never null after
     * construction.
     */
    protected IterableLongSparseArray<CellLayout> layoutCache;

    /**
     * clearPageLayouts nulls both references when either one is removed as a child, or when all
     * children go, so neither points at a detached page.
     */
    protected CellLayout previousLayout;
    protected CellLayout pendingLayout;
    protected SettingsPrefs settings;

    protected ArrayList<Long> pageIds;

    /**
     * Owned bitmap; recycleScreenshot recycles it and drops the reference.
     */
    protected Bitmap screenshot = null;
    protected boolean isFlipping = false;

    /**
     * Set in beginScroll to say whether effects are considered at all for this scroll, and cleared
     * in endScroll.
     */
    protected boolean isSwitchEffectActive = false;
    /**
     * Set in beginScroll: when the effect is considered, true applies it and false resets children
     * to their plain state instead.
     */
    protected boolean canUseSwitchEffect = false;
    /**
     * Non-null only while the startSwitchEffect preview runs; isTouchLocked and cancelSwitchEffect
     * key off it.
     */
    private Animation switchEffectAnimation;

    public WorkspaceScreenPage(Context context) {
        super(context);
        this.layoutCache = new IterableLongSparseArray<>();
        this.pageIds = new ArrayList<>();

    }
    public WorkspaceScreenPage(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.layoutCache = new IterableLongSparseArray<>();
        this.pageIds = new ArrayList<>();
    }
    public WorkspaceScreenPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.layoutCache = new IterableLongSparseArray<>();
        this.pageIds = new ArrayList<>();
    }

    private void clearPageLayouts() {
        previousLayout = null;
        pendingLayout = null;
    }

    @Override
    protected void beginScroll() {
        if (launcher != null) {
            launcher.onPageScrollStart();
            // The effect needs all of these: a helper with a host, an unlocked workspace, no
            // overlay, no active drag tracker, a host not blocking interaction, and either a
            // locked page or edge bounce. Any failing check turns it off for the whole scroll.
            isSwitchEffectActive = switchEffectHelper != null
                    && switchEffectHelper.getHost() != null
                    && !launcher.isWorkspaceLocked()
                    && !launcher.isOverlayVisible()
                    && (launcher.dragTracker == null || !launcher.dragTracker.isActive())
                    && !switchEffectHelper.getHost().isInteractionBlocked()
                    && (isPageLocked() || isEdgeBounceEnabled());
            // The double negation reduces to (isPageLocked() or isTouchLocked()) with no state
            // transition, no open folder and not suppressed. isPageLocked returns false in this
            // class, so here the effect is applied only while the preview animation holds the
            // touch lock.
            canUseSwitchEffect = !((!(isPageLocked() || isTouchLocked()))
                    || launcher.isStateTransitioning()
                    || launcher.isFolderOpen()
                    || isSuppressed);
        }
        super.beginScroll();
    }

    @Override
    protected void endScroll() {
        // Both decisions last for one scroll only.
        isSwitchEffectActive = false;
        canUseSwitchEffect = false;
        super.endScroll();
    }

    @Override
    protected void onHoverViewReleased(View view, boolean active) {
        if (view instanceof CellLayout) {
            ((CellLayout) view).setIsReordering(active);
        }
    }

    @Override
    protected boolean isPageDisabled(int index) {
        // Disables just the one page that findPageByItemId maps the fixed id -201 to.
        return index == findPageByItemId(-201);
    }

    @Override
    protected boolean isCircularSlide() {
        // Circular sliding applies only in edit mode, and is off when no launcher is attached.
        return launcher!= null && launcher.isEditMode();
    }

    @Override
    protected boolean isScrollLocked() {
        return false;
    }

    @Override
    protected boolean isChildVisible(View child) {
        return child.getVisibility() == VISIBLE;
    }

    @Override
    protected void onChildScrollProgress(float offset, View child) {
        // Nothing is applied or reset while the launcher is busy, so children keep their current
        // look.
        if (this.launcher != null && this.launcher.isBusy()) {
            return;
        }
        if (isSwitchEffectActive) {
            if (canUseSwitchEffect) {
                // The launcher and the helper are used here without null checks, because
                // isSwitchEffectActive is only set true when both were non-null in beginScroll.
                boolean isScrollAtLeftEdge = isScrollAtEdge(switchEffectHelper.getEffectType());
                // The third argument is true only in the NORMAL or SPRING_LOADED launcher states.
                switchEffectHelper.applyEffect(offset, child,
                        launcher.getStateManager().getState() == LauncherState.NORMAL
                                || launcher.getStateManager().getState() == LauncherState.SPRING_LOADED,
                        isScrollAtLeftEdge);
            } else {
                switchEffectHelper.resetEffect(child);
            }
        }
        boolean isDragInProgress = launcher != null && launcher.dragTracker != null
                && (launcher.dragTracker.isDragging() || launcher.dragTracker.isSettling());
        // Once the scroll has settled at offset 0, with no drag running or settling and no state
        // transition, the child is reset even if the effect was off, clearing whatever the effect
        // left on it.
        if (!isPageScrolling && 0.0f == offset && !isDragInProgress
                && (launcher == null || !launcher.isStateTransitioning())
                && switchEffectHelper != null) {
            switchEffectHelper.resetEffect(child);
        }
    }

    @Override
    protected void onChildVisible(View child) {
        if (child instanceof CellLayout) {
            CellLayout celllayout = (CellLayout) child;
            // Copies the view's own visibility into the layout; GONE and INVISIBLE both count as
            // not visible.
            if (child.getVisibility() != VISIBLE) {
                celllayout.setPageVisible(false);
            } else {
                celllayout.setPageVisible(true);
            }
        }
    }

    @Override
    public boolean isHandlingEvent() {
        return false;
    }

    @Override
    public boolean isTouchLocked() {
        // The running preview animation doubles as the touch lock.
        return switchEffectAnimation != null;
    }

    /**
     * Resets only CellLayout children and leaves other child views untouched; nothing happens
     * without a helper.
     */
    public void resetChildrenSwitchEffect() {
        if (switchEffectHelper != null) {
            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View v = getChildAt(i);
                if (v != null) {
                    if (v instanceof CellLayout) {
                        switchEffectHelper.resetEffect(v);
                    }
                }
            }
        }
    }

    @Override
    protected int getOverShootDuration() {
        // The helper's overshoot duration wins; the superclass value is used only when no helper
        // is set.
        if (switchEffectHelper != null) {
            return switchEffectHelper.getOverShootDuration();
        } else {
            return super.getOverShootDuration();
        }
    }

    @Override
    protected PageIndicatorWrapper.MarkerClickListener getPageIndicatorMarkerClickListener() {
        // A marker click handler is built only when a page indicator exists, and each call creates
        // a new one.
        if (super.pageIndicator != null) {
            return new PageMarkerClickHandler(this);
        } else {
            return super.getPageIndicatorMarkerClickListener();
        }
    }

    public PageEffectController getSwitchEffectHelper() {
        return switchEffectHelper;
    }

    @Override
    protected boolean isPeekEnabled() {
        // Peek is enabled only while the launcher reports its overlay as shown.
        return launcher != null && launcher.isOverlayShown();
    }

    public boolean isLauncherBusy() {
        return launcher != null && launcher.isBusy();
    }

    // Scrolls to a neighbouring page and back again to preview the switch effect.
    public void startSwitchEffect() {
        // A second call while the preview is running does nothing.
        if (switchEffectHelper != null
                && switchEffectAnimation == null){
            // The target is the next page, or the previous one when already on the last page: with
            // 4 pages, page 3 goes to 2 and page 1 goes to 2.
            final int myGoToPage =
                    currentPage == getChildCount() - 1 ? currentPage - 1 : currentPage +1;
            final int original = currentPage;
            // The animation draws nothing; it only times the two halves through its listener.
            switchEffectAnimation = new Animation() {
                @Override
                public boolean hasEnded() {
                    return super.hasEnded();
                }
            };
            // 700 ms with one reverse repeat gives two passes, and the listener starts a 350 ms
            // scroll at the start of each: out first, then back.
            switchEffectAnimation.setDuration(700);
            switchEffectAnimation.setRepeatCount(1);
            switchEffectAnimation.setRepeatMode(Animation.REVERSE);
            switchEffectAnimation.setInterpolator(LauncherAnimUtils.EFFECT_INTERPOLATOR);
            switchEffectAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                    // Children are reset and the overshoot tension raised before each scroll, so
                    // every half starts from a plain state.
                    resetChildrenSwitchEffect();
                    applySwitchEffectTension();
                    switchEffectHelper.setScrolling(true);
                    scrollToPageWithInterpolator(
                            myGoToPage, 350, false, null);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Nulling the field first releases the touch lock; then the tension is zeroed,
                    // children are reset and the original page is restored.
                    switchEffectAnimation = null;
                    switchEffectHelper.setScrolling(false);
                    setOvershootTension(0f);
                    resetChildrenSwitchEffect();
                    setCurrentPage(original);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    resetChildrenSwitchEffect();
                    applySwitchEffectTension();
                    scrollToPageWithInterpolator(
                            original, 350, false, null);
                }
            });
            // Starting the animation on this view drives the listener callbacks above.
            startAnimation(switchEffectAnimation);
        }
    }

    @Override
    public void handleMoveWithPointer(MotionEvent ev, int mActivePointerId) {
        super.handleMoveWithPointer(ev, mActivePointerId);
    }

    @Override
    public void handleSecondaryPointerUp(MotionEvent ev, int mActivePointerId) {
        super.handleSecondaryPointerUp(ev, mActivePointerId);
    }

    @Override
    public void handleSecondaryPointerDown(MotionEvent ev, int downIndex) {
        super.handleSecondaryPointerDown(ev, downIndex);
    }

    public void recycleScreenshot() {
        // The check stops a bitmap that was already recycled from being recycled again; the
        // reference is dropped either way.
        if (screenshot != null &&
                !screenshot.isRecycled()) {
            screenshot.recycle();
        }
        screenshot = null;
    }

    @Override
    public boolean hasMultiplePages() {
        // True only when the dock is hidden, the page is locked, the superclass has multiple pages
        // and edit mode is off. settings and launcher must be set before calling. Since
        // isPageLocked returns false here, the result is false unless that method is overridden.
        return settings.dockHidden && isPageLocked() && super.hasMultiplePages() && !launcher.isEditMode();
    }

    public void cancelSwitchEffect() {
        // Does nothing when no preview is running.
        if (switchEffectAnimation != null){
            // Stops the view animation and the Animation itself, then zeroes the tension,
            // re-applies the current page and resets the children.
            clearAnimation();
            switchEffectAnimation.cancel();
            setOvershootTension(0f);
            setCurrentPage(currentPage);
            resetChildrenSwitchEffect();
        }
    }

    /**
     * Copies the helper's tension into the pager's overshoot and is a no-op without a helper; the
     * tension goes back to 0 when the preview ends or is cancelled.
     */
    public void applySwitchEffectTension() {
        if (switchEffectHelper != null){
            setOvershootTension(switchEffectHelper.getOvershootTension());
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // This is a one-shot: when page syncing was disabled, the scroll snaps to the current
        // page's offset after layout, and the flag is reset either way.
        if (isPageSyncDisabled) {
            scrollTo(getPageScroll(currentPage), getScrollY());
        }
        isPageSyncDisabled = false;
    }

    @Override
    public boolean handlePageEvent(int i, int j, int k){
        return false;
    }

    @Override
    public void removeAllViews() {
        super.removeAllViews();
        // After all views are removed, both cached layouts are dropped unconditionally.
        clearPageLayouts();
    }

    @Override
    public void removeAllViewsInLayout() {
        super.removeAllViewsInLayout();
        clearPageLayouts();
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
        // The cached layouts are dropped only when the removed view is one of them; removing any
        // other page keeps them.
        if (pendingLayout == view || previousLayout == view) {
            clearPageLayouts();
        }
    }

    @Override
    public void removeViewAt(int index) {
        // The child is fetched before removal, because afterwards the index no longer refers to
        // it.
        View view = getChildAt(index);
        super.removeViewAt(index);
        if (pendingLayout == view || previousLayout == view) {
            clearPageLayouts();
        }
    }

    @Override
    public void removeViewInLayout(View view) {
        super.removeViewInLayout(view);
        if (pendingLayout == view || previousLayout == view) {
            clearPageLayouts();
        }
    }

    /**
     * Fixed to false in this class; beginScroll and hasMultiplePages both depend on it.
     */
    public boolean isPageLocked() {
        return false;
    }

    protected void setHomePage(long homePageItemId) {
        // Maps the home page's item id to an index and marks that page in the indicator; skipped
        // when there is no indicator.
        if (pageIndicator != null) {
            pageIndicator.setMainPage(findPageByItemId(homePageItemId));
        }
    }
}
