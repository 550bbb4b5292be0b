/*
 * Applies a loaded widget preview bitmap. When run, it sizes the adapter's drawable cache, stores
 * the drawable under the item's count and shows it in the given ImageView. It touches a view, so
 * it must run on the thread that owns that view.
 */
package com.transsion.xlauncher.widget;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.transsion.xlauncher.dockmenu.widgetmenu.WidgetItemInfo;

class WidgetBitmapRunnable implements Runnable {
    final Bitmap bitmap;
    final WidgetListAdapter owner;
    final WidgetItemInfo widgetItem;
    final BitmapDrawable drawable;
    final ImageView imageView;
    WidgetBitmapRunnable(final WidgetListAdapter owner,
                         final Bitmap bitmap,
                         final WidgetItemInfo widgetItem,
                         final BitmapDrawable drawable,
                         final ImageView imageView) {
        this.owner = owner;
        this.bitmap = bitmap;
        this.widgetItem = widgetItem;
        this.drawable = drawable;
        this.imageView = imageView;
    }

    @Override
    public void run() {
        // The cache size is derived once, from the first bitmap's byte size times the item count,
        // and later runs reuse it. For example, 40,000 bytes × 25 items = 1,000,000.
        if (owner.itemOffset == 0) {
            owner.itemOffset = bitmap.getAllocationByteCount() * owner.getItemCount();
        }
        owner.resizeCache(owner.itemOffset);
        owner.putDrawable(widgetItem.count, drawable, owner.itemOffset);
        imageView.setImageDrawable(drawable);
    }
}
