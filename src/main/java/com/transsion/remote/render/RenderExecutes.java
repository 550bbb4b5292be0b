/*
 * Schedules RecyclerView updates for a RemoteAdapter on one Handler, keeping at most one pending
 * update per position. Insert, refresh and remove requests go through three executors that share
 * the executes map. Each request removes the runnable queued for its position from the handler,
 * stores its own runnable there and posts it. executeAllRefresh cancels those per-position
 * runnables and debounces a full notifyDataSetChanged by 500 ms. Every update runs on the
 * handler's thread.
 */
package com.transsion.remote.render;

import android.os.Handler;
import android.util.SparseArray;

import com.transsion.remote.adapter.RemoteHolderV2Adapter.RemoteAdapter;
import com.transsion.remote.utils.KolunRemoteLog;

/**
 * Remote布局动效执行器
 *
 */
public class RenderExecutes {
    private static final String TAG = "RenderExecutes";
    /**
     * Every runnable this class posts goes to this handler, so updates run on its thread in
     * posting order.
     */
    private final Handler handler;

    private final ItemRemoveRunnable itemRemoveRunnable;
    private final ItemRefreshRunnable itemRefreshRunnable;
    private final ItemInsertRunnable itemInsertRunnable;

    /**
     * Pending per-position updates of this executor's insert, refresh and remove runnables.
     */
    private final SparseArray<BaseAdapterRunnable> executes = new SparseArray<>();

    /**
     * Holds the last full refresh posted, so that a new executeAllRefresh can remove it before it
     * runs.
     */
    private AllRefreshRunnable allRefreshRunnable;

    public RenderExecutes(Handler handler) {
        this.handler = handler;
        itemRemoveRunnable = new ItemRemoveRunnable(handler, executes);
        itemRefreshRunnable = new ItemRefreshRunnable(handler, executes);
        itemInsertRunnable = new ItemInsertRunnable(handler, executes);
    }

    /**
     * All three executors read the same map, so each of these three calls already covers every
     * stored position.
     */
    public void cancelAll() {
        cancelAllRefresh();
        cancelAllRemove();
        cancelAllInsert();
    }

    public void cancelAllInsert() {
        this.itemInsertRunnable.cancelAll();
    }

    public void cancelAllRefresh() {
        this.itemRefreshRunnable.cancelAll();
    }

    public void cancelAllRemove() {
        this.itemRemoveRunnable.cancelAll();
    }

    /**
     * Removes whatever runnable is stored at the position, even one that a refresh or remove put
     * there, because the map is shared.
     */
    public void cancelInsert(int position) {
        this.itemInsertRunnable.cancel(position);
    }

    public void cancelRefresh(int position) {
        this.itemRefreshRunnable.cancel(position);
    }

    public void cancelRemove(int position) {
        this.itemRemoveRunnable.cancel(position);
    }

    /**
     * Debounces a full refresh: each call drops pending per-position updates and any earlier full
     * refresh, then posts a new one 500 ms later. Calls at 0 ms and 300 ms therefore give one
     * notifyDataSetChanged at about 800 ms. A null adapter returns without cancelling anything.
     */
    synchronized public void executeAllRefresh(RemoteAdapter adapter) {
        if (adapter == null) {
            return;
        }
        // Only the handler callbacks of superseded per-position updates are removed; their map
        // entries remain.
        this.itemRemoveRunnable.cancelAll();
        this.itemRefreshRunnable.cancelAll();
        this.itemInsertRunnable.cancelAll();
        if (allRefreshRunnable != null) {
            handler.removeCallbacks(allRefreshRunnable);
        }
        allRefreshRunnable = new AllRefreshRunnable(adapter);
        handler.postDelayed(allRefreshRunnable, 500);
    }

    /**
     * Synchronized on this object, so requests from several threads reach the executors one at a
     * time; the executor also locks the map itself.
     */
    synchronized public void executeInsert(RemoteAdapter adapter, int position, boolean withAnim) {
        this.itemInsertRunnable.executeRefresh(adapter, position, withAnim);
    }

    synchronized public void executeRefresh(RemoteAdapter adapter, int position, boolean withAnim) {
        this.itemRefreshRunnable.executeRefresh(adapter, position, withAnim);
    }

    synchronized public void executeRemove(RemoteAdapter adapter, int position, boolean withAnim) {
        this.itemRemoveRunnable.executeRefresh(adapter, position, withAnim);
    }

    /**
     * sExecutes is the map of the RenderExecutes that made this executor, shared by its three
     * executors and keyed by position. A pending insert, refresh or remove at a position is
     * replaced by any later one at the same position of the same RenderExecutes.
     */
    public static abstract class BaseRefreshRunnable {

        /**
         * This map is owned by the enclosing RenderExecutes; these executors replace entries but
         * never remove them.
         */
        protected final SparseArray<BaseAdapterRunnable> sExecutes;
        protected Handler handler;

        protected BaseRefreshRunnable(Handler handler, SparseArray<BaseAdapterRunnable> executes) {
            this.handler = handler;
            this.sExecutes = executes;
        }

        public void cancel(int position) {
            // Entries are never removed, so an empty map means nothing was ever posted and there
            // is nothing to cancel.
            if (sExecutes.size() == 0) {
                return;
            }
            synchronized (sExecutes) {
                BaseAdapterRunnable executeRunnable = sExecutes.get(position);
                if (null == executeRunnable) {
                    return;
                }
                // Removes the queued runnable if it has not run yet; one that already ran is left
                // alone, and its map entry stays.
                handler.removeCallbacks(executeRunnable);
            }
        }

        public void cancelAll() {
            if (sExecutes.size() == 0) {
                return;
            }
            synchronized (sExecutes) {
                for (int i = 0; i < sExecutes.size(); i++) {
                    BaseAdapterRunnable runnable = sExecutes.valueAt(i);
                    handler.removeCallbacks(runnable);
                }
            }
        }
    }

    public static class ItemRemoveRunnable extends BaseRefreshRunnable {

        private ItemRemoveRunnable(Handler handler, SparseArray<BaseAdapterRunnable> executes) {
            super(handler, executes);
        }

        /**
         * A pending update of any kind at the same position is removed first, so a refresh queued
         * at position 3 is dropped when a remove at 3 arrives before it runs.
         */
        public void executeRefresh(RemoteAdapter adapter, int position, boolean withAnim) {
            synchronized (sExecutes) {
                BaseAdapterRunnable runnable = sExecutes.get(position);
                if (null != runnable) {
                    handler.removeCallbacks(runnable);
                }
                runnable = new AdapterRemoveRunnable(adapter, position, withAnim);
                sExecutes.put(position, runnable);
                handler.post(runnable);

            }
        }
    }

    public static class ItemRefreshRunnable extends BaseRefreshRunnable {

        protected ItemRefreshRunnable(Handler handler, SparseArray<BaseAdapterRunnable> executes) {
            super(handler, executes);
        }

        public void executeRefresh(RemoteAdapter adapter, int position, boolean withAnim) {
            synchronized (sExecutes) {
                BaseAdapterRunnable runnable = sExecutes.get(position);
                if (null != runnable) {
                    handler.removeCallbacks(runnable);
                }
                runnable = new AdapterRefreshRunnable(adapter, position, withAnim);
                sExecutes.put(position, runnable);
                handler.post(runnable);
            }
        }
    }

    public static class ItemInsertRunnable extends BaseRefreshRunnable {
        protected ItemInsertRunnable(Handler handler, SparseArray<BaseAdapterRunnable> executes) {
            super(handler, executes);
        }

        public void executeRefresh(RemoteAdapter adapter, int position, boolean withAnim) {
            synchronized (sExecutes) {
                BaseAdapterRunnable runnable = sExecutes.get(position);
                if (null != runnable) {
                    handler.removeCallbacks(runnable);
                }
                // Like remove, insert runs notifyDataSetChanged, so the whole list rebinds
                // whatever the position is.
                runnable = new AdapterInsertRunnable(adapter, position, withAnim);
                sExecutes.put(position, runnable);
                handler.post(runnable);
            }
        }
    }

    /**
     * Applies one queued update: it sets the adapter's animation flag from withAnim, calls the
     * subclass's doAdapterUpdate, then logs the class name and position.
     */
    private static abstract class BaseAdapterRunnable implements Runnable {
        private RemoteAdapter adapter;
        private int position;
        private boolean withAnim;

        BaseAdapterRunnable(RemoteAdapter adapter, int position, boolean withAnim) {
            this.adapter = adapter;
            this.position = position;
            this.withAnim = withAnim;
        }

        @Override
        public void run() {
            // The flag is set before the update so the adapter knows whether to animate while it
            // rebinds; this call needs a non-null adapter.
            adapter.setShouldAnimate(withAnim);
            doAdapterUpdate(adapter, position, withAnim);
            KolunRemoteLog.i(TAG, "doAdapterUpdate " + getClass().getSimpleName() + ", position " + position + ", withAnim " + withAnim);
        }

        abstract void doAdapterUpdate(RemoteAdapter adapter, int position, boolean withAnim);
    }

    private static class AdapterRemoveRunnable extends BaseAdapterRunnable {
        AdapterRemoveRunnable(RemoteAdapter adapter, int position, boolean withAnim) {
            super(adapter, position, withAnim);
        }

        @Override
        void doAdapterUpdate(RemoteAdapter adapter, int position, boolean withAnim) {
            // No positional change is reported; the whole data set is marked changed, and the
            // position appears only in the log.
            if (null != adapter) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    private static class AdapterRefreshRunnable extends BaseAdapterRunnable {
        AdapterRefreshRunnable(RemoteAdapter adapter, int position, boolean withAnim) {
            super(adapter, position, withAnim);
        }

        @Override
        void doAdapterUpdate(RemoteAdapter adapter, int position, boolean withAnim) {
            if (null != adapter) {
                RemoteAdapter remoteAdapter = adapter;
                remoteAdapter.notifyItemChanged(position);
            }
        }
    }

    private static class AdapterInsertRunnable extends BaseAdapterRunnable {
        AdapterInsertRunnable(RemoteAdapter adapter, int position, boolean withAnim) {
            super(adapter, position, withAnim);
        }

        @Override
        void doAdapterUpdate(RemoteAdapter adapter, int position, boolean withAnim) {
            if (null != adapter) {
                RemoteAdapter remoteAdapter = adapter;
                remoteAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * This is the full refresh posted by executeAllRefresh; unlike the per-position runnables, it
     * leaves the animation flag as it is.
     */
    private static class AllRefreshRunnable implements Runnable {
        private RemoteAdapter adapter;

        AllRefreshRunnable(RemoteAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public void run() {
            adapter.notifyDataSetChanged();
            KolunRemoteLog.i(TAG, "AllRefreshRunnable-->>> notifyDataSetChanged");
        }
    }


}
