/*
 * Shows two preview images of one local theme file: position 0 is the lock-screen preview and
 * position 1 is the idle preview. Each bind starts a LoadPreviewTask on the ThemeThreadUtils pool.
 * The first task to run works out themeKey and themeTitle from the theme path, decrypting the path
 * for paid themes, and caches them on the adapter for later tasks. Finished bitmaps go into the
 * view and into the adapter's bitmap fields, which the owner releases by calling recycleBitmaps.
 */
package com.transsion.theme.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.theme.model.ThemeUtils;

import java.io.File;
import java.lang.ref.WeakReference;

public class LocalThemeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Raw theme file path from the constructor, used only while themeKey and themeTitle are still
     * empty.
     */
    private String themePath;
    private int itemWidth;
    private int itemHeight;
    private Context context3;

    /**
     * Latest bitmaps delivered by the load tasks, kept so recycleBitmaps can release them.
     */
    private Bitmap lockscreenBitmap;
    private Bitmap idlePreviewBitmap;
    private int padding;
    /**
     * Empty until a load task resolves them; they are written from the background thread in
     * doInBackground.
     */
    private String themeKey;
    private String themeTitle;

    public LocalThemeAdapter(Context context, int width, int height, String tp) {
        context3 = context;
        itemWidth = width;
        itemHeight = height;
        themePath = tp;
        // Added to each item's width in onBindViewHolder.
        padding = context.getResources().getDimensionPixelSize(R.dimen.theme_common_item_padding);
    }

    public String getThemeKey() {
        return themeKey;
    }

    public String getThemeTitle() {
        return themeTitle;
    }

    /**
     * Releases only the two bitmaps currently stored in the fields.
     */
    public void recycleBitmaps() {
        EnvironmentUtil.recycleBitmap(idlePreviewBitmap);
        EnvironmentUtil.recycleBitmap(lockscreenBitmap);
    }

    private class LocalPreviewHolder extends RecyclerView.ViewHolder {
        private ImageView previewImage;

        public LocalPreviewHolder(final View itemView) {
            super(itemView);
            previewImage = itemView.findViewById(R.id.preview_image);
            // Placeholder color shown until a load task sets the real bitmap.
            previewImage.setImageDrawable(Utilities2.getRandomColorDrawable());
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // For example, itemWidth 300 and padding 12 give a 312 pixel wide item; the height stays
        // itemHeight.
        layoutParams.width = itemWidth + padding;
        layoutParams.height = itemHeight;
        holder.itemView.setLayoutParams(layoutParams);

        LocalPreviewHolder localHolder = (LocalPreviewHolder) holder;
        // Any position other than 0 loads the idle preview, which with a count of 2 means position
        // 1.
        boolean isLockscreen = position == 0;
        String previewType = isLockscreen ? "lockscreenpreview" : "idlepreview";
        // A new task starts on every bind, so each rebind of an item loads its preview again.
        new LoadPreviewTask(context3, LocalThemeAdapter.this, themePath, localHolder.previewImage, previewType)
                .executeOnExecutor(ThemeThreadUtils.getPool());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context3).inflate(R.layout.local_theme_detail_item, parent, false);

        return new LocalPreviewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        // Always two items, one for the lock-screen preview and one for the idle preview.
        return 2;
    }

    /**
     * Static and holding only weak references, so a pending task does not keep the context,
     * adapter or image view alive.
     */
    private static class LoadPreviewTask extends AsyncTask<Void, Void, Bitmap> {
        private WeakReference<Context> contextRef;
        private WeakReference<LocalThemeAdapter> adapterRef;
        private String themePath;
        private WeakReference<ImageView> viewRef;
        private String previewType;

        public LoadPreviewTask(Context context, LocalThemeAdapter adapter, String path, ImageView view, String type) {
            contextRef = new WeakReference<Context>(context);
            viewRef = new WeakReference<>(view);
            adapterRef = new WeakReference<>(adapter);
            previewType = type;
            themePath = path;
        }

        @Override
        protected Bitmap doInBackground(Void... args) {
            Context context = contextRef != null ? contextRef.get() : null;
            LocalThemeAdapter adapter = adapterRef != null ? adapterRef.get() : null;
            Bitmap bitmap = null;
            // With the context or adapter already collected, no bitmap is loaded and null is
            // returned.
            if (context != null && adapter != null) {
                // Reuses the key and title cached by an earlier task; otherwise resolves them from
                // themePath below.
                if (!TextUtils.isEmpty(adapter.themeKey) && !TextUtils.isEmpty(adapter.themeTitle)) {
                    bitmap = FileUtil.getPreviewBitmap(context, adapter.themeKey,
                            adapter.themeTitle, previewType);
                } else {
                    String oKey = themePath;
                    // For a paid theme, the decrypted path serves as the key instead of the raw
                    // path.
                    if (FileUtil.isPaidTheme(new File(themePath))) {
                        oKey = ThemeUtils.getDecryptedThemePath(themePath);
                    }
                    String oldTitle = EnvironmentUtil.getArchivePackageName(context, oKey);
                    // Caches the resolved values so later tasks of this adapter skip the lookup.
                    adapter.themeKey = oKey;
                    adapter.themeTitle = oldTitle;
                    bitmap = FileUtil.getPreviewBitmap(context, adapter.themeKey, adapter.themeTitle,
                            previewType);
                }
            }
            return bitmap;
        }

        @Override
        protected void onCancelled(Bitmap bitmap) {
            EnvironmentUtil.recycleBitmap(bitmap);
            super.onCancelled(bitmap);
        }

        @Override
        protected void onPostExecute(Bitmap currentBitmap) {
            if (EnvironmentUtil.isBitmapAvailable(currentBitmap)) {
                if (isCancelled()) {
                    EnvironmentUtil.recycleBitmap(currentBitmap);
                }
                LocalThemeAdapter adapter = adapterRef != null ? adapterRef.get() : null;
                if (adapter != null) {
                    // The preview type decides which adapter field keeps the bitmap, so
                    // recycleBitmaps can find it later.
                    if ("lockscreenpreview".equals(previewType)) {
                        adapter.lockscreenBitmap = currentBitmap;
                    } else
                        adapter.idlePreviewBitmap = currentBitmap;
                    ImageView view = viewRef != null ? viewRef.get() : null;
                    if (view != null) {
                        view.setImageBitmap(currentBitmap);
                    }
                } else {
                    // With the adapter gone, nothing will release this bitmap later, so it is
                    // released now.
                    EnvironmentUtil.recycleBitmap(currentBitmap);
                }
            }
        }
    }
}
