/*
 * Shows locally stored DIY theme packages in a RecyclerView grid and lets the user open a
 * package's detail screen or pick packages in a selection mode and delete them. Each cell shows a
 * preview read from the package archive. ThumbnailLoadTask loads it on a pooled executor, scales
 * it to the cell size and puts it in a memory-bounded LruCache that onBindViewHolder reads under
 * the same lock. Selection state lives in selectedItems and selectedCount; the checkbox, click,
 * long-click, selectAll and clearSelection paths change it and ask the hosting LocalDiyActivity to
 * refresh its header. Deletion runs on a worker thread and then posts to DeleteHandler, which
 * removes the selected paths from items on the handler's thread and clears the selection.
 */
package com.transsion.theme.diy.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.util.CommonUtils;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.ToastUtils;
import com.transsion.theme.common.BaseThemeAdapter;
import com.transsion.theme.common.ThemeCoverView;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.local.view.LocalDiyActivity;
import com.transsion.theme.theme.model.ThemeUtils;
import com.transsion.theme.theme.view.LocalNormalDetailActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class LocalDiyAdapter extends BaseThemeAdapter {
    /**
     * Tag for the debug log lines written while thumbnails load.
     */
    private static final String TAG = "g";
    /**
     * Cell size in pixels, set once in the constructor and used both for the cover height and as
     * the target size when scaling thumbnails.
     */
    public int itemHeight;
    public int itemWidth;
    private LocalDiyActivity activity;
    /**
     * Package paths, one per cell; setItems stores the caller's list itself, so removals made here
     * also change that list.
     */
    private List<String> items = new ArrayList<>();
    public List<String> selectedItems = new ArrayList<>();
    private String currentThemePath;
    private boolean selectionMode;
    /**
     * Kept in step with selectedItems by the listeners, selectAll and clearSelection;
     * setSelectionMode resets it to zero on every call.
     */
    public  int selectedCount;
    /**
     * Created with the no-argument Handler constructor, so it binds to the looper of the thread
     * that constructs the adapter.
     */
    private DeleteHandler handler = new DeleteHandler(this);
    /**
     * Keyed by package path, with capacity and entry sizes both counted in kilobytes.
     */
    private LruCache<String, Bitmap> bitmapCache;

    /**
     * True from the start of deleteSelectedFiles until the handler has removed the items, or until
     * the worker finds no context or no handler.
     */
    public boolean deleting = false;

    /**
     * Holds the adapter only weakly, so a pending delayed message does not keep the adapter alive.
     */
    private static class DeleteHandler extends Handler {
        WeakReference<LocalDiyAdapter> adapterRef;

        DeleteHandler(LocalDiyAdapter adapter) {
            this.adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            LocalDiyAdapter adapter = null;
            if (adapterRef != null) {
                adapter = adapterRef.get();
            }
            if (adapter != null) {
                removeSelectedItems(adapter);
                adapter.deleting = false;
            }
        }
    }

    /**
     * Drops every selected path from items, refreshes the grid, shows the empty view when nothing
     * is left, then clears the selection. The cast requires the adapter's context to be the
     * LocalDiyActivity.
     */
    static void removeSelectedItems(LocalDiyAdapter adapter) {
        if (adapter.context != null) {
            adapter.items.removeAll(adapter.selectedItems);
            adapter.notifyDataSetChanged();
            if (adapter.items.isEmpty()) {
                ((LocalDiyActivity) adapter.context).setEmptyViewVisible(true);
            }
            adapter.selectedItems.clear();
        }
    }

    public LocalDiyAdapter(LocalDiyActivity activity, int column) {
        super(activity);
        // Screen width minus padding on both sides and one inter-item gap, split evenly across the
        // columns. For example, with a width of 1080, side padding 30, gap 20 and 3 columns: (1080
        // - 60 - 20) / 3 = 333.
        this.itemWidth = (screenWidth - screenPaddingWithItemPadding * 2 - itemPadding) / column;
        // Portrait 9:16 cell: 333 * 16 / 9 = 592, with integer division rounding down.
        this.itemHeight = (this.itemWidth * 16) / 9;
        this.activity = activity;
        // Heap limit in kilobytes; the cache gets one sixteenth of it. For example, a 256 MB heap
        // gives 262144 KB and a 16384 KB cache.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 16;
        if (bitmapCache == null) {
            bitmapCache = new LruCache<String, Bitmap>(cacheSize) {
                @Override
                protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                    super.entryRemoved(evicted, key, oldValue, newValue);
                    // Evicted bitmaps are not recycled here, because views may still draw them.
                    // They are freed by the garbage collector once no view holds them.
                }

                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Size in kilobytes so it matches the capacity unit. A 333x592 ARGB_8888
                    // bitmap has 1332 row bytes, so 1332 * 592 / 1024 = 770.
                    return value.getRowBytes() * value.getHeight() / 1024;
                }

            };
        }

    }

    /**
     * Synchronized on the adapter, the same lock onBindViewHolder uses to read. The first bitmap
     * cached for a path wins; later ones for that path and null bitmaps are ignored. After
     * releaseCache this does nothing.
     */
    synchronized public void cacheBitmap(String imagePath, Bitmap bitmap) {
        if (bitmapCache != null) {
            if (bitmapCache.get(imagePath) == null) {
                if (bitmap != null) {
                    bitmapCache.put(imagePath, bitmap);
                }
            }
        }
    }

    /**
     * After this runs, binds find no cache and start a load on every bind, and any pending delete
     * message is dropped, so items is not updated by that delete.
     */
    public void releaseCache() {
        if (bitmapCache != null) {
            if (bitmapCache.size() > 0) {
                // Drops every cached bitmap from the cache.
                bitmapCache.evictAll();
            }
            bitmapCache = null;
        }

        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private ThemeCoverView coverView;
        private CheckBox checkBox;
        private ImageView usingIndicator;

        /**
         * Gives the listeners explicit access to the enclosing adapter.
         */
        final LocalDiyAdapter getOuter() {
            return LocalDiyAdapter.this;
        }

        public ItemViewHolder(View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.local_diy_image);
            checkBox = itemView.findViewById(R.id.local_diy_choose);
            usingIndicator = itemView.findViewById(R.id.local_diy_using);
            checkBox.setButtonDrawable(getContext(LocalDiyAdapter.this).getResources().getDrawable(R.drawable.selector_checkbox));
            // Also fires when onBindViewHolder or the click listener calls setChecked. The
            // contains checks make a repeated event leave selectedItems and selectedCount
            // unchanged.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    int position = getLayoutPosition();
                    String imagePath = getOuter().getItem(position);
                    if (isChecked) {
                        if (!selectedItems.contains(imagePath)) {
                            selectedItems.add(imagePath);
                            selectedCount++;
                            ((LocalDiyActivity) getContext(LocalDiyAdapter.this)).updateHeaderState();
                        }
                    } else {
                        if (selectedItems.contains(imagePath)) {
                            selectedItems.remove(imagePath);
                            selectedCount--;
                            ((LocalDiyActivity) getContext(LocalDiyAdapter.this)).updateHeaderState();
                        }
                    }
                }
            });

            // In selection mode a tap toggles the cell, except for the theme in use. Outside
            // selection mode it opens the detail screen, or prunes missing packages if the tapped
            // one is gone.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getLayoutPosition();
                    String path = getItem(position);
                    LocalDiyActivity localDiyActivity = getValidActivity(LocalDiyAdapter.this);
                    if (path != null && localDiyActivity != null) {
                        if (isSelectionMode()) {
                            if (ThemeUtils.isFileContained(path, currentThemePath)) {
                                return;
                            }
                            CheckBox checkBox = itemView.findViewById(R.id.local_diy_choose);
                            if (checkBox.isChecked()) {
                                // setChecked(false) already runs the change listener, which
                                // removes the path and decrements the count. The contains check
                                // below is then false, so the count is not lowered twice.
                                checkBox.setChecked(false);
                                if (selectedItems != null && selectedItems.contains(path)) {
                                    selectedItems.remove(path);
                                    selectedCount--;
                                    localDiyActivity.updateHeaderState();
                                }
                            } else {
                                checkBox.setChecked(true);
                                if (selectedItems != null && !selectedItems.contains(path)) {
                                    selectedItems.add(path);
                                    selectedCount++;
                                    localDiyActivity.updateHeaderState();
                                }
                            }
                        } else {
                            // When the tapped package is missing, every entry whose file no longer
                            // exists is removed at once, not just the tapped one.
                            if (!FileUtil.pathExists(path)) {
                                List<String> delItems = new ArrayList<>();
                                for (String item : items) {
                                    if (!FileUtil.pathExists(item)) {
                                        delItems.add(item);
                                    }
                                }
                                items.removeAll(delItems);
                                notifyDataSetChanged();
                                ToastUtils.showToastByCode(R.string.resource_not_exist);
                                if (items.size() == 0) {
                                    localDiyActivity.setEmptyViewVisible(true);
                                }
                            } else {
                                // Starts the detail screen by explicit class name inside this
                                // package. PreWidth 9 and PreHeight 16 give the same portrait
                                // ratio as the grid cells.
                                String configTag = context.getPackageName();
                                String className = LocalNormalDetailActivity.class.getName();
                                if (configTag != null) {
                                    Intent intent = new Intent();
                                    intent.putExtra("normalThemePath", path);
                                    intent.putExtra("PreWidth", 9);
                                    intent.putExtra("PreHeight", 16);
                                    intent.putExtra("CustomerDiy", true);
                                    intent.setClassName(configTag, className);
                                    context.startActivity(intent);
                                }
                            }
                        }
                    }
                }
            });

            // Enters selection mode with the pressed package preselected, unless it is the theme
            // in use. Returning true in every case consumes the press so no click follows.
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int curPosition = getLayoutPosition();
                    LocalDiyActivity localDiyActivity = getValidActivity(LocalDiyAdapter.this);
                    if (!isSelectionMode() && null != items && !items.isEmpty() && localDiyActivity != null) {
                        if (ThemeUtils.isFileContained(items.get(curPosition), currentThemePath)) {
                            return true;
                        }
                        String itemPath = items.get(curPosition);
                        setSelectionMode(true, itemPath);
                        localDiyActivity.updateHeaderState();
                    }
                    return true;
                }
            });
        }
    }

    static Context getContext(LocalDiyAdapter adapter) {
        return adapter.context;
    }

    /**
     * Returns the activity only while Utilities2.isActivityAlive accepts it, and null otherwise,
     * so the listeners skip work for a dead screen.
     */
    static LocalDiyActivity getValidActivity(LocalDiyAdapter adapter) {
        return Utilities2.isActivityAlive(adapter.activity) ? adapter.activity : null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void setItems(List<String> items) {
        this.items = items;
    }

    public void setCurrentThemePath(String currentThemePath) {
        this.currentThemePath = currentThemePath;
    }

    /**
     * Throws IndexOutOfBoundsException for a position outside items.
     */
    public String getItem(int location) {
        return items.get(location);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ItemViewHolder itemHolder = (ItemViewHolder) holder;
        itemHolder.coverView.setInfoVisibility(false);
        itemHolder.coverView.setCoverHeight(itemHeight);
        final ImageView imageView = itemHolder.coverView.getmCoverImageView();
        final String diyPath = items.get(position);
        if (!TextUtils.isEmpty(diyPath) && imageView != null) {
            try {
                // The tag records which path this view currently shows, so a load that finishes
                // late for a recycled view can be recognised and discarded.
                imageView.setTag(diyPath);
                Bitmap bitmap;
                synchronized (this) {
                    bitmap = bitmapCache != null ? bitmapCache.get(diyPath) : null;
                }

                // On a cache miss or a recycled bitmap, a placeholder colour is shown and a new
                // load starts; rebinding before the load finishes starts another one.
                if (bitmap == null || bitmap.isRecycled()) {
                    imageView.setImageDrawable(Utilities2.getRandomColorDrawable());
                    LocalDiyAdapter.ThumbnailLoadTask diyThumbnailLoadTask = new LocalDiyAdapter.ThumbnailLoadTask();
                    Pair<String, ImageView> pair = new Pair(diyPath, imageView);
                    diyThumbnailLoadTask.executeOnExecutor(ThemeThreadUtils.getPool(), new Pair[]{pair});
                } else {
                    imageView.setImageBitmap(bitmap);
                }
            } catch (Exception e) {
                // a failed thumbnail load leaves the placeholder in place
            }
        }
        // The theme in use shows the in-use indicator and never a checkbox, so it cannot be
        // selected for deletion.
        if (ThemeUtils.isFileContained(diyPath, currentThemePath)) {
            itemHolder.checkBox.setVisibility(View.GONE);
            itemHolder.usingIndicator.setVisibility(View.VISIBLE);
        } else {
            itemHolder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            // This setChecked runs the change listener, but the contains checks there keep the
            // selection unchanged.
            itemHolder.checkBox.setChecked(selectedItems.contains(diyPath));
            itemHolder.usingIndicator.setVisibility(View.GONE);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = CommonUtils.inflateLayout(parent, R.layout.local_diy_item, parent, false);
        return new ItemViewHolder(view);
    }

    /**
     * Raw AsyncTask whose single parameter is a (path, ImageView) pair and whose result is the
     * scaled Bitmap or null.
     */
    private class ThumbnailLoadTask extends AsyncTask {
        private String diyPath;
        private ImageView imageView;

        @Override
        protected Object doInBackground(Object[] params) {
            Pair<String, ImageView>[] datas = (Pair<String, ImageView>[]) params;
            diyPath = datas[0].first;
            imageView = datas[0].second;
            // Reads the entry named preview_launcher_0 from the archive at diyPath; null means
            // there is no usable preview.
            Bitmap bm = FileUtil.getPreviewBitmapFromZip(diyPath,  "preview_launcher_0");
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logDebugAppend(new StringBuilder().append("doInBackground bitmap = ").append(bm).append(", diyPath"), diyPath, TAG);
            }
            if (bm != null) {
                // Scaling and caching happen on the worker thread, so the cache holds cell-sized
                // bitmaps only.
                bm = EnvironmentUtil.scaleBitmap(bm, itemWidth, itemHeight);
                cacheBitmap(diyPath, bm);
            }
            return bm;
        }

        @Override
        protected void onCancelled(Object object) {
            super.onCancelled((Bitmap) object);
        }

        @Override
        protected void onPostExecute(Object object) {
            Bitmap bmp = (Bitmap) object;
            if (DebugConfig.debugLogEnabled) {
                Log.d(TAG, "onPostExecute bitmap = " + bmp + ", imageView.getTag()" + imageView.getTag());
            }
            if (bmp != null) {
                Object data = imageView.getTag();
                if (data != null && data instanceof String) {
                    if (diyPath.equals(data)) {
                        imageView.setImageBitmap(bmp);
                    }
                }
            }
        }
    }

    /**
     * Deletes each selected file on a new thread, then asks the handler to update the list 100 ms
     * later. The deleting flag tells callers that a delete is in progress.
     */
    public void deleteSelectedFiles() {
        if (context == null) {
            return;
        }

        deleting = true;
        final Thread thread = new Thread("TM-DIYdeleteFile") {
            public void run() {
                // Only checks that a context is set; the loop ignores empty paths and files that
                // are already gone.
                boolean isActivityValid = (getContext(LocalDiyAdapter.this) != null);
                if (isActivityValid) {
                    for (String item : selectedItems) {
                        if (TextUtils.isEmpty(item)) {
                            continue;
                        }
                        File file = new File(item);
                        if (file.exists()) {
                            file.delete();
                        }
                    }
                    Message message = new Message();
                    message.what = 1;
                    // Reads the field once into a local, so a releaseCache running meanwhile
                    // cannot null it between the check and the send.
                    DeleteHandler deleteHandler = handler;
                    if (deleteHandler != null) {
                        deleteHandler.sendMessageDelayed(message, 100);
                    } else {
                        deleting = false;
                    }
                } else {
                    deleting = false;
                }
            }
        };
        thread.start();
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Entering the mode from off clears the old selection and preselects path when it is non-null.
     * Leaving the mode from on keeps selectedItems. Calls that do not change the mode only reset
     * selectedCount.
     */
    public void setSelectionMode(boolean selectionMode, String path) {
        selectedCount = 0;
        if (selectionMode) {
            if (!this.selectionMode) {
                this.selectionMode = selectionMode;
                selectedItems.clear();
                if (path != null) {
                    selectedCount++;
                    selectedItems.add(path);
                }
                notifyDataSetChanged();
            }
        } else {
            if (this.selectionMode) {
                this.selectionMode = selectionMode;
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Adds every package except the theme in use, skipping ones already selected. With 5 items,
     * one in use and one already chosen, selectedItems ends with 4 entries and selectedCount is 4.
     */
    public void selectAll() {
        for (String item : items) {
            if (!ThemeUtils.isFileContained(item, currentThemePath) && !selectedItems.contains(item)) {
                selectedItems.add(item);
            }
        }
        selectedCount = selectedItems.size();
        notifyDataSetChanged();
        ((LocalDiyActivity)context).updateHeaderState();
    }

    /**
     * Empties the selection without leaving selection mode and refreshes every cell's checkbox.
     * Like selectAll, it needs context to be the LocalDiyActivity.
     */
    public void clearSelection() {
        selectedItems.clear();
        selectedCount = selectedItems.size();
        notifyDataSetChanged();
        ((LocalDiyActivity)context).updateHeaderState();
    }
}
