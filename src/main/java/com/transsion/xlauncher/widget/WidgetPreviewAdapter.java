/*
 * RecyclerView adapter showing widget previews. onBindViewHolder() serves cached bitmaps directly;
 * on a miss it builds the preview on a single background pool thread and posts a BitmapUpdateTask
 * to the main thread, which resizes the cache, stores the bitmap and sets the image. release()
 * drops pending posts and the cache.
 */
package com.transsion.xlauncher.widget;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.LauncherAppWidgetProviderInfo;
import com.android.launcher3.LauncherAppState;
import com.transsion.itel.launcher.R;
import com.transsion.theme.common.util.ThemeThreadUtils;

import lib.cache.MemoryCache;

import java.util.ArrayList;

public class WidgetPreviewAdapter extends RecyclerView.Adapter {
    private ArrayList<Object> items;
    /**
     * Created lazily by resizeCache() on the first finished preview load, so bindings before that
     * find no cache.
     */
    private MemoryCache<Object, Bitmap> bitmapCache;
    private Handler mainHandler = new Handler(Looper.getMainLooper());

    public WidgetPreviewAdapter(ArrayList<Object> list) {
        if (items == null) {
            items = new ArrayList<>();
        }
        items.clear();
        items.addAll(list);
    }

    /**
     * Creates the cache on first use and afterwards only changes it when the requested capacity is
     * larger than what size() reports.
     */
    static void resizeCache(WidgetPreviewAdapter adapter, int capacity) {
        if (adapter.bitmapCache == null && capacity > 0) {
            adapter.bitmapCache = new MemoryCache<>(capacity);
        }
        if (adapter.bitmapCache != null && capacity > adapter.bitmapCache.size()) {
            adapter.bitmapCache.resize(capacity);
        }
    }

    static void cacheBitmap(WidgetPreviewAdapter adapter, Object item, Bitmap bitmap) {
        if (item != null || bitmap != null) {
            adapter.bitmapCache.put(item, bitmap);
        }
    }

    public void release() {
        if (mainHandler != null) {
            // Removes queued BitmapUpdateTasks so none run on this adapter after release; a later
            // load recreates the cache through resizeCache().
            mainHandler.removeCallbacksAndMessages(null);
        }
        if (bitmapCache != null) {
            bitmapCache.evictAll();
            bitmapCache = null;
        }
    }

    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Object item = items.get(position);
        // Non-widget items are rendered at a 1×1 span; widget items use their spanX and spanY.
        int measureX = 1;
        int measureY = 1;
        if (item instanceof LauncherAppWidgetProviderInfo) {
            LauncherAppWidgetProviderInfo providerInfo = (LauncherAppWidgetProviderInfo) item;
            measureX = providerInfo.spanX;
            measureY = providerInfo.spanY;
        }
        final PreviewViewHolder previewViewHolder = (PreviewViewHolder) holder;
        Bitmap bitmap = null;
        if (bitmapCache != null) {
            bitmap = bitmapCache.get(item);
        }
        if (bitmap != null) {
            previewViewHolder.preview.setImageBitmap(bitmap);
        } else {
            final int mx = measureX;
            final int my = measureY;
            // Preview generation runs off the main thread; null or recycled results are dropped,
            // so the holder keeps whatever image it already had.
            ThemeThreadUtils.getSinglePool().execute(() -> {
                Bitmap result = LauncherAppState.getInstance().getWidgetPreviewLoader().generatePreview(item, mx, my);
                if (result == null || result.isRecycled()) {
                    return;
                }
                // The result's allocation size becomes the per-item factor in the cache capacity
                // computed by BitmapUpdateTask.
                int sizeFactor = result.getAllocationByteCount();
                BitmapUpdateTask bitmapUpdateTask = new BitmapUpdateTask(WidgetPreviewAdapter.this, sizeFactor, item, result, previewViewHolder);
                mainHandler.post(bitmapUpdateTask);
            });
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_widget_detail_item, parent, false);
        return new PreviewViewHolder(view);
    }

    static class PreviewViewHolder extends RecyclerView.ViewHolder {

        ImageView preview;

        public PreviewViewHolder(View itemView) {
            super(itemView);
            preview = itemView.findViewById(R.id.widget_detail_preview);
        }
    }
}
