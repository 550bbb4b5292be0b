/*
 * Keeps one render controller per widget id and turns events sent by a remote client (a Bundle
 * plus optional RemoteViews) into insert, remove, update, move, animation and refresh operations
 * on a RenderDisplayList bound to that widget's RecyclerView adapter. Page content that is not
 * cached is loaded through runnables posted to the WorkerManager worker handler, and the results
 * are applied back into list item views. Page-list reports to the client and dot-indicator
 * refreshes are debounced through handler posts, so a burst of changes produces one update. Most
 * operations do nothing until setRemoteContainerParent has supplied the container, and many also
 * need an adapter registered for this instance in RemoteHolderV2Adapter. A scroll listener tracks
 * the settled position, reloads pages that have no view, and keeps the dot indicator in step with
 * the list.
 */
package com.transsion.remote.render;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RemoteViews;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.RemoteRecyclerview;
import androidx.recyclerview.widget.RollingOverlayLayoutManager;

import com.transsion.itel.launcher.R;
import com.transsion.remote.adapter.RemoteAdapterItemAnimator;
import com.transsion.remote.adapter.RemoteHolderV2Adapter;
import com.transsion.remote.common.BundleWrapper;
import com.transsion.remote.common.PageResult;
import com.transsion.remote.common.RemoteAnimator;
import com.transsion.remote.common.RenderDisplayList;
import com.transsion.remote.common.WidgetInfo;
import com.transsion.remote.connect.RemoteClientConnection;
import com.transsion.remote.utils.KolunRemoteLog;
import com.transsion.remote.utils.WorkerManager;
import com.transsion.remote.view.dot.DotView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Instances are only built through obtainWidgetRender, so each widget id maps to one shared
 * controller that also serves as its own RemotePageLoader.
 */
public class WidgetRenderInfo extends RemotePageLoader {
    /**
     * Delay in milliseconds before a queued connection attempt runs; postConnectRemote removes any
     * pending attempt first, so repeated requests collapse into one attempt 500 ms after the last
     * request.
     */
    private static final int TRY_CONNECT_DURING = 500;
    public static final int DEFAULT_VALUE = 0;
    /**
     * Registry keyed by widget id; entries are added only on a lookup miss in obtainWidgetRender
     * and are removed only all together by cleanRenderMap.
     */
    private static final SparseArray<WidgetRenderInfo> sRenderMap = new SparseArray<>();
    private static final String TAG = "WidgetRenderInfo";
    /**
     * Replaceable through setWidgetInfo; packageName() and widgetId() fall back to "" and -1 when
     * it is null.
     */
    WidgetInfo widgetInfo;
    @NonNull
    private final RemoteAdapterItemAnimator remoteItemAnimator;
    @NonNull
    private final RenderDisplayList renderDisplay;
    @NonNull
    private final RVScrollStateChangeListener rvScrollStateChangeListener;
    /**
     * The pending debounced page-list report, kept so the next request can cancel it; the runnable
     * clears it after it reports.
     */
    private Runnable dispatchListUpdateRunnable;
    private RemoteContainerParent mRemoteParent;
    /**
     * Held as one fixed instance so that removeCallbacks in postConnectRemote can find and drop an
     * already queued attempt.
     */
    private final Runnable tryConnectRemote = () -> {
        KolunRemoteLog.i(TAG, "tryConnectRemote " + packageName());
        tryConnectRemote();
    };
    private final AnimExecuteListener remoteAnimListener;
    private RemoteViewAnimHelper animHelper;
    /**
     * Created once and then reused; later requests only cancel it and change its target position
     * before it is posted again.
     */
    private DotViewRefreshRunnable mDotViewRefreshRunnable;

    private WidgetRenderInfo(Context context, WidgetInfo info) {
        super(info);
        this.widgetInfo = info;
        remoteItemAnimator = new RemoteAdapterItemAnimator(info.getPackageName(), false);
        remoteAnimListener = new AnimExecuteListener();
        Handler mainHandler = WorkerManager.getInstance().getMainHandler();
        this.renderDisplay = new RenderDisplayList(mainHandler);
        this.rvScrollStateChangeListener = new RVScrollStateChangeListener();
        KolunRemoteLog.i(TAG, "++++++++ create new WidgetRenderInfo +++++++");
    }

    /**
     * True when obtainWidgetRender has already registered a controller for this id and
     * cleanRenderMap has not cleared the registry since.
     */
    public static boolean alreadyHasWidget(int widgetId) {
        WidgetRenderInfo renderInfo = sRenderMap.get(widgetId);
        return renderInfo != null;
    }

    /**
     * Hands the new views for the named page to the render list; the change is dropped, with only
     * a warning logged, when no adapter is registered for this controller.
     */
    private void applyPageChange(Bundle bundle, RemoteViews remoteViews) {
        BundleWrapper w = BundleWrapper.create(bundle);
        String pageName = w.pageName();
        RemoteHolderV2Adapter.RemoteAdapter adapter = RemoteHolderV2Adapter.getAdapter(this);
        if (adapter == null) {
            KolunRemoteLog.w(TAG, "applyPageChange, adapter == null");
            return;
        }
        renderDisplay.applyChange(pageName, remoteViews);
        KolunRemoteLog.w(TAG, "applyPageChange, success update " + pageName);
    }

    /**
     * Loading happens off the calling thread: an AsyncLoadRunnable carrying this controller, the
     * page name, position and callback is posted to the worker handler, and the callback receives
     * the PageResult.
     */
    private void asyncLoadRemotePage(String pageName, int position,
                                     @NonNull IRemoteViewCallback callback) {
        KolunRemoteLog.i(TAG, "asyncLoadRemotePage"
                + " position " + position
                + " pageName " + pageName
                + " this " + this);
        Runnable workerRunnable = new AsyncLoadRunnable(this, pageName, position, callback);
        Handler workerHandler = WorkerManager.getInstance().getWorkerHandler();
        workerHandler.post(workerRunnable);
    }

    /**
     * Event 6 calls this with notifyItemInserted true and event 12 with false. The render item is
     * built around the received views, so the new page can be bound without another remote load.
     * insertRenderItem returns the index used, or -1.
     */
    private void clientInsertEvent(Bundle bundle, RemoteViews views, boolean notifyItemInserted) {
        BundleWrapper w = BundleWrapper.create(bundle);
        String pageName = w.pageName();
        boolean withAnim = w.withAnim();
        Bundle pageExtras = w.extras();
        int insertPos = w.position();
        boolean moveToUpdatePos = w.moveToUpdatePos();
        RemoteHolderV2Adapter.RemoteAdapter adapter = RemoteHolderV2Adapter.getAdapter(this);
        if (adapter == null) {
            KolunRemoteLog.w(TAG, "insertRenderItem, adapter == null");
            return;
        }
        RenderItem renderItem = RenderItem.createWithCache(views, pageName, pageExtras);
        int inserted = renderDisplay.insertRenderItem(adapter, renderItem, insertPos, notifyItemInserted, withAnim);
        KolunRemoteLog.i(TAG, "clientInsertEvent pageName " + pageName + " index " + inserted);
        // Scrolling happens only for a successful insert that asked for it; Math.max clamps any
        // other negative index to 0, so -3 scrolls to 0, while -1 skips the scroll.
        if (inserted != -1 && moveToUpdatePos) {
            inserted = Math.max(0, inserted);
            scrollToPosition(inserted);
        }
        // The client is told the result even when the insert failed, in which case it receives -1,
        // and the page-list report is scheduled with the same index.
        RemoteClientConnection.dispatchEvent(packageName(), inserted, bundle);
        dispatchWidgetListUpdate(inserted);
    }

    /**
     * A non-empty page name takes precedence; the position in the bundle is used only when the
     * name is null or empty.
     */
    private void clientRemoveEvent(Bundle bundle) {
        BundleWrapper w = BundleWrapper.create(bundle);
        int position = w.position();
        String pageName = w.pageName();
        boolean withAnim = w.withAnim();
        if (!TextUtils.isEmpty(pageName)) {
            clientRemoveEvent(pageName, withAnim);
        } else {
            clientRemoveEvent(position, withAnim);
        }
    }

    private void clientUpdateEvent(Bundle bundle, RemoteViews remoteViews) {
        BundleWrapper w = BundleWrapper.create(bundle);
        boolean withAnim = w.withAnim();
        clientUpdateRemoteView(w.pageName(), remoteViews, withAnim);
    }

    /**
     * With views supplied, the page is updated directly. With null views, the page is loaded again
     * on the worker thread by its current index, and a result is applied only when it carries
     * RemoteViews; a null or empty result leaves the page unchanged. Nothing happens when no
     * adapter is registered or no worker handler exists.
     */
    private void clientUpdateRemoteView(String pageName, RemoteViews remoteViews, boolean withAnim) {
        RemoteHolderV2Adapter.RemoteAdapter adapter = RemoteHolderV2Adapter.getAdapter(this);
        if (adapter == null) {
            KolunRemoteLog.w(TAG, "refreshItem, adapter == null");
            return;
        }
        KolunRemoteLog.i(TAG, "clientUpdateRemoteView, "
                + "pageName " + pageName + " has remoteViews" + (remoteViews != null));
        if (remoteViews == null) {
            Handler workerHandler = WorkerManager.getInstance().getWorkerHandler();
            if (workerHandler == null) return;
            workerHandler.post(() -> {
                int index = renderDisplay.indexOfPage(pageName);
                // This is a blocking call on the worker thread, and refreshByPageResult then moves
                // the actual view update back to the main handler.
                PageResult pageResult = RemoteClientConnection.loadRemotePage(widgetInfo, pageName, index);
                if (pageResult != null && pageResult.remoteViews != null) {
                    refreshByPageResult(pageResult, pageName, withAnim);
                }
            });
        } else {
            renderDisplay.updateRenderPage(adapter, pageName, remoteViews, withAnim);
        }
    }

    /**
     * Debounces page-list reports. Any pending report is cancelled and a new one is posted 30 ms
     * later, so of three calls within 30 ms only the last position reaches the client. The page
     * list is read when the runnable runs, not when it is queued.
     */
    private void dispatchWidgetListUpdate(final int currentPosition) {
        Handler workerHandler = WorkerManager.getInstance().getWorkerHandler();
        if (dispatchListUpdateRunnable != null) {
            workerHandler.removeCallbacks(dispatchListUpdateRunnable);
        }
        dispatchListUpdateRunnable = () -> {
            WidgetInfo info = getWidgetInfo();
            // The report is skipped when the widget info or container is gone by the time it runs;
            // the field then keeps the stale runnable, which the next call removes harmlessly.
            if (info == null || mRemoteParent == null) return;
            ArrayList<String> pages = renderDisplay.getWidgetPages();
            RemoteClientConnection.onWidgetPageListUpdate(info, pages, currentPosition);
            dispatchListUpdateRunnable = null;
            KolunRemoteLog.i(TAG, "dispatchWidgetListUpdate widgetId " + widgetId()
                    + " position " + currentPosition + " pages " + pages);
        };
        long delayMillis = 30;
        workerHandler.postDelayed(dispatchListUpdateRunnable, delayMillis);
    }

    /**
     * Returns 0 for a null view or an unsupported layout manager, and otherwise whatever the
     * layout manager reports, which can be -1 when no item is completely visible. When both type
     * checks match, the second result wins.
     */
    public static int getFirstCompletelyVisiblePosition(RecyclerView rvDataPart) {
        if (rvDataPart == null) return 0;
        int position = 0;
        RecyclerView.LayoutManager layoutManager = rvDataPart.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        }
        if (layoutManager instanceof RollingOverlayLayoutManager) {
            position = ((RollingOverlayLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        }
        return position;
    }

    /**
     * Same dispatch as the completely-visible variant, but it accepts a partly visible item; the
     * result is 0 for a null view or unknown manager.
     */
    public static int getFirstVisiblePosition(RecyclerView rvDataPart) {
        if (rvDataPart == null) return 0;
        int position = 0;
        RecyclerView.LayoutManager layoutManager = rvDataPart.getLayoutManager();
        if (layoutManager instanceof LinearLayoutManager) {
            position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        if (layoutManager instanceof RollingOverlayLayoutManager) {
            position = ((RollingOverlayLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        return position;
    }

    /**
     * Position of the first completely visible item in the container's list; 0 when no container
     * is set, and possibly -1 when no item is fully shown.
     */
    private int getRVCurrentPosition() {
        if (mRemoteParent != null) {
            return getFirstCompletelyVisiblePosition(mRemoteParent.getContentLayout());
        }
        return 0;
    }

    /**
     * Chooses the item that fills most of the viewport. A completely visible item wins outright.
     * Otherwise the first partly visible item is taken, and the next one is chosen when more than
     * half of the first is scrolled out: with height 400 and top -250, 250*2=500>400 selects the
     * next item, while top -150 gives 300 and keeps the first.
     */
    public static int getRVScrollingPosition(RecyclerView rv) {
        if (rv == null) return 0;
        RecyclerView.LayoutManager layoutManager = rv.getLayoutManager();
        if (layoutManager == null) return 0;
        int currentPosition = getFirstCompletelyVisiblePosition(rv);
        if (currentPosition != -1) return currentPosition;
        int firstVisiblePosition = getFirstVisiblePosition(rv);
        if (firstVisiblePosition == -1) return 0;
        View childView = layoutManager.findViewByPosition(firstVisiblePosition);
        if (childView == null) return firstVisiblePosition;
        int heightItem = childView.getMeasuredHeight();
        int top = childView.getTop();
        KolunRemoteLog.i(TAG, " getRVScrollingPosition height " + heightItem + " top " + top);
        if (top == 0 || heightItem <= 0) return firstVisiblePosition;
        if (Math.abs(top) * 2 > heightItem) {
            firstVisiblePosition++;
        }
        // Advancing past the last item wraps to 0; with 3 items and first visible index 2, the
        // advanced value 3 becomes 0.
        if (firstVisiblePosition >= layoutManager.getItemCount()) {
            firstVisiblePosition = 0;
        }
        return firstVisiblePosition;
    }

    /**
     * Page name stored for the render item at this adapter position.
     */
    final String getRemoteViewTagName(int position) {
        return renderDisplay.getItemPageName(position);
    }

    /**
     * A bound view counts as current only when the holder's view and the item's view carry equal
     * non-null position tags, which lets applyRemoteView skip rebinding a view that already shows
     * this position.
     */
    private static boolean isValidChildView(View parent, View child) {
        if (parent == null || child == null) {
            return false;
        }
        Object indexObj = parent.getTag(R.id.tag_item_position);
        Object selfObj = child.getTag(R.id.tag_item_position);
        if (indexObj == null || selfObj == null) {
            return false;
        }
        return Objects.equals(selfObj, indexObj);
    }

    /**
     * Two non-empty page names move the item by name, and in that case no page-list report is
     * sent. Otherwise the positions from the bundle are used and the client gets a report with the
     * destination position.
     */
    private synchronized void moveRenderItem(Bundle bundle) {
        BundleWrapper w = BundleWrapper.create(bundle);
        String fromPage = w.fromPage();
        String toPage = w.toPage();
        boolean withAnim = w.withAnim();
        RemoteHolderV2Adapter.RemoteAdapter adapter = RemoteHolderV2Adapter.getAdapter(this);
        if (adapter == null) {
            KolunRemoteLog.w(TAG, "refreshItem, adapter == null");
            return;
        }
        if (!TextUtils.isEmpty(fromPage) && !TextUtils.isEmpty(toPage)) {
            renderDisplay.swipeItem(adapter, fromPage, toPage, withAnim);
        } else {
            int fromPosition = w.fromPosition();
            int toPosition = w.toPosition();
            renderDisplay.swipeItem(adapter, fromPosition, toPosition, withAnim);
            dispatchWidgetListUpdate(toPosition);
        }
    }

    /**
     * Sends both the debounced page-list report and the debounced dot refresh for one settled
     * position.
     */
    private void notifyRemotePageListUpdate(int rvCurrentPosition) {
        KolunRemoteLog.i(TAG, "notifyRemotePageListUpdate " + rvCurrentPosition);
        dispatchWidgetListUpdate(rvCurrentPosition);
        postDotViewRefresh(rvCurrentPosition);
    }

    /**
     * A registry hit returns the existing controller unchanged, even if the supplied info differs;
     * only a miss constructs and registers a new one under info's widget id.
     */
    public static WidgetRenderInfo obtainWidgetRender(Context context, WidgetInfo info) {
        int widgetId = info.getWidgetId();
        WidgetRenderInfo renderInfo = sRenderMap.get(widgetId);
        if (renderInfo != null) return renderInfo;
        renderInfo = new WidgetRenderInfo(context, info);
        sRenderMap.put(widgetId, renderInfo);
        return renderInfo;
    }

    /**
     * The animation runs only when its page is the item that is completely visible right now; any
     * other case, including no fully visible item (-1), is logged and skipped.
     */
    private void playWidgetAnim(Bundle bundle, RemoteViews remoteViews) {
        BundleWrapper w = BundleWrapper.create(bundle);
        RemoteAnimator animator = w.widgetAnimator();
        if (animator == null) return;
        KolunRemoteLog.i(TAG, "playWidgetAnim start pageName " + animator.getPageName());
        int index = renderDisplay.indexOfPage(animator.getPageName());
        int currentIndex = getRVCurrentPosition();
        if (currentIndex != index) {
            KolunRemoteLog.i(TAG, "playWidgetAnim currentIndex " + currentIndex + " index " + index + " not match");
            return;
        }
        RenderItem item = renderDisplay.getItem(index);
        if (item == null || item.currentView() == null) {
            return;
        }
        View childView = item.currentView();
        if (childView == null) return;
        // New views are applied to the shown item before the running-animation check, so content
        // still updates when the animation itself is skipped.
        if (remoteViews != null) {
            Context context = childView.getContext();
            remoteViews.reapply(context, childView);
            KolunRemoteLog.i(TAG, "playWidgetAnim reapply remoteView " + animator.getPageName());
        }
        // Only one animation helper is active at a time; a new request is dropped while the
        // previous one is still executing.
        if (animHelper != null && animHelper.inAnimExecute()) {
            KolunRemoteLog.w(TAG, "playWidgetAnim inAnimExecute skip" + animator.getPageName());
            return;
        }
        try {
            animHelper = new RemoteViewAnimHelper(childView, animator, remoteAnimListener);
            animHelper.startAnim();
        } catch (Exception e) {
            e.printStackTrace();
            // If building or starting the animation throws, the end handler is run directly, so
            // the requested removal or refresh after the animation still happens.
            if (remoteAnimListener != null) {
                remoteAnimListener.onAnimationEnd(animator);
            }
        }
    }

    /**
     * Debounces dot refreshes on the main handler: a pending run is cancelled and retargeted, then
     * posted again 100 ms later, so the latest position wins. Being synchronized keeps callers on
     * different threads from racing over creating the shared runnable.
     */
    private synchronized void postDotViewRefresh(int rvCurrentPosition) {
        Handler uiHandler = WorkerManager.getInstance().getMainHandler();
        if (mDotViewRefreshRunnable != null) {
            uiHandler.removeCallbacks(mDotViewRefreshRunnable);
            mDotViewRefreshRunnable.updatePosition(rvCurrentPosition);
        } else {
            mDotViewRefreshRunnable = new DotViewRefreshRunnable(rvCurrentPosition);
        }
        uiHandler.postDelayed(mDotViewRefreshRunnable, 100);
    }

    /**
     * Runs on the worker thread from clientUpdateRemoteView; the adapter is looked up there, while
     * the render list update is posted to the main handler.
     */
    private void refreshByPageResult(PageResult pageResult, String pageName, boolean withAnim) {
        RemoteHolderV2Adapter.RemoteAdapter adapter = RemoteHolderV2Adapter.getAdapter(this);
        if (adapter == null) {
            KolunRemoteLog.w(TAG, "refreshItem, adapter == null");
            return;
        }
        Handler mainHandler = WorkerManager.getInstance().getMainHandler();
        mainHandler.post(() -> {
            KolunRemoteLog.d(TAG, "refreshByPageResult: " + pageName);
            renderDisplay.updateRenderPage(adapter, pageName, pageResult.remoteViews, withAnim);
        });
    }

    /**
     * Applies the received views to the root container around the list rather than to a single
     * page; nothing happens without a container, views or root view.
     */
    private void refreshContainer(RemoteViews remoteViews) {
        if (mRemoteParent != null && remoteViews != null) {
            ViewGroup rootContainer = mRemoteParent.getRootContainer();
            if (rootContainer == null) return;
            Context context = rootContainer.getContext();
            remoteViews.reapply(context, rootContainer);
            KolunRemoteLog.i(TAG, "refreshContainer success " + getWidgetInfo());
        }
    }

    /**
     * Besides scrolling at once, this queues a dot refresh that scrolls to the same index again
     * after 100 ms if it is still within the adapter's range.
     */
    private void scrollToPosition(int index) {
        if (mRemoteParent == null) return;
        RecyclerView contentLayout = mRemoteParent.getContentLayout();
        if (contentLayout != null) {
            contentLayout.scrollToPosition(index);
        }
        postDotViewRefresh(index);
    }

    /**
     * An item that has no current view at the settled position is treated as a failed load: it is
     * invalidated and a ReloadErrorRunnable for that position is posted to the main handler.
     */
    private void shouldReloadErrorPage(RecyclerView.Adapter adapter, int position) {
        if (adapter == null || position == -1) return;
        RenderItem item = renderDisplay.getItem(position);
        if (item == null) return;
        View currentView = item.currentView();
        if (currentView == null) {
            item.invalidate();
            Handler mainHandler = WorkerManager.getInstance().getMainHandler();
            mainHandler.post(new ReloadErrorRunnable(position, adapter));
        }
    }

    /**
     * Connects only when every precondition holds: a container with an app widget host, a
     * non-empty package name, no existing client connection, and a root container whose context is
     * available. The connection goes through the RemoteContainer singleton.
     */
    private void tryConnectRemote() {
        if (mRemoteParent == null) return;
        if (mRemoteParent.getAppWidgetHost() == null) return;
        String packageName = packageName();
        if (TextUtils.isEmpty(packageName)) return;
        boolean isConnected = RemoteClientConnection.isClientConnected(packageName);
        if (isConnected) return;
        ViewGroup rootContainer = mRemoteParent.getRootContainer();
        if (rootContainer == null) return;
        Context context = rootContainer.getContext();
        if (context == null) return;
        RemoteContainer.getInstance().connectRemote(context, packageName);
        KolunRemoteLog.i(TAG, "tryConnectRemote connect to " + packageName);
    }

    private void tryRefreshRemoteAgain(RenderItem item) {
        KolunRemoteLog.i(TAG, "tryRefreshRemoteAgain " + item.pageName());
    }

    /**
     * Adapter binding entry. A position without a render item rebuilds the whole list; a holder
     * already showing this item is left alone; cached RemoteViews are applied synchronously;
     * otherwise the page is loaded asynchronously and applied when the result arrives.
     */
    @Override
    public void applyRemoteView(final ViewGroup viewGroup, final int position) {
        if (viewGroup == null || mRemoteParent == null) {
            KolunRemoteLog.i(TAG, "applyRemoteView valid viewGroup is mull, skip refresh " + position
                    + " mRemoteParent " + mRemoteParent + System.identityHashCode(this));
            return;
        }
        RenderItem item = renderDisplay.getItem(position);
        if (item == null) {
            //we should refresh render list to regenerate render items
            refreshAll();
            return;
        }
        Context context = viewGroup.getContext();
        if (isValidChildView(viewGroup, item.currentView())) {
            //if currentView position same as request position,we should nothing to do
            KolunRemoteLog.i(TAG, "applyRemoteView valid current, skip refresh " + position);
            return;
        }
        RemoteViews renderRemote = item.cacheRemotes();
        if (renderRemote != null) {
            KolunRemoteLog.e(TAG, "applyRemoteView cacheRemotes "
                    + " position " + position);
            item.applyParent(context, viewGroup, renderRemote, null, position);
            KolunRemoteLog.i(TAG, "applyRemoteView success "
                    + " position " + position);
            if (mRemoteParent.getContentLayout() != null) {
                ViewGroup container = mRemoteParent.getContentLayout();
                KolunRemoteLog.i(TAG, "onBindViewHolder position " + position
                        + " widgetInfo " + getWidgetInfo()
                        + "\n viewGroup " + viewGroup.getMeasuredWidth()
                        + " " + viewGroup.getMeasuredHeight()
                        + " container " + container.getMeasuredWidth()
                        + " " + container.getMeasuredHeight()
                );
            }
            return;
        }
        // The callback checks the container again because cleanRenderMap can clear it while the
        // load is in flight. A null result schedules a reconnection, a result without views
        // invalidates the item, and only a complete result is applied to the holder.
        asyncLoadRemotePage(item.pageName(), position, (remotePage) -> {
            if (mRemoteParent == null) {
                // Log that mRemoteParent is null
                KolunRemoteLog.i(TAG, "asyncLoadRemotePage valid viewGroup is null, skip refresh " + position);
            } else if (remotePage == null) {
                // Post a connection remote task and log the attempt
                postConnectRemote();
                KolunRemoteLog.e(TAG, "applyRemoteView postConnectRemote " + item.pageName());
            } else if (remotePage.remoteViews == null) {
                // Invalidate the item, try refreshing remote and log the attempt
                item.invalidate();
                tryRefreshRemoteAgain(item);
                KolunRemoteLog.e(TAG, "applyRemoteView tryRefreshRemoteAgain " + item.pageName());
            } else {
                // Log that remote page is valid and apply the parent view. Log the success
                KolunRemoteLog.i(TAG, "applyRemoteView from remote "
                        + " position " + position
                        + " pageName " + item.pageName()
                        + " remote true ");
                item.applyParent(context, viewGroup, remotePage, position);
                KolunRemoteLog.i(TAG, "applyRemoteView success "
                        + " position " + position);
                if (mRemoteParent.getContentLayout() != null) {
                    // Log the position binding details and dimensions of viewGroup and container.
                    ViewGroup container = mRemoteParent.getContentLayout();
                    KolunRemoteLog.i(TAG, "onBindViewHolder position " + position
                            + " widgetInfo " + getWidgetInfo()
                            + "\n viewGroup " + viewGroup.getMeasuredWidth()
                            + " " + viewGroup.getMeasuredHeight()
                            + " container " + container.getMeasuredWidth()
                            + " " + container.getMeasuredHeight()
                    );
                }
            }
        });
    }

    public void cleanRenderCache() {
        if (renderDisplay == null) return;
        renderDisplay.clearRenderCache();
    }

    /**
     * Clears the registry for every widget, not just this one. For a RemoteRecyclerview it removes
     * all scroll listeners and recycles the adapter for this widget id, then drops the container
     * and the render cache. A later obtainWidgetRender therefore builds a fresh controller.
     */
    public void cleanRenderMap() {
        KolunRemoteLog.i(TAG, "cleanRenderMap success " + widgetInfo);
        sRenderMap.clear();
        if (mRemoteParent != null) {
            RecyclerView rv = mRemoteParent.getContentLayout();
            if (rv instanceof RemoteRecyclerview) {
                rv.clearOnScrollListeners();
                RemoteHolderV2Adapter.recycleAdapter(widgetInfo.getWidgetId());
            }
            mRemoteParent = null;
        }
        renderDisplay.clearRenderCache();
    }

    /**
     * Connects directly through the RemoteClientConnection singleton; a null context or empty
     * package name is ignored.
     */
    public void connectRemote(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return;
        }
        RemoteClientConnection.getInstance().connectClient(context, packageName);
        KolunRemoteLog.i(TAG, "connect to packageName " + packageName);
    }

    /**
     * Rebuilds from the page list already held. When that list is empty, there is nothing to
     * render, so a reconnection is scheduled instead.
     */
    public void dispatchOnRefreshAll(int index, boolean clearCache) {
        KolunRemoteLog.i(TAG, "dispatchOnRefreshAll, widgetId " + widgetId() + " position " + index);
        List<String> widgetPages = getWidgetPages();
        String[] pages = widgetPages.toArray(new String[0]);
        if (pages.length == 0) {
            KolunRemoteLog.i(TAG, "dispatchOnRefreshAll, invalid count remoteCount " + pages.length);
            postConnectRemote();
            return;
        }
        dispatchOnRefreshAll(pages, index, clearCache);
    }

    /**
     * Extras bundle of the render item at this position, or null when no such item exists.
     */
    @Override
    public Bundle getPageExtras(int currentPos) {
        RenderItem item = renderDisplay.getItem(currentPos);
        if (item == null) return null;
        return item.getExtras();
    }

    @NonNull
    public RemoteAdapterItemAnimator getRemoteItemAnimator() {
        return remoteItemAnimator;
    }

    public WidgetInfo getWidgetInfo() {
        return widgetInfo;
    }

    public List<String> getWidgetPages() {
        return renderDisplay.getWidgetPages();
    }

    /**
     * Dispatches by the event code read from the bundle. Codes 0, 1 and 4 rebuild the list, using
     * the bundle's pages when present and the current list otherwise; 6 and 12 both insert but
     * differ in whether the adapter is notified. Unknown codes are only logged.
     */
    @MainThread
    public void onClientEvent(Bundle bundle, RemoteViews remoteViews) {
        BundleWrapper w = BundleWrapper.create(bundle);
        int event = w.getEvent();
        KolunRemoteLog.i(TAG, "onClientEvent event = " + event);
        switch (event) {
            case 0:
            case 1:
            case 4:
                ArrayList<String> pages = w.pageArrays();
                boolean clearCache = w.clearCache();
                int position = w.currentPos();
                if (pages != null && pages.size() > 0) {
                    dispatchOnRefreshAll(pages.toArray(new String[0]), position, clearCache);
                } else {
                    dispatchOnRefreshAll(position, clearCache);
                }
                break;
            case 2:
                clientUpdateEvent(bundle, remoteViews);
                break;
            case 3:
                clientRemoveEvent(bundle);
                break;
            case 6:
                clientInsertEvent(bundle, remoteViews, true);
                break;
            case 8:
                playWidgetAnim(bundle, remoteViews);
                break;
            case 9:
                moveRenderItem(bundle);
                break;
            case 10:
                applyPageChange(bundle, remoteViews);
                break;
            case 12:
                clientInsertEvent(bundle, remoteViews, false);
                break;
            case 14:
                refreshContainer(remoteViews);
                break;
            default:
                KolunRemoteLog.e(TAG, "onClientEvent event not support " + event);
                break;
        }
    }

    /**
     * The render cache is always cleared before the string array replaces the list. The page-list
     * report and dot refresh are then posted to the main handler, so they read the list position
     * after the change.
     */
    public void onWidgetInfoUpdate(@NonNull String[] widgetInfo) {
        RemoteHolderV2Adapter.RemoteAdapter adapter = RemoteHolderV2Adapter.getAdapter(this);
        if (adapter == null) return;
        if (this.renderDisplay != null) {
            this.renderDisplay.clearRenderCache();
            this.renderDisplay.updateRemoteCount(adapter, widgetInfo);
            KolunRemoteLog.i(TAG, "onWidgetInfoUpdate widgetId " + widgetId() + " adapterCount " + widgetInfo.length);
            Handler uiHandler = WorkerManager.getInstance().getMainHandler();
            uiHandler.post(() -> {
                KolunRemoteLog.d(TAG, "onWidgetInfoUpdate: ");
                int position = getRVCurrentPosition();
                notifyRemotePageListUpdate(position);
            });
        }
    }

    public String packageName() {
        return widgetInfo != null ? widgetInfo.getPackageName() : "";
    }

    /**
     * Returns quietly when no worker handler exists; otherwise it restarts the 500 ms countdown of
     * the single shared connection attempt.
     */
    public void postConnectRemote() {
        Handler workerHandler = WorkerManager.getInstance().getWorkerHandler();
        if (workerHandler == null) return;
        workerHandler.removeCallbacks(tryConnectRemote);
        workerHandler.postDelayed(tryConnectRemote, TRY_CONNECT_DURING);
    }

    /**
     * Refreshes around the last settled position recorded by the scroll listener, mapping -1 to 0
     * and leaving the cache in place.
     */
    public void refreshAll() {
        int currentPosition = rvScrollStateChangeListener.currentPosition;
        int position = currentPosition == -1 ? 0 : currentPosition;
        dispatchOnRefreshAll(position, false);
    }

    /**
     * The listener is removed before it is added, so calling this again with the same list does
     * not register it twice. Passing null only clears the container, and the listener stays on the
     * previous list.
     */
    public void setRemoteContainerParent(RemoteContainerParent remoteParent) {
        mRemoteParent = remoteParent;
        KolunRemoteLog.i(TAG, "setRemoteContainerParent " + remoteParent
                + " " + System.identityHashCode(this));
        if (mRemoteParent == null) {
            KolunRemoteLog.w(TAG, "setRemoteContainerParent mRemoteParent == null");
            return;
        }
        RecyclerView rv = mRemoteParent.getContentLayout();
        if (rv != null) {
            rv.removeOnScrollListener(rvScrollStateChangeListener);
            rv.addOnScrollListener(rvScrollStateChangeListener);
        }
    }

    public void setWidgetInfo(WidgetInfo info) {
        this.widgetInfo = info;
    }

    /**
     * Number of items the render list currently holds, read under this instance's lock.
     */
    @Override
    public synchronized int widgetCount() {
        return renderDisplay.count();
    }

    public int widgetId() {
        return widgetInfo != null ? widgetInfo.getWidgetId() : -1;
    }

    /**
     * Requires both a worker handler and a registered adapter. It clears the cache only when
     * asked, replaces the page list through the adapter, and schedules a dot refresh unless the
     * position is -1.
     */
    public void dispatchOnRefreshAll(String[] widgetInfo, int position, boolean clearCache) {
        Handler workerHandler = WorkerManager.getInstance().getWorkerHandler();
        if (workerHandler == null) return;
        RemoteHolderV2Adapter.RemoteAdapter adapter = RemoteHolderV2Adapter.getAdapter(this);
        if (adapter == null) {
            KolunRemoteLog.w(TAG, "refreshItem, adapter == null");
            return;
        }
        if (clearCache) {
            renderDisplay.clearRenderCache();
        }
        renderDisplay.updateRemoteCount(adapter, widgetInfo);
        if (position != -1) {
            postDotViewRefresh(position);
        }
    }

    /**
     * After removing the named page, the settled position is read again; when no item is
     * completely visible (-1), both the dot refresh and the page-list report are skipped.
     */
    private void clientRemoveEvent(String pageName, boolean withAnim) {
        RemoteHolderV2Adapter.RemoteAdapter adapter = RemoteHolderV2Adapter.getAdapter(this);
        if (adapter == null || mRemoteParent == null) {
            KolunRemoteLog.w(TAG, "clientRemoveEvent, adapter == null");
            return;
        }
        KolunRemoteLog.w(TAG, "clientRemoveEvent, pageName " + pageName);
        renderDisplay.removeRenderItem(adapter, pageName, withAnim);
        RecyclerView rv = mRemoteParent.getContentLayout();
        int currentPosition = getFirstCompletelyVisiblePosition(rv);
        if (currentPosition == -1) return;
        postDotViewRefresh(currentPosition);
        dispatchWidgetListUpdate(currentPosition);
    }

    /**
     * Unlike the name variant, this does not check for -1 before the dot refresh, and the
     * page-list report carries the removed position rather than the visible one.
     */
    private void clientRemoveEvent(int position, boolean withAnim) {
        RemoteHolderV2Adapter.RemoteAdapter adapter = RemoteHolderV2Adapter.getAdapter(this);
        if (adapter == null || mRemoteParent == null) {
            KolunRemoteLog.w(TAG, "clientRemoveEvent, adapter == null");
            return;
        }
        KolunRemoteLog.w(TAG, "clientRemoveEvent, position " + position);
        renderDisplay.removeRenderItem(adapter, position, withAnim);
        RecyclerView rv = mRemoteParent.getContentLayout();
        int currentPosition = getFirstCompletelyVisiblePosition(rv);
        postDotViewRefresh(currentPosition);
        dispatchWidgetListUpdate(position);
    }

    /**
     * The controller itself implements the loader, so this returns this same instance.
     */
    @NonNull
    public RemotePageLoader getPageLoader() {
        return this;
    }

    /**
     * Receives the result of asyncLoadRemotePage; the applyRemoteView callback handles a null
     * result and a result without views as separate cases.
     */
    interface IRemoteViewCallback {
        void onResult(PageResult remotePage);
    }

    /**
     * Both fields start at -2, meaning no scroll has settled yet, which keeps that state apart
     * from -1 (no position) and 0.
     */
    class RVScrollStateChangeListener extends RecyclerView.OnScrollListener {
        private int currentState = -2;
        private int currentPosition = -2;

        /**
         * Records the position first, so refreshAll can read it, and then posts a
         * ScrollPositionRunnable to the worker handler with the position and state.
         */
        @WorkerThread
        public void dispatchRVScrollState(int newState, int currentPosition) {
            this.currentPosition = currentPosition;
            WorkerManager.getInstance().getWorkerHandler().post(new ScrollPositionRunnable(this, currentPosition, newState));
        }

        /**
         * State 0 is idle. The settled item is checked for a failed page and reported only when it
         * differs from the last recorded position, while the dot indicator is updated on every
         * state change.
         */
        @Override
        public synchronized void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
            if (newState == 0) {
                int scrollPos = getRVScrollingPosition(recyclerView);
                if (currentPosition != scrollPos) {
                    KolunRemoteLog.i(TAG, "onScrollStateChanged eventCurrentPositionChange position = " + scrollPos);
                    shouldReloadErrorPage(recyclerView.getAdapter(), scrollPos);
                    dispatchRVScrollState(newState, scrollPos);
                }
            }
            KolunRemoteLog.i(TAG, "onScrollStateChanged currentState " + currentState
                    + " newState " + newState + " currentPosition " + currentPosition);
            currentState = newState;
            int position = getRVScrollingPosition(recyclerView);
            updateDotShow((RemoteRecyclerview) recyclerView, currentState, position);
            super.onScrollStateChanged(recyclerView, newState);
        }

        /**
         * Nothing is drawn without a RemoteAdapter or container. With zero or one item the dots
         * are hidden, and otherwise the DotView draws the position, count, scroll state and
         * pressed state.
         */
        private void updateDotShow(RemoteRecyclerview remoteRecyclerview, int state, int newPosition) {
            RecyclerView.Adapter adapter = remoteRecyclerview.getAdapter();
            if (!(adapter instanceof RemoteHolderV2Adapter.RemoteAdapter) || mRemoteParent == null) return;
            int count = adapter.getItemCount();
            DotView dotView = mRemoteParent.getDotView();
            if (dotView == null) return;
            if (count <= 1) {
                dotView.setVisibility(View.INVISIBLE);
                return;
            }
            boolean pressed = remoteRecyclerview.isPressed();
            dotView.onRecyclerViewDrawOver(newPosition, count, state, pressed);
            KolunRemoteLog.i(TAG, "updateDotShow current " + newPosition + " count " + count
                    + " isPressed " + pressed + " newState " + state);
        }
    }

    /**
     * After an animation, a disappear request takes precedence over a refresh request. A disappear
     * duration of 0 or less removes the page at once, a positive one posts an AnimEndRunnable
     * after that many milliseconds, and a refresh reloads the page through the null-views path.
     */
    class AnimExecuteListener extends RemoteViewAnimHelper.RemoteViewExecuteListener {
        @Override
        protected void onAnimationEnd(RemoteAnimator animator) {
            KolunRemoteLog.i(TAG, "onAnimationEnd " + animator);
            if (animator.disappearAfter()) {
                if (animator.disappearDuring() <= 0) {
                    clientRemoveEvent(animator.getPageName(), false);
                } else {
                    Handler mainHandler = WorkerManager.getInstance().getMainHandler();
                    Runnable runnable = new AnimEndRunnable(this, animator);
                    mainHandler.postDelayed(runnable, animator.disappearDuring());
                }
            } else if (animator.refreshAfter()) {
                clientUpdateRemoteView(animator.getPageName(), null, false);
            }
        }

        @Override
        protected void onAnimationStart(RemoteAnimator animator) {
            KolunRemoteLog.i(TAG, "onAnimationStart " + animator.getPageName());
        }
    }

    /**
     * Runs on the main handler 100 ms after the last request. It scrolls only to a position that
     * is not -1 and is below the adapter count, then redraws the dots as if the list were idle.
     */
    private class DotViewRefreshRunnable  implements Runnable {

        private int position = -1;

        public DotViewRefreshRunnable(int rvCurrentPosition) {
            position = rvCurrentPosition;
        }

        @Override
        public void run() {
            KolunRemoteLog.w(TAG, "postDotViewRefresh: " + position);
            if (mRemoteParent == null) {
                return;
            }
            RecyclerView rv = mRemoteParent.getContentLayout();
            if (!(rv instanceof RemoteRecyclerview)) return;
            if (position != -1 && rv.getAdapter() != null && position < rv.getAdapter().getItemCount()) {
                rv.scrollToPosition(position);
            }
            rvScrollStateChangeListener.updateDotShow((RemoteRecyclerview) rv, RecyclerView.SCROLL_STATE_IDLE, position);
        }

        /**
         * Lets postDotViewRefresh retarget the already created runnable instead of allocating a
         * new one.
         */
        public void updatePosition(int rvCurrentPosition) {
            position = rvCurrentPosition;
        }
    }
}
