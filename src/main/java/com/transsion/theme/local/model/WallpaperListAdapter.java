/*
 * Shows local wallpapers in a grid, with an optional header row that holds gallery and
 * live-wallpaper buttons, and lets the user select and delete downloaded wallpapers. Each
 * WallpaperItem's getPosition() value decides how its cell looks and acts: 0 shows title text, 4
 * shows a downloaded file that can be selected, 3 shows a file thumbnail, and any other value
 * shows a drawable resource. A long press on a downloaded item asks the hosting
 * WallpaperSettingActivity to start selection mode, taps then toggle selection, and deleteSelected
 * removes the files, the rows and any stale entries in the shared MessageEvent. Outside selection
 * mode, a tap posts that MessageEvent sticky and opens the detail screen. The selection and header
 * code casts the context to WallpaperSettingActivity, so the adapter must be hosted by one.
 */
package com.transsion.theme.local.model;

import android.app.Activity;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.transsion.theme.DimenRes;
import com.transsion.theme.DrawableRes;
import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.StringRes;
import com.transsion.theme.common.ToastUtils;
import com.transsion.theme.common.customview.RoundCornerImageView;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.EnvironmentUtil;
import com.transsion.theme.common.utils.FileUtils;
import com.transsion.theme.common.utils.Utilities;
import com.transsion.theme.local.view.WallpaperSettingActivity;
import com.transsion.theme.videoshow.ObserverAgent;
import com.transsion.theme.wallpaper.detail.WallpaperScrollDetailActivity;
import com.transsion.theme.wallpaper.model.MessageEvent;
import com.transsion.theme.wallpaper.model.WallpaperBean;
import com.transsion.theme.wallpaper.model.WallpaperItem;

import org.greenrobot.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class WallpaperListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The caller's list itself, not a copy; deleteSelected removes entries from it directly.
     */
    private ArrayList<WallpaperItem> items;
    private ArrayList<WallpaperItem> selectedItems = new ArrayList<>();

    private Context context;
    private int itemHeight;
    /**
     * One event object is reused for every detail launch; setWallpapers fills its list and each
     * click updates its position, origin and parent name.
     */
    private MessageEvent messageEvent;
    /**
     * True while deleteSelected runs; row clicks return early during that time.
     */
    public boolean deleting;

    private View headerView;
    /**
     * Used by getItemViewType and as the start of every range refresh.
     */
    private int headerPosition;
    private ImageView galleryButton;
    private ImageView liveButton;
    private boolean selectionMode;
    /**
     * Changed only by updateSelectedCount and reset to 0 when selection mode ends.
     */
    private int selectedCount;

    public WallpaperListAdapter(Context context, ArrayList<WallpaperItem> items) {
        this.context = context;
        this.items = items;
        messageEvent = new MessageEvent();
        // Cell width for three columns, which is the screen width minus six six_dp gaps, divided
        // by 3. The height then follows the display's real aspect ratio, long side over short
        // side. For example, 1080 px width and an 18 px gap give (1080 - 108) / 3 = 324, and a
        // 1080x2400 display gives 324 * 2400 / 1080 = 720. Without a WindowManager, a 16:9 ratio
        // gives 576. The multiplication comes before the integer division, so only the final
        // result is truncated.
        int itemH = (context.getResources().getDisplayMetrics().widthPixels - 6 * context.getResources().getDimensionPixelSize(DimenRes.six_dp)) / 3;
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (manager != null) {
            Display display = manager.getDefaultDisplay();
            Point outPoint = new Point();
            display.getRealSize(outPoint);
            if (outPoint.x > outPoint.y) {
                itemHeight = itemH * outPoint.x / outPoint.y;
            } else {
                itemHeight = itemH * outPoint.y / outPoint.x;
            }
        } else {
            itemHeight = itemH * 16 / 9;
        }
    }

    private Context getContext() {
        return context;
    }

    /**
     * Generic so that both a File and an int resource id can be loaded through Glide. Disk caching
     * is off, the same drawable serves as placeholder and error image, and no fade animation runs.
     */
    private <T> void loadImage(T path, ImageView into) {
        RequestBuilder<Drawable> requestBuilder = Glide.with(getContext())
                .load(path)
                .centerCrop().placeholder(DrawableRes.layer_cv_roundcorner_eight_dp)
                .error(DrawableRes.layer_cv_roundcorner_eight_dp)
                .priority(Priority.IMMEDIATE)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate();
        requestBuilder.into(into);
    }

    public int updateSelectedCount() {
        selectedCount = selectedItems.size();
        return selectedCount;
    }


    @Override
    public int getItemCount() {
        return headerView == null ? items.size() : items.size() + 1;
    }

    @Override
    public int getItemViewType(int position) {
        if (headerView != null) {
            if (position == headerPosition + 1) {
                return 0;
            } else {
                if (position == 0) {
                    return 5;
                } else {
                    return 4;
                }
            }
        } else {
            return position == headerPosition ? 0 : 4;
        }
    }

    /**
     * Clears Glide's in-memory cache only; files on disk are untouched.
     */
    public void clearImageMemory() {
        if (getContext() != null) {
            Glide.get(getContext()).clearMemory();
        }
    }

    /**
     * Adds every downloaded item that is not already selected, tells the activity to update its
     * selection UI, then rebinds the rows so their checkboxes show the new state.
     */
    public void selectAllDownloaded() {
        for (WallpaperItem wallpaperItem : items) {
            if (wallpaperItem.getPosition() == 4) {
                if (!selectedItems.contains(wallpaperItem)) {
                    selectedItems.add(wallpaperItem);
                }
            }
        }
        ((WallpaperSettingActivity) getContext()).updateSelectionUi();
        notifyItemRangeChanged(headerPosition + 1, items.size() + 1);
    }

    public boolean isSelectionMode() {
        return selectionMode;
    }

    /**
     * Turns a holder's layout position into an index into items by subtracting 1 when a header
     * exists. For example, layout position 3 gives index 2, and the header row itself gives -1.
     */
    public int getItemPosition(RecyclerView.ViewHolder holder) {
        int supposePos = holder.getLayoutPosition();
        return headerView != null ? supposePos - 1 : supposePos;
    }

    /**
     * Releases the header button images and references. With headerView null, getItemCount and
     * getItemViewType then treat the list as having no header row.
     */
    public void recycleImages() {
        if (galleryButton != null) {
            galleryButton.setImageDrawable(null);
            galleryButton = null;
        }
        if (liveButton != null) {
            liveButton.setImageDrawable(null);
            liveButton = null;
        }
        if (headerView != null) {
            headerView = null;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header has nothing to bind, and getItemPosition would return -1 for it.
        if (getItemViewType(position) == 5) {
            return;
        }
        // The index comes from the holder's layout position, not from the position argument.
        int realPosition = getItemPosition(holder);
        WallpaperItem item = items.get(realPosition);
        if (holder instanceof WallpaperViewHolder) {
            // Title entries show only their text, with the thumbnail hidden.
            if (item.getPosition() == 0) {
                ((WallpaperViewHolder) holder).titleText.setVisibility(View.VISIBLE);
                ((WallpaperViewHolder) holder).thumbnail.setVisibility(View.GONE);
                ((WallpaperViewHolder) holder).titleText.setText(item.getComeFrom());
            } else {
                ((WallpaperViewHolder) holder).titleText.setVisibility(View.GONE);
                ((WallpaperViewHolder) holder).thumbnail.setVisibility(View.VISIBLE);
                ((WallpaperViewHolder) holder).thumbnail.getLayoutParams().height = itemHeight;
                if (item.getPosition() == 4) {
                    // for downloaded wallpaper
                    File wallpaper = new File(item.getParentName());
                    if (getContext() != null) {
                        loadImage(wallpaper, ((WallpaperViewHolder) holder).thumbnail);
                    }
                    ((WallpaperViewHolder) holder).checkBox.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
                    ((WallpaperViewHolder) holder).checkBox.setChecked(selectedItems.contains(item));
                } else {
                    ((WallpaperViewHolder) holder).checkBox.setVisibility(View.GONE);
                    if (item.getPosition() == 3) {
                        File wallpaper = new File(item.getParentName());
                        if (getContext() != null) {
                            loadImage(wallpaper, ((WallpaperViewHolder) holder).thumbnail);
                        }
                    } else {
                        // A zero resource id means no image is requested.
                        int resId = item.getResId();
                        if (getContext() != null && resId != 0) {
                            loadImage(resId, ((WallpaperViewHolder) holder).thumbnail);
                        }
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Type 5 reuses the single stored headerView; every other type inflates a new item layout.
        if (headerView != null && viewType == 5) {
            return new HeaderViewHolder(headerView);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.wallpaper_setting_item, parent, false);
            return new WallpaperViewHolder(view);
        }
    }

    /**
     * Deletes each selected file that exists, reports the deletion to ObserverAgent and sends a
     * local broadcast with isDownload set to false. It then drops the selected rows, removes the
     * title row if no downloaded item is left, refreshes the view and leaves selection mode.
     * Finally it prunes wallpapers from the event list whose paths no longer exist.
     */
    public void deleteSelected() {
        deleting = true;
        for (WallpaperItem item : selectedItems) {
            String parentName = item.getParentName();
            if (!TextUtils.isEmpty(parentName)) {
                File deleteFile = new File(parentName);
                if (deleteFile.exists()) {
                    deleteFile.delete();
                    ObserverAgent.getInstance().updateLocalFile(deleteFile.getName(), false);
                }
            }
        }
        if (getContext() != null) {
            Intent intent = new Intent();
            intent.setAction("com.transsion.theme.broadcast_wallpaper");
            intent.putExtra("isDownload", false);
            LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
        }
        items.removeAll(selectedItems);
        int downloadCount = 0;

        WallpaperItem tmp = null;

        // Counts the remaining downloaded items. tmp ends up holding the last title entry in the
        // list.
        for (WallpaperItem item : items) {
            if (item.getPosition() == 4) {
                downloadCount++;
            }
            if (item.getPosition() == 0) {
                tmp = item;
            }
        }

        // Without any downloaded items, the title entry would head an empty section, so it is
        // removed.
        if (downloadCount == 0 && tmp != null) {
            items.remove(tmp);
        }

        notifyDataSetChanged();
        selectedItems.clear();
        // selectedItems is already empty here; this call clears the mode flag and the count and
        // refreshes the rows.
        setSelectionMode(false, null);
        if (getContext() != null) {
            ((WallpaperSettingActivity) getContext()).exitSelectionMode();
        }
        deleting = false;

        // Removes wallpapers whose file is gone, so the detail screen opened later only lists
        // files that still exist.
        List<WallpaperBean> tmpDeleted = new ArrayList<>();

        for (WallpaperBean wallpaperBean : messageEvent.getList()) {
            if (!TextUtils.isEmpty(wallpaperBean.getPath())) {
                if (!FileUtils.isPathExisting(wallpaperBean.getPath())) {
                    tmpDeleted.add(wallpaperBean);
                }
            }
        }

        messageEvent.getList().removeAll(tmpDeleted);
    }

    /**
     * Should be set before rows are bound, because view types and range refreshes are computed
     * from it.
     */
    public void setHeaderPosition(int headerPosition) {
        this.headerPosition = headerPosition;
    }

    /**
     * Stores the header and announces it as row 0. If the header contains header_view and
     * Utilities.isOobe is true, that part is hidden and the method returns before finding the
     * buttons, so galleryButton and liveButton stay unset on that path.
     */
    public void setHeaderView(View headerView) {
        this.headerView = headerView;
        View headerV = headerView.findViewById(IdRes.header_view);
        if (headerV != null) {
            if (Utilities.isOobe(getContext())) {
                headerV.setVisibility(View.GONE);
                notifyItemInserted(0);
                return;
            } else {
                headerV.setVisibility(View.VISIBLE);
            }
        }
        galleryButton = this.headerView.findViewById(IdRes.wallpaper_gallery);
        liveButton = this.headerView.findViewById(IdRes.wallpaper_live);

        // The live wallpaper entry is hidden when the live picker package is not installed.
        if (!EnvironmentUtil.isPackageInstalled(getContext(), "com.android.wallpaper.livepicker")) {
            View v = this.headerView.findViewById(IdRes.wallpaper_live_layout);
            if (v != null) {
                v.setVisibility(View.GONE);
            }
        }

        galleryButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() == null) {
                    return;
                }
                try {
                    ((WallpaperSettingActivity) getContext()).launchComponent("com.android.gallery3d", "com.android.gallery3d.app.Wallpaper");
                } catch (Exception e) {
                    try {
                        Intent galleryIntent = new Intent(Intent.ACTION_MAIN);
                        galleryIntent.addCategory(Intent.CATEGORY_APP_GALLERY);
                        galleryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getContext().startActivity(galleryIntent);
                    } catch (Exception e1) {
                        if (DebugConfig.enabled) {
                            Log.e("WpListAdapter", "Can not open gallery e1 >>  " + e1);
                        }
                        try {
                            Intent intent = new Intent(Intent.ACTION_VIEW);
                            intent.setType("image/*");
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(intent);
                        } catch (Exception e3) {
                            if (DebugConfig.enabled) {
                                Log.e("WpListAdapter", "Can not open gallery e3 >> " + e3);
                            }
                            ToastUtils.showMessageResId(StringRes.no_app_perform_find);
                        }
                    }
                }
            }
        });
        // Tries the live wallpaper picker component first, then ACTION_LIVE_WALLPAPER_CHOOSER, and
        // shows a toast if both fail.
        liveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getContext() != null) {
                    try {
                        ((WallpaperSettingActivity) getContext()).launchComponent("com.android.wallpaper.livepicker", "com.android.wallpaper.livepicker.LiveWallpaperActivity");
                    } catch (Exception e) {
                        try {
                            Intent galleryIntent = new Intent(WallpaperManager.ACTION_LIVE_WALLPAPER_CHOOSER);
                            galleryIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            getContext().startActivity(galleryIntent);
                        } catch (Exception e1) {
                            ToastUtils.showMessageString("LiveWallpaper not found!");
                        }
                    }
                }
            }
        });
        notifyItemInserted(0);
    }

    /**
     * Acts only when the mode actually changes, so a repeated call has no effect and its item is
     * ignored. Enabling starts a fresh selection holding the given item, if that item is not null.
     * Disabling resets the count and the selection.
     */
    public void setSelectionMode(boolean enable, WallpaperItem item) {
        if (enable) {
            if (!selectionMode) {
                selectionMode = enable;
                selectedItems.clear();
                if (item != null) {
                    selectedItems.add(item);
                }
                notifyItemRangeChanged(headerPosition + 1, items.size() + 1);
            }
        } else {
            if (selectionMode) {
                selectionMode = enable;
                selectedCount = 0;
                selectedItems.clear();
                notifyItemRangeChanged(headerPosition + 1, items.size() + 1);
            }
        }
    }

    /**
     * Empties the selection but stays in selection mode.
     */
    public void clearSelection() {
        selectedItems.clear();
        ((WallpaperSettingActivity) getContext()).updateSelectionUi();
        notifyItemRangeChanged(headerPosition + 1, items.size() + 1);
    }

    /**
     * The list becomes the wallpaper set that the detail screen receives through messageEvent,
     * flagged as local.
     */
    public void setWallpapers(ArrayList<WallpaperBean> list) {
        messageEvent.setList(list);
        messageEvent.setLocalWp(true);
    }


    public class WallpaperViewHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        RoundCornerImageView thumbnail;
        CheckBox checkBox;

        public WallpaperViewHolder(View view) {
            super(view);
            titleText = view.findViewById(IdRes.wallpaper_setting_text);
            thumbnail = view.findViewById(IdRes.wallpaper_setting_image);
            checkBox = view.findViewById(IdRes.setting_choose);
            checkBox.setButtonDrawable(getContext().getResources().getDrawable(DrawableRes.selector_checkbox));
            // No listener is attached, so changes to the checkbox have no side effects; the row
            // click sets its state directly.
            checkBox.setOnCheckedChangeListener(null);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WallpaperListAdapter adapter = outer();
                    if (adapter.deleting) {
                        return;
                    }
                    // Ignores the header and positions outside the current list.
                    int pos = adapter.getItemPosition(WallpaperViewHolder.this);
                    if (pos < 0 || items.size() <= pos) {
                        return;
                    }
                    WallpaperItem item = items.get(pos);
                    // Downloaded items toggle their selection in selection mode and otherwise open
                    // the detail screen.
                    if (item.getPosition() == 4) {
                        if (selectionMode) {
                            CheckBox checkBox = v.findViewById(IdRes.setting_choose);
                            if (!checkBox.isChecked()) {
                                if (!selectedItems.contains(items.get(pos))) {
                                    selectedItems.add(items.get(pos));
                                }
                                checkBox.setChecked(true);
                            } else {
                                selectedItems.remove(items.get(pos));
                                checkBox.setChecked(false);
                            }
                            ((WallpaperSettingActivity) getContext()).updateSelectionUi();
                        } else {
                            Intent intent = new Intent(getContext(), WallpaperScrollDetailActivity.class);
                            if (context instanceof Activity) {
                                Intent extraIntent = ((Activity) context).getIntent();
                                String prePage = extraIntent.getStringExtra("comeFrom");
                                if (!TextUtils.isEmpty(prePage)) {
                                    messageEvent.setComeFrom(prePage);
                                }
                            }
                            // Sends the list index minus one; for example, a downloaded item at
                            // index 5 sends position 4.
                            messageEvent.setPosition(pos - 1);
                            messageEvent.setParentName("WpLocal");
                            // The event is posted sticky before the detail screen starts, so the
                            // screen receives it when it registers.
                            EventBus.getDefault().postSticky(messageEvent);
                            // Starts the detail screen for a result with request code 1012 when
                            // the context is an Activity, and falls back to a plain start
                            // otherwise.
                            if (context instanceof Activity) {
                                ((Activity) context).startActivityForResult(intent, 1012);
                            } else {
                                getContext().startActivity(intent);
                            }
                        }
                    } else if (item.getPosition() != 0 && !selectionMode) {
                        Intent intent = new Intent(getContext(), WallpaperScrollDetailActivity.class);
                        if (context instanceof Activity) {
                            Intent extraIntent = ((Activity) context).getIntent();
                            String prePage = extraIntent.getStringExtra("comeFrom");
                            if (!TextUtils.isEmpty(prePage)) {
                                messageEvent.setComeFrom(prePage);
                            }
                        }
                        messageEvent.setPosition(pos);
                        messageEvent.setParentName("WpLocal");
                        EventBus.getDefault().postSticky(messageEvent);
                        if (context instanceof Activity) {
                            ((Activity) context).startActivityForResult(intent, 1012);
                        } else {
                            getContext().startActivity(intent);
                        }
                    }
                }
            });
            // Only downloaded items start selection mode, which goes through the activity with
            // this item preselected. The long press is always consumed, so no click follows it.
            view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int pos = outer().getItemPosition(WallpaperViewHolder.this);
                    if (pos < 0 || items.get(pos).getPosition() != 4) {
                        return true;
                    }
                    ((WallpaperSettingActivity) getContext()).setSelectionMode(true, items.get(pos));
                    ((WallpaperSettingActivity) getContext()).updateSelectionUi();
                    return true;
                }
            });
        }

        final WallpaperListAdapter outer() {
            return WallpaperListAdapter.this;
        }
    }

    /**
     * Wraps the header view passed to setHeaderView; nothing is bound to it.
     */
    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public HeaderViewHolder(View itemView) {
            super(itemView);
        }
    }
}
