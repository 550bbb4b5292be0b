/*
 * Keeps the ordered list of shown widget page names (showList) next to a concurrent map from page
 * name to RenderItem (displayCache), and turns insert, remove, swap and update requests into
 * adapter notifications (notifyItemChanged, notifyItemRemoved, notifyDataSetChanged) on a
 * RemoteAdapter. Adapter positions are indexes into showList, while the map holds items for the
 * listed pages and also keeps items for pages later dropped from the list. RemoteViews updates
 * either reapply onto an item's live view or replace its cached views and notify the changed
 * position. applyChange posts through the Handler given to the constructor, and updateRemoteCount
 * posts its refresh to the WorkerManager main handler.
 */
package com.transsion.remote.common;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.RemoteViews;

import com.transsion.remote.adapter.RemoteHolderV2Adapter.RemoteAdapter;
import com.transsion.remote.render.RenderItem;
import com.transsion.remote.utils.KolunRemoteLog;
import com.transsion.remote.utils.WorkerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 渲染 widget 列表
 * <pre>
 *  key: pageName
 *  value: RenderItem
 * </pre>
 *
 */
public class RenderDisplayList {
    private static final String TAG = RenderDisplayList.class.getSimpleName();

    /**
     * widget pageName 与 RenderItem 的映射集合
     */
    private final Map<String, RenderItem> displayCache = new ConcurrentHashMap<>();

    /**
     * 渲染的 widget pageName 集合
     */
    private final ArrayList<String> showList = new ArrayList<>();

    /**
     * Handler that applyChange posts reapply tasks to, so the view changes run on that handler's
     * thread rather than the caller's.
     */
    private Handler mHandler;

    public RenderDisplayList(Handler handler) {
        mHandler = handler;
    }

    /**
     * Replaces the shown order with pageNames and gives each name a cache entry, creating an empty
     * RenderItem for new names and keeping existing ones; entries for names not in pageNames stay
     * cached. Example: cache {a,b} and pageNames [b,c] give showList [b,c] and cache {a,b,c}.
     */
    private void updateRenderListSize(String[] pageNames) {
        synchronized (displayCache) {
            for (String pageName : pageNames) {
                RenderItem item = displayCache.get(pageName);
                if (item == null) {
                    displayCache.put(pageName, RenderItem.createEmpty(pageName));
                } else {
                    displayCache.put(pageName, item);
                }
            }
        }
        synchronized (showList) {
            showList.clear();
            showList.addAll(Arrays.asList(pageNames));
        }
        KolunRemoteLog.d(TAG, "updateRenderListSize pages = " + Arrays.toString(pageNames));
    }

    /**
     * pkg is used as the page-name key; nothing is posted when the page has no cached item or no
     * view yet, so such updates are dropped rather than queued.
     */
    public void applyChange(String pkg, RemoteViews rv) {
        RenderItem renderItem = displayCache.get(pkg);
        if (renderItem != null && renderItem.currentView() != null) {
            mHandler.post(new RemoteViewsReapplier(renderItem, rv));
        }
    }

    /**
     * Invalidates every cached item, shown or not, without removing entries or changing the shown
     * order.
     */
    public void clearRenderCache() {
        Map<String, RenderItem> renderList = displayCache;
        synchronized (renderList) {
            for (Map.Entry<String, RenderItem> entry : renderList.entrySet()) {
                if (entry == null) {
                    continue;
                }
                entry.getValue().invalidate();
            }
        }
    }

    public int count() {
        return showList.size();
    }

    /**
     * Returns null for an out-of-range position or an empty page name, and otherwise the cached
     * item for that name.
     */
    public RenderItem getItem(int position) {
        if (position < 0 || position >= showList.size()) {
            return null;
        }
        String pkg = showList.get(position);
        if (TextUtils.isEmpty(pkg)) {
            return null;
        }
        return displayCache.get(pkg);
    }

    /**
     * Returns an empty string, not null, for an out-of-range position.
     */
    public String getItemPageName(int position) {
        String pageName = "";
        synchronized (displayCache) {
            if (position >= 0 && position < showList.size()) {
                pageName =  showList.get(position);
            }
        }
        return pageName;
    }

    /**
     * Returns a copy taken under the showList lock, so callers can iterate it while the list keeps
     * changing.
     */
    public ArrayList<String> getWidgetPages() {
        synchronized (showList) {
            return new ArrayList<>(showList);
        }
    }

    /**
     * Matches by page name through the cache; -1 when the page has no cache entry or is not in the
     * shown list.
     */
    public int indexOf(RenderItem item) {
        RenderItem renderItem = displayCache.get(item.pageName());
        return renderItem != null ? showList.indexOf(renderItem.pageName()) : -1;
    }

    public int indexOfPage(String pageName) {
        return showList.indexOf(pageName);
    }

    /**
     * Returns -1 for an empty page name. If the page is already shown at toIndex with a cached
     * item, that cached item is invalidated and kept (the passed item is not stored) and only that
     * position is notified. If it is shown elsewhere and replace is false or nothing is cached, it
     * stays put, gets a full refresh, and the old index is returned. Otherwise it moves or is
     * added. Example: [a,b,c], insert b at 0 with replace true: b is removed giving [a,c], then
     * inserted giving [b,a,c], and 0 is returned.
     */
    @SuppressLint("NotifyDataSetChanged")
    public int insertRenderItem(RemoteAdapter adapter, RenderItem item, int toIndex, boolean replace, boolean animate) {
        String pageName = item.pageName();
        if (TextUtils.isEmpty(pageName)) {
            return -1;
        }

        synchronized (showList) {
            int oldIndex = showList.indexOf(pageName);
            RenderItem cacheItem = displayCache.get(pageName);
            if (oldIndex >= 0) {
                KolunRemoteLog.i(TAG, "insertRenderItem  pageName = " + item.pageName() + " position = " + toIndex);
                if (cacheItem != null && oldIndex == toIndex) {
                    cacheItem.invalidate();
                    adapter.setShouldAnimate(animate);
                    adapter.notifyItemChanged(toIndex);
                    return oldIndex;
                } else {
                    if (!replace || cacheItem == null) {
                        if (cacheItem != null) {
                            cacheItem.invalidate();
                        }
                        adapter.notifyDataSetChanged();
                        return oldIndex;
                    }
                }
            }

            // Removing first means the clamp below is measured against the list without this page.
            if (oldIndex >= 0) {
                showList.remove(oldIndex);
            }

            // The index is clamped to size, so an out-of-range target is appended. Example: with 3
            // remaining entries and toIndex 5, the page is inserted at 3. A negative index is
            // clamped to 0.
            int originalListSize = showList.size();
            if (toIndex > originalListSize) {
                toIndex = originalListSize;
            }
            if (toIndex < 0) {
                toIndex = 0;
            }
            showList.add(toIndex, pageName);
            // The passed item replaces whatever was cached for this page.
            displayCache.put(pageName, item);
            adapter.notifyDataSetChanged();
        }
        KolunRemoteLog.i(TAG, "insertRenderItem success  pageName = " + item.pageName() + " position = " + toIndex);
        return toIndex;
    }

    /**
     * Resolves the name to its current position; a name not shown does nothing.
     */
    public void removeRenderItem(RemoteAdapter adapter, String pageName, boolean animate) {
        int removeIndex = showList.indexOf(pageName);
        if (removeIndex == -1) {
            return;
        }
        KolunRemoteLog.i(TAG, "removeRenderItem  pageName = " + pageName + " index = " + removeIndex);
        removeRenderItem(adapter, removeIndex, animate);
    }

    /**
     * Only the shown list changes; the page's RenderItem stays in displayCache, so a later insert
     * or updateRemoteCount reuses it. An out-of-range index throws inside the try and is caught,
     * so no notification is sent but the log line still runs.
     */
    public void removeRenderItem(RemoteAdapter adapter, int removeIndex, boolean animate) {
        if (removeIndex == -1) {
            return;
        }
        try {
            showList.remove(removeIndex);
            if (adapter !=  null) {
                adapter.setShouldAnimate(animate);
                adapter.notifyItemRemoved(removeIndex);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        KolunRemoteLog.i(TAG, "removeRenderItem position = " + removeIndex);
    }

    /**
     * Both pages need cache entries; their indexes are resolved under the showList lock, and the
     * index overload takes the same lock again, which Java monitors allow.
     */
    public void swipeItem(RemoteAdapter adapter, String fromPageName, String toPageName, boolean animate) {
        if (TextUtils.isEmpty(fromPageName) || TextUtils.isEmpty(toPageName)) {
            return;
        }
        RenderItem fromItem = displayCache.get(fromPageName);
        RenderItem toItem = displayCache.get(toPageName);
        if (fromItem == null || toItem == null) {
            return;
        }
        synchronized (showList) {
            int fromIndex = showList.indexOf(fromPageName);
            int toIndex = showList.indexOf(toPageName);
            swipeItem(adapter, fromIndex, toIndex, animate);
            KolunRemoteLog.i(TAG, "swipeItem  fromIndex = " + fromIndex + " toIndex = " + toIndex);
        }
    }

    /**
     * Swaps the two positions and refreshes the whole list rather than reporting a move. Example:
     * [a,b,c] with fromIndex 0 and toIndex 2 becomes [c,b,a].
     */
    public void swipeItem(RemoteAdapter adapter, int fromIndex, int toIndex, boolean animate) {
        if (fromIndex == -1 || toIndex == -1) {
            return;
        }
        synchronized (showList) {
            if (fromIndex >= 0 && toIndex < showList.size()) {
                Collections.swap(showList, fromIndex, toIndex);
            } else {
                return;
            }
        }
        adapter.setShouldAnimate(animate);
        adapter.notifyDataSetChanged();
    }

    /**
     * The list and cache change at once on the calling thread, but the adapter refresh is posted
     * to the main handler and happens later.
     */
    @SuppressLint("NotifyDataSetChanged")
    public void updateRemoteCount(RemoteAdapter adapter, String[] pageNames) {
        updateRenderListSize(pageNames);
        if (adapter != null) {
            WorkerManager.getInstance().getMainHandler().post(() -> adapter.notifyDataSetChanged());
        }
    }

    /**
     * Only pages already in the shown list are updated; the new item replaces the cached one and
     * its position is notified as changed.
     */
    public void updateRenderItem(RemoteAdapter adapter, RenderItem item, boolean animate) {
        String pageName = item.pageName();
        synchronized (showList) {
            int index = showList.indexOf(pageName);
            if (index == -1) {
                return;
            }
            displayCache.put(pageName, item);
            if (adapter !=  null) {
                adapter.setShouldAnimate(animate);
                adapter.notifyItemChanged(index);
            }
            KolunRemoteLog.i(TAG, "updateRenderItem  pageName = " + item.pageName() + " index = " + index);
        }
    }

    /**
     * When the cached item has a live view whose layout id matches the new RemoteViews, the update
     * is reapplied in place on the calling thread with no adapter notification. Otherwise, with no
     * view yet or a different layout, the item's cached views are replaced and the position is
     * notified as changed.
     */
    public void updateRenderPage(RemoteAdapter adapter, String pageName, RemoteViews remoteViews, boolean animate) {
        synchronized (showList) {
            int index = showList.indexOf(pageName);
            if (index == -1 || remoteViews == null) {
                return;
            }
            RenderItem item = displayCache.get(pageName);
            if (item == null) {
                return;
            }
            View pageView = item.currentView();
            if (item.currentView() != null && item.layoutId() == remoteViews.getLayoutId()) {
                remoteViews.reapply(pageView.getContext(), pageView);
                KolunRemoteLog.i(TAG, "updateRenderPage reapply  pageName = " + item.pageName());
            } else {
                item.updateCacheViews(remoteViews);
                if (adapter !=  null) {
                    adapter.setShouldAnimate(animate);
                    adapter.notifyItemChanged(index);
                }
                KolunRemoteLog.i(TAG, "updateRenderPage  pageName = " + item.pageName() + " index = " + index);
            }
        }
    }
}
