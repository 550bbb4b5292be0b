/*
 * Adds an optional pull-down page above the app grid, with drag tracking that follows the finger.
 * The constructor builds the page controller only when discover is enabled and the discovery mode
 * string is "3", and then chooses which follow-hands helper drives drags. Scroll callbacks from
 * the touch handler go through onAllAppsScrollStart, onAllAppsScrolling and onAllAppsScrollEnd,
 * which reattach the controller, set its offset and set its visibility. Touches are swallowed
 * while a launcher state transition runs; otherwise they go to the all-apps follow helper and then
 * to the A-Z up touch handler. The fragment and controller fields are set together and cleared
 * together by releaseZeroScroll.
 */
package com.android.launcher3.allappsgame;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.android.launcher3.allapps.AllAppsFollowHelper;
import com.android.launcher3.allapps.FollowHandsHelper;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.popup.PopupHelper;
import com.transsion.xlauncher.push.PushHelperDiscovery;
import com.transsion.xlauncher.zeroscroll.AllAppsScrollListener;
import com.transsion.xlauncher.zeroscroll.AllAppsTouchHandler;
import com.transsion.xlauncher.zeroscroll.ZeroScrollAZUpThirdFragment;
import com.transsion.xlauncher.zeroscroll.IZeroScroll;
import com.transsion.xlauncher.zeroscroll.ZeroScrollHost;
import com.transsion.xlauncher.zeroscroll.ZeroScrollPageListener;
import com.transsion.xlauncher.zeroscroll.ZeroScrollStateListener;
import com.transsion.xlauncher.zeroscroll.ZeroScrollTouchCallback;
import com.transsion.xlauncher.h5center.H5SwitchUtils;
import i.g.x.h5.DiscoverSettings;

abstract class BaseGridScrollContainerView extends BaseGridElementContainerView
        implements ZeroScrollStateListener, ZeroScrollTouchCallback, ZeroScrollHost, ZeroScrollPageListener,
        AllAppsScrollListener {

    /**
     * In this class it is only assigned from zeroScrollFragment, so the two are either the same
     * object or both null.
     */
    protected IZeroScroll zeroScrollController;
    private ZeroScrollAZUpThirdFragment zeroScrollFragment;
    /**
     * The helper that owns drag tracking now; updateFollowHandsHelper swaps it between
     * allAppsFollowHelper and the controller's own helper.
     */
    private FollowHandsHelper followHandsHelper;
    /**
     * Field initializers run after the superclass constructor, so getLauncher() is called once the
     * base view is built.
     */
    private final AllAppsFollowHelper allAppsFollowHelper = new AllAppsFollowHelper(getLauncher(), this);
    /**
     * Created by setAzDiscoverClose(false) and dropped by setAzDiscoverClose(true); it stays null
     * if the page was never set up.
     */
    private AllAppsTouchHandler azUpTouchHelper;

    /**
     * In any mode other than "3", zeroScrollFragment keeps its earlier value, so a repeat call
     * reconfigures a fragment built before.
     */
    private void initZeroAZUp(Context context) {
        String mode = PushHelperDiscovery.getInstance(context).getDiscoveryMode();
        LauncherLog.info("BaseGridScrollContainerView initZeroAZUP()-->getDiscoveryMode:" + mode);
        if ("3".equals(mode)) {
            zeroScrollFragment = new ZeroScrollAZUpThirdFragment();
        } else {
            LauncherLog.info("BaseGridScrollContainerView initZeroAZUP()-->mZeroScrollFragment  not init ");
        }
        if (zeroScrollFragment != null) {
            zeroScrollController = zeroScrollFragment;
            // The controller gets its own helper, separate from allAppsFollowHelper;
            // updateFollowHandsHelper may later adopt it.
            zeroScrollController.attachFollowHands(new com.transsion.xlauncher.zeroscroll.FollowHandsHelper(getLauncher(), null));
            zeroScrollController.initZeroScroll(getLauncher(), R.id.apps_view_container);
            // The page tells this list when it is destroyed
            zeroScrollController.addPageListener(this);
            // The controller is removed right after attach. Within this class, only onActivityAttached() in
            // showAzInsApp brings it back.
            zeroScrollController.resetScroll();
            // 初始化时判断 az user open or close
            setAzDiscoverClose(DiscoverSettings.getBoolean(getContext(), "key_az_user_close_discover"));
        }
    }

    public BaseGridScrollContainerView(Context context) {
        this(context, null);
    }

    public BaseGridScrollContainerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Helper selection runs after the optional page setup, so it can pick up the controller's
     * helper when one exists.
     */
    public BaseGridScrollContainerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (H5SwitchUtils.isDiscoverEnabled(context)) {
            initZeroAZUp(context);
        }

        updateFollowHandsHelper();
    }

    private boolean isRecyclerAtTop() {
        // Counts as top only when the list cannot scroll further up (direction -1) and the history
        // drawer is closed. Both conditions are required.
        return !getRecyclerView().canScrollVertically(-1) && !isHistoryDrawerOpen();
    }

    /**
     * Stops outside the all-apps state or without H5 data, rebuilds the fragment if needed,
     * refreshes the helper choice and then reattaches.
     */
    private void showAzInsApp() {
        if (!isInAllAppsState()) {
            LauncherLog.info("showAZInsApp mLauncher is not PORTRAIT.");
            return;
        }

        if (getLauncher().getH5DataModel() == null) {
            LauncherLog.error("showAZInsApp mH5DataModel is null.");
            return;
        }

        if (isNeedInitZeroAZUPAgain(getLauncher())) {
            initZeroAZUp(getLauncher());
        }

        updateFollowHandsHelper();
        if (zeroScrollController != null) {
            // Undoes the resetScroll done at init or in removeFragment.
            zeroScrollController.onActivityAttached(getLauncher());
        }
    }

    /**
     * Idle notifications are ignored.
     */
    @Override
    public void onZeroScrollIdle(boolean visible) {
    }

    /**
     * A downward drag at the list's top starts: the A-Z up page comes in.
     */
    @Override
    public void onAllAppsScrollStart() {
        showAzInsApp();
    }

    @Override
    public void onAllAppsScrolling(float dy) {
        // The raw drag delta is passed on unchanged as the page's scroll offset.
        onZeroScrollProgress(dy);
    }

    /**
     * The drag ends: a last move downwards opens the page, upwards closes it.
     */
    @Override
    public void onAllAppsScrollEnd(boolean scrollDown) {
        onZeroScrollToggle(scrollDown);
    }

    /**
     * 竖直 A-Z之上页滚动
     */
    @Override
    public void onZeroScrollProgress(float progress) {
        if (zeroScrollController != null) {
            zeroScrollController.setScrollOffset(progress);
        }
    }

    /**
     * True only when the selected helper is the zero-scroll FollowHandsHelper type and the view is
     * scrolled up past a quarter of its height; height 800 gives a threshold of -200, so scrollY
     * -250 counts.
     */
    protected boolean isOverPulled() {
        return (followHandsHelper instanceof com.transsion.xlauncher.zeroscroll.FollowHandsHelper)
                && getScrollY() < (-getHeight() / 4);
    }

    @Override
    public boolean canHandleZeroScroll() {
        // Always declines.
        return false;
    }

    /**
     * 关闭启动图标弹窗
     */
    @Override
    public void dismissPopup() {
        PopupHelper popupController = getLauncher().getPopupHelper();
        if (popupController != null) {
            popupController.closePopup(true);
        }
    }

    /**
     * 跟手过程是否活动
     */
    protected boolean isFollowHandsActive() {
        // Requires the view to be visible, so a hidden list never reports an active drag.
        return getVisibility() == VISIBLE && followHandsHelper != null && followHandsHelper.isActive();
    }

    /**
     * 结束跟手
     */
    protected void resetFollowHands() {
        if (followHandsHelper != null) {
            // Translation and alpha are restored only when the helper is no longer active but
            // still holds an animator.
            if (!followHandsHelper.isActive()
                    && followHandsHelper.getAnimator() != null) {
                setTranslationY(0);
                setAlpha(1.0f);
            }
            followHandsHelper.reset();
        }
    }

    /**
     * Each fallback path reports the event as unhandled.
     */
    private boolean handleTouchFallback(MotionEvent evt) {
        return false;
    }

    @Override
    public void scrollByDelta(float delta) {
        // The int cast drops the fraction toward zero: 3.7 scrolls 3 pixels and -3.7 scrolls -3.
        scrollBy(0, (int) delta);
    }

    /**
     * True when no fragment exists or the mode is no longer "3"; in the second case initZeroAZUp
     * runs but builds no new fragment.
     */
    protected boolean isNeedInitZeroAZUPAgain(Context context) {
        LauncherLog.info("BaseGridScrollContainerView isNeedInitZeroAZUPAgain()-->");
        return zeroScrollFragment == null
                || !"3".equals(PushHelperDiscovery.getInstance(context).getDiscoveryMode());
    }

    /**
     * Defaults to allAppsFollowHelper. It switches to the controller's helper only when the stored
     * preference says discover is not closed, a fragment exists and the controller returns a
     * non-null helper.
     */
    protected void updateFollowHandsHelper() {
        followHandsHelper = allAppsFollowHelper;
        if (!DiscoverSettings.getBoolean(getContext(), "key_az_user_close_discover")) {
            if ((zeroScrollFragment != null) && zeroScrollController != null) {
                if (zeroScrollController.getFollowHandsHelper() != null) {
                    followHandsHelper = zeroScrollController.getFollowHandsHelper();
                }
            }
        }
    }

    /**
     * An open history drawer closes first; otherwise a visible page gets handleBack. Any exception
     * is logged and counted as not handled.
     */
    protected boolean backToAllApps(boolean immediately) {
        try {
            LauncherLog.info("BaseGridScrollContainerView back2AllApps() -->immediately:" + immediately);
            if (historyDrawer != null
                    && historyDrawer.isDrawerOpen(Gravity.END)) {
                historyDrawer.closeHistoryDrawer();
                return true;
            } else if (zeroScrollController != null
                    && zeroScrollFragment != null
                    && zeroScrollFragment.isVisible()
                    && zeroScrollController.handleBack(immediately)) {
                return true;
            }
        } catch (Exception e) {
            LauncherLog.error("BaseGridScrollContainerView back2AllApps error =" + e);
        }
        return false;
    }

    @Override
    protected void onShowAppsState(boolean showing) {
        super.onShowAppsState(showing);
        // The page is reattached when the apps state stops showing.
        if (!showing) {
            showAzInsApp();
        }
    }

    /**
     * 移除Fragment
     */
    protected void removeFragment() {
        // Resets the controller and returns this view to the scroll origin; showAzInsApp later
        // reattaches the page.
        LauncherLog.info("AllAppsContainerView removeFragment!!");
        if (zeroScrollController != null) {
            zeroScrollController.resetScroll();
            scrollTo(0, 0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Every event is claimed during a state transition, so child views receive none of them.
        if (getLauncher().getStateTransition() != null
                && getLauncher().getStateTransition().isRunning()) {
            return true;
        }
        // 交给allAppsFollowHelper处理
        if (followHandsHelper instanceof AllAppsFollowHelper) {
            // When the helper starts a drag, list overscroll is turned off; otherwise overscroll
            // stays off only while a drag is still under way.
            if (followHandsHelper.onInterceptTouch(ev, isRecyclerAtTop())) {
                getRecyclerView().enableOverScroll(false);
                return true;
            } else {
                getRecyclerView().enableOverScroll(!((AllAppsFollowHelper) followHandsHelper).dragging);
            }
        }

        // During search, only ACTION_DOWN goes on to the A-Z up check; other actions fall back and
        // return false.
        if (isSearchInProgress()
                && ev.getAction() != MotionEvent.ACTION_DOWN) {
            return handleTouchFallback(ev);
        }

        // A-Z Up touch
        if (!getLauncher().isAzUpDisabled()
                && azUpTouchHelper != null
                && azUpTouchHelper.shouldIntercept(ev, isRecyclerAtTop())) {
            return true;
        }
        return handleTouchFallback(ev);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (getLauncher().getStateTransition() != null
                && getLauncher().getStateTransition().isRunning()) {
            return true;
        }
        if (followHandsHelper instanceof AllAppsFollowHelper) {
            if (followHandsHelper.onTouch(ev)) {
                return true;
            }
        }

        // Unlike the intercept path, every search event here, ACTION_DOWN included, goes to the
        // fallback.
        if (isSearchInProgress()) {
            return handleTouchFallback(ev);
        }

        // A-Z Up touch
        if (azUpTouchHelper != null && azUpTouchHelper.handleTouch(ev)) {
            return true;
        }
        return handleTouchFallback(ev);
    }

    /**
     * Closing detaches and drops the touch handler. Opening creates one only if none exists, so
     * repeat calls never stack listeners. The helper choice is refreshed either way, and it is
     * based on the stored preference rather than this argument.
     */
    protected void setAzDiscoverClose(boolean close) {
        if (close) {
            if (azUpTouchHelper != null) {
                azUpTouchHelper.setListener(null);
                azUpTouchHelper = null;
            }
        } else {
            if (azUpTouchHelper == null) {
                azUpTouchHelper = new AllAppsTouchHandler(getLauncher());
                azUpTouchHelper.setListener(this);
            }
        }
        updateFollowHandsHelper();
    }

    protected FollowHandsHelper getFollowHandsHelper() {
        return followHandsHelper;
    }

    protected FollowHandsHelper.FollowHandsMovingData getFollowHandsMovingData() {
        // Null when no helper has been chosen.
        return followHandsHelper != null ? followHandsHelper.getMovingData() : null;
    }

    protected View getZeroScrollView() {
        return zeroScrollFragment != null ? zeroScrollFragment.getZeroScrollView() : null;
    }

    /**
     * Resets the active helper and then both candidate helpers, so the active one can be reset
     * twice.
     */
    protected void releaseHandlers() {
        if (followHandsHelper != null) {
            followHandsHelper.reset();
        }

        allAppsFollowHelper.reset();

        if (zeroScrollController != null && zeroScrollController.getFollowHandsHelper() != null) {
            zeroScrollController.getFollowHandsHelper().reset();
        }
    }

    protected boolean isZeroScrollShowing() {
        // Reports whether the page's fragment is currently visible.
        return zeroScrollController != null && zeroScrollFragment != null && zeroScrollFragment.isVisible();
    }

    @Override
    public void onZeroScrollToggle(boolean open) {
        // true makes the page visible and false hides it.
        if (zeroScrollController != null) {
            zeroScrollController.setVisibleForScroll(open);
        }
    }

    @Override
    public void releaseZeroScroll() {
        // The null checks elsewhere then skip page calls, until showAzInsApp rebuilds the page
        // through isNeedInitZeroAZUPAgain.
        zeroScrollFragment = null;
        zeroScrollController = null;
    }
}
