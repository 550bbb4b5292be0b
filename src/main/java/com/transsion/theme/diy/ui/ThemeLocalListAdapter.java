/*
 * Backs a RecyclerView grid of local themes built from ThemeBean rows, where type 2 and 3 rows
 * render as titles and every other type as a thumbnail card sized from the screen width and span
 * count. Thumbnails come from an LruCache keyed by theme path, or are decoded off the main thread
 * by BitmapWorkerTask, which writes back only if the ImageView's tag still holds that path and the
 * adapter has not been released. In edit mode, taps toggle membership in selectedThemes;
 * deleteSelected deletes those files on a worker thread and posts to MessageHandler, whose
 * finishDelete prunes the list and broadcasts a refresh. previewHeight stays 0 until
 * setPreviewLayout runs, so type 0 thumbnails have zero height before then.
 */
package com.transsion.theme.diy.ui;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.ToastUtils;
import com.transsion.theme.common.BaseThemeAdapter;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.BuildFlags;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.local.view.NormalThemeFragment;
import com.transsion.theme.theme.model.ThemeBean;
import com.transsion.theme.theme.model.ThemeUtils;
import com.transsion.theme.theme.view.LocalNormalDetailActivity;
import com.transsion.theme.videoshow.DownloadStateCache;

import app.util.CommonUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * Adapter for the local theme list.
 */
public class ThemeLocalListAdapter extends BaseThemeAdapter {
    private static final String TAG = "ThemeLocalListAdapter";
    /**
     * Static, so one lock is shared by every adapter instance; it guards only the destroyed flag,
     * which background tasks read through isDestroyed.
     */
    private static final Object LOCK = new Object();
    /**
     * Rows in display order; setThemes stores a copy, and finishDelete and the missing-file branch
     * of the click handler remove entries from it.
     */
    private ArrayList<ThemeBean> themes;
    private boolean editMode;
    private boolean alternateTitle;
    /**
     * Held weakly so the adapter does not keep the callback alive; getListener returns null when
     * it was never set or has been collected, and item clicks then do nothing.
     */
    private WeakReference<ItemCallback> listener;
    /**
     * Notified after selectAll and clearSelection, so it must be non-null before either is called.
     */
    private NormalThemeFragment actionListener;
    private int itemHeight, itemWidth, previewHeight;
    /**
     * Membership is tested with contains, so it relies on ThemeBean equality; a theme is never
     * added twice by the methods here.
     */
    public ArrayList<ThemeBean> selectedThemes = new ArrayList<>();
    /**
     * Kept by hand next to selectedThemes: clicks add or subtract one, selectAll and
     * clearSelection set it to the list size, and setEditMode resets it to 0 or 1.
     */
    public int selectedCount = 0;
    /**
     * Created with the no-argument Handler constructor, so it runs on the Looper of the thread
     * that built the adapter, and finishDelete therefore touches the list on that thread.
     */
    private MessageHandler handler = new MessageHandler(this);
    private LruCache<String, Bitmap> memoryCache;
    private boolean destroyed = false;
    /**
     * Set by deleteSelected and cleared when the worker's message 0 or finishDelete arrives.
     */
    public boolean deleting;

    public ThemeLocalListAdapter(Context context, int spanCount, NormalThemeFragment actionListener) {
        super(context);
        this.actionListener = actionListener;
        // Splits the usable width evenly between columns; for example a 1080 px screen, 30 px
        // outer padding and 10 px half padding with 3 columns gives (1080 - 60 - 60) / 3 = 320 px,
        // and itemHeight becomes 320 * 16 / 9 = 568 px by integer division.
        itemWidth = (screenWidth - screenPaddingWithItemPadding * 2 - itemHalfPadding * 2 * spanCount) / spanCount;
        itemHeight = itemWidth * 16 / 9;

        // Converts the heap limit to kilobytes and gives the cache one eighth of it, e.g. a 256 MB
        // heap is 262144 KB and yields a 32768 KB budget.
        int maxMemory = (int) (Runtime.getRuntime().maxMemory() / 1024);
        int cacheSize = maxMemory / 8;

        if (memoryCache == null) {
            memoryCache = new LruCache<String, Bitmap>(cacheSize) {

                @Override
                protected void entryRemoved(boolean evicted, String key, Bitmap oldValue, Bitmap newValue) {
                    super.entryRemoved(evicted, key, oldValue, newValue);
                    // Evicted bitmaps are not recycled here, because views may still draw them.
                }

                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // 返回bitmap每一行字节数
                    int sizebm = bitmap.getRowBytes();
                    // Reports each bitmap's size in kilobytes so it matches the cacheSize unit; a
                    // 320 x 568 ARGB_8888 bitmap has 1280-byte rows and counts as 1280 * 568 /
                    // 1024 = 710, and a bitmap under 1 KB counts as 0.
                    int sizebmk = sizebm * bitmap.getHeight() / 1024;// 单位是k
                    return sizebmk;
                }
            };
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The ThemeBean type is used directly as the view type, which onCreateViewHolder maps to a
        // title or an item layout.
        return themes.get(position).getType();
    }

    /**
     * Keeps only a weak reference so queued messages do not keep a discarded adapter alive; what 0
     * just clears the deleting flag, and what 1 carries the deleted themes to finishDelete.
     */
    private static class MessageHandler extends Handler {
        WeakReference<ThemeLocalListAdapter> adapterRef;

        MessageHandler(ThemeLocalListAdapter adapter) {
            this.adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            if (adapterRef == null || adapterRef.get() == null) {
                return;
            }
            ThemeLocalListAdapter holder = adapterRef.get();

            switch (msg.what) {
                case 0:
                    holder.deleting = false;
                    break;
                case 1:
                    ArrayList<ThemeBean> deleted = null;
                    // If obj is not a payload, deleted stays null and finishDelete removes no
                    // themes but still prunes an empty title, clears the selection and broadcasts.
                    if (msg.obj instanceof ThemeListPayload) {
                        ThemeListPayload payload = (ThemeListPayload) msg.obj;
                        deleted = new ArrayList<>(payload.themes);
                    }
                    finishDelete(holder, deleted);
                    break;
                default:
                    break;
            }

        }
    }

    /**
     * The first bitmap stored for a path wins and later ones are not stored; after release has
     * nulled the cache this does nothing.
     */
    public void cacheBitmap(String key, Bitmap bitmap) {
        if (memoryCache == null) {
            return;
        }
        Bitmap preBitmap = memoryCache.get(key);
        if (preBitmap == null) {
            memoryCache.put(key, bitmap);
        }
    }

    /**
     * Sets destroyed first so running tasks see it through isStale, then drops queued messages so
     * finishDelete cannot run, then empties and discards the cache, after which lookups in
     * onBindViewHolder and cacheBitmap are skipped.
     */
    public void release() {
        synchronized (LOCK) {
            destroyed = true;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (memoryCache != null) {
            if (memoryCache.size() > 0) {
                if (DebugConfig.debugLogEnabled) {
                    Log.d(TAG, "CacheUtils>>>mMemoryCache.size() " + memoryCache.size());
                }
                memoryCache.evictAll();
                if (DebugConfig.debugLogEnabled) {
                    Log.d(TAG, "CacheUtils>>>mMemoryCache.size()" + memoryCache.size());
                }
            }
            memoryCache = null;
        }
    }

    /**
     * Selects only type 1 rows that are not in use, and the contains check keeps a theme already
     * selected from being added again.
     */
    public void selectAll() {
        for (ThemeBean theme : themes) {
            if (theme.getType() == 1 && !theme.isUsing()
                    && !selectedThemes.contains(theme)) {
                selectedThemes.add(theme);
            }
        }
        selectedCount = selectedThemes.size();
        notifyDataSetChanged();
        actionListener.updateHeaderState();
    }

    public boolean isEditMode() {
        return editMode;
    }

    public ThemeBean getItem(int position) {
        return themes.get(position);
    }

    public ArrayList<ThemeBean> getThemes() {
        return themes;
    }

    @Override
    public int getItemCount() {
        return themes != null ? themes.size() : 0;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Type 2 and 3 rows were given a TitleViewHolder in onCreateViewHolder, so the casts in
        // both branches match the view type.
        if (themes.get(position).getType() == 3
                || themes.get(position).getType() == 2) {
            TitleViewHolder titleViewHolder = (TitleViewHolder) holder;
            titleViewHolder.titleView.setText(themes.get(position).getName());
        } else {
            ItemViewHolder viewHolder = (ItemViewHolder) holder;
            ThemeBean theme = themes.get(position);
            //set height
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) viewHolder.thumbnail.getLayoutParams();
            // Type 0 cards use the height from setPreviewLayout; every other item type uses the
            // 16:9 itemHeight.
            if (theme.getType() == 0) {
                layoutParams.height = previewHeight;
            } else {
                layoutParams.height = itemHeight;
            }
            viewHolder.thumbnail.setLayoutParams(layoutParams);

            //set image
            ImageView view = viewHolder.thumbnail;
            Bitmap bitmap = null;
            try {
                String path = theme.getPath();
                if (memoryCache != null) {
                    bitmap = memoryCache.get(path);
                }
                if (view != null) {
                    // The path tag lets BitmapWorkerTask check, once it finishes, that this
                    // recycled view still shows the same theme.
                    view.setTag(theme.getPath());
                    if (bitmap != null && !bitmap.isRecycled()) {
                        view.setImageBitmap(bitmap);
                    } else {
                        // Clearing the image keeps a recycled view from showing the previous theme
                        // while loading; each cache miss starts a new task, even when one for the
                        // same path is still running.
                        view.setImageBitmap(null);
                        BitmapWorkerTask task = new BitmapWorkerTask(context, this, previewHeight, itemHeight,
                                itemWidth, view, theme);
                        task.executeOnExecutor(ThemeThreadUtils.getPool(), new Void[0]);
                    }
                }
            } catch (Exception e) {
            }

            //set checkbox status
            viewHolder.checkBox.setOnCheckedChangeListener(null);
            // A checkbox appears only in edit mode, and only for themes that are not in use and
            // have a non-negative themeId; other rows are always unchecked and hidden.
            if (!theme.isUsing() && theme.getThemeId() >= 0) {
                viewHolder.checkBox.setVisibility(editMode ? View.VISIBLE : View.GONE);
                viewHolder.checkBox.setChecked(selectedThemes.contains(theme));
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
                viewHolder.checkBox.setChecked(false);
            }

            viewHolder.nameView.setText(theme.getName());
            if (theme.isDiytheme()) {
                viewHolder.typeIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.typeIcon.setVisibility(View.GONE);
            }

            if (theme.isUsing()) {
                viewHolder.usingIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.usingIcon.setVisibility(View.GONE);
            }

        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 3 titles choose between two layouts by alternateTitle, type 2 always uses the
        // system title layout, and any other type gets an item card.
        if (viewType == 3) {
            View cardView = CommonUtils.inflateLayout(parent, alternateTitle ? R.layout.local_theme_title : R.layout.local_sys_theme_title, parent, false);
            return new TitleViewHolder(cardView);
        } else if (viewType == 2) {
            View cardView = CommonUtils.inflateLayout(parent, R.layout.local_sys_theme_title, parent, false);
            return new TitleViewHolder(cardView);
        } else {
            View cardView = CommonUtils.inflateLayout(parent, R.layout.local_theme_item, parent, false);
            return new ItemViewHolder(cardView);
        }

    }

    /**
     * Static accessors let the static nested task and inner holders reach adapter state through an
     * explicit adapter reference.
     */
    static ItemCallback getListener(ThemeLocalListAdapter adapter) {
        return adapter.listener != null ? adapter.listener.get() : null;
    }

    static Context getContext(ThemeLocalListAdapter adapter) {
        return adapter.context;
    }

    /**
     * Reads the flag under the same lock release uses, so a background thread sees the released
     * state.
     */
    static boolean isDestroyed(ThemeLocalListAdapter adapter) {
        synchronized (LOCK) {
            return adapter.destroyed;
        }
    }

    private class TitleViewHolder extends RecyclerView.ViewHolder {
        private TextView titleView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.theme_title);
        }
    }

    private class ItemViewHolder extends RecyclerView.ViewHolder {
        private ImageView thumbnail;
        private TextView nameView;
        private CheckBox checkBox;
        private ImageView typeIcon;
        private ImageView usingIcon;

        public ItemViewHolder(View itemView) {
            super(itemView);
            thumbnail = itemView.findViewById(R.id.setting_image);
            // A random color stands in as a placeholder until a thumbnail is loaded.
            thumbnail.setImageDrawable(Utilities2.getRandomColorDrawable());
            nameView = itemView.findViewById(R.id.setting_name);
            typeIcon = itemView.findViewById(R.id.theme_type_iv);
            usingIcon = itemView.findViewById(R.id.setting_using);
            checkBox = itemView.findViewById(R.id.setting_choose);
            checkBox.setButtonDrawable(getContext(ThemeLocalListAdapter.this).getResources().getDrawable(R.drawable.selector_checkbox));

            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ItemCallback callback = getListener(ThemeLocalListAdapter.this);
                    // Clicks are handled only when a callback is set and reports isReady as false.
                    if (callback != null && !callback.isReady()) {
                        int pos = getAdapterPosition();
                        // The position is NO_POSITION when the row has been removed or the adapter
                        // has pending updates, so the click is dropped rather than reading a wrong
                        // row.
                        if (pos == RecyclerView.NO_POSITION) return;
                        ThemeBean theme = getItem(pos);
                        if (isEditMode()) {
                            // Toggling needs a theme not in use with a themeId above 0; the
                            // checkbox, selectedThemes and selectedCount change together, and
                            // onFinish is called only when the list really changed.
                            if (!theme.isUsing() && theme.getThemeId() > 0) {
                                if (checkBox.isChecked()) {
                                    checkBox.setChecked(false);
                                    if (selectedThemes.contains(theme)) {
                                        selectedThemes.remove(theme);
                                        selectedCount--;
                                        callback.onFinish();
                                    }
                                } else {
                                    checkBox.setChecked(true);
                                    if (!selectedThemes.contains(theme)) {
                                        selectedThemes.add(theme);
                                        selectedCount++;
                                        callback.onFinish();
                                    }
                                }
                            }
                        } else {
                            String path = theme.getPath();
                            // When the tapped theme's file is gone, every theme whose path no
                            // longer exists is dropped, the list refreshes, a toast is shown and
                            // no detail screen opens.
                            if (!FileUtil.pathExists(path)) {
                                ArrayList<ThemeBean> abandoned = new ArrayList<>();
                                for (ThemeBean item : themes) {
                                    String path1 = item.getPath();
                                    if (!FileUtil.pathExists(path1)) {
                                        abandoned.add(item);
                                    }
                                }
                                themes.removeAll(abandoned);
                                notifyDataSetChanged();
                                ToastUtils.showToastByCode(R.string.resource_not_exist);
                                return;
                            }

                            Intent intent = new Intent(context, LocalNormalDetailActivity.class);
                            intent.putExtra("normalThemePath", theme.getPath());
                            intent.putExtra("ThemeName", theme.getName());
                            // NEW_TASK lets this start from a non-activity context, and together
                            // with CLEAR_TASK the detail screen starts in a task cleared of
                            // earlier activities.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                                    | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                            intent.putExtra("themeStringId", theme.getStringId());
                            intent.putExtra("resourceId", theme.getThemeId());
                            intent.putExtra("themeIconStyle", theme.getIconStyle());
                            intent.putExtra("themeUseBackground", theme.getForceUseThemeBackground());
                            // The preview size is only known after BitmapWorkerTask has measured
                            // the theme's full preview, so before that the extras are left out.
                            if (theme.getPreWidth() > 0 && theme.getPreHeight() > 0) {
                                intent.putExtra("PreWidth", theme.getPreWidth());
                                intent.putExtra("PreHeight", theme.getPreHeight());
                            }
                            context.startActivity(intent);
                        }
                    }
                }
            });

            thumbnail.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    ItemCallback callback = getListener(ThemeLocalListAdapter.this);
                    if (callback != null) {
                        // Passes the layout position to onPageChanged, and returning true consumes
                        // the press so no click follows it.
                        callback.onPageChanged(getLayoutPosition());
                    }
                    return true;
                }
            });
        }
    }

    /**
     * Decodes one theme's list thumbnail in the background and also measures its full preview
     * image, whose size it stores in width and height for onPostExecute.
     */
    private static class BitmapWorkerTask extends AsyncTask {
        private ThemeBean theme;
        private int width, height;
        private int typeZeroSize;
        private int otherSize;
        private Context context;
        private ImageView imageView;
        private WeakReference<ThemeLocalListAdapter> adapterRef;
        private AssetManager assets = null;
        private int scale;

        /**
         * onBindViewHolder passes previewHeight as typeZeroSize, itemHeight as otherSize and
         * itemWidth as scale.
         */
        public BitmapWorkerTask(Context context, ThemeLocalListAdapter adapter, int typeZeroSize, int otherSize, int scale, ImageView imageView, ThemeBean theme) {
            this.typeZeroSize = typeZeroSize;
            this.otherSize = otherSize;
            this.context = context;
            adapterRef = new WeakReference<>(adapter);
            this.scale = scale;
            this.imageView = imageView;
            this.theme = theme;

            try {
                // Builds an empty AssetManager by reflection; if that throws, assets stays null
                // and doInBackground returns null at once.
                assets = AssetManager.class.newInstance();
            } catch (Exception e) {
            }
        }

        private boolean isStale() {
            return adapterRef == null || adapterRef.get() == null || isDestroyed(adapterRef.get());
        }

        @Override
        protected Bitmap doInBackground(Object[] params) {
            if (isStale() || assets == null) {
                return null;
            }

            Bitmap bitmap = null;
            String packageName = EnvironmentUtil.getArchivePackageName(context, theme.getPath());
            // Picks the target height by type: type 0 uses the preview height, other types the
            // standard item height.
            int previewHeight = theme.getType() == 0 ? typeZeroSize : otherSize;
            Resources resources = null;

            // Adding the theme archive to the asset manager and wrapping it in Resources with the
            // app's display metrics and configuration lets getIdentifier look up drawables in the
            // archive's package.
            Utilities2.addAssetPath(theme.getPath(), assets);
            resources = new Resources(assets, context.getResources().getDisplayMetrics(), context.getResources().getConfiguration());
            // The thumbnail shown in the list is list_preview, falling back to idlepreview; this
            // is the bitmap the task returns.
            Bitmap listPreview = FileUtil.loadPreviewBitmapFromResources(resources, theme.getPath(), packageName, "list_preview", scale, previewHeight);
            if (listPreview == null) {
                listPreview = FileUtil.loadPreviewBitmapFromResources(resources, theme.getPath(), packageName, "idlepreview", scale, previewHeight);
            }

            Bitmap bm = null;
            String path = theme.getPath();
            // For this package name the full preview is read from a zip entry instead of from
            // resources.
            if ("com.xostheme.ziptheme".equals(packageName)) {
                bm = Utilities2.loadThemeImageFromZip(path, "preview_launcher_0");
                if (bm != null) {
                    bitmap = bm;
                }
            } else {
                int filterResid = Utilities2.ZERO;

                try {
                    int filteredResId = 0;
                    // Themes under the product theme root first try a brand-specific drawable,
                    // e.g. brand "X" looks up "idlepreview_x", and fall back to plain idlepreview
                    // when that id is 0.
                    if (Utilities2.isInProductThemeRoot(path)) {
                        if (!TextUtils.isEmpty(BuildFlags.brand)) {
                            String filteredResName = "idlepreview_" + (BuildFlags.brand).toLowerCase();
                            filteredResId = resources.getIdentifier(filteredResName, "drawable", packageName);
                        }
                    }

                    if (filteredResId == 0) {
                        filteredResId = resources.getIdentifier("idlepreview", "drawable", packageName);
                    }

                    if (filteredResId != 0) {
                        bm = BitmapFactory.decodeResource(resources, filteredResId);
                        if (bm != null) {
                            bitmap = bm;
                        }
                    }
                } catch (Exception e) {
                }

            }
            // the full preview is only measured and released; the list shows the scaled one
            if (EnvironmentUtil.isBitmapAvailable(bitmap)) {
                // Only the dimensions of the full preview are kept; width and height stay 0 when
                // no usable bitmap was loaded.
                this.width = bitmap.getWidth();
                this.height = bitmap.getHeight();
                EnvironmentUtil.recycleBitmap(bitmap);
            }

            return listPreview;
        }

        @Override
        protected void onCancelled(Object o) {
            Bitmap bitmap = (Bitmap) o;
            if (DebugConfig.debugLogEnabled) {
                Log.d(TAG, "DetailBitmapWorkerTask onCancelled");
            }
            super.onCancelled(bitmap);
        }

        @Override
        protected void onPostExecute(Object o) {
            Bitmap bitmap = (Bitmap) o;
            String path = theme.getPath();
            WeakReference<ThemeLocalListAdapter> adapterWeakReference = this.adapterRef;
            ThemeLocalListAdapter adapter = adapterWeakReference != null ? adapterWeakReference.get() : null;
            // Nothing is applied if decoding failed or the adapter has been collected or released.
            if (bitmap == null || isStale() || adapter == null) {
                return;
            }
            // A recycled view may now show another theme, e.g. rebound to path B while path A was
            // decoding; A's bitmap is then dropped and not cached.
            if (imageView == null || (imageView.getTag() instanceof String) == false || (((String) imageView.getTag()).equals(path) == false)) {
                return;
            }
            // Removing the background keeps it from showing behind the loaded thumbnail.
            imageView.setBackground(null);
            imageView.setImageBitmap(bitmap);

            // Stored on the bean so a later tap can pass PreWidth and PreHeight to the detail
            // screen.
            if (width > 0 && height > 0) {
                theme.setPreWidth(width);
                theme.setPreHeight(height);
            }
            // add cache bitmap memory
            adapter.cacheBitmap(path, bitmap);
        }
    }

    /**
     * Copies the list so later changes to the caller's list do not alter what finishDelete
     * removes.
     */
    private static class ThemeListPayload {
        ArrayList<ThemeBean> themes;

        public ThemeListPayload(ArrayList<ThemeBean> themes) {
            this.themes = new ArrayList<>(themes);
        }
    }

    /**
     * Runs on the handler's thread after the files are deleted: removes the deleted themes, drops
     * a type 3 title once no type 1 row remains, clears the selection, broadcasts a theme refresh
     * and clears the deleting flag.
     */
    static void finishDelete(ThemeLocalListAdapter holder, ArrayList<ThemeBean> deleted) {
        if (holder.context == null) {
            return;
        }
        if (deleted != null && !deleted.isEmpty()) {
            holder.themes.removeAll(deleted);
        }
        int count = 0;
        ThemeBean title = null;
        // If several type 3 rows exist, title ends up as the last one seen, and only that one can
        // be removed.
        for (ThemeBean themeBean : holder.themes) {
            if (themeBean.getType() == 1) {
                count++;
            } else if (themeBean.getType() == 3) {
                title = themeBean;
            }
        }
        // For example, with rows [type 3 title, type 1 theme] and that theme deleted, count is 0
        // and the title goes too; type 0 and type 2 rows are never removed here.
        if (count == 0 && title != null) {
            holder.themes.remove(title);
        }

        holder.notifyDataSetChanged();

        holder.selectedThemes.clear();
        Intent intent = new Intent();
        // The isDownload extra is false, which lets receivers of this action tell a deletion from
        // a download.
        intent.setAction("com.transsion.theme.broadcast_theme");
        intent.putExtra("isDownload", false);
        LocalBroadcastManager.getInstance(holder.context).sendBroadcast(intent);
        holder.deleting = false;
    }

    /**
     * Snapshots the selection, deletes the files on a pool thread and reports back through the
     * handler, so the list changes only in finishDelete.
     */
    public void deleteSelected() {
        if (context == null) {
            return;
        }

        deleting = true;

        // Working on a copy keeps selection changes made during deletion from changing which
        // themes are deleted.
        final ArrayList<ThemeBean> selected = new ArrayList<ThemeBean>(selectedThemes);

        ThemeThreadUtils.execute(new Runnable() {
            @Override
            public void run() {
                Message message = new Message();
                // With no context the worker sends message 0, which only clears the deleting flag
                // and leaves the list as it was.
                if (getContext(ThemeLocalListAdapter.this) == null) {
                    message.what = 0;
                    handler.sendMessage(message);
                    return;
                }
                for (ThemeBean theme : selected) {
                    // Themes with an empty path, or whose file is already missing, are skipped
                    // here but still listed in the payload, so finishDelete removes them from the
                    // grid too.
                    if (TextUtils.isEmpty(theme.getPath())) {
                        continue;
                    }
                    File file = new File(theme.getPath());
                    if (file.exists()) {
                        // The download record is keyed by file name and is cleared before the file
                        // is deleted.
                        DownloadStateCache.getInstance().setDownloadRecord(file.getName(), false);
                        file.delete();
                    }
                }

                message.what = 1;
                message.obj = new ThemeListPayload(selected);
                // Message 1 is delivered after 100 ms.
                handler.sendMessageDelayed(message, 100);
            }
        });
    }

    public void setListener(ItemCallback listener) {
        this.listener = new WeakReference<>(listener);
    }

    /**
     * selectedCount is reset to 0 on every call; entering edit mode clears the selection and
     * preselects select if given, while leaving it keeps selectedThemes and only refreshes; a call
     * that does not change the mode refreshes nothing.
     */
    public void setEditMode(boolean edit, ThemeBean select) {
        selectedCount = 0;
        if (edit) {
            if (!editMode) {
                editMode = edit;
                selectedThemes.clear();
                if (select != null) {
                    selectedCount++;
                    selectedThemes.add(select);
                }
                notifyDataSetChanged();
            }
        } else {
            if (editMode) {
                editMode = edit;
                notifyDataSetChanged();
            }
        }
    }

    public void setPreviewLayout(boolean alternateTitle, int previewWidth, int previewHeight) {
        this.alternateTitle = alternateTitle;
        if (previewWidth > 0 && previewHeight > 0) {
            // Keeps the preview's aspect ratio at the column width, e.g. itemWidth 320 with a 720
            // x 1280 preview gives 320 * 1280 / 720 = 568; a missing size falls back to
            // itemHeight.
            this.previewHeight = itemWidth * previewHeight / previewWidth;
        } else {
            this.previewHeight = itemHeight;
        }
    }

    public void setThemes(ArrayList<ThemeBean> themes) {
        // Stores a copy and does not refresh the view, so the caller must notify after setting new
        // data.
        this.themes = new ArrayList<ThemeBean>(themes);
    }

    public void clearSelection() {
        selectedThemes.clear();
        selectedCount = selectedThemes.size();
        notifyDataSetChanged();
        actionListener.updateHeaderState();
    }

    /**
     * An empty path clears only the first theme marked as in use; otherwise a theme with a
     * negative themeId is in use only on an exact path match, and any other theme is in use when
     * the file name ThemeUtils derives from its path occurs within path, so more than one theme
     * can end up marked.
     */
    public void updateUsing(String path) {
        if (TextUtils.isEmpty(path)) {
            for (ThemeBean theme : themes) {
                if (theme.isUsing()) {
                    theme.setUsing(false);
                    break;
                }
            }
            notifyDataSetChanged();
            return;
        }

        for (ThemeBean theme : themes) {
            String name = ThemeUtils.getFileName(theme.getPath());
            if (theme.getThemeId() < 0) {
                theme.setUsing(path.equals(theme.getPath()));
            } else if (!TextUtils.isEmpty(name) && path.contains(name)) {
                theme.setUsing(true);
            } else {
                theme.setUsing(false);
            }
        }
        notifyDataSetChanged();
    }
}
