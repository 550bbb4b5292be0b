/*
 * Binds local paid or trial themes into a three-column grid showing the name, an in-use badge, an
 * optional selection checkbox and a cover preview. Covers for themes on disk come from an LRU
 * bitmap cache keyed by theme name, or are decoded on a pool thread by LoadPreviewTask; themes
 * missing on disk load their thumbnail URL through ImageLoader when online. selectedThemes is
 * shared with ItemClickListener. Deletion copies that list, deletes the files on a worker thread,
 * then messages CallbackHandler, which broadcasts a theme change and leaves edit mode. The context
 * must be a PaidThemeActivity, since several paths cast it.
 */
package com.transsion.theme.local.pay;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.ThemeCoverView;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.theme.model.ThemeBean;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PaidThemeAdapter extends RecyclerView.Adapter<PaidThemeAdapter.PaidThemeViewHolder> {
    private int previewWidth;
    private int previewHeight;
    Context context;
    ArrayList<ThemeBean> themes;
    boolean selectMode;
    ArrayList<ThemeBean> selectedThemes = new ArrayList<>();
    boolean isTrial;
    private CallbackHandler handler = new CallbackHandler(this);

    private ImageLoader imageLoader;

    public PaidThemeAdapter(Context context, ArrayList<ThemeBean> themes, ImageLoader imageLoader, boolean trial) {
        this.themes = themes;
        this.imageLoader = imageLoader;
        this.context = context;
        this.isTrial = trial;
        int columnVPadding = context.getResources().getDimensionPixelSize(R.dimen.six_dp);
        // Three columns, each with a six-dp margin on both sides
        previewWidth = (context.getResources().getDisplayMetrics().widthPixels - columnVPadding * 6) / 3;
        // Covers are kept at a 9:16 aspect ratio; for example, a 1080-pixel screen with six_dp at
        // 18 pixels gives (1080 - 108) / 3 = 324 wide and 324 * 16 / 9 = 576 high.
        previewHeight = (previewWidth * 16) / 9;


        // Maximum heap size in kilobytes; exceeding this amount will throw an
        // OutOfMemory exception.
        final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);

        // Use 1/8th of the available memory for this memory cache.
        final int cacheSize = memClass / 8;
        if (bitmapCache == null) {
            bitmapCache = new LruCache<String, Bitmap>(cacheSize) {

                @Override
                protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                    super.entryRemoved(evicted, key, oldValue, newValue);
                    // Evicted bitmaps are not recycled here, because views may still draw them.
                }

                // For example, a 324x576 bitmap at four bytes per pixel has 1296 row bytes, so it
                // costs 1296 * 576 / 1024 = 729 units out of the kilobyte budget computed above.
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
            /*
             * The cache size will be measured in kilobytes rather than
             * number of items.
             */
                    return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
                }
            };
        }
    }

    /**
     * Runs on the handler after a delete finishes: it sends a local broadcast with isDownload
     * false so theme lists can reload, then switches the activity out of edit mode.
     */
    static void notifyThemeChanged(PaidThemeAdapter adapter) {
        if (adapter.context != null) {
            Intent intent = new Intent();
            intent.setAction("com.transsion.theme.broadcast_theme");
            intent.putExtra("isDownload", false);
            LocalBroadcastManager.getInstance(adapter.context).sendBroadcast(intent);
            ((PaidThemeActivity) adapter.context).setEditMode(false, null);
        }

    }

    /**
     * Reads the archive's package name from the decrypted path and decodes its "idlepreview" image
     * scaled to the cover size; it returns null when the context is gone, and it runs off the main
     * thread.
     */
    static Bitmap decodePreview(PaidThemeAdapter adapter, ThemeBean themeBean) {
        Bitmap bitmap = null;
        if (adapter.context != null) {
            String packageName = EnvironmentUtil.getArchivePackageName(adapter.context, themeBean.getDecryptPath());
            bitmap = FileUtil.loadPreviewBitmap(adapter.context, themeBean.getDecryptPath(), packageName, "idlepreview", adapter.previewWidth, adapter.previewHeight);
        }
        return bitmap;
    }

    /**
     * Holds the view and the adapter only weakly, so a pending decode keeps neither alive after
     * the screen goes away.
     */
    private static class LoadPreviewTask extends AsyncTask {
        private WeakReference<ImageView> imageRef;
        private WeakReference<PaidThemeAdapter> adapterRef;
        private ThemeBean theme;

        public LoadPreviewTask(ThemeBean theme, ImageView imageView, PaidThemeAdapter adapter) {
            this.theme = theme;
            imageRef = new WeakReference<>(imageView);
            adapterRef = new WeakReference<>(adapter);
        }


        @Override
        protected Object doInBackground(Object[] params) {
            PaidThemeAdapter adapter = adapterRef != null ? adapterRef.get() : null;
            Bitmap bitmap = null;
            if (adapter != null) {
                bitmap = decodePreview(adapter, theme);
                if (bitmap != null) {
                    // The theme name is the same key that onBindViewHolder looks up, so the next
                    // bind of this theme reuses the bitmap.
                    adapter.cacheBitmap(theme.getName(), bitmap);
                }
            }
            return bitmap;
        }

        @Override
        protected void onPostExecute(Object o) {
            Bitmap bitmap = (Bitmap) o;
            String path = theme.getPath();
            ImageView imageView = imageRef != null ? imageRef.get() : null;
            if (imageView != null) {
                // Views are recycled, and each bind tags the image with its theme path, so a
                // result for a row since rebound to another theme is dropped.
                if (imageView.getTag() instanceof String && path.equals((String) imageView.getTag())) {
                    if (bitmap != null) {
                        imageView.setBackground(null);
                        imageView.setImageBitmap(bitmap);
                        // The decoded size is stored on the bean so that ItemClickListener can
                        // pass it to the detail screen.
                        theme.setPreWidth(bitmap.getWidth());
                        theme.setPreHeight(bitmap.getHeight());
                    } else {
                        imageView.setImageBitmap(null);
                    }

                }

            }

        }
    }

    @Override
    public int getItemCount() {
        return themes != null ? themes.size() : 0;
    }

    private LruCache<String, Bitmap> bitmapCache;

    /**
     * Stores the bitmap only if the name has no entry yet, so the first decode wins; after release
     * the cache is null and this does nothing.
     */
    public void cacheBitmap(String name, Bitmap bitmap) {
        if (bitmapCache != null) {
            Bitmap cached = bitmapCache.get(name);
            if (cached == null)
                bitmapCache.put(name, bitmap);
        }
    }

    /**
     * Clears the caller's list in place, since the same reference is kept. evictAll drops every
     * cached bitmap.
     */
    public void release() {
        if (themes != null) {
            themes.clear();
        }
        if (selectedThemes != null) {
            selectedThemes.clear();
        }

        if (handler != null) {
            // Pending delete-finished messages are dropped so that none broadcasts or touches the
            // activity after release.
            handler.removeCallbacksAndMessages(null);
        }
        if (bitmapCache != null) {
            if (bitmapCache.size() > 0)
                bitmapCache.evictAll();
            // Nulling the cache makes later binds always decode and makes cacheBitmap a no-op.
            bitmapCache = null;
        }

    }

    /**
     * Created with the adapter, so it handles messages on the looper of the thread that built it;
     * the weak reference lets the adapter be collected while a message is queued.
     */
    private static class CallbackHandler extends Handler {
        private WeakReference<PaidThemeAdapter> adapterRef;

        public CallbackHandler(PaidThemeAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PaidThemeAdapter adapter = adapterRef != null ? adapterRef.get() : null;
            if (adapter != null) {
                notifyThemeChanged(adapter);
            }
        }
    }

    public boolean isSelectMode() {
        return selectMode;
    }

    public int getSelectedCount() {
        return selectedThemes.size();
    }

    public void deleteSelectedThemes() {
        // The selection is copied so that main-thread changes to it cannot alter the list the
        // worker thread is iterating.
        DeleteThemesRunnable runnable = new DeleteThemesRunnable(this, new ArrayList<>(selectedThemes));
        ThemeThreadUtils.execute(runnable);
    }

    public void selectAllUnused() {
        // Themes in use are skipped, matching the rule ItemClickListener applies to single taps.
        for (ThemeBean theme : themes) {
            if (!theme.isUsing() && !selectedThemes.contains(theme)) {
                selectedThemes.add(theme);
            }
        }
        ((PaidThemeActivity) context).updateSelectedCount();
        notifyDataSetChanged();
    }

    private static class DeleteThemesRunnable implements Runnable {
        private ArrayList<ThemeBean> themes;
        private WeakReference<PaidThemeAdapter> adapterRef;

        public DeleteThemesRunnable(PaidThemeAdapter adapter, ArrayList<ThemeBean> themes) {
            this.adapterRef = new WeakReference<>(adapter);
            this.themes = themes;
        }

        @Override
        public void run() {
            PaidThemeAdapter adapter = adapterRef != null ? adapterRef.get() : null;
            if (adapter != null) {
                for (ThemeBean theme : themes) {
                    FileUtil.deleteFile(theme.getPath());
                }
                // The message value is not inspected; it only moves the completion step back to
                // the handler's thread.
                if (adapter.handler != null)
                    adapter.handler.sendEmptyMessage(0);

            }


        }
    }

    @Override
    public void onBindViewHolder(@NonNull PaidThemeViewHolder holder, int position) {
        ThemeBean theme = themes.get(position);
        holder.nameView.setText(theme.getName());
        if (selectMode) {
            holder.checkBox.setVisibility(View.VISIBLE);
            // The checkbox is set from the selection list on every bind, because a recycled holder
            // may still show the previous row's state.
            holder.checkBox.setChecked(selectedThemes.contains(theme));
        } else
            holder.checkBox.setVisibility(View.GONE);
        if (theme.isUsing()) {
            holder.usingBadge.setVisibility(View.VISIBLE);
        } else
            holder.usingBadge.setVisibility(View.GONE);
        if (FileUtil.pathExists(theme.getPath())) {
            ImageView imageView = holder.cover.getmCoverImageView();
            try {
                String name = theme.getName();
                Bitmap cache = bitmapCache != null ? bitmapCache.get(name) : null;
                // The tag is set before any decode starts, so the task's tag check can recognise
                // this row.
                imageView.setTag(theme.getPath());
                // When the cache holds no usable bitmap, the old image is cleared first so a
                // recycled view does not briefly show another theme's cover.
                if (!EnvironmentUtil.isBitmapAvailable(cache)) {
                    imageView.setImageBitmap(null);
                    new LoadPreviewTask(theme, imageView, this).executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
                } else {
                    imageView.setImageBitmap(cache);
                }
            } catch (Exception e) {
            }

        } else {
            // With no file on disk the cover is cleared, and a remote thumbnail is fetched only
            // when one exists and the network is up.
            holder.cover.setCoverDrawable(null);
            if (!TextUtils.isEmpty(theme.getThumbnail()) && EnvironmentUtil.isNetworkConnected(context)) {
                imageLoader.loadUrlData(theme.getThumbnail(), holder.cover.getmCoverImageView());
            }

        }
    }

    @NonNull
    @Override
    public PaidThemeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.paid_theme_item, parent, false);
        return new PaidThemeViewHolder(v);
    }

    public class PaidThemeViewHolder extends RecyclerView.ViewHolder {
        private ThemeCoverView cover;
        private TextView nameView;
        CheckBox checkBox;
        private ImageView usingBadge;

        /**
         * Each holder gets a random-colour placeholder and the computed cover height, and its
         * click listener reads the row position at tap time.
         */
        PaidThemeViewHolder(View v) {
            super(v);
            cover = (ThemeCoverView) v.findViewById(R.id.paid_preview);
            cover.setCoverHeight(previewHeight);
            cover.getmCoverImageView().setImageDrawable(Utilities2.getRandomColorDrawable());
            nameView = (TextView) v.findViewById(R.id.paid_name);
            checkBox = (CheckBox) v.findViewById(R.id.paid_choose);
            checkBox.setButtonDrawable(R.drawable.selector_checkbox);
            usingBadge = (ImageView) v.findViewById(R.id.paid_using);
            v.setOnClickListener(new ItemClickListener(this, PaidThemeAdapter.this));
        }

    }

    /**
     * Acts only on a real change of mode, so repeat calls do nothing and their theme argument is
     * ignored. Entering select mode starts the selection with the given theme, if any; leaving it
     * clears the selection.
     */
    public void setSelectMode(boolean selectMode, ThemeBean theme) {
        if (selectMode) {
            if (!this.selectMode) {
                this.selectMode = selectMode;
                selectedThemes.clear();
                if (theme != null) {
                    selectedThemes.add(theme);
                }
                notifyDataSetChanged();
            }
        } else {
            if (this.selectMode) {
                this.selectMode = selectMode;
                selectedThemes.clear();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Also refreshes the activity's count and every row, so the checkboxes match the now empty
     * list.
     */
    public void clearSelection() {
        selectedThemes.clear();
        ((PaidThemeActivity) context).updateSelectedCount();
        notifyDataSetChanged();

    }


}
