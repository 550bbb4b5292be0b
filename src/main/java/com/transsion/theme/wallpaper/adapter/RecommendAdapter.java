/*
 * Shows a three-column recommendation list in which entries whose sort index is 1 become title
 * rows and all other entries become fixed-height wallpaper thumbnails. updateData fills the row
 * list and also a parallel list of wallpaper beans built only from non-title entries; the detail
 * screens receive that bean list. Tapping a thumbnail posts a sticky MessageEvent on EventBus and
 * then starts a detail activity, which picks up the event after it starts. When offline, only a
 * wallpaper already on the device can be opened, and it opens alone from its local path.
 */
package com.transsion.theme.wallpaper.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.imageview.ShapeableImageView;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.BaseThemeAdapter;
import com.transsion.theme.common.customview.RoundCornerImageView;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.wallpaper.detail.WallpaperDetailsActivity;
import com.transsion.theme.wallpaper.detail.WallpaperScrollDetailActivity;
import com.transsion.theme.wallpaper.model.MessageEvent;
import com.transsion.theme.wallpaper.model.WallpaperBean;
import com.transsion.theme.wallpaper.model.WallpaperItem;
import app.util.CommonUtils;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class RecommendAdapter extends BaseThemeAdapter {
    /**
     * Set to true just before a detail activity is launched; callers read and reset it through
     * isNavigating and setNavigating.
     */
    private boolean navigating;
    private ImageLoader imageLoader;
    private ArrayList<WallpaperItem> items = new ArrayList<>();
    /**
     * Holds one bean per non-title row, in row order, so its indexes trail the row positions by
     * the number of title rows that come before.
     */
    private ArrayList<WallpaperBean> wallpapers = new ArrayList<>();
    private int itemHeight;

    public RecommendAdapter(Context context, ImageLoader imageLoader) {
        super(context);
        this.imageLoader = imageLoader;
        // Each of the three columns has half padding on both sides, hence three times two halves.
        // Example: half padding 6 and screen padding 12 with a 1080 px screen give (1080 - 36 -
        // 24) / 3 = 340, and a 100 by 178 cell dimension gives 340 * 178 / 100 = 605 px.
        int realHPadding = itemHalfPadding * 3 * 2;
        int realVPadding = screenPaddingWithItemPadding * 2;
        int coverWidth = getDimen(R.dimen.wp_list_cell_width);
        int coverHeight = getDimen(R.dimen.wp_list_cell_height);
        itemHeight = (screenWidth - realHPadding - realVPadding) / 3 * coverHeight / coverWidth;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Type 1 marks a title row and type 2 a thumbnail. onCreateViewHolder and onBindViewHolder
        // both branch on these same two values.
        if (items != null && !items.isEmpty() && (items.get(position).getSortIndex() == 1)) {
            return 1;
        }
        return 2;
    }

    public ArrayList<WallpaperItem> getItems() {
        return items;
    }

    public boolean isNavigating() {
        return navigating;
    }

    public void setNavigating(boolean navigating) {
        this.navigating = navigating;
    }

    /**
     * Title rows show a fixed recommendation string, so nothing needs to be set again when the row
     * is bound.
     */
    class HeadHolder extends RecyclerView.ViewHolder {

        private TextView title;

        public HeadHolder(View view) {
            super(view);
            title = view.findViewById(R.id.reco_title);
            title.setText(context.getResources().getString(R.string.text_recommend_theme));
        }
    }

    private class ItemHolder extends RecyclerView.ViewHolder {

        private ShapeableImageView coverImage;
        private RoundCornerImageView downloadIcon;

        public ItemHolder(View view) {
            super(view);
            coverImage = view.findViewById(R.id.cell_iv);
            downloadIcon = view.findViewById(R.id.download_iv);

            coverImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    WallpaperItem item = items.get(getLayoutPosition());
                    if (item != null) {
                        // Whether the wallpaper already exists on the device decides which path
                        // the offline case takes.
                        boolean hasWp = com.transsion.theme.theme.model.ThemeUtils.hasWallpaper(item.getId());
                        if (!EnvironmentUtil.isNetworkConnected(context)) {
                            if (!hasWp) {
                                ThemeUtils.showToastByCode(R.string.text_no_network);
                            } else {
                                // When offline, the detail screen gets a one-item list that points
                                // at the local file and has the local flag set, so position 0 is
                                // that wallpaper.
                                setNavigating(true);

                                ArrayList<WallpaperBean> bundleList = new ArrayList<>();
                                WallpaperBean bean = new WallpaperBean();
                                bean.setPath(com.transsion.theme.theme.model.ThemeUtils.getWallpaperPath(item.getId()));
                                bean.setId(item.getId());
                                bundleList.add(bean);

                                MessageEvent event = new MessageEvent();
                                event.setList(bundleList);
                                event.setPosition(0);
                                event.setLocalWp(true);
                                Intent intent = new Intent(context, WallpaperScrollDetailActivity.class);
                                // The sticky post comes before startActivity so the event is
                                // already stored when the new activity subscribes.
                                EventBus.getDefault().postSticky(event);
                                context.startActivity(intent);
                            }
                            return;
                        }
                        // When online, the whole remote bean list is sent so the detail screen can
                        // page through every recommended wallpaper.
                        setNavigating(true);
                        MessageEvent event = new MessageEvent();
                        event.setList(wallpapers);
                        // the list of wallpapers has no entry for the header row
                        event.setPosition(getLayoutPosition() - 1);
                        EventBus.getDefault().postSticky(event);
                        Intent intent = new Intent(context, WallpaperDetailsActivity.class);
                        context.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * Replaces the rows and rebuilds the bean list from the same input. It does not notify the
     * RecyclerView, so the caller must trigger a refresh.
     */
    public void updateData(ArrayList<WallpaperItem> itemList) {
        if (!this.items.isEmpty()) {
            this.items.clear();
        }
        this.items.addAll(itemList);
        if (!this.wallpapers.isEmpty()) {
            this.wallpapers.clear();
        }
        for (WallpaperItem currentItem : itemList) {
            // Title rows get no bean, which keeps the bean list free of headers.
            if (currentItem.getSortIndex() != 1) {
                WallpaperBean wallpaper = new WallpaperBean();
                wallpaper.setId(currentItem.getId());
                wallpaper.setWpUrl(currentItem.getWpUrl());
                wallpaper.setThumbnailUrl(currentItem.getThumbnailUrl());
                wallpaper.setWpMd5(currentItem.getWpMd5());
                wallpaper.setAuthor(currentItem.getAuthor());

                // Only one label is stored per bean: the first tag wins, and the type is used only
                // when there are no tags.
                if (currentItem.getTags() != null && !currentItem.getTags().isEmpty()) {
                    wallpaper.setTag(currentItem.getTags().get(0));
                } else if (!TextUtils.isEmpty(currentItem.getType())) {
                    wallpaper.setType(currentItem.getType());
                }

                wallpapers.add(wallpaper);
            }
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WallpaperItem current = items.get(position);
        // Title rows need nothing bound. Thumbnail rows have their height forced to the value
        // computed in the constructor so that every cell keeps the cover aspect ratio.
        if (getItemViewType(position) == 2) {
            ItemHolder itemHolder = (ItemHolder) holder;
            RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) itemHolder.itemView.getLayoutParams();
            params.height = itemHeight;
            itemHolder.itemView.setLayoutParams(params);
            imageLoader.loadUrl(current.getThumbnailUrl(), itemHolder.coverImage);

            // The download badge is shown only when the wallpaper already exists on the device.
            if (com.transsion.theme.theme.model.ThemeUtils.hasWallpaper(current.getId())) {
                itemHolder.downloadIcon.setVisibility(View.VISIBLE);
            } else {
                itemHolder.downloadIcon.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View headView = CommonUtils.inflateLayout(parent, R.layout.wallpaper_recommend_head, parent, false);
            return new HeadHolder(headView);
        }
        View itemView = CommonUtils.inflateLayout(parent, R.layout.wallpaper_recommend_item, parent, false);
        return new ItemHolder(itemView);
    }
}
