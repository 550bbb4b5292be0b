/*
 * Grid adapter for local VideoInfo entries, drawing each cell's cover, name, in-use icon and, in
 * selection mode, a checkbox. setSelectionMode, selectAll, clearSelection and the click listeners
 * edit selectedItems and keep the hosting LocalVsActivity's count in step. deleteSelected hands a
 * copy of the selection to DeleteTask through ThemeThreadUtils; after deleting the files the task
 * sends message 0 to DeleteHandler, whose call to removeSelectedItems drops the rows, broadcasts
 * the change and leaves selection mode. While that runs, loading makes replaceItems ignore new
 * lists.
 */
package com.transsion.theme.diy.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.transsion.itel.launcher.R;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.BaseThemeAdapter;
import com.transsion.theme.common.ThemeCoverView;
import com.transsion.theme.common.util.ThemeThreadUtils;
import com.transsion.theme.common.util2.FileUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.local.view.LocalVsActivity;
import com.transsion.theme.videoshow.VideoShowUtils;
import com.transsion.theme.videoshow.model.VideoInfo;

import app.util.CommonUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VideoShowAdapter extends BaseThemeAdapter {

    private ImageLoader imageLoader;

    /**
     * Package-visible so the click listeners can read it; a copy of the constructor's list.
     */
    ArrayList<VideoInfo> items;
    /**
     * Items picked for deletion; contains and remove use VideoInfo equality.
     */
    ArrayList<VideoInfo> selectedItems = new ArrayList<>();

    /**
     * Last path from getVideoUsingPath; updateCurrentPath compares against it to skip work when
     * nothing changed.
     */
    private String currentPath;

    /**
     * Computed in the constructor and applied to each new cell's cover view.
     */
    private int coverHeight;

    boolean selectionMode;

    /**
     * Set by deleteSelected and cleared at the end of removeSelectedItems.
     */
    private boolean loading;

    /**
     * Created with the no-argument Handler constructor, so messages run on the looper of the
     * thread that builds the adapter.
     */
    private DeleteHandler handler = new DeleteHandler(this);

    private static class DeleteHandler extends Handler {

        /**
         * Weak, so a pending message doesn't keep a discarded adapter alive.
         */
        private WeakReference<VideoShowAdapter> adapterRef;

        public DeleteHandler(VideoShowAdapter adapter) {
            super();
            adapterRef = new WeakReference<>(adapter);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VideoShowAdapter adapter = null;
            if (adapterRef != null) {
                adapter = adapterRef.get();
            }
            // Only message 0, the one DeleteTask sends, triggers removal.
            if (msg.what == 0 && adapter != null) {
                removeSelectedItems(adapter);
            }
        }
    }

    private static class DeleteTask implements Runnable {

        private WeakReference<VideoShowAdapter> adapterRef;
        private ArrayList<VideoInfo> models;

        /**
         * deleteSelected passes a copy, so later changes to the selection don't alter what gets
         * deleted.
         */
        public DeleteTask(VideoShowAdapter adapter, ArrayList<VideoInfo> models) {
            adapterRef = new WeakReference<>(adapter);
            this.models = models;
        }

        @Override
        public void run() {
            VideoShowAdapter adapter = null;
            if (adapterRef != null) {
                adapter = adapterRef.get();
            }
            if (adapter != null) {
                // A directory at path P also removes a sibling P.vs; a file X.vs also removes X.
                // Example: "/a/clip.vs" also deletes "/a/clip", then the entry's own path is
                // deleted.
                for (VideoInfo info : models) {
                    File file = new File(info.getLocalPath());
                    if (file.isDirectory()) {
                        String fullName = file.getPath() + ".vs";
                        File targetFile = new File(fullName);
                        if (FileUtil.fileExists(targetFile)) {
                            VideoShowUtils.deleteRecursively(targetFile);
                        }
                    } else if (file.getName().endsWith(".vs")) {
                        // The name ends in ".vs", so the last dot marks that suffix and cutting
                        // there leaves the base path.
                        int surfixIndex = info.getLocalPath().lastIndexOf(".");
                        String fullName = info.getLocalPath().substring(0, surfixIndex);
                        File targetFile = new File(fullName);
                        if (FileUtil.fileExists(targetFile)) {
                            VideoShowUtils.deleteRecursively(targetFile);
                        }
                    }
                    VideoShowUtils.deleteRecursively(file);
                }
                // The message is only sent while the adapter is still alive; the list update then
                // happens on the handler's thread.
                if (adapter.handler != null) {
                    adapter.handler.sendEmptyMessage(0);
                }
            }
        }
    }

    public VideoShowAdapter(Context context, ArrayList<VideoInfo> models, int num) {
        super(context);
        imageLoader = new ImageLoader(Glide.with(context));
        this.items = new ArrayList<>(models);
        currentPath = VideoShowUtils.getVideoUsingPath(context);
        final int paddingsTotal = screenPaddingWithItemPadding * 2;
        final int sumWidth = itemPadding * num;
        // Example: screenWidth 1080, screenPaddingWithItemPadding 24, itemPadding 12, num 3 gives
        // (1080 - 36 - 48) / 3 = 332, truncated by integer division; num must be nonzero or this
        // throws ArithmeticException.
        final int itemWidth = (screenWidth - sumWidth - paddingsTotal) / num;
        final int defWidth = getDimen(R.dimen.video_show_list_cell_width);
        final int defHeight = getDimen(R.dimen.video_show_list_cell_height);
        // Adjusted to show height from item width
        coverHeight = itemWidth * defHeight / defWidth;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Appends and redraws the whole list.
     */
    public void addItem(VideoInfo itemTheme) {
        if (items != null) {
            items.add(itemTheme);
            notifyDataSetChanged();
        }
    }

    /**
     * Also drops any pending delete message so removeSelectedItems won't run afterwards; it
     * doesn't call notifyDataSetChanged itself.
     */
    public void clearItems() {
        if (items != null) {
            items.clear();
        }
        if (selectedItems != null) {
            selectedItems.clear();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        VideoViewHolder viewHolder = (VideoViewHolder)holder;

        VideoInfo dto = items.get(position);
        viewHolder.nameText.setText(dto.getName());

        // The checkbox shows only for selectable items, and its state is reset from selectedItems
        // on each bind so recycled cells don't keep stale checks.
        if (selectionMode) {
            if (!dto.isFlag() && !dto.isEnabled()) {
                viewHolder.checkBox.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkBox.setVisibility(View.GONE);
            }
            if (selectedItems.contains(dto)) {
                viewHolder.checkBox.setChecked(true);
            } else {
                viewHolder.checkBox.setChecked(false);
            }
        } else {
            viewHolder.checkBox.setVisibility(View.GONE);
        }
        if (dto.isFlag()) {
            viewHolder.usingIcon.setVisibility(View.VISIBLE);
        } else {
            viewHolder.usingIcon.setVisibility(View.GONE);
        }
        // A positive category goes to the image loader as an Integer model, otherwise the tag as a
        // path; with neither, a random color fills the cover. Disk caching is off for both loads.
        if (dto.getCategory() > 0) {
            Integer id = dto.getCategory();
            ImageView cover = viewHolder.cover.getmCoverImageView();
            imageLoader.loadObjectWithListener(id, cover, Priority.HIGH, null, DiskCacheStrategy.NONE);
        } else if (!TextUtils.isEmpty(dto.getTag())) {
            String path = dto.getTag();
            ImageView cover = viewHolder.cover.getmCoverImageView();
            imageLoader.loadObjectWithListener(path, cover, Priority.HIGH, null, DiskCacheStrategy.NONE);
        } else {
            viewHolder.cover.getmCoverImageView().setImageDrawable(Utilities2.getRandomColorDrawable());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = CommonUtils.inflateLayout(parent, R.layout.vs_resource_item, parent, false);
        return new VideoViewHolder(view);
    }

    public class VideoViewHolder extends RecyclerView.ViewHolder {
        private ThemeCoverView cover;
        private TextView nameText;
        CheckBox checkBox;
        private ImageView usingIcon;
        /**
         * Kept so the standalone click and long-click listeners can reach the adapter's state.
         */
        final VideoShowAdapter adapter;

        VideoViewHolder(View item) {
            super(item);
            adapter = VideoShowAdapter.this;
            cover = item.findViewById(R.id.vs_preview);
            // All cells share one cover height, so it is set once at creation, not on bind.
            cover.setCoverHeight(coverHeight);
            nameText = item.findViewById(R.id.vs_name);
            checkBox = item.findViewById(R.id.vs_choose);
            checkBox.setButtonDrawable(R.drawable.selector_checkbox);
            usingIcon = item.findViewById(R.id.vs_using);
            item.setOnClickListener(new VideoItemClickListener(this, VideoShowAdapter.this));
            item.setOnLongClickListener(new VideoItemLongClickListener(this, VideoShowAdapter.this));
        }
    }

    public void deleteSelected() {
        // Set before the task starts so replaceItems can't swap the list while files are being
        // deleted.
        loading = true;
        DeleteTask deleteTask = new DeleteTask(this, new ArrayList<>(selectedItems));
        ThemeThreadUtils.execute(deleteTask);
    }

    public void selectAll() {
        // Skips flagged, enabled and already selected items, so repeated calls add no duplicates.
        for (VideoInfo item : items) {
            if (item.isFlag() || selectedItems.contains(item)) {
                continue;
            }
            if (item.isEnabled()) {
                continue;
            }
            selectedItems.add(item);
        }
        ((LocalVsActivity) context).updateSelectedCount();
        notifyDataSetChanged();
    }

    /**
     * Acts only on a real change of mode: entering clears the selection and seeds it with
     * initialSelection when that is non-null; leaving clears it. Both redraw all cells so
     * checkboxes appear or vanish.
     */
    public void setSelectionMode(boolean selectionMode, VideoInfo initialSelection) {
        if (selectionMode) {
            if (!this.selectionMode) {
                this.selectionMode = selectionMode;
                selectedItems.clear();
                if (initialSelection != null) {
                    selectedItems.add(initialSelection);
                }
                notifyDataSetChanged();
            }
        } else {
            if (this.selectionMode) {
                this.selectionMode = selectionMode;
                selectedItems.clear();
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Empties the selection but stays in selection mode.
     */
    public void clearSelection() {
        selectedItems.clear();
        ((LocalVsActivity) context).updateSelectedCount();
        notifyDataSetChanged();
    }

    /**
     * Example: if the using path changes from "/v/a" to "/v/b", only items whose local path equals
     * "/v/b" get the flag; every other item loses it. An empty path changes nothing.
     */
    public void updateCurrentPath() {
        String path = VideoShowUtils.getVideoUsingPath(context);
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (currentPath.equals(path)) {
            return;
        }
        currentPath = path;
        for (VideoInfo item : items) {
            VideoInfo dto = item;
            if (path.equals(dto.getLocalPath())) {
                dto.setFlag(true);
            } else {
                dto.setFlag(false);
            }
        }
        notifyDataSetChanged();
    }

    static void removeSelectedItems(VideoShowAdapter adp) {
        // Rows are dropped and redrawn before selectedItems is cleared, since removeAll needs the
        // selection; loading is reset last whether or not a context exists.
        adp.items.removeAll(adp.selectedItems);
        adp.notifyDataSetChanged();
        adp.selectedItems.clear();
        Context ctx = adp.context;
        if (ctx != null) {
            Intent intent = new Intent();
            intent.setAction("com.transsion.theme.broadcast_video");
            intent.putExtra("isDelete", true);
            LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
            ((LocalVsActivity) adp.context).setSelectionMode(false, null);
        }
        adp.loading = false;
    }

    public void replaceItems(ArrayList<VideoInfo> models) {
        // When there's a deleting operation in progress or in selection mode, DO NOT replace new models.
        if (selectionMode || loading) {
            return;
        }
        items.clear();
        items.addAll(models);
        notifyDataSetChanged();
    }
}
