/*
 * Shows a theme's two large previews, the lock screen at position 0 and the idle screen at
 * position 1, loading each bitmap from the theme package on a thread pool. Each bind starts a
 * PreviewLoadTask that holds the context, adapter and ImageView through weak references. The task
 * resolves the package path and installed package name, stores them on the adapter for later
 * tasks, and then decodes the requested preview. Finished bitmaps are kept in the adapter fields
 * so that recycleBitmaps can free them.
 */
package com.transsion.theme.weekly.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.transsion.theme.DimenRes;
import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.common.manager.ThreadManager;
import com.transsion.theme.common.utils.EnvironmentUtil;
import com.transsion.theme.common.utils.FileUtils;
import com.transsion.theme.common.utils.ImageUtil;
import com.transsion.theme.theme.model.ThemePathUtils;

import java.io.File;
import java.lang.ref.WeakReference;

/**
 * 主题详情 大图预览
 */
public class ThemeDetailPreviewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private Bitmap lockscreenBitmap;
    private Bitmap idleBitmap;
    private int itemWidth;
    private int itemHeight;
    private String themePath;
    private String previewPath;
    private String previewUri;
    private int itemSpacing;//间距

    public ThemeDetailPreviewAdapter(Context context, int width, int height, String themePath) {
        this.context = context;
        this.itemWidth = width;
        this.itemHeight = height;
        this.themePath = themePath;
        itemSpacing=context.getResources().getDimensionPixelSize(DimenRes.eight_dp);
    }

    @Override
    public int getItemCount() {
        // There are always exactly two pages, lock screen and idle, whatever the theme contains.
        return 2;
    }

    private void loadPreview(ImageView preview, boolean showLockScreen) {
        // The type string is both the preview name passed to loadBitmapFromApk and the key
        // onPostExecute uses to choose which field stores the result.
        String previewType = showLockScreen ? "lockscreenpreview" : "idlepreview";
        // This runs on the shared thread pool instead of AsyncTask's default serial executor, so
        // both pages can load in parallel.
        new PreviewLoadTask(context, this, themePath, preview, previewType).executeOnExecutor(ThreadManager.getThreadPool(), new Void[0]);
    }

    public String getPreviewPath() {
        return previewPath;
    }

    public String getPreviewUri() {
        return previewUri;
    }

    public void recycleBitmaps() {
        // This frees the bitmaps last stored by finished tasks, so any view still showing them
        // must stop drawing them first.
        ImageUtil.recycleBitmap(idleBitmap);
        ImageUtil.recycleBitmap(lockscreenBitmap);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
        // The width includes the 8dp spacing, so neighbouring pages are separated while the image
        // height stays unchanged.
        params.width = itemWidth+itemSpacing;
        params.height = itemHeight;
        holder.itemView.setLayoutParams(params);
        PreviewHolder previewHolder = (PreviewHolder) holder;
        // Position 0 loads the lock screen preview and any other position loads the idle preview.
        loadPreview(previewHolder.previewImage,position == 0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(LayoutRes.local_theme_detail_item, parent, false);
        return new PreviewHolder(itemView);
    }

    private class PreviewHolder extends RecyclerView.ViewHolder {

        private ImageView previewImage;

        public PreviewHolder(View root) {
            super(root);
            previewImage = (ImageView) root.findViewById(IdRes.preview_image);
        }
    }

    private static class PreviewLoadTask extends AsyncTask<Void, Void, Bitmap> {
        /**
         * Weak references let the context, adapter and view be collected if the screen closes
         * before the task finishes; the getters below then return null.
         */
        private WeakReference<Context> contextRef;
        private String type;
        private String themePath;
        private WeakReference<ThemeDetailPreviewAdapter> adapterRef;
        private WeakReference<ImageView> imageViewRef;



        public PreviewLoadTask(Context context,ThemeDetailPreviewAdapter adapter,String themePath, ImageView imageView, String type) {
            this.contextRef = new WeakReference<>(context);
            this.imageViewRef = new WeakReference<>(imageView);
            this.adapterRef = new WeakReference<>(adapter);
            this.type = type;
            this.themePath = themePath;
        }

        private ThemeDetailPreviewAdapter getAdapter() {
            return adapterRef != null ? adapterRef.get() : null;
        }

        private Context getContext() {
            return contextRef != null ? contextRef.get() : null;
        }

        private ImageView getImageView() {
            return imageViewRef != null ? imageViewRef.get() : null;
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            Context context = getContext();
            ThemeDetailPreviewAdapter adapter = getAdapter();

            // Without a context or adapter there is nowhere to deliver the result, so the task
            // finishes with a null bitmap.
            if (context == null || adapter == null) {
                return null;
            }

            // Once an earlier task has resolved both the path and the package name, they are
            // reused without checking the file again.
            if (!TextUtils.isEmpty(adapter.previewPath) && !TextUtils.isEmpty(adapter.previewUri)) {
                return FileUtils.loadBitmapFromApk(context, adapter.previewPath, adapter.previewUri, type);
            }

            //本地主题预览
            String path;
            File file = new File(themePath);
            // An existing theme file outside internal mode is read through its decrypted path;
            // otherwise themePath is used as given.
            if (FileUtils.isFileExists(file) && ThemePathUtils.isNotInternalMode()) {
                path = ThemePathUtils.getDecryptedThemePath(themePath);
            }else {
                path = themePath;
            }

            String uri = EnvironmentUtil.getInstalledPackageName(context, path);
            // Storing these on the adapter lets the other page's task take the shortcut above.
            adapter.previewPath = path;
            adapter.previewUri = uri;

            return FileUtils.loadBitmapFromApk(context, adapter.previewPath, adapter.previewUri, type);
        }

        @Override
        protected void onCancelled(Bitmap bitmap) {
            // A bitmap produced after cancellation will never be shown, so it is freed here.
            ImageUtil.recycleBitmap(bitmap);
            super.onCancelled(bitmap);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            // Null or invalid results are dropped and the view keeps its current image.
            if (!ImageUtil.isBitmapValid(result)) {
                return;
            }
            if (isCancelled()) {
                ImageUtil.recycleBitmap(result);
            }

            ThemeDetailPreviewAdapter adapter = getAdapter();
            if (adapter != null) {
                // Storing by type lets recycleBitmaps free the matching bitmap later.
                if ("lockscreenpreview".equals(type)) {
                    adapter.lockscreenBitmap = result;
                } else {
                    adapter.idleBitmap = result;
                }

                ImageView imageView = getImageView();
                if (imageView != null) {
                    imageView.setImageBitmap(result);
                }
            } else {
                // With the adapter gone, recycleBitmaps can no longer reach this bitmap, so it is
                // freed immediately.
                ImageUtil.recycleBitmap(result);
            }

        }
    }
}
