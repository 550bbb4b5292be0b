/*
 * Keeps one RecyclerView adapter per widget id in a static map of weak references and installs it
 * on a RecyclerView. The adapter stores no items itself. Item count, extras and binding each look
 * up the widget's WidgetRenderInfo in RemoteContainer on every call, and they report empty or skip
 * when it is missing. updateAdapter gets or creates the cached adapter, sets its item animator
 * before setAdapter, applies a size cap, and then turns on the venus flag.
 */
package com.transsion.remote.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.remote.render.RemoteContainer;
import com.transsion.remote.render.WidgetRenderInfo;
import com.transsion.remote.utils.KolunRemoteLog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class RemoteHolderV2Adapter {
    private static final String TAG = "RemoteHolderV2Adapter";
    /**
     * Weak references let an adapter be collected once nothing else holds it. getAdapter then
     * treats the cleared entry like a missing one and creates a new adapter.
     */
    private static final Map<Integer, WeakReference<RemoteAdapter>> ADAPTER_CACHE = new HashMap<>();

    public static class AdapterViewHolder extends RecyclerView.ViewHolder {
        RemoteGroupView viewGroup;

        public AdapterViewHolder(@NonNull RemoteGroupView viewGroup) {
            super(viewGroup);
            this.viewGroup = viewGroup;
        }
    }

    public static class RemoteAdapter extends RecyclerView.Adapter<AdapterViewHolder> {

        /**
         * Pushed into each group view when it is created and again on every bind, so rebound
         * holders pick up the current value.
         */
        private boolean enableVenus;

        private int widgetId;

        /**
         * Any value of 0 or less means no cap. For example, 8 widgets with maxSize 5 gives a count
         * of 5, while 8 widgets with maxSize -1 gives 8.
         */
        private int maxSize = -1;

        private void setEnableVenus(boolean enable) {
            this.enableVenus = enable;
        }

        /**
         * The animator belongs to the render info, not to the adapter. It is null when the widget
         * has no render info.
         */
        public RemoteAdapterItemAnimator getItemAnimator() {
            WidgetRenderInfo renderInfo = RemoteContainer.getInstance().getWidgetRender(widgetId);
            if (renderInfo == null) {
                return null;
            }
            return renderInfo.getRemoteItemAnimator();
        }

        @Override
        public int getItemCount() {
            WidgetRenderInfo renderInfo = RemoteContainer.getInstance().getWidgetRender(widgetId);
            if (renderInfo == null) {
                return 0;
            }
            int widgetCount = renderInfo.getPageLoader().widgetCount();
            return maxSize > 0 ? Math.min(widgetCount, maxSize) : widgetCount;
        }

        public Bundle getItemExtras(int position) {
            WidgetRenderInfo renderInfo = RemoteContainer.getInstance().getWidgetRender(widgetId);
            if (renderInfo == null) {
                return null;
            }
            return renderInfo.getPageLoader().getPageExtras(position);
        }

        /**
         * Returns the default type 0 for every position, so all items share one view type and one
         * holder pool.
         */
        @Override
        public int getItemViewType(int position) {
            return super.getItemViewType(position);
        }

        public void setMaxSize(int maxSize) {
            this.maxSize = maxSize;
        }

        /**
         * Arms the animator's one-shot flag for the next add, change or remove. Does nothing if
         * there is no render info or animator.
         */
        public void setShouldAnimate(boolean shouldAnimate) {
            RemoteAdapterItemAnimator itemAnimator = getItemAnimator();
            if (itemAnimator == null) {
                return;
            }
            itemAnimator.setShouldAnimate(shouldAnimate);
        }

        /**
         * Private, so getAdapter is the only way to create an adapter, and every instance passes
         * through the cache.
         */
        private RemoteAdapter(@NonNull int widgetId) {
            this.widgetId = widgetId;
        }

        @Override
        public void onBindViewHolder(@NonNull AdapterViewHolder holder, int position) {
            try {
                if (holder.viewGroup instanceof RemoteGroupView) {
                    holder.viewGroup.setEnableVenus(enableVenus);
                }

                WidgetRenderInfo renderInfo = RemoteContainer.getInstance().getWidgetRender(widgetId);
                if (renderInfo == null) {
                    KolunRemoteLog.i(TAG, " onBindViewHolder WidgetRenderInfo null");
                    return;
                }
                // The page loader renders the content for this position into the group view. The
                // invalidate call then requests a redraw of the updated view.
                renderInfo.getPageLoader().applyRemoteView(holder.viewGroup, position);
                holder.viewGroup.invalidate();
            } catch (Throwable e) {
                KolunRemoteLog.e(TAG, "onBindViewHolder err:", e);
            }
        }

        @NonNull
        @Override
        public AdapterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            RemoteGroupView viewGroup = new RemoteGroupView(parent.getContext());
            viewGroup.setEnableVenus(enableVenus);
            // -1 is MATCH_PARENT, so each item fills the RecyclerView in both directions.
            viewGroup.setLayoutParams(new RecyclerView.LayoutParams(-1, -1));
            KolunRemoteLog.d(TAG, "onCreateViewHolder...");
            return new AdapterViewHolder(viewGroup);
        }

    }

    @SuppressLint("WrongConstant")
    private static View createFailView(Context context) {
        TextView tv = new TextView(context);
        tv.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        tv.setText("loading");
        tv.setTextSize(10);
        tv.setBackgroundColor(Color.WHITE);
        tv.setAlpha(0.5f);
        tv.setVisibility(View.GONE);
        tv.setGravity(Gravity.CENTER);
        tv.setTag("");
        return tv;
    }

    @NonNull
    public static RemoteAdapter getAdapter(WidgetRenderInfo renderInfo) {
        int widgetId = renderInfo.widgetId();
        String packageName = renderInfo.packageName();
        WeakReference<RemoteAdapter> reference = ADAPTER_CACHE.get(widgetId);
        RemoteAdapter remoteAdapter;
        if (reference == null || reference.get() == null) {
            remoteAdapter = new RemoteAdapter(renderInfo.widgetId());
            ADAPTER_CACHE.put(widgetId, new WeakReference<>(remoteAdapter));
            KolunRemoteLog.i(TAG, "getAdapter instance new adapter widgetId " + widgetId + " packageName " + packageName);
        } else {
            remoteAdapter = reference.get();
        }
        return remoteAdapter;
    }


    /**
     * The entry is removed only while its adapter is still alive. A cleared reference stays in the
     * map until getAdapter overwrites it.
     */
    public static void recycleAdapter(int widgetId) {
        KolunRemoteLog.e(TAG, "recycleAdapter widgetId " + widgetId);
        final WeakReference<RemoteAdapter> reference = ADAPTER_CACHE.get(widgetId);
        if (reference == null) {
            return;
        }
        RemoteAdapter remoteAdapter = reference.get();
        if (remoteAdapter != null) {
            ADAPTER_CACHE.remove(widgetId);
        }
    }

    /**
     * Only acts on a RemoteAdapter. The flag affects holders created or bound afterwards, not
     * views already on screen.
     */
    public static void setEnableVenus(RecyclerView recyclerView, boolean enable) {
        if (recyclerView == null) {
            return;
        }
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        if (!(adapter instanceof RemoteAdapter)) {
            return;
        }
        ((RemoteAdapter) adapter).setEnableVenus(enable);
    }

    /**
     * Sets the item animator of a RemoteAdapter on the RecyclerView, then sets the adapter.
     */
    private static void setRVAdapter(RecyclerView recyclerView, RecyclerView.Adapter currentAdapter) {
        // setItemAnimator(null) turns item animations off, which is what happens when the render
        // info is missing.
        if (currentAdapter instanceof RemoteAdapter) {
            RemoteAdapter remoteAdapter = (RemoteAdapter) currentAdapter;
            recyclerView.setItemAnimator(remoteAdapter.getItemAnimator());
        }
        recyclerView.setAdapter(currentAdapter);
    }

    /**
     * Returns true only when it installs an adapter on the view.
     */
    public static boolean updateAdapter(RecyclerView recyclerView, final WidgetRenderInfo renderInfo, int viewSize) {
        if (recyclerView == null) {
            KolunRemoteLog.e(TAG, "updateAdapter error recyclerView is null");
            return false;
        }

        RecyclerView.Adapter nowAdapter = recyclerView.getAdapter();
        RemoteAdapter remoteAdapter = RemoteHolderV2Adapter.getAdapter(renderInfo);
        // With no adapter present, the cap is set after setAdapter but before
        // notifyDataSetChanged, so the refreshed count already includes it.
        if (nowAdapter == null) {
            // no adapter set yet
            setRVAdapter(recyclerView, remoteAdapter);
            remoteAdapter.setMaxSize(viewSize);
            remoteAdapter.notifyDataSetChanged();
        } else {
            remoteAdapter.setMaxSize(viewSize);
            // When the same adapter is already installed, only the cap changes and no refresh is
            // sent. The new cap therefore shows up on the next notify.
            if (remoteAdapter == nowAdapter) {
                KolunRemoteLog.e(TAG, "updateAdapter nowAdapter same, no need update");
                return false;
            }
            setRVAdapter(recyclerView, remoteAdapter);
        }
        // Must follow setRVAdapter, because setEnableVenus reads the adapter back from the
        // RecyclerView.
        setEnableVenus(recyclerView, true);
        KolunRemoteLog.e(TAG, "updateAdapter success " + remoteAdapter);
        return true;
    }
}
