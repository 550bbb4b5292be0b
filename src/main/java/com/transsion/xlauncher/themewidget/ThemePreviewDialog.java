/*
 * Loads theme preview bitmaps away from the UI thread and hands them to views through the
 * listener, which is cast to ThemeWidgetPanel. loadPreview first checks an LruCache keyed by item
 * id plus key; on a miss, or when fromCache is true, it queues a PreviewLoader on
 * ThemeThreadUtils' single pool. The loader decodes the bitmap with FileUtil, works out the
 * preview size and posts a PreviewResult to PreviewHandler. The handler applies the bitmap only if
 * the dialog is still showing and the view's tag still equals the result key, then caches it when
 * fromCache is false. After releaseCache the cache is null, so later results are neither cached
 * nor looked up.
 */
package com.transsion.xlauncher.themewidget;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.android.launcher3.LauncherAppState;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.FileUtil;

import java.lang.ref.WeakReference;

/**
 * Dialog to display theme preview.
 */
public class ThemePreviewDialog extends ThemeWidgetDialog {
    /**
     * Its size is counted in kilobytes, as defined in sizeOf.
     */
    private LruCache<String, Bitmap> bitmapCache;

    public interface PreviewListener {
        void setPreviewBitmap(ImageView view, Bitmap bitmap, String key, boolean isLocal, boolean isTheme);
    }

    PreviewListener listener4;

    public ThemePreviewDialog(@NonNull Context context) {
        super(context);
        // One eighth of the maximum heap in KB; for example, a 256 MB heap gives 262144 / 8 =
        // 32768 KB.
        int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
        if (bitmapCache == null)
            bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                    super.entryRemoved(evicted, key, oldValue, newValue);
                    // Evicted bitmaps are not recycled here, because views may still draw them.
                }

                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // The cache size will be measured in kilobytes rather than number of items.
                    return value.getRowBytes() * value.getHeight() / 1024;
                }
            };
    }

    public void cacheBitmap(String key, Bitmap bm) {
        // Stores a bitmap only if the key is absent, so the first bitmap cached for a key is the
        // one kept.
        if (bitmapCache != null && bitmapCache.get(key) == null
                && key != null && bm != null) {
            bitmapCache.put(key, bm);
        }
    }

    public void releaseCache() {
        // Drops queued PreviewResult messages, so nothing is applied or cached after the release.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        if (bitmapCache != null) {
            if (bitmapCache.size() > 0) {
                bitmapCache.evictAll();
            }
            bitmapCache = null;
        }
    }

    public PreviewListener getListener() {
        return listener4;
    }

    /**
     * Load a theme preview into the view.
     *
     * @param item      to load
     * @param view      to load preview
     * @param key       preview name
     * @param width     itemView width
     * @param height    itemView height
     * @param fromCache false to try the bitmap cache first and cache the loaded preview;
     *                  true to load from the local theme pack without using the bitmap cache.
     */
    public void loadPreview(ThemeItem item, ImageView view, String key,
                            int width, int height, boolean fromCache) {
        // Does nothing while the dialog is hidden.
        if (!isShowing()) return;
        // load from cache
        if (!fromCache) {
            String cacheKey = item.getId() + key;
            // The handler compares later results against this tag, so a result for some other key
            // is not shown in this view.
            view.setTag(cacheKey);
            Bitmap preview = null;
            if (bitmapCache != null)
                preview = bitmapCache.get(cacheKey);
            // A recycled bitmap in the cache is treated as a miss and reloaded.
            if (preview != null && preview.isRecycled()) preview = null;
            if (preview == null || preview.isRecycled()) {
            } else {
                PreviewListener l = listener4;
                if (l != null) {
                    ((ThemeWidgetPanel) l).setPreviewBitmap(view, preview, cacheKey, false, false);
                }
                return;
            }
        }
        // load from local
        PreviewLoader loader = new PreviewLoader(this, view, item, key, width, height, fromCache);
        ThemeThreadUtils.getSinglePool().execute(loader);
    }

    public void setListener(PreviewListener listener) {
        listener4 = listener;
    }

    @Override
    public void onBackPressed() {
        // The panel gets the first chance to handle back; the dialog only closes if the panel
        // declines.
        if (listener4 != null && ((ThemeWidgetPanel) listener4).handleBackPressed()) {
            return;
        }
        super.onBackPressed();
    }

    /**
     * Built with Handler's no-argument constructor, so it uses the looper of the thread that
     * creates the dialog, and loader results are applied on that thread.
     */
    private PreviewHandler handler = new PreviewHandler(this);

    private static class PreviewHandler extends Handler {
        private WeakReference<ThemePreviewDialog> dialogRef;

        public PreviewHandler(ThemePreviewDialog dialog) {
            this.dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            Object payload = msg.obj;
            if (payload instanceof PreviewResult) {
                PreviewResult result = (PreviewResult) payload;
                ImageView view = result.getView();
                ThemePreviewDialog dialog = dialogRef != null ? dialogRef.get() : null;
                // Results that arrive after the view was collected or the dialog was hidden are
                // dropped.
                if (view != null && dialog != null && dialog.isShowing()) {
                    if (view.getTag() instanceof String
                            && ((String) view.getTag()).equals(result.key)) {
                        ThemePreviewDialog.PreviewListener l = dialog.getListener();
                        if (l != null) {
                            // The measured size is written into the item before the panel caches
                            // it, so cachePreviewSize sees the new values.
                            result.item.setPreviewWidth(result.getWidth());
                            result.item.setPreviewHeight(result.getHeight());
                            ((ThemeWidgetPanel) l).cachePreviewSize(result.item);
                            // set bitmap
                             ((ThemeWidgetPanel) l).setPreviewBitmap(view, result.bitmap, result.key, result.fromCache, result.fromCache);
                        }
                    }

                    //cache preview
                    if (!result.fromCache) {
                        dialog.cacheBitmap(result.key, result.bitmap);
                    }
                }
            }
        }
    }

    private static class PreviewLoader implements Runnable {
        private WeakReference<ImageView> viewRef;
        private WeakReference<ThemePreviewDialog> dialogRef;
        private int width;
        private int height;
        private String key;
        private ThemeItem item;
        private boolean fromCache;

        public PreviewLoader(ThemePreviewDialog dialog, ImageView view, ThemeItem item, String key,
                             int width, int height, boolean fromCache) {
            this.item = item;
            viewRef = new WeakReference<>(view);
            dialogRef = new WeakReference<>(dialog);
            this.key = key;
            this.width = width;
            this.height = height;
            this.fromCache = fromCache;
        }

        @Override
        public void run() {
            int previewWidth = 0, previewHeight = 0;
            Bitmap bitmap;
            // For "widget_preview", the widget image is decoded to the target size and the full
            // "idlepreview" is also read. If the widget image is usable, the idle image only
            // provides the preview size and is then recycled; otherwise the idle image itself
            // becomes the result.
            if ("widget_preview".equals(key)) {
                bitmap = FileUtil.loadPreviewBitmap(LauncherAppState.getAppContext(), item.getId(),
                        EnvironmentUtil.getArchivePackageName(LauncherAppState.getAppContext(), item.getId()), key, width, height);
                // idle preview, used for its size or as a fallback
                Bitmap bmp = FileUtil.getPreviewBitmap(LauncherAppState.getAppContext(), item.getId(),
                        EnvironmentUtil.getArchivePackageName(LauncherAppState.getAppContext(), item.getId()), "idlepreview");
                if (EnvironmentUtil.isBitmapAvailable(bitmap)) {
                    if (EnvironmentUtil.isBitmapAvailable(bmp)) {
                        previewWidth = bmp.getWidth();
                        previewHeight = bmp.getHeight();
                        bmp.recycle();
                    }
                } else {
                    // widget preview not found
                    bitmap = bmp;
                }
            } else {
                bitmap = FileUtil.loadPreviewBitmap(LauncherAppState.getAppContext(), item.getId(),
                        EnvironmentUtil.getArchivePackageName(LauncherAppState.getAppContext(), item.getId()), key, width, height);
            }
            // fall back to the loaded bitmap's own size
            if (EnvironmentUtil.isBitmapAvailable(bitmap) && (previewWidth == 0 || previewHeight == 0)) {
                previewWidth = bitmap.getWidth();
                previewHeight = bitmap.getHeight();
            }

            ThemePreviewDialog dialog = dialogRef != null ? dialogRef.get() : null;
            // The result is discarded when the dialog has been collected or is no longer showing.
            if (dialog != null && dialog.isShowing() && dialog.handler != null) {
                ImageView view = viewRef != null ? viewRef.get() : null;
                if (view != null) {
                    // The key is built as id plus key, the same way as the cache key in
                    // loadPreview, so the tag check and cache lookups match.
                    PreviewResult result = new PreviewResult(view, bitmap, item.getId() + key, item,
                            previewWidth, previewHeight, fromCache);
                    Message msg = new Message();
                    msg.obj = result;
                    dialog.handler.sendMessage(msg);
                }
            }
        }
    }

    /**
     * Value object to notify ui
     */
    private static class PreviewResult {
        /**
         * Held weakly so that a queued message does not keep the view alive.
         */
        private WeakReference<ImageView> viewRef;
        private Bitmap bitmap;
        private String key;
        private int width;
        private int height;
        private ThemeItem item;
        private boolean fromCache;

        public PreviewResult(ImageView view, Bitmap bitmap, String key, ThemeItem item,
                             int width, int height, boolean fromCache) {
            viewRef = new WeakReference<>(view);
            this.bitmap = bitmap;
            this.key = key;
            this.width = width;
            this.height = height;
            this.item = item;
            this.fromCache = fromCache;
        }

        public int getHeight() {
            return height;
        }

        public int getWidth() {
            return width;
        }

        public ImageView getView() {
            return viewRef != null ? viewRef.get() : null;
        }
    }
}
