/*
 * Shows the wallpapers of one topic as a grid whose column count is passed in, sizing each cover
 * from the screen width and the cell aspect ratio. setItems stores the rows and builds a bean for
 * every row, so a row's position is also its index in the bean list. A tap fills one MessageEvent
 * that the adapter keeps for its whole life, posts it as a sticky EventBus event and then opens a
 * detail screen, using startActivityForResult when the context is an Activity. When offline, only
 * a wallpaper already on the device opens, and it opens alone.
 */
package com.transsion.theme.wallpaper.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.BaseThemeAdapter;
import com.transsion.theme.common.ThemeCoverView;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.wallpaper.detail.WallpaperDetailsActivity;
import com.transsion.theme.wallpaper.detail.WallpaperScrollDetailActivity;
import com.transsion.theme.wallpaper.model.MessageEvent;
import com.transsion.theme.wallpaper.model.WallpaperBean;
import com.transsion.theme.wallpaper.model.WallpaperItem;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class TopicAdapter extends BaseThemeAdapter {
    private ImageLoader imageLoader;
    private int coverHeight;
    private int coverWidth;
    private Context context2;
    private ArrayList<WallpaperItem> items = new ArrayList<>();
    private ArrayList<WallpaperBean> wallpapers = new ArrayList<>();
    /**
     * The same event object is reused for every tap, and each tap overwrites its list, position
     * and local flag before posting it.
     */
    private MessageEvent event = new MessageEvent();

    public TopicAdapter(Context context, ImageLoader imageLoader, int columnCount) {
        super(context);
        // Worked example: with 2 columns, screen padding 12, half padding 6 and a 1080 px screen,
        // the padding is 24 + 24 = 48, so the width is 1032 / 2 = 516, and a 100 by 178 cell gives
        // a height of 516 * 178 / 100 = 918.
        int realPadding = screenPaddingWithItemPadding * 2 + (itemHalfPadding * columnCount * 2);
        coverWidth = (screenWidth - realPadding) / columnCount;
        int coverWidthReal = getDimen(R.dimen.wp_list_cell_width);
        int coverHeightReal = getDimen(R.dimen.wp_list_cell_height);
        coverHeight = coverWidth * coverHeightReal / coverWidthReal;
        this.imageLoader = imageLoader;
        this.context2 = context;
    }

    /**
     * Empties both lists together so that row positions and bean indexes stay in step. It does not
     * notify the view.
     */
    public void clear() {
        this.items.clear();
        this.wallpapers.clear();
    }

    public WallpaperItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    private class TopicItemHolder extends RecyclerView.ViewHolder {
        public ThemeCoverView cover;

        public TopicItemHolder(@NonNull View itemView) {
            super(itemView);
            cover = (ThemeCoverView) itemView.findViewById(R.id.item_cover);
            cover.setCoverHeight(coverHeight);
            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int position = getLayoutPosition();
                    WallpaperItem currentItem = getItem(position);
                    Intent intent = new Intent();
                    // The comeFrom extra comes from the hosting activity's launch intent. It is
                    // empty when the context is not an Activity, and it later picks the detail
                    // screen and is passed along in the event.
                    String comeFrom = ((context2 instanceof Activity)
                            ? ((Activity) context2).getIntent().getStringExtra("comeFrom") : "");
                    if (!EnvironmentUtil.isNetworkConnected(context2)) {
                        if (!com.transsion.theme.theme.model.ThemeUtils.hasWallpaper(currentItem.getId())) {
                            ThemeUtils.showToastByCode(R.string.text_no_network);
                            return;
                        } else {
                            // When offline, the bean at the same index as the tapped row is sent
                            // alone with the local flag, which holds because setItems creates
                            // exactly one bean per row.
                            if (wallpapers.isEmpty()) return;
                            intent.setClass(context2, WallpaperScrollDetailActivity.class);
                            ArrayList<WallpaperBean> wallpaperList = new ArrayList<>();
                            wallpaperList.add(wallpapers.get(position));
                            event.setLocalWp(true);
                            event.setList(wallpaperList);
                            event.setPosition(0);
                        }
                    } else {
                        if (wallpapers.isEmpty()) return;
                        // When online, a non-empty comeFrom sends the user to the scrolling detail
                        // screen and an empty one sends them to the standard detail screen; both
                        // get the full list and the tapped position.
                        intent.setClass(context2, (!TextUtils.isEmpty(comeFrom)
                                ? WallpaperScrollDetailActivity.class : WallpaperDetailsActivity.class));
                        event.setLocalWp(false);
                        event.setPosition(position);
                        event.setList(wallpapers);
                    }
                    if (!TextUtils.isEmpty(comeFrom)) {
                        event.setComeFrom(comeFrom);
                    }
                    // Every event posted from this adapter is tagged with the same parent name.
                    event.setParentName("WpTopic");
                    EventBus.getDefault().postSticky(event);
                    // When the context is an Activity, the result comes back to it with request
                    // code 1012. Any other context starts the screen without expecting a result.
                    if (context2 instanceof Activity) {
                        ((Activity) context2).startActivityForResult(intent, 1012);
                    } else {
                        context2.startActivity(intent);
                    }
                }
            });
        }
    }

    /**
     * The incoming list is copied into the adapter's own list, so the caller's list can change
     * later without affecting what is displayed.
     */
    public void setItems(ArrayList<WallpaperItem> items) {
        if (!this.items.isEmpty()) {
            this.items.clear();
        }
        this.items.addAll(items);
        items = this.items;
        if (!this.wallpapers.isEmpty()) {
            this.wallpapers.clear();
        }
        if (items == null || items.isEmpty()) return;
        for (WallpaperItem item : items) {
            WallpaperBean b = new WallpaperBean();
            b.setId(item.getId());
            b.setWpUrl(item.getWpUrl());
            b.setThumbnailUrl(item.getThumbnailUrl());
            b.setWpMd5(item.getWpMd5());
            b.setAuthor(item.getAuthor());
            // Unlike in the recommendation list, tag and type are set independently here, so a
            // bean can carry both.
            if (item.getTags() != null && !item.getTags().isEmpty()) {
                b.setTag(item.getTags().get(0));
            }
            if (!TextUtils.isEmpty(item.getType())) {
                b.setType(item.getType());
            }

            wallpapers.add(b);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        TopicItemHolder holder1 = (TopicItemHolder) holder;
        // The size is set on every bind because a recycled holder may have been laid out with
        // other dimensions.
        holder1.cover.setCoverHeight(coverHeight);
        holder1.cover.setCoverWidth(coverWidth);
        imageLoader.loadUrlWithColor(items.get(position).getThumbnailUrl(), holder1.cover
                .getmCoverImageView(), items.get(position).getColumnCount());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflates with the adapter's stored context, not the parent's, and attaches nothing to
        // the parent; the RecyclerView adds the view itself.
        return new TopicItemHolder(LayoutInflater.from(context2)
                .inflate(R.layout.wp_topic_detail_item, parent, false));
    }
}
