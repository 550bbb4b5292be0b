/*
 * Main-thread step that finishes a widget preview load: it grows the adapter's cache, stores the
 * bitmap and shows it in the holder captured when the load started.
 */
package com.transsion.xlauncher.widget;

import android.graphics.Bitmap;

class BitmapUpdateTask implements Runnable{
    final WidgetPreviewAdapter adapter;
    final int sizeFactor;
    final Object item;
    final Bitmap bitmap;
    final WidgetPreviewAdapter.PreviewViewHolder holder;

    BitmapUpdateTask(WidgetPreviewAdapter adapter, int sizeFactor,Object item, Bitmap bitmap, WidgetPreviewAdapter.PreviewViewHolder holder) {
        this.adapter = adapter;
        this.sizeFactor = sizeFactor;
        this.item = item;
        this.bitmap = bitmap;
        this.holder = holder;
    }

    @Override
    public void run() {
        // Capacity is this bitmap's byte size times the item count, e.g. 40,000 bytes × 12 items =
        // 480,000.
        WidgetPreviewAdapter.resizeCache(adapter, sizeFactor * adapter.getItemCount());
        WidgetPreviewAdapter.cacheBitmap(adapter, item, bitmap);
        holder.preview.setImageBitmap(bitmap);
    }
}
