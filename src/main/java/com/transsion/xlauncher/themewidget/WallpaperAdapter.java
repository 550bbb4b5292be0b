/*
 * Binds wallpaper items into fixed-size preview cells of a RecyclerView and handles taps on them.
 * Type 0 cells use a narrower entrance width, type 2 cells show a drawable resource as their
 * background, and all other cells are loaded through Glide. Tapping a type 1 cell runs
 * LoadWallpaperTask on a single-thread pool. The task's sendResult posts a delayed message to
 * WallpaperHandler, which clears the shared loading flag and posts an analytics event. Other taps
 * hand a runnable to the TaskRunner listener, and onDestroy discards any queued result messages.
 */
package com.transsion.xlauncher.themewidget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;
import analytics.BundleBuilder;
import app.analytics2.LauncherPreAnalytics;
import app.launcher.common.LauncherUtils;
import app.launcher.util.ItelUtils;
import app.launcher.util.WallpaperUtils;

import com.android.launcher3.LauncherAppState;
import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.transition.DrawableCrossFadeFactory;
import com.transsion.itel.launcher.R;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.Utilities2;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WallpaperAdapter extends BaseThemeAdapter<WallpaperItem> {
    /**
     * True from the moment a path wallpaper is submitted until WallpaperHandler handles a message;
     * taps on type 1 cells are ignored while it is set.
     */
    private boolean loading;
    /**
     * The no-argument Handler constructor binds it to the looper of the thread that builds the
     * adapter; the handler holds the adapter only weakly.
     */
    private WallpaperHandler handler = new WallpaperHandler(this);
    private DrawableCrossFadeFactory crossFadeFactory;
    /**
     * Width used for type 0 cells in place of itemWidth; every cell shares itemHeight.
     */
    private int liveEntranceWidth;

    public WallpaperAdapter(
        ArrayList<WallpaperItem> items, Context context,
        TaskRunner listener) {
        super(items, context, listener);
        // One factory is reused for every bind; with cross-fade enabled, the placeholder fades out
        // while the loaded image fades in.
        crossFadeFactory = new DrawableCrossFadeFactory.Builder()
            .setCrossFadeEnabled(true).build();
        liveEntranceWidth = dimenToPixels(R.dimen.wp_widget_live_wp_entrance_width);
        // bindItem reads itemWidth and itemHeight, so they must be computed before the first bind.
        updateCellSize();
    }

    @Override
    protected void bindItem(@NonNull RecyclerView.ViewHolder h, int position) {
        WallpaperItem item = items != null ? items.get(position) : null;
        PreviewHolder holder = (PreviewHolder) h;
        // The tag lets onCellClick recover the item from the clicked view itself.
        holder.preview.setTag(item);

        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)
            holder.itemView.getLayoutParams();
        // For example, a type 0 item gets liveEntranceWidth and a type 1 item gets itemWidth,
        // while both get itemHeight.
        int cellWidth = item.getType() == 0
            ? liveEntranceWidth : itemWidth;
        params.width = cellWidth;
        params.height = itemHeight;
        holder.itemView.setLayoutParams(params);

        Drawable placeholder = ThemeWidgetPanel.createPreviewBackground();
        // The cell is already sized at this point, but no image load starts once the activity is
        // gone, since Glide rejects a destroyed activity; the cast assumes the context is an
        // Activity.
        if (!ThemeWidgetPanel.isActivityAlive((Activity) context)) {
            return;
        }
        if (item.getType() == 2) {
            holder.preview.setBackground(LauncherUtils.getDrawableFromContext(context, item.getResourceId()));
        } else {
            // Type 1 loads from the item's path and other types load from its resource id. The
            // decode is sized to the cell, nothing is written to the disk cache so each bind
            // decodes again, and the same placeholder covers both loading and failure.
            RequestBuilder<Drawable> request = Glide.with(context)
                .load(item.getType() == 1
                    ? item.getPath() : Integer.valueOf(item.getResourceId()))
                .override(params.width, params.height)
                .placeholder(placeholder)
                .error(placeholder)
                .centerCrop()
                .priority(Priority.IMMEDIATE)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .transition(DrawableTransitionOptions.withCrossFade(crossFadeFactory));
            request.into(holder.preview);
        }
    }

    @Override
    protected RecyclerView.ViewHolder createItemHolder(@NonNull ViewGroup parent, int viewType) {
        View v = CommonUtils.inflateLayout(parent, R.layout.wp_and_theme_widget_cell, parent, false);
        PreviewHolder holder = new PreviewHolder(v);
        // The holder is captured so that the adapter position is read at click time, not at
        // creation time.
        holder.preview.setOnClickListener(v1 -> onCellClick(holder, v1));
        return holder;
    }

    /**
     * Reads the cell size from dimensions, and a zero height dimension means the height is derived
     * from the screen aspect ratio. For example, width 200 on a 1080x2400 screen gives
     * 200*2400/1080 = 444 with integer division.
     */
    public void updateCellSize() {
        itemWidth = dimenToPixels(R.dimen.wp_widget_cell_width);
        itemHeight = dimenToPixels(R.dimen.wp_widget_cell_height);
        if (itemHeight == 0) {
            itemHeight = itemWidth * ItelUtils.getScreenHeight(context) / ItelUtils.getScreenWidth(context);
        }
    }

    @Override
    public int getItemViewType(int position) {
        WallpaperItem item = items != null ? items.get(position) : null;
        // The view type is the item type: 0, 1 or 2 as described in WallpaperItem.
        return item.getType();
    }

    public void onCellClick(PreviewHolder holder, View v) {
        Object object = v.getTag();
        // The position is captured now and travels with the task so the analytics event can report
        // it as wp_index.
        int position = holder.getAdapterPosition();
        if (object instanceof WallpaperItem) {
            // The storage check comes before any type-specific handling, so no tap proceeds when
            // space is low.
            if (!EnvironmentUtil.hasEnoughStorage()) {
                EnvironmentUtil.showNoSpaceDialogFinish((Activity)context);
                return;
            }
            WallpaperItem item = (WallpaperItem) object;
            if (item.getType() == 1) {
                if (loading) {
                    return;
                }
                // Any result message still queued from an earlier set is discarded, so it cannot
                // clear loading for this new request.
                handler.removeCallbacksAndMessages(null);
                loading = true;
                com.android.launcher3.util.WallpaperUtils.setLiveWallpaperEnabled(false);
                LoadWallpaperTask task = new LoadWallpaperTask(this, item.getPath(), item.isLocal(), position);
                // The pool is single-threaded, so wallpaper sets run one at a time in submission
                // order.
                ThemeThreadUtils.getSinglePool().execute(task);
            } else {
                Runnable runnable;
                // Type 0 refreshes the adapter, and every other non-1 type opens wallpaper
                // settings after posting a count of the wallpaper list.
                if (item.getType() == 0) {
                    runnable = new WallpaperAdapterRefresher(this);
                } else {
                    runnable = new WallpaperSettingsLauncher(this);
                    int count = Utilities2.getWallpaperList(LauncherAppState.getAppContext()).size();
                    BundleBuilder builder = BundleBuilder.create();
                    builder.putString("pg_type", "1");
                    builder.putString("num", String.valueOf(count));
                    builder.putString("entr_type", "2");
                    LauncherPreAnalytics.postAthenaEvent("launcher_staticwp_list_ex", builder.getBundle());
                }
                // Without a listener the runnable is never run, although the analytics event above
                // has already been posted.
                if (listener != null) {
                    listener.execute(runnable);
                }
            }
        }
    }

    /**
     * Queued result messages are dropped so no analytics event is posted after teardown.
     */
    public void onDestroy() {
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * The adapter is referenced weakly, so the pool thread does not keep it alive.
     */
    static class LoadWallpaperTask implements Runnable {

        private WeakReference<WallpaperAdapter> adapterRef;
        private String wallpaperId;
        /**
         * Taken from WallpaperItem.isLocal.
         */
        private boolean forceRefresh;
        private int position;

        public LoadWallpaperTask(WallpaperAdapter adapter, String wallpaperId, boolean forceRefresh, int position) {
            adapterRef = new WeakReference<>(adapter);
            this.wallpaperId = wallpaperId;
            this.forceRefresh = forceRefresh;
            this.position = position;
        }

        @Override
        public void run() {
            // Runs on the pool thread and uses the application context rather than the adapter's
            // activity.
            WallpaperUtils.setWallpaper(LauncherAppState.getAppContext(), wallpaperId, forceRefresh, 1,
                new BoundCallback(this));
        }

        /**
         * Posts message 1001 carrying the wallpaper id and the cell position, delayed by one
         * second; if the adapter has been collected, nothing is sent.
         */
        public void sendResult() {
            WallpaperAdapter adapter = adapterRef != null ? adapterRef.get() : null;
            if (adapter != null && adapter.handler != null) {
                Message msg = adapter.handler.obtainMessage();
                msg.what = 1001;
                msg.obj = wallpaperId;
                msg.arg1 = position;
                adapter.handler.sendMessageDelayed(msg, 1000L);
            }
        }
    }

    /**
     * Receives the delayed set results on the handler's looper and reaches the adapter only
     * through a weak reference.
     */
    private static class WallpaperHandler extends Handler {

        private WeakReference<WallpaperAdapter> adapterRef;

        public WallpaperHandler(WallpaperAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            WallpaperAdapter adapter = adapterRef != null ? adapterRef.get() : null;
            if (adapter != null) {
                // loading is cleared for every message, before the message type is checked.
                adapter.loading = false;
                if (msg.what == 1001) {
                    String resultId = (String) msg.obj;
                    int index = msg.arg1;

                    BundleBuilder builder = BundleBuilder.create();
                    builder.putString("wp_id", resultId);
                    builder.putString("wp_index", String.valueOf(index));
                    builder.putString("set_as", "0");
                    builder.putString("pg_type", "0");
                    builder.putString("wp_blur", "0");
                    LauncherPreAnalytics.postAthenaEvent("launcher_staticwp_set", builder.getBundle());
                }
            }
        }
    }
}
