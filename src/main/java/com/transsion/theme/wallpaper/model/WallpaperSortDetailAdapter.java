/*
 * Shows the wallpapers of one category as a grid of covers, three to a row, and opens a detail
 * screen when a cover is tapped. It keeps two lists: items, the WallpaperItem objects drawn in the
 * grid, and wallpapers, the WallpaperBean objects built by appendWallpapers for the detail
 * screens. A tap reads wallpapers at the same position as items, so callers must fill both in the
 * same order. The tap posts the list as a sticky EventBus event and starts the detail screen for a
 * result.
 */
package com.transsion.theme.wallpaper.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.common.ToastUtils;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.BaseThemeAdapter;
import com.transsion.theme.common.ThemeCoverView;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.theme.model.ThemeUtils;
import com.transsion.theme.wallpaper.detail.WallpaperDetailsActivity;
import com.transsion.theme.wallpaper.detail.WallpaperScrollDetailActivity;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class WallpaperSortDetailAdapter extends BaseThemeAdapter {
    private static final String TAG = "WallpaperSortDetailAdapter";

    private ImageLoader imageLoader;
    private Activity activity;
    private LayoutInflater inflater;
    private Intent detailIntent;
    /**
     * Drives what the grid displays and its item count. It is replaced only through setItems.
     */
    private ArrayList<WallpaperItem> items = new ArrayList<>();
    private int coverHeight;
    private String comeFrom;
    private MessageEvent eventData;
    /**
     * Built and extended by appendWallpapers and handed to the detail screens. It changes nothing
     * that is displayed.
     */
    private ArrayList<WallpaperBean> wallpapers = new ArrayList<>();

    public WallpaperSortDetailAdapter(Activity activity, ImageLoader imageLoader, String comeFrom) {
        super(activity);
        inflater = (LayoutInflater) activity.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = imageLoader;
        // three covers per row
        int coverWidth = (screenWidth - itemPadding * 3 - screenPadding * 2) / 3;
        // Scales the height by the cell dimen ratio, multiplying before the integer division to
        // keep precision. With a 16 by 9 height-to-width pair, 332 becomes 590.
        coverHeight = (coverWidth * getDimen(R.dimen.wp_list_cell_height)) / getDimen(R.dimen.wp_list_cell_width);
        this.activity = activity;
        this.comeFrom = comeFrom;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    public WallpaperItem getItem(int position) {
        // Returns null when the list is empty or the position is negative or at or past its end.
        if (items != null && items.size() > 0 && position >= 0 && position < items.size()) {
            return items.get(position);
        } else {
            return null;
        }
    }

    /**
     * Converts each item into a WallpaperBean, keeping only the first tag and setting type only
     * when it is non-empty. It neither touches items nor notifies the adapter.
     */
    public void appendWallpapers(ArrayList<WallpaperItem> wallpaperItems, boolean refresh) {
        if (refresh) {
            this.wallpapers.clear();
        }
        for (WallpaperItem temp : wallpaperItems) {
            WallpaperBean item = new WallpaperBean();
            item.setId(temp.getId());
            item.setWpUrl(temp.getWpUrl());
            item.setThumbnailUrl(temp.getThumbnailUrl());
            item.setWpMd5(temp.getWpMd5());
            item.setAuthor(temp.getAuthor());
            if (temp.getTags() != null && !temp.getTags().isEmpty() && temp.getTags().size() > 0) {
                item.setTag(temp.getTags().get(0));
            }
            if (!TextUtils.isEmpty(temp.getType())) {
                item.setType(temp.getType());
            }
            wallpapers.add(item);
        }
    }

    /**
     * Ignores a null list. Otherwise it reports the old range as removed and the new one as
     * inserted; for example, 30 old items and 18 new ones give remove(0, 30) then insert(0, 18).
     */
    public void setItems(ArrayList<WallpaperItem> newItems) {
        if (newItems == null) {
            Log.e(TAG, "setList: list is null");
            return;
        }
        int oldSize = items.size();
        int newSize = newItems.size();
        items.clear();
        if (newItems.size() > 0) {
            items.addAll(newItems);
        }
        notifyItemRangeRemoved(0, oldSize);
        notifyItemRangeInserted(0, newSize);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // An out-of-range position yields null, and the holder is then left unchanged.
        WallpaperItem item = getItem(position);
        SortViewHolder gdh = (SortViewHolder) holder;
        if (item != null) {
            gdh.coverView.setDownloadInfoEnable(ThemeUtils.hasWallpaper(item.getId()));
            gdh.coverView.setCoverHeight(coverHeight);
            imageLoader.loadUrlWithColor(item.getThumbnailUrl(),
                    gdh.coverView.getmCoverImageView(), item.getColumnCount());
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = inflater.inflate(R.layout.wallpaper_sort_detail_item, null);
        return new SortViewHolder(inflate);
    }

    @Override
    public long getItemId(int position) {
        // Each row's id is its position, so ids move when the list changes.
        return position;
    }

    private class SortViewHolder extends RecyclerView.ViewHolder {
        public ThemeCoverView coverView;

        public SortViewHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.wallpaper_cover);
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Works out the target screen and its data from this cover's position and the
                    // network state, then opens it.
                    int layoutPosition = getLayoutPosition();
                    int itemId = 0;
                    WallpaperItem item = getItem(layoutPosition);
                    if (item != null) {
                        itemId = item.getId();
                    }
                    // The event and the intent are created on first use and reused on later taps,
                    // so each tap overwrites the same objects.
                    if (eventData == null) {
                        eventData = new MessageEvent();
                    }
                    if (detailIntent == null) {
                        detailIntent = new Intent();
                    }
                    String comeFromParsed = activity.getIntent().getStringExtra("comeFrom");
                    if (!EnvironmentUtil.isNetworkConnected(activity)) {
                        // Offline, only a downloaded wallpaper can open. The detail screen gets a
                        // one-element list at position 0.
                        if (ThemeUtils.hasWallpaper(itemId)) {
                            detailIntent.setClass(activity, WallpaperScrollDetailActivity.class);
                            ArrayList<WallpaperBean> w = new ArrayList<>();
                            w.add(wallpapers.get(layoutPosition));
                            eventData.setLocalWp(true);
                            eventData.setList(w);
                            eventData.setPosition(0);
                        } else {
                            ToastUtils.showToastByCode(R.string.text_no_network);
                            return;
                        }
                    } else {
                        // Online, the scroll detail screen is used when this adapter was given a
                        // non-empty comeFrom. It gets the whole bean list and the tapped position.
                        detailIntent.setClass(activity, !TextUtils.isEmpty(comeFrom) ? WallpaperScrollDetailActivity.class :
                                WallpaperDetailsActivity.class);
                        eventData.setLocalWp(false);
                        eventData.setPosition(layoutPosition);
                        eventData.setList(wallpapers);
                    }
                    // The check reads the launching activity's comeFrom extra, but the value
                    // stored is the one given to the constructor.
                    if (!TextUtils.isEmpty(comeFromParsed)) {
                        eventData.setComeFrom(comeFrom);
                    }
                    eventData.setParentName("WpRank");
                    // The list travels by EventBus rather than intent extras. It is posted sticky
                    // before the activity starts, so the activity receives it when it registers.
                    EventBus.getDefault().postSticky(eventData);
                    // Started for a result with request code 1012.
                    activity.startActivityForResult(detailIntent, 1012);
                }
            });
        }
    }
}
