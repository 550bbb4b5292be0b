/*
 * Shows locally installed theme packages in a grid sized for three columns, mixing title rows and
 * theme cards, where each ThemeBean's type picks the row kind. ThumbnailTask decodes thumbnails
 * off the main thread from each theme file's own resources and keeps them in a memory-sized
 * LruCache keyed by file path. The view's tag lets it drop results for recycled views. A selection
 * mode lets the user check themes, and deleteSelected removes their files on a pool thread, then
 * posts the result through ThemeHandler to removeThemes, which prunes the list and broadcasts the
 * change. release flags the adapter destroyed so pending tasks drop their results, clears queued
 * messages and empties the cache.
 */
package com.transsion.theme.local.model;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.LruCache;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.theme.R;
import com.transsion.theme.common.manager.ThreadManager;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.EnvironmentUtil;
import com.transsion.theme.common.utils.FileUtils;
import com.transsion.theme.common.utils.ImageUtil;
import com.transsion.theme.common.utils.Utilities;
import com.transsion.theme.common.ToastUtils;
import com.transsion.theme.local.view.NormalThemeFragment;
import com.transsion.theme.theme.model.ThemeBean;
import com.transsion.theme.theme.model.ThemePathUtils;
import com.transsion.theme.theme.view.LocalNormalDetailActivity;
import com.transsion.theme.videoshow.ObserverAgent;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ThemeLocalListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Thumbnail cache keyed by theme file path and sized in kilobytes. release sets it to null,
     * after which cacheBitmap and getCachedBitmap do nothing.
     */
    private LruCache<String, Bitmap> bitmapCache;
    private boolean selectionMode;
    private ArrayList<ThemeBean> themes;
    /**
     * Themes checked in selection mode. selectedCount is kept alongside it and is changed by the
     * click handler, clearSelection and selectAllUnused, so code that edits one should keep the
     * other in step.
     */
    public ArrayList<ThemeBean> selectedThemes = new ArrayList<>();
    public int selectedCount = 0;
    /**
     * Built with the no-argument Handler constructor, so its messages run on the looper of the
     * thread that creates the adapter; it receives deleteSelected's results.
     */
    private ThemeHandler handler = new ThemeHandler(this);
    private WeakReference<LocalItemCallback> listenerRef;
    private Context context;
    private boolean sysThemeMode;

    private int itemWidth;
    private int itemHeight;
    private int defaultItemHeight;
    /**
     * True while deleteSelected's background deletion is in flight; the handler's message 0 or
     * removeThemes clears it.
     */
    public boolean busy;
    private NormalThemeFragment fragment;
    /**
     * Static, so one monitor guards the destroyed flag of every adapter instance; destroyed is
     * read from ThumbnailTask's background thread as well as the main thread.
     */
    private static final Object lock = new Object();
    private boolean destroyed = false;

    public ThemeLocalListAdapter(Context context, NormalThemeFragment fragment) {
        this.fragment = fragment;
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int margin = context.getResources().getDimensionPixelSize(R.dimen.twelve_dp);
        int space = context.getResources().getDimensionPixelSize(R.dimen.six_dp);
        // Width of one grid cell is the screen width minus two margins and two gaps, split three
        // ways. For example, a 1080 px screen with a 36 px margin and 18 px gap gives (1080 - 108)
        // / 3 = 324 px, and a 16:9 default height of 324 * 16 / 9 = 576 px.
        itemWidth = (dm.widthPixels - (margin + space) * 2) / 3;
        defaultItemHeight = itemWidth * 16 / 9;

        this.context = context;
        // Cache budget is one eighth of the VM heap limit, in kilobytes to match sizeOf; a 256 MB
        // limit gives 262144 / 8 = 32768 KB.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;
        if (bitmapCache == null) {
            bitmapCache = new LruCache<String, Bitmap>(cacheSize) {

                @Override
                protected int sizeOf(String key, Bitmap value) {
                    // Entry weight in kilobytes: a 324 x 576 ARGB_8888 bitmap has 1296 bytes per
                    // row, so 1296 * 576 / 1024 = 729.
                    return value.getRowBytes() * value.getHeight() / 1024;
                }

                @Override
                protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                    super.entryRemoved(evicted, key, oldValue, newValue);
                    // Evicted bitmaps are not recycled here, because views may still draw them.
                }
            };
        }
    }

    /**
     * Returns null once the listener has been garbage collected, because only a weak reference is
     * held; click handlers then ignore taps.
     */
    private LocalItemCallback getListener() {
        return listenerRef != null ? listenerRef.get() : null;
    }

    public void setListener(LocalItemCallback listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    /**
     * Entering selection mode clears any earlier selection and pre-checks the given theme if one
     * is passed; leaving it keeps selectedThemes as they are. The grid is redrawn only when the
     * mode actually flips, but selectedCount is zeroed on every call.
     */
    public void setSelectionMode(boolean newValue, ThemeBean theme) {
        selectedCount = 0;
        if (newValue) {
            if (!selectionMode) {
                selectionMode = newValue;
                selectedThemes.clear();
                if (theme != null) {
                    selectedCount++;
                    selectedThemes.add(theme);
                }

                notifyDataSetChanged();
            }
        } else {
            if (selectionMode) {
                selectionMode = newValue;
                notifyDataSetChanged();
            }
        }
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public void setBusy(boolean busy) {
        this.busy = busy;
    }

    /**
     * Height for type-0 items follows the thumbnail's aspect ratio, and multiplying before
     * dividing keeps precision. For example, a 720 x 1280 thumbnail with 324 px cells gives 324 *
     * 1280 / 720 = 576. Non-positive sizes fall back to the 16:9 default.
     */
    public void configureItemSize(boolean sysThemeMode, int thumbWidth, int thumbHeight) {
        this.sysThemeMode = sysThemeMode;
        if (thumbWidth > 0 && thumbHeight > 0) {
            this.itemHeight = itemWidth * thumbHeight / thumbWidth;
        } else {
            this.itemHeight = defaultItemHeight;
        }
    }

    public void setThemes(ArrayList<ThemeBean> themes) {
        // Copies the incoming list so later edits by the caller don't change what the adapter
        // shows; getThemes returns this internal copy.
        this.themes = new ArrayList<>(themes);
    }

    public void clearSelection() {
        selectedThemes.clear();
        selectedCount = selectedThemes.size();
        notifyDataSetChanged();
        fragment.updateSelectedCount();
    }

    /**
     * Adds every type-1 theme that isn't in use and isn't already selected, then refreshes the
     * grid and the fragment's counter. Title rows and other types are never added.
     */
    public void selectAllUnused() {
        for (ThemeBean item : themes) {
            if (item.getType() == 1 && item.isUsing()) {
                continue;
            }
            if (item.getType() == 1 && !selectedThemes.contains(item)) {
                selectedThemes.add(item);
            }
        }
        selectedCount = selectedThemes.size();
        notifyDataSetChanged();
        fragment.updateSelectedCount();
    }

    /**
     * An empty path clears only the first theme flagged as in use. Otherwise a theme with a
     * negative id matches only on an exact path. Any other theme counts as in use when the given
     * path contains its file name, and an empty file name never matches.
     */
    public void updateUsingState(String normalThemePath) {
        if (TextUtils.isEmpty(normalThemePath)) {
            for (ThemeBean item : themes) {
                if (item.isUsing()) {
                    item.setUsing(false);
                    break;
                }
            }
            notifyDataSetChanged();
            return;
        }
        for (ThemeBean item : themes) {
            String aimStr = ThemePathUtils.getFileName(item.getPath());
            if (item.getThemeId() < 0) {
                item.setUsing(normalThemePath.equals(item.getPath()));
            } else {
                if (!TextUtils.isEmpty(aimStr) && normalThemePath.contains(aimStr)) {
                    item.setUsing(true);
                } else {
                    item.setUsing(false);
                }
            }
        }
        notifyDataSetChanged();
    }

    private Context getContext() {
        return context;
    }

    /**
     * Holder for a theme card; as an inner class, its click handlers reach adapter state directly.
     */
    private class ThemeViewHolder extends RecyclerView.ViewHolder {

        private ImageView thumbView;
        private TextView nameView;
        private ImageView typeIcon;
        private ImageView usingIcon;
        private CheckBox checkBox;

        public ThemeViewHolder(View itemView) {
            super(itemView);
            thumbView = itemView.findViewById(R.id.setting_image);
            nameView = itemView.findViewById(R.id.setting_name);
            typeIcon = itemView.findViewById(R.id.theme_type_iv);
            usingIcon = itemView.findViewById(R.id.setting_using);
            checkBox = itemView.findViewById(R.id.setting_choose);
            checkBox.setButtonDrawable(getContext().getResources().getDrawable(R.drawable.selector_checkbox));
            thumbView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Taps are handled only when a listener is present and its canSelect returns
                    // false.
                    LocalItemCallback listener = getListener();
                    if (listener == null || listener.canSelect()) {
                        return;
                    }
                    ThemeBean theme = getOwner().getTheme(getLayoutPosition());
                    // In selection mode, themes in use and themes with an id of zero or below
                    // can't be checked. The counter moves and listener.reset runs only when list
                    // membership actually changes, so a stale checkbox state can't push the count
                    // out of step.
                    if (isSelectionMode()) {
                        if (theme.isUsing() || theme.getThemeId() <= 0) {
                            return;
                        }
                        if (checkBox.isChecked()) {
                            checkBox.setChecked(false);
                            if (selectedThemes.contains(theme)) {
                                selectedThemes.remove(theme);
                                selectedCount--;
                                listener.reset();
                            }
                        } else {
                            checkBox.setChecked(true);
                            if (!selectedThemes.contains(theme)) {
                                selectedThemes.add(theme);
                                selectedCount++;
                                listener.reset();
                            }
                        }
                    } else {
                        // A missing file means the list is stale, so one scan removes every entry
                        // whose file is gone rather than just this one.
                        if (!FileUtils.exists(theme.getPath())) {
                            // the file is gone: drop every entry whose file no longer exists
                            ArrayList<ThemeBean> temp = new ArrayList<>();
                            for (ThemeBean item : themes) {
                                if (!FileUtils.exists(item.getPath())) {
                                    temp.add(item);
                                }
                            }
                            themes.removeAll(temp);
                            notifyDataSetChanged();
                            ToastUtils.showMessageResId(R.string.resource_not_exist);
                        } else {
                            Intent intent = new Intent(context, LocalNormalDetailActivity.class);
                            intent.putExtra("normalThemePath", theme.getPath());
                            intent.putExtra("ThemeName", theme.getName());
                            intent.putExtra("resourceId", theme.getThemeId());
                            // Preview size is known only after ThumbnailTask has measured the idle
                            // preview, so these extras are sent only when both values are set.
                            if (theme.getPreWidth() > 0 && theme.getPreHeight() > 0) {
                                intent.putExtra("PreWidth", theme.getPreWidth());
                                intent.putExtra("PreHeight", theme.getPreHeight());
                            }
                            context.startActivity(intent);
                        }
                    }
                }
            });
            // Returning true consumes the long press, so the click handler doesn't also run for
            // the same gesture.
            thumbView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    LocalItemCallback listener = getListener();
                    if (listener != null) {
                        listener.onItemChanged(getLayoutPosition());
                    }
                    return true;
                }
            });
        }

        final ThemeLocalListAdapter getOwner() {
            return ThemeLocalListAdapter.this;
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.theme_title);
        }
    }

    /**
     * Keeps the first bitmap stored for a path; a later bitmap for the same key is dropped rather
     * than replacing it.
     */
    public void cacheBitmap(String path, Bitmap bitmap) {
        if (bitmapCache != null && bitmapCache.get(path) == null) {
            bitmapCache.put(path, bitmap);
        }
    }

    public Bitmap getCachedBitmap(String key) {
        if (bitmapCache != null) {
            Bitmap bitmap = bitmapCache.get(key);
            if (bitmap != null) {
                return bitmap;
            }
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return themes != null ? themes.size() : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view type is the ThemeBean type: 3 and 2 are title rows, anything else is a theme
        // card. For type 3 the layout depends on sysThemeMode; type 2 always uses the system title
        // layout.
        if (viewType == 3) {
            int titleLayoutRes = isSysThemeMode() ? R.layout.local_theme_title : R.layout.local_sys_theme_title;
            View itemView = LayoutInflater.from(parent.getContext()).inflate(titleLayoutRes, parent, false);
            return new TitleViewHolder(itemView);
        } else if (viewType == 2) {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_sys_theme_title, parent, false);
            return new TitleViewHolder(itemView);
        } else {
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.local_theme_item, parent, false);
            return new ThemeViewHolder(itemView);
        }
    }

    @Override
    public int getItemViewType(int position) {
        return getTheme(position).getType();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Types 2 and 3 match the title holders made in onCreateViewHolder; any other type was
        // inflated as a ThemeViewHolder, so the cast holds.
        if (getItemViewType(position) != 3 && getItemViewType(position) != 2) {
            bindThemeItem((ThemeViewHolder) holder, position);
        } else {
            ThemeBean bean = getTheme(position);
            ((TitleViewHolder) holder).titleView.setText(bean.getName());
        }
    }

    private void bindThemeItem(ThemeViewHolder holder, int position) {
        ThemeBean theme = themes.get(position);
        RelativeLayout.LayoutParams thumbParams = (RelativeLayout.LayoutParams) holder.thumbView.getLayoutParams();
        // Type-0 items use the height from configureItemSize; every other type uses the 16:9
        // default.
        if (theme.getType() == 0) {
            thumbParams.height = itemHeight;
        } else {
            thumbParams.height = defaultItemHeight;
        }
        holder.thumbView.setLayoutParams(thumbParams);
        loadThumbnail(theme, holder.thumbView);
        // Detaches any listener before setChecked below, so restoring a recycled row's state fires
        // no callback.
        holder.checkBox.setOnCheckedChangeListener(null);
        // Themes in use or with a negative id never show a checkbox; others show one only in
        // selection mode, checked if already selected.
        if (theme.isUsing() || theme.getThemeId() < 0) {
            holder.checkBox.setVisibility(View.GONE);
            holder.checkBox.setChecked(false);
        } else {
            holder.checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            holder.checkBox.setChecked(selectedThemes.contains(theme));
        }
        holder.nameView.setText(theme.getName());
        if (theme.isDiytheme()) {
            holder.typeIcon.setVisibility(View.VISIBLE);
        } else {
            holder.typeIcon.setVisibility(View.GONE);
        }
        if (theme.isUsing()) {
            holder.usingIcon.setVisibility(View.VISIBLE);
        } else {
            holder.usingIcon.setVisibility(View.GONE);
        }
    }

    private void loadThumbnail(ThemeBean theme, ImageView thumbView) {
        try {
            Bitmap bitmap = getCachedBitmap(theme.getPath());
            if (thumbView != null) {
                // The tag records which theme this view now shows. ThumbnailTask compares it with
                // its own path before drawing, so a recycled view doesn't get another theme's
                // preview.
                thumbView.setTag(theme.getPath());
                if (bitmap != null && !bitmap.isRecycled()) {
                    thumbView.setBackground(null);
                    thumbView.setImageBitmap(bitmap);
                } else {
                    thumbView.setBackground(context.getResources().getDrawable(R.drawable.layer_cv_roundcorner));
                    thumbView.setImageBitmap(null);
                    ThumbnailTask task = new ThumbnailTask(context, this, itemHeight, defaultItemHeight, itemWidth, thumbView, theme);
                    task.executeOnExecutor(ThreadManager.getThreadPool());
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * Static with a weak adapter reference, so queued messages don't keep a released adapter
     * alive. Message 0 only clears busy; message 1 carries a DeleteResult whose themes are pruned
     * from the list.
     */
    private static class ThemeHandler extends Handler {

        WeakReference<ThemeLocalListAdapter> adapterRef;

        ThemeHandler(ThemeLocalListAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            if (adapterRef == null || adapterRef.get() == null) {
                return;
            }
            ThemeLocalListAdapter adapter = adapterRef.get();
            switch (msg.what) {
                case 0: {
                    adapter.setBusy(false);
                    break;
                }
                case 1: {
                    ArrayList<ThemeBean> deleted = msg.obj instanceof DeleteResult ?
                            new ArrayList<>(((DeleteResult) msg.obj).getThemes()) : null;
                    adapter.removeThemes(deleted);
                    break;
                }
            }
        }
    }

    /**
     * Marks the adapter destroyed so running thumbnail tasks discard their output, drops queued
     * handler messages so a pending delete result never reaches removeThemes, then empties and
     * detaches the cache.
     */
    public void release() {
        markDestroyed();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (bitmapCache != null) {
            if (bitmapCache.size() > 0) {
                if (DebugConfig.DEBUG) {
                    Log.d("ThemeLocalListAdapter", "CacheUtils>>>mMemoryCache.size() " + bitmapCache.size());
                }
                // Drops every cached bitmap from the cache.
                bitmapCache.evictAll();
                if (DebugConfig.DEBUG) {
                    Log.d("ThemeLocalListAdapter", "CacheUtils>>>mMemoryCache.size()" + bitmapCache.size());
                }
            }
            bitmapCache = null;
        }
    }

    private void markDestroyed() {
        synchronized (lock) {
            destroyed = true;
        }
    }

    private boolean isDestroyed() {
        synchronized (lock) {
            return destroyed;
        }
    }

    public ThemeBean getTheme(int pos) {
        return themes.get(pos);
    }

    public int getSelectedCount() {
        return selectedCount;
    }

    public ArrayList<ThemeBean> getThemes() {
        return themes;
    }

    public boolean isSysThemeMode() {
        return sysThemeMode;
    }

    public boolean isBusy() {
        return busy;
    }

    /**
     * Runs on the handler's thread after deletion. A null list just skips removal, but the title
     * check, refresh, broadcast and busy reset still happen.
     */
    private void removeThemes(ArrayList<ThemeBean> deleted) {
        if (getContext() == null) return;
        if (deleted != null && !deleted.isEmpty()) {
            themes.removeAll(deleted);
        }

        // drop the title entry once no theme item is left
        int itemCount = 0;
        ThemeBean titleBean = null;
        // Counts type-1 items and remembers the last type-3 title; when no type-1 item remains,
        // that title is removed too.
        for (ThemeBean theme : themes) {
            if (theme.getType() == 1) {
                itemCount++;
            } else if (theme.getType() == 3) {
                titleBean = theme;
            }
        }
        if (itemCount == 0 && titleBean != null) {
            themes.remove(titleBean);
        }
        notifyDataSetChanged();
        selectedThemes.clear();
        // Tells receivers in the same process that local themes changed; isDownload false marks it
        // as a deletion rather than a download.
        Intent intent = new Intent();
        intent.setAction("com.transsion.theme.broadcast_theme");
        intent.putExtra("isDownload", false);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        setBusy(false);
    }

    /**
     * Decodes one theme's grid preview off the main thread and hands it to the view and cache if
     * the view still shows that theme.
     */
    private static class ThumbnailTask extends AsyncTask<Void, Void, Bitmap> {

        private WeakReference<ThemeLocalListAdapter> adapterRef;
        private ThemeBean theme;
        private int bitmapWidth;
        private int bitmapHeight;
        private ImageView imageView;
        private Context context;
        private AssetManager assets = null;
        private int targetWidth;
        private int targetHeight;
        private int maxWidth;

        public ThumbnailTask(Context context, ThemeLocalListAdapter adapter, int itemHeight, int defaultItemHeight,
                             int itemWidth, ImageView imageView, ThemeBean theme) {
            // targetWidth receives the configured item height and targetHeight the default height;
            // doInBackground chooses between them by theme type, matching bindThemeItem.
            this.targetWidth = itemHeight;
            this.targetHeight = defaultItemHeight;
            this.context = context;
            adapterRef = new WeakReference<>(adapter);
            maxWidth = itemWidth;
            this.imageView = imageView;
            this.theme = theme;
            try {
                // A fresh AssetManager is made by reflection so the theme file can be added as an
                // asset path; if this fails, doInBackground returns null and the placeholder
                // stays.
                assets = AssetManager.class.newInstance();
            } catch (Exception e) {
            }
        }

        private ThemeLocalListAdapter getAdapter() {
            return adapterRef != null ? adapterRef.get() : null;
        }

        private boolean isAdapterGone() {
            return adapterRef == null || adapterRef.get() == null || adapterRef.get().isDestroyed();
        }

        @Override
        protected Bitmap doInBackground(Void... voids) {
            if (isAdapterGone()) {
                return null;
            }
            if (assets == null) {
                return null;
            }

            String path = EnvironmentUtil.getInstalledPackageName(context, theme.getPath());
            // Type 0 uses the configured height and other types the 16:9 default, so the decoded
            // preview fits the cell height set in bindThemeItem.
            int targetHeight = theme.getType() == 0 ? this.targetWidth : this.targetHeight;
            // read the previews from the theme file through its own resources
            Utilities.addAssetPathToManager(theme.getPath(), assets);
            Resources res = new Resources(assets, context.getResources().getDisplayMetrics(),
                    context.getResources().getConfiguration());
            // Tries the list_preview image first and falls back to idlepreview, both decoded to
            // the cell width and the chosen height.
            Bitmap bitmap = FileUtils.decodePreview(res, theme.getPath(), path, "list_preview", maxWidth, targetHeight);
            if (bitmap == null) {
                bitmap = FileUtils.decodePreview(res, theme.getPath(), path, "idlepreview", maxWidth, targetHeight);
            }
            // The full idle preview is loaded only to learn its size for the detail screen extras,
            // then recycled at once.
            Bitmap idleBmp = FileUtils.loadPreview(res, theme.getPath(), path, "idlepreview");
            if (ImageUtil.isBitmapValid(idleBmp)) {
                bitmapWidth = idleBmp.getWidth();
                bitmapHeight = idleBmp.getHeight();
                ImageUtil.recycleBitmap(idleBmp);
            }
            return bitmap;
        }

        @Override
        protected void onCancelled(Bitmap bitmap) {
            if (DebugConfig.DEBUG) Log.d("ThemeLocalListAdapter", "DetailBitmapWorkerTask onCancelled");
            super.onCancelled(bitmap);
        }

        @Override
        protected void onPostExecute(Bitmap bitmap) {
            String key = theme.getPath();
            ThemeLocalListAdapter adapter = getAdapter();
            // Nothing is shown or cached if decoding failed or the adapter was collected or
            // released in the meantime.
            if (bitmap == null || isAdapterGone() || adapter == null) {
                return;
            }
            // Applies the bitmap only if the view's tag still names this theme's path; otherwise
            // the view was rebound and the result is discarded without caching.
            if (imageView != null && imageView.getTag() instanceof String &&
                    ((String) imageView.getTag()).equals(key)) {
                imageView.setBackground(null);
                imageView.setImageBitmap(bitmap);
                if (bitmapWidth > 0 && bitmapHeight > 0) {
                    theme.setPreWidth(bitmapWidth);
                    theme.setPreHeight(bitmapHeight);
                }
                adapter.cacheBitmap(key, bitmap);
            }
        }
    }

    /**
     * Deletes the selected theme files on the thread pool. The selection is copied first so
     * changes on the main thread during the run don't affect the loop, and the result reaches
     * removeThemes through the handler.
     */
    public void deleteSelected() {
        if (getContext() == null) return;
        setBusy(true);
        final ArrayList<ThemeBean> deleteTheme = new ArrayList<>(selectedThemes);
        ThreadManager.executeOnPool(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();
                if (getContext() == null) {
                    msg.what = 0;
                    handler.sendMessage(msg);
                    return;
                }
                // ObserverAgent is told each file name before that file is deleted; entries with
                // an empty path or no file on disk are skipped.
                for (ThemeBean theme : deleteTheme) {
                    if (!TextUtils.isEmpty(theme.getPath())) {
                        File file = new File(theme.getPath());
                        if (file.exists()) {
                            String name = file.getName();
                            ObserverAgent.getInstance().updateLocalFile(name, false);
                            file.delete();
                        }
                    }
                }
                msg.what = 1;
                msg.obj = new DeleteResult(deleteTheme);
                // Sent with a 100 ms delay; release removes it if it is still queued when release
                // runs.
                handler.sendMessageDelayed(msg, 100);
            }
        });
    }

    /**
     * Carries a copy of the deleted themes from the pool thread to the handler.
     */
    private static class DeleteResult {

        ArrayList<ThemeBean> themes;

        DeleteResult(ArrayList<ThemeBean> list) {
            this.themes = new ArrayList<>(list);
        }

        public ArrayList<ThemeBean> getThemes() {
            return themes;
        }
    }
}
