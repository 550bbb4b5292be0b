/*
 * Shows local video resources as a RecyclerView grid of covers and names, with an edit mode in
 * which entries are checked and deleted. deleteSelected copies selectedItems into a DelRunnable on
 * a pool thread. That task removes the files and sends message 0 to AdapterHandler, which calls
 * removeSelectedItems to drop the items, broadcast the change and leave select mode. While editing
 * or deleting, setItems ignores new lists. The context is cast to LocalVsActivity for count and
 * mode updates, so it must be that activity.
 */
package com.transsion.theme.local.model;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.transsion.theme.DimenRes;
import com.transsion.theme.DrawableRes;
import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.common.ThemeCoverView;
import com.transsion.theme.common.manager.ThreadManager;
import com.transsion.theme.common.utils.FileUtils;
import com.transsion.theme.local.view.LocalVsActivity;
import com.transsion.theme.videoshow.VideoShowUtils;
import com.transsion.theme.videoshow.model.VideoResource;
import com.transsion.theme.videoshow.view.ResourceDetailActivity;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class VsFileAdapter extends RecyclerView.Adapter<VsFileAdapter.VsFileViewHolder> {
    /**
     * items is a private copy of the list passed in. selectedItems holds references to its entries
     * and is matched through contains, remove and removeAll.
     */
    private ArrayList<VideoResource> items;
    private ArrayList<VideoResource> selectedItems = new ArrayList<>();
    private Context context;
    private boolean editMode;
    /**
     * Set by deleteSelected and cleared by removeSelectedItems. While it is true, setItems
     * discards incoming lists.
     */
    private boolean deleting;
    private int coverHeight;
    /**
     * The path of the video in use when last read; refreshUsingState compares against it to skip
     * rebinding when nothing changed.
     */
    private String currentPath;

    /**
     * The implicit no-argument Handler constructor binds to the Looper of the thread that builds
     * the adapter, so building it on a thread without a Looper throws, and removeSelectedItems
     * runs on that thread.
     */
    private AdapterHandler handler = new AdapterHandler(this);

    public VsFileAdapter(Context context, ArrayList<VideoResource> items) {
        this.items = new ArrayList<>(items);
        this.context = context;
        currentPath = VideoShowUtils.getUsingVideoPath(context);
        // Cover height for two columns is the screen width minus five paddings, halved, then made
        // 16:9 tall. With 1080 px and 18 px padding: (1080-90)/2 = 495, and 16*495/9 = 880.
        int padding = context.getResources().getDimensionPixelSize(DimenRes.six_dp);
        int width = context.getResources().getDisplayMetrics().widthPixels - padding * 5;
        width = width / 2;
        coverHeight = 16 * width / 9;
    }

    private static class AdapterHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep the adapter alive.
         */
        private WeakReference<VsFileAdapter> adapterRef;

        public AdapterHandler(VsFileAdapter adapter) {
            adapterRef = new WeakReference<>(adapter);
        }

        private VsFileAdapter getAdapter() {
            return adapterRef != null ? adapterRef.get() : null;
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            VsFileAdapter adapter = getAdapter();
            // Only message 0 is handled. If the adapter was already collected, the message is
            // dropped.
            if (msg.what == 0 && adapter != null) {
                adapter.removeSelectedItems();
            }
        }
    }

    // Deletes each resource together with its paired folder or .vs file.
    private static class DelRunnable implements Runnable {
        private ArrayList<VideoResource> mList;
        private WeakReference<VsFileAdapter> mAdapter;

        public DelRunnable(VsFileAdapter adapter, ArrayList<VideoResource> list) {
            mAdapter = new WeakReference<VsFileAdapter>(adapter);
            mList = list;
        }

        private VsFileAdapter getAdapter() {
            return mAdapter != null ? mAdapter.get() : null;
        }

        @Override
        public void run() {
            VsFileAdapter adapter = getAdapter();
            // If the adapter was collected before this runs, no file is deleted and no message is
            // sent.
            if (adapter != null) {
                for (VideoResource res : mList) {
                    File file = new File(res.getIconUrl());
                    // Each entry is deleted together with its twin. A directory "x" also removes
                    // "x.vs", and a file "x.vs" also removes the folder "x" (the path up to the
                    // last dot). The path itself is deleted after that.
                    if (file.isDirectory()) {
                        String folderStr = file.getPath() + ".vs";
                        File temp = new File(folderStr);
                        if (FileUtils.exists(temp)) {
                            VideoShowUtils.deleteRecursively(temp);
                        }
                    } else if (file.getName().endsWith(".vs")) {
                        int index = res.getIconUrl().lastIndexOf(".");
                        String folderStr = res.getIconUrl().substring(0, index);
                        File temp = new File(folderStr);
                        if (FileUtils.exists(temp)) {
                            VideoShowUtils.deleteRecursively(temp);
                        }
                    }
                    VideoShowUtils.deleteRecursively(file);
                }
                // Hands control back to the handler's thread, where the list is changed.
                if (adapter.handler != null) {
                    adapter.handler.sendEmptyMessage(0);
                }
            }
        }
    }

    /**
     * Both cover loaders show the rounded placeholder while loading and on error, and skip the
     * disk cache and the fade animation. This one takes a drawable resource id, and loadFileCover
     * takes a file path.
     */
    private void loadResourceCover(int resId, ImageView iv) {
        Glide.with(context)
                .load(resId)
                .centerCrop()
                .placeholder(DrawableRes.layer_cv_roundcorner)
                .error(DrawableRes.layer_cv_roundcorner)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .into(iv);
    }

    private void loadFileCover(String path, ImageView iv) {
        File file = new File(path);
        Glide.with(context)
                .load(file)
                .centerCrop()
                .placeholder(DrawableRes.layer_cv_roundcorner)
                .error(DrawableRes.layer_cv_roundcorner)
                .priority(Priority.HIGH)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .into(iv);
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public void addItem(VideoResource res) {
        if (items != null) {
            items.add(res);
            notifyDataSetChanged();
        }
    }

    /**
     * Empties both lists and removes any queued handler message, so a delete that finishes
     * afterwards never reaches removeSelectedItems. It does not call notifyDataSetChanged.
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

    public boolean isEditMode() {
        return editMode;
    }

    public int getSelectedCount() {
        return selectedItems.size();
    }

    @Override
    public void onBindViewHolder(VsFileViewHolder holder, int position) {
        VideoResource item = items.get(position);
        holder.nameView.setText(item.getTitle());
        // Recycled holders keep their old checked state, so it is set again from selectedItems.
        // The box is shown only for entries that are neither in use nor favorites.
        if (editMode) {
            if (!item.getDownloaded() && !item.getFavorite()) {
                holder.checkBox.setVisibility(View.VISIBLE);
            } else {
                holder.checkBox.setVisibility(View.GONE);
            }
            if (selectedItems.contains(item)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
        } else {
            holder.checkBox.setVisibility(View.GONE);
        }
        // Here getDownloaded marks the entry in use, as refreshUsingState sets it, and it drives
        // the in-use badge.
        if (item.getDownloaded()) {
            holder.usingView.setVisibility(View.VISIBLE);
        } else {
            holder.usingView.setVisibility(View.GONE);
        }

        // A positive version is passed on as a drawable resource id for a built-in cover.
        // Otherwise the preview file is loaded, and with neither, the image is cleared onto the
        // rounded background.
        if (item.getVersion() > 0) {
            loadResourceCover(item.getVersion(), ((ThemeCoverView)holder.coverView).getmCoverImageView());
        } else if (!TextUtils.isEmpty(item.getPreviewUrl())) {
            loadFileCover(item.getPreviewUrl(), ((ThemeCoverView)holder.coverView).getmCoverImageView());
        } else {
            ((ThemeCoverView)holder.coverView).getmCoverImageView().setImageDrawable(null);
            ((ThemeCoverView)holder.coverView).getmCoverImageView().setBackground(context.getResources().getDrawable(DrawableRes.layer_cv_roundcorner));
        }
    }

    @Override
    public VsFileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.vs_resource_item, parent, false);
        VsFileViewHolder holder = new VsFileViewHolder(rootView);
        return holder;
    }

    /**
     * Runs on the handler's thread after the files are gone. It removes the selected entries,
     * sends a local broadcast with isDelete = true, turns off select mode through the activity,
     * and then clears deleting.
     */
    private void removeSelectedItems() {
        items.removeAll(selectedItems);
        notifyDataSetChanged();
        selectedItems.clear();
        if (context != null) {
            Intent intent = new Intent();
            intent.setAction("com.transsion.theme.broadcast_video");
            intent.putExtra("isDelete", true);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
            ((LocalVsActivity) context).setSelectMode(false, null);
        }
        deleting = false;
    }

    public void deleteSelected() {
        deleting = true;
        // The selection is copied so that the pool thread iterates a list the UI can no longer
        // change.
        DelRunnable runnable = new DelRunnable(this, new ArrayList(selectedItems));
        ThreadManager.executeOnPool(runnable);
    }

    public void selectAll() {
        VideoResource item;
        // Adds every entry that is neither in use, a favorite nor already selected, then asks the
        // activity to refresh its count.
        for (int i = 0; i < items.size(); i++) {
            item = items.get(i);
            if (!item.getDownloaded() && !selectedItems.contains(item) && !item.getFavorite()) {
                selectedItems.add(items.get(i));
            }
        }
        ((LocalVsActivity) context).updateSelectedCount();
        notifyDataSetChanged();
    }

    /**
     * Entering edit mode resets the selection to just the given item when one is passed, and
     * leaving clears it. A call that does not change the mode returns early and keeps the current
     * selection.
     */
    public void setEditMode(boolean isEdit, VideoResource item) {
        if (isEdit) {
            if (this.editMode) {
                return;
            }
            this.editMode = isEdit;
            selectedItems.clear();
            if (item != null) {
                selectedItems.add(item);
            }
            notifyDataSetChanged();
        } else {
            if (!this.editMode) {
                return;
            }
            this.editMode = isEdit;
            selectedItems.clear();
            notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        selectedItems.clear();
        ((LocalVsActivity) context).updateSelectedCount();
        notifyDataSetChanged();
    }

    /**
     * Acts only when the in-use path is non-empty and differs from currentPath. It then marks the
     * entry whose icon URL matches as in use and every other entry as not.
     */
    public void refreshUsingState() {
        String usingPath = VideoShowUtils.getUsingVideoPath(context);
        if (TextUtils.isEmpty(usingPath) || currentPath.equals(usingPath))
            return;
        currentPath = usingPath;
        for (VideoResource res: items) {
            if (usingPath.equals(res.getIconUrl())) {
                res.setDownloaded(true);
            } else {
                res.setDownloaded(false);
            }
        }
        notifyDataSetChanged();

    }

    /**
     * When editing or deleting, the list is dropped, not queued for later.
     */
    public void setItems(ArrayList<VideoResource> list) {
        if (!editMode && !deleting) {
            items.clear();
            items.addAll(list);
            notifyDataSetChanged();
        }
    }

    public class VsFileViewHolder extends RecyclerView.ViewHolder {
        private ImageView usingView;
        private TextView nameView;
        private CheckBox checkBox;
        private ThemeCoverView coverView;

        private VsFileViewHolder(View itemView) {
            super(itemView);
            // Every cover gets the height computed in the adapter constructor.
            coverView = (ThemeCoverView) itemView.findViewById(IdRes.vs_preview);
            ((ThemeCoverView)coverView).setCoverHeight(coverHeight);
            nameView = (TextView) itemView.findViewById(IdRes.vs_name);
            checkBox = (CheckBox) itemView.findViewById(IdRes.vs_choose);
            checkBox.setButtonDrawable(DrawableRes.selector_checkbox);
            usingView = (ImageView) itemView.findViewById(IdRes.vs_using);
            ImageView updateView = (ImageView) itemView.findViewById(IdRes.vs_update);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A layout position past the end of the list, for example right after entries
                    // were removed, is ignored.
                    if (getLayoutPosition() > items.size() - 1) {
                        return;
                    }
                    VideoResource item = items.get(getLayoutPosition());
                    if (editMode) {
                        if (item.getDownloaded() || item.getFavorite()) {
                            return;
                        }
                        // The check box state decides the toggle, and the contains guard keeps
                        // selectedItems free of duplicates.
                        if (!checkBox.isChecked()) {
                            if (!selectedItems.contains(item)) {
                                selectedItems.add(item);
                            }
                            checkBox.setChecked(true);
                        } else {
                            selectedItems.remove(item);
                            checkBox.setChecked(false);
                        }
                        ((LocalVsActivity)context).updateSelectedCount();
                    } else {
                        // Outside edit mode, opens the detail screen with the file path, the name
                        // and the in-use flag. Favorites are sent as default = true without a
                        // preview path.
                        Intent intent = new Intent(context, ResourceDetailActivity.class);
                        intent.putExtra("local", true);
                        intent.putExtra("using", item.getDownloaded());
                        intent.putExtra("file_path", item.getIconUrl());
                        intent.putExtra("name", item.getTitle());
                        if (item.getFavorite()) {
                            intent.putExtra("default", true);
                        } else {
                            intent.putExtra("default", false);
                            intent.putExtra("preview_path", item.getPreviewUrl());
                        }
                        context.startActivity(intent);
                    }
                }
            });
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // Always returns true, so the long press is consumed. It enters select mode
                    // with the pressed entry only when not already editing and the entry is
                    // neither in use nor a favorite.
                    if (getLayoutPosition() > items.size() - 1) {
                        return true;
                    }
                    VideoResource item = items.get(getLayoutPosition());
                    if (!editMode && !item.getDownloaded() && !item.getFavorite()) {
                        ((LocalVsActivity) context).setSelectMode(true, item);
                    }
                    return true;
                }
            });
        }
    }
}
