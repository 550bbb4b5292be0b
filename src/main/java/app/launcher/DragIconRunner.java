/*
 * Replays a multi-item drop as a Runnable that re-posts itself, settling one dragged view per tick
 * on the workspace or inside a folder. The same class also runs a prepared animator set once, and
 * re-inflates pending widget views after a delay. Each constructor sets exactly one of
 * workspaceDrag, folderMode, animating or widgetPending, and run() checks each flag in turn, so
 * only the chosen mode does work. The views and dragViews lists are paired by index, and
 * processedCount is the shared cursor into both. release() and destroy() reset the drag state and
 * drop the references when a mode ends.
 */
package app.launcher;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.os.Handler;
import android.view.View;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.DragLayer;
import com.android.launcher3.DragView;
import com.android.launcher3.Launcher;
import com.android.launcher3.PendingAppWidgetHostView;
import com.android.launcher3.Workspace;
import com.android.launcher3.ViewAlphaUtils;
import com.android.launcher3.anim.Interpolators;
import com.android.launcher3.LauncherAnimUtils;
import com.android.launcher3.LauncherAppState;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.LauncherAppWidgetHost;
import com.android.launcher3.IntentItemInfo;
import com.transsion.xlauncher.folder.Folder;

import java.util.ArrayList;
import java.util.Collection;

public class DragIconRunner implements Runnable{
    private Launcher launcher;
    Workspace workspace;
    private ArrayList<View> views;
    private ArrayList<DragView> dragViews;
    private DragLayer dragLayer;
    private boolean workspaceDrag;

    /**
     * Index of the next pair to settle. It is advanced before the pair is animated, so within a
     * tick the current pair sits at processedCount - 1.
     */
    private int processedCount=0;
    /**
     * Re-read from views.size() at the start of every tick while views is non-null. After
     * release() has nulled views, it keeps its last value.
     */
    private int itemCount;

    /**
     * Gap between ticks on the overview path: 20 ms on low-RAM devices, otherwise 10 ms. Eight
     * items are therefore spread over seven gaps, about 140 or 70 ms.
     */
    private static final int tickDelay = LauncherAppState.isLowRam() ? 20 : 10;

    /**
     * Distinct screen ids seen during this drop. lastScreenId changes only when a new id is added,
     * and it picks the screen the next view animates onto.
     */
    private ArrayList<Long> screenIds;
    long lastScreenId;
    private boolean folderMode;
    Folder folder;

    /**
     * Workspace mode: views and dragViews must be the same length and index-aligned, because run()
     * reads both lists at the same index.
     */
    public DragIconRunner(Launcher launcher, ArrayList<View> views, ArrayList<DragView> dragViews){
        this.launcher = launcher;
        this.workspace = launcher.getWorkspace();
        this.views = views;
        this.dragViews = dragViews;
        workspaceDrag = true;
        dragLayer = this.launcher.getDragLayer();
        screenIds = new ArrayList<>();
    }

    // Folder multi-drag variant
    public DragIconRunner(Folder folder, Launcher launcher, ArrayList<View> views, ArrayList<DragView> dragViews){
        // screenIds stays null here. release() touches it only when workspaceDrag is set, so
        // folder mode never needs the list.
        this.folder = folder;
        this.views = views;
        this.dragViews = dragViews;
        folderMode = true;
        this.launcher = launcher;
        dragLayer = this.launcher.getDragLayer();
        workspace = this.launcher.getWorkspace();
    }

    /**
     * Clears the workspace drag flags so paging and folder drops behave normally again, ends the
     * controller's multi-drag state, and nulls every reference. The shown callers run it when a
     * folder drop finishes or when either kind of drop is cut short.
     */
    final void release(){
        if(workspace != null){
            workspace.setNotAllowSnapPage(false);
            workspace.setIsDragAction(false);
            workspace.setIsAddToFolder(false);
        }
        if(workspaceDrag){
            screenIds.clear();
            screenIds = null;
        }
        if(launcher != null){
            launcher.getDragController().resetMultiDrag();
        }
        if (views != null) {
            views.clear();
            views = null;
        }
        if (dragViews != null) {
            dragViews.clear();
            dragViews = null;
        }
        launcher = null;
        dragLayer = null;
        workspace = null;
        folder = null;
    }

    @Override
    public void run() {
        if(views != null){
            itemCount = views.size();
        }
        if(workspaceDrag){
            // Continues only while items remain and the workspace still reports a drag action. If
            // the drag action was cleared part way through, the else branch below puts the rest
            // back.
            if(processedCount < itemCount && workspace.getIsDragAction()){
                // Overview and overview-hide modes take the one-item-per-tick path. Normal mode
                // settles every remaining item at once with a fade-in.
                boolean isInBoundPage = (workspace.isInOverviewMode() || workspace.isInOverviewHideMode()) ? true : false;
                final View v = views.get(processedCount);
                final DragView dragView = dragViews.get(processedCount);
                processedCount++;
                if (!isInBoundPage) {
                    final ArrayList<Animator> animList = new ArrayList<Animator>();
                    AnimatorSet animatorSet = LauncherAnimUtils.createAnimatorSet();
                    // Covers the item just taken plus all after it. With itemCount 5 and
                    // processedCount now 3, startIndex is 2 and remainLen is 2, so i = 0..2
                    // touches indices 2, 3 and 4.
                    int remainLen = itemCount - processedCount;
                    int startIndex = processedCount - 1;
                    boolean isSnap = workspace.isInOverviewHideMode();
                    for (int i = 0; i <= remainLen; i++) {
                        int localIndex = startIndex + i;
                        // Stops any drag-layer animation on the pair first. It then shows the view
                        // at zero alpha and zero scale, so the fade-in animator starts from
                        // nothing.
                        dragLayer.clearAnimatedView(dragViews.get(localIndex), views.get(localIndex));
                        View localView = views.get(localIndex);
                        localView.setVisibility(View.VISIBLE);
                        ViewAlphaUtils.setAlpha(localView, 0.0f);
                        localView.setScaleX(0f);
                        localView.setScaleY(0f);
                        Object tag = localView.getTag();
                        if (tag instanceof ItemInfo) {
                            if (!screenIds.contains(((ItemInfo) tag).screenId)) {
                                lastScreenId = ((ItemInfo) tag).screenId;
                                screenIds.add(lastScreenId);
                            }
                        }
                        // isInBoundPage is false on this path, which also means overview-hide mode
                        // is off, so isSnap is false and resetIcon receives false.
                        if (localView instanceof BubbleTextView) {
                            localView.setSelected(false);
                            ((BubbleTextView) localView).resetIcon(isInBoundPage || isSnap);
                        }
                        // The animator also receives i, the view's position within this batch.
                        animList.add(ImageUtils.createFadeInAnimator(views.get(localIndex), i));
                    }
                    // All fades start together. This path does not re-post the runner, so what
                    // happens after the batch is left to the listener attached next.
                    animatorSet.playTogether(animList);
                    animatorSet.addListener(new FinishAnimatorListener(this));
                    workspace.setNotAllowSnapPage(false);
                    animatorSet.start();
                } else {
                    Object tag = v.getTag();
                    if (tag instanceof ItemInfo) {
                        if (!screenIds.contains(((ItemInfo) tag).screenId)) {
                            lastScreenId = ((ItemInfo) tag).screenId;
                            screenIds.add(lastScreenId);
                        }
                    }
                    // Only the last item carries a FinishRunnable. With itemCount 3, the ticks
                    // with processedCount 1 and 2 pass null, and the third tick passes the
                    // runnable.
                    FinishRunnable finishRunnable = processedCount == itemCount ? new FinishRunnable(this) : null;
                    // Each view animates over 300 ms onto the screen held in lastScreenId. That
                    // value only changes when a screen id not seen before appears.
                    dragLayer.animateViewIntoPosition(dragView, v, 300, finishRunnable, workspace.getScreenWithId(lastScreenId));
                    // The runner is re-posted even after the last item. The next tick then finds
                    // processedCount equal to itemCount, so neither branch runs and the chain
                    // stops.
                    workspace.postDelayed(this, tickDelay);
                    if (v instanceof BubbleTextView) {
                        v.setSelected(false);
                        ((BubbleTextView) v).resetIcon(isInBoundPage);
                    }
                    // Shifts the floating multi-drag stack as items leave. With itemCount 8,
                    // updateMultiDragView gets 0 when processedCount is 4 and 1 when it is 5; at 6
                    // the test 8 - 2 > 6 fails.
                    if (itemCount > 6 && processedCount > 3 && itemCount - 2 > processedCount) {
                        launcher.getDragController().updateMultiDragView(processedCount - 4);
                    }
                }
            }else if(workspace != null && processedCount < itemCount){
                workspace.removeCallbacks(this);
                workspace.setNotAllowSnapPage(false);
                launcher.restoreMultiDragViews(dragViews, views);
                release();
            }
        }
        if(folderMode){
            // Same per-item cadence as the overview path, but every 100 ms, with no finish
            // runnable and no target screen.
            if(processedCount < itemCount && folder.getIsFolderMultiDrag()){
                final View v = views.get(processedCount);
                final DragView dragView = dragViews.get(processedCount);
                processedCount++;
                dragLayer.animateViewIntoPosition(dragView, v, 300, null, null);
                folder.postDelayed(this, 100);
                if(v instanceof BubbleTextView){
                    v.setSelected(false);
                    ((BubbleTextView) v).resetIcon(workspace.isInOverviewHideMode());
                }
                if(itemCount > 6 && processedCount > 3 && itemCount - 2 > processedCount){
                    launcher.getDragController().updateMultiDragView(processedCount - 4);
                }
                // The final re-post was already queued above, so it is removed here before the
                // folder's multi-drag flag is cleared and the runner released.
                if(processedCount == itemCount){
                    folder.removeCallbacks(this);
                    folder.setIsFolderMultiDrag(false);
                    release();
                }
            }else if(processedCount < itemCount){
                folder.removeCallbacks(this);
                launcher.restoreMultiDragViews(dragViews, views);
                release();
            }
        }
        // Animation mode: the animator set gets a cleanup listener whichever direction runs.
        if(animating && workspace != null){
            if(animatorSet != null){
                animatorSet.addListener(new AnimCleanupListener(this));
            }
            // Reversed plays pendingAnimators at once. Otherwise the workspace first scrolls to
            // mDropIndex, and the set starts later from PlayAnimRunnable, posted with the
            // Launcher.D3 delay.
            if(reversed){
                if(pendingAnimators != null){
                    if(animatorSet != null){
                        animatorSet.playTogether(pendingAnimators);
                        animatorSet.start();
                    }
                }
            }else{
                workspace.resetScrollState();
                // No new scroll is started while a page is already moving.
                if(!workspace.isPageMoving()){
                    workspace.smoothScrollToPage(mDropIndex, Interpolators.FAST_OUT_SLOW_IN);
                }
                if(animatorSet != null){
                    PlayAnimRunnable playAnimRunnable = new PlayAnimRunnable(this);
                    workspace.postDelayed(playAnimRunnable, Launcher.D3);
                }
            }
        }
        // Widget mode runs on the 10 s timer or through the listener registered with the widget
        // host. Both hooks are removed first so the work is not repeated.
        if(widgetPending){
            mWidgetCallbacks.removeListener(this);
            mHandler.removeCallbacks(this);
            // Clearing mNeedsRefresh makes the re-inflate happen only once, even if run() is
            // reached again.
            if(mNeedsRefresh){
                mNeedsRefresh = false;
                ArrayList<PendingAppWidgetHostView> outviews = new ArrayList<PendingAppWidgetHostView>(
                        mPendingWidgets.size());
                // Walks the workspace items to collect pending widget views into outviews, then
                // re-inflates each one.
                workspace.mapOverItems(false, new WorkspaceDropListener(this, outviews));
                for(PendingAppWidgetHostView view : outviews) {
                    view.reInflate();
                }
            }
        }
    }

    // Collects pending widget views whose info is in the pending list.
    public boolean collectPendingWidgets(ArrayList<PendingAppWidgetHostView> outViews,
            ItemInfo info, View v, View source){
        // A match is decided by mPendingWidgets.contains(info), which uses ItemInfo equality. The
        // method returns false for every item, matched or not.
        if (v instanceof PendingAppWidgetHostView && mPendingWidgets.contains(info)) {
            final PendingAppWidgetHostView pv = (PendingAppWidgetHostView) v;
            outViews.add(pv);
        }
        return false;
    }

    private int mDropIndex;
    private boolean reversed;

    /**
     * Sets the target page and direction read by the animation branch of run(). Until this is
     * called they are 0 and false.
     */
    public void setDropIndex(int dropIndex, boolean reversed) {
        this.mDropIndex = dropIndex;
        this.reversed = reversed;
    }

    // Animation variant
    Collection<Animator> pendingAnimators;
    AnimatorSet animatorSet;
    private boolean animating;

    /**
     * Animation mode keeps only the workspace, the set and its pending animators. Call
     * setDropIndex before posting if the target page is not 0.
     */
    public DragIconRunner(Workspace workspace, AnimatorSet animatorSet, Collection<Animator> pendingAnimators){
        this.workspace = workspace;
        this.animatorSet = animatorSet;
        this.pendingAnimators = pendingAnimators;
        animating = true;
    }

    // For widgets
    private ArrayList<IntentItemInfo> mPendingWidgets;
    private LauncherAppWidgetHost mWidgetCallbacks;
    private Handler mHandler;
    private boolean mNeedsRefresh;
    private boolean widgetPending;

    /**
     * Registers itself with the widget host and schedules itself after 1000 * 10 = 10 000 ms. The
     * no-argument Handler binds to the constructing thread's looper, so this must be built on a
     * looper thread.
     */
    public DragIconRunner(ArrayList<IntentItemInfo> pendingWidgets,
            LauncherAppWidgetHost widgetCallbacks, Launcher launcher){
        mPendingWidgets = pendingWidgets;
        mWidgetCallbacks = widgetCallbacks;
        mHandler = new Handler();
        mNeedsRefresh = true;
        widgetPending = true;
        mWidgetCallbacks.addListener(this);
        mHandler.postDelayed(this, 1000 * 10);
        this.launcher = launcher;
        workspace = this.launcher.getWorkspace();
    }

    /**
     * Widget-mode teardown: unhooks from the widget host and drops every callback and message on
     * the handler (a null token matches all), so the delayed refresh no longer fires.
     */
    public void destroy(){
        mWidgetCallbacks.removeListener(this);
        mHandler.removeCallbacks(this);
        mHandler.removeCallbacksAndMessages(null);
        launcher = null;
        mWidgetCallbacks = null;
        mHandler = null;
    }
}
