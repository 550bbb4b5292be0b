/*
 * One Runnable whose constructor picks one of four modes: workspace multi-drag drop, folder
 * multi-drag drop, add-view animation, or deferred widget refresh. run() dispatches on the mode
 * flags. Both drag modes repost themselves every 100 ms, moving the next drag view into its cell
 * on each run. They reset the shared drag state through cleanInfoMultiDrag when all views are
 * placed or the drag stops early. The widget mode registers with the widget host and posts a
 * 10-second fallback, and the first of the two to fire reinflates pending widget views once.
 * mAnimSet, mBounceAnimators and mWorkspace are package-visible so the bounce helper classes can
 * start and release them.
 */
package com.transsion.xlauncher.utils;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.view.View;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.DragLayer;
import com.android.launcher3.DragView;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;
import com.android.launcher3.LauncherAnimUtils;
import com.android.launcher3.LauncherAppWidgetHost;
import com.android.launcher3.IntentItemInfo;
import com.android.launcher3.PendingAppWidgetHostView;
import com.android.launcher3.ViewAlphaUtils;
import com.android.launcher3.Workspace;
import com.transsion.xlauncher.folder.Folder;

import java.util.ArrayList;
import java.util.Collection;

public class RunnableUtils implements Runnable {

    /**
     * DURATION is how long each drag view takes to fly into its cell. The 100 ms repost delay is
     * shorter, so consecutive flights overlap.
     */
    private static final int DURATION = 300;
    private static final int UPDATE_DRAG_VIEW_DURATION = 100;

    /**
     * mCellViews and mDragViews are parallel: entry i of each belongs to the same item, and
     * mStartIndex is the next pair to place.
     */
    private ArrayList<View> mCellViews;
    private ArrayList<DragView> mDragViews;
    AnimatorSet mAnimSet;
    Collection<Animator> mBounceAnimators;
    //all page thumb's id
    private ArrayList<Long> mUpdateThumbId;
    /**
     * Screen of the most recently recorded dropped item; the overview path places and snaps
     * against it.
     */
    private long mScreenId;

    private boolean mOnlyStartAnim;

    /**
     * Recomputed from mCellViews at the start of every run; it stays 0 in modes without cell
     * views.
     */
    private int mCellViewSize;

    private int mStartIndex = 0;

    private Launcher mLauncher;
    private DragLayer mDragLayer;
    Workspace mWorkspace;
    private Folder mFolder;
    private int mNewScreenIndex;
    private LauncherAppWidgetHost mHost;

    private ArrayList<IntentItemInfo> mAppWidgetInfos;

    private Handler mHandler;

    /**
     * Makes the reinflation happen once, whether the host callback or the timeout triggers it
     * first.
     */
    private boolean mRefreshPending;

    /** Restore the pending widget if the load has not finished. */
    private boolean mDeferredWidgetRefresh;

    private boolean mIsAddViewAnimation;
    private boolean mIsMultiDrag;
    private boolean mIsFolderMultiDrag;

    public RunnableUtils(Launcher launcher, ArrayList<View> cellViews, ArrayList<DragView> dragViews) {
        this.mLauncher = launcher;
        this.mWorkspace = launcher.getWorkspace();
        this.mCellViews = cellViews;
        this.mDragViews = dragViews;
        this.mIsMultiDrag = true;
        this.mDragLayer = mLauncher.getDragLayer();
        mUpdateThumbId = new ArrayList<>();
    }

    /**
     * In this mode run only calls the empty showAddViewAnimation. The set is started by
     * StartBounceAnimationRunnable and released by BounceAnimationListener.
     */
    public RunnableUtils(Workspace workspace, AnimatorSet animSet, Collection<Animator> animator) {
        this.mWorkspace = workspace;
        this.mAnimSet = animSet;
        this.mBounceAnimators = animator;
        this.mIsAddViewAnimation = true;
    }

    public RunnableUtils(Folder folder, Launcher launcher,
                         ArrayList<View> cellViews, ArrayList<DragView> dragViews) {
        this.mFolder = folder;
        this.mCellViews = cellViews;
        this.mDragViews = dragViews;
        this.mIsFolderMultiDrag = true;
        this.mLauncher = launcher;
        this.mDragLayer = mLauncher.getDragLayer();
        this.mWorkspace = mLauncher.getWorkspace();
    }

    /**
     * The 10-second post is the fallback if the host never calls this listener. mHandler is
     * created before it is used for posting.
     */
    public RunnableUtils(ArrayList<IntentItemInfo> appWidgetInfos, LauncherAppWidgetHost host,
                         Launcher launcher) {
        this.mAppWidgetInfos = appWidgetInfos;
        this.mHost = host;
        this.mHandler = new Handler();
        this.mRefreshPending = true;
        this.mDeferredWidgetRefresh = true;
        this.mHost.addListener(this);
        mHandler.postDelayed(this, 10000);
        this.mLauncher = launcher;
        this.mWorkspace = mLauncher.getWorkspace();
    }

    /**
     * Adds a view only if it is a pending widget whose info is one of the tracked widget infos; it
     * returns false in every case.
     */
    private boolean collectPendingWidgets(ArrayList<PendingAppWidgetHostView> list, ItemInfo info, View view, View layoutParent) {
        if (view instanceof PendingAppWidgetHostView) {

            if (mAppWidgetInfos.contains(info)) {
                list.add((PendingAppWidgetHostView) view);
            }
        }

        return false;
    }

    /**
     * Resets the workspace drag flags and the drag controller's multi-drag state. It then empties
     * and drops both view lists and all references, so the instance cannot place further views
     * afterwards.
     */
    private void cleanInfoMultiDrag() {
        if (mWorkspace != null){
            mWorkspace.setNotAllowSnapPage(false);
            mWorkspace.setIsDragAction(false);
            mWorkspace.setIsAddToFolder(false);
        }

        // Only the workspace multi-drag constructor allocates mUpdateThumbId; the folder mode
        // leaves it null.
        if (mIsMultiDrag && mUpdateThumbId != null){
            mUpdateThumbId.clear();
            mUpdateThumbId = null;

        }

        if (mLauncher != null){
            mLauncher.getDragController().resetMultiDrag();
        }


        if (mCellViews != null) {
            mCellViews.clear();
            mCellViews = null;
        }

        if (mDragViews != null) {
            mDragViews.clear();
            mDragViews = null;
        }
        mLauncher = null;
        mDragLayer = null;
        mWorkspace = null;
        mFolder = null;
    }

    private void deferredWidgetRefresh() {
        // Remove ourselves from the queue if we have already been run
        mHost.removeListener(this);
        mHandler.removeCallbacks(this);
        if (!mRefreshPending) {
            return;
        }
        mRefreshPending = false;
        final ArrayList<PendingAppWidgetHostView> views =
                new ArrayList<>(mAppWidgetInfos.size());
        // Walks every workspace item to collect the pending views; they are reinflated only after
        // the walk has finished.
        mWorkspace.mapOverItems(false, (info, cell, cellLayout) ->
                collectPendingWidgets(views, info, cell, cellLayout));
        for (PendingAppWidgetHostView view : views) {
            view.reInflate();
        }
    }

    /**
     * Places one pair per call: it flies drag view i into cell i and reposts itself 100 ms later.
     * With 8 items, the drag controller is updated while mStartIndex is 4 or 5, giving
     * updateMultiDragView(0) and (1).
     */
    private void folderMultiDrag() {
        if (mStartIndex < mCellViewSize && mFolder.getIsFolderMultiDrag()) {
            View cv = mCellViews.get(mStartIndex);
            DragView dv = mDragViews.get(mStartIndex);
            mStartIndex++;

            mDragLayer.animateViewIntoPosition(dv, cv, DURATION, null, null);
            mFolder.postDelayed(this, UPDATE_DRAG_VIEW_DURATION);

            if (cv instanceof BubbleTextView) {
                cv.setSelected(false);
                ((BubbleTextView) cv).resetIcon(mWorkspace.isInOverviewHideMode());
            }
            if (mCellViewSize > 6 && mStartIndex > 3 && (mCellViewSize - 2) > mStartIndex) {
                mLauncher.getDragController().updateMultiDragView(mStartIndex - 4);
            }

            // After the last pair it stops reposting, clears the folder's multi-drag flag and
            // releases all state.
            if (mStartIndex == mCellViewSize) {
                mFolder.removeCallbacks(this);
                mFolder.setIsFolderMultiDrag(false);
                cleanInfoMultiDrag();
            }
        } else if (mStartIndex < mCellViewSize){
            mFolder.removeCallbacks(this);
            mLauncher.restoreMultiDragViews(mDragViews, mCellViews);
            cleanInfoMultiDrag();
        }
    }

    /**
     * Outside overview, the first call animates all remaining cells at once with a staggered
     * entrance and does not repost; cleanup runs on the set's end or cancel. In overview, one pair
     * is placed per call like the folder path, and the last one snaps to a page.
     */
    private void multiDrag()  {
        if (mStartIndex < mCellViewSize && mWorkspace.getIsDragAction()) {
            final boolean isInOverview = mWorkspace.isInOverviewMode() || mWorkspace.isInOverviewHideMode();
            final View cv = mCellViews.get(mStartIndex);
            final DragView dv = mDragViews.get(mStartIndex);
            mStartIndex++;
            if (!isInOverview) {
                final Collection<Animator> animators = new ArrayList<>();
                final AnimatorSet animSet = LauncherAnimUtils.createAnimatorSet();
                // endDifference + startDifference equals mCellViewSize - 1, so the loop covers
                // indexes mStartIndex - 1 through the last cell. With 5 cells on the first call,
                // it covers 0..4 with entrance delays 0 to 340 ms.
                final int endDifference = mCellViewSize - mStartIndex;
                final int startDifference = mStartIndex - 1;
                boolean isInOverviewHideMode = mWorkspace.isInOverviewHideMode();

                for (int i = 0; i <= endDifference; i++) {
                    int index = i + startDifference;
                    mDragLayer.clearAnimatedView(mDragViews.get(index), mCellViews.get(index));
                    View view = mCellViews.get(index);
                    view.setVisibility(View.VISIBLE);
                    ViewAlphaUtils.setAlpha(view, 0f);
                    view.setScaleX(0f);
                    view.setScaleY(0);

                    Object tag = view.getTag();
                    if (tag instanceof ItemInfo) {
                        // Each screen id is recorded once, however many items land on it.
                        if (!mUpdateThumbId.contains(((ItemInfo) tag).screenId)) {
                            mScreenId = ((ItemInfo) tag).screenId;
                            mUpdateThumbId.add(mScreenId);
                        }
                    }
                    if (view instanceof BubbleTextView) {
                        view.setSelected(false);
                        ((BubbleTextView) view).resetIcon(isInOverview || isInOverviewHideMode);
                    }

                    animators.add(LauncherMiscUtils.createEntranceAnimator(mCellViews.get(index), i));
                }
                animSet.playTogether(animators);
                animSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationCancel(Animator animation) {
                        super.onAnimationCancel(animation);
                        cleanInfoMultiDrag();
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        cleanInfoMultiDrag();
                    }
                });
                // No repost here: this single call handles the whole remaining batch.
                mWorkspace.setNotAllowSnapPage(false);
                animSet.start();
            } else {
                Object object = cv.getTag();
                if (object instanceof ItemInfo) {
                    if (!mUpdateThumbId.contains(((ItemInfo) object).screenId)) {
                        mScreenId = ((ItemInfo) object).screenId;
                        mUpdateThumbId.add(mScreenId);
                    }
                }

                Runnable onFinishRunnable = null;
                if (mStartIndex == mCellViewSize) {
                    onFinishRunnable = new Runnable() {
                        @Override
                        public void run() {
                            mWorkspace.setNotAllowSnapPage(false);
                            mWorkspace.setIsDragAction(false);
                            final long targetPage = mWorkspace.getCurrentLayoutScreenId();
                            // Snaps to the screen of the last recorded item, unless items were
                            // added to a folder, in which case it stays on the current layout
                            // screen.
                            final long expectPage = !mWorkspace.getIsAddToFolder()?
                                    mScreenId: targetPage;
                            int pageIndex = mWorkspace.getPageIndexForScreenId(expectPage);
                            mWorkspace.snapToPage(pageIndex);
                            mWorkspace.removeCallbacks(this);
                            cleanInfoMultiDrag();
                        }
                    };
                }
                // Only the last pair gets the finishing runnable; the flight is parented to the
                // screen holding mScreenId.
                mDragLayer.animateViewIntoPosition(dv, cv, DURATION, onFinishRunnable,
                        mWorkspace.getScreenWithId(mScreenId));
                mWorkspace.postDelayed(this, UPDATE_DRAG_VIEW_DURATION);

                if (cv instanceof BubbleTextView) {
                    cv.setSelected(false);
                    ((BubbleTextView) cv).resetIcon(isInOverview);
                }

                if (mCellViewSize > 6 && mStartIndex > 3 && (mCellViewSize - 2) > mStartIndex) {
                    mLauncher.getDragController().updateMultiDragView(mStartIndex - 4);
                }
            }
        } else if (mWorkspace != null && mStartIndex < mCellViewSize) {
            mWorkspace.removeCallbacks(this);
            mWorkspace.setNotAllowSnapPage(false);
            mLauncher.restoreMultiDragViews(mDragViews, mCellViews);
            cleanInfoMultiDrag();
        }
    }

    private void showAddViewAnimation() {
    }

    /**
     * Valid only for instances built with the widget constructor, the only one that sets mHost and
     * mHandler.
     */
    public void onDestroy() {
        mHost.removeListener(this);
        mHandler.removeCallbacks(this);
        mHandler.removeCallbacksAndMessages(null);
        mLauncher = null;
        mHost = null;
        mHandler = null;
    }

    @Override
    public void run() {
        if (mCellViews != null) {
            mCellViewSize = mCellViews.size();
        }

        // Each constructor sets exactly one of these flags, so only one branch runs for any
        // instance.
        if (mIsMultiDrag){
            multiDrag();
        }
        if (mIsFolderMultiDrag){
            folderMultiDrag();
        }
        if (mIsAddViewAnimation){
            showAddViewAnimation();
        }
        if (mDeferredWidgetRefresh){
            deferredWidgetRefresh();
        }
    }

    public void setNewScreen(int newScreenIndex, boolean onlyStartAnim) {
        this.mNewScreenIndex = newScreenIndex;
        this.mOnlyStartAnim = onlyStartAnim;
    }
}
