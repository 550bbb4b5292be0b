/*
 * BaseAdapter that lists wallpaper topics as ThemeCoverView rows. Each row shows the topic name,
 * the description text in the praise-number slot, and a rounded cover image from the topic's URL.
 * Rows are reused through a holder kept in the view tag.
 */
package com.transsion.theme.wallpaper.model;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.common.ThemeCoverView;
import com.transsion.theme.common.m.ThemeInfo;
import com.transsion.theme.glide.ImageLoader;

import java.util.ArrayList;

public class WallpaperTopicAdapter extends BaseAdapter {

    private ImageLoader imageLoader;
    /**
     * setTopics stores the caller's list reference, so changes to that list appear after the next
     * notify. A null list makes getCount throw.
     */
    private ArrayList<WallpaperItem> topics = new ArrayList<WallpaperItem>();
    private LayoutInflater inflater;
    private int coverHeight;

    private class TopicViewHolder {
        public ThemeCoverView cover;
    }

    public WallpaperTopicAdapter(Context context, ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        inflater = (LayoutInflater) context.getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The cover height is 31/72 of the screen width. For example, a width of 1080px gives
        // 1080*31/72 = 465.
        coverHeight = dm.widthPixels * 31 / 72;
    }

    public void setTopics(ArrayList<WallpaperItem> topics) {
        this.topics = topics;
    }

    @Override
    public int getCount() {
        return topics.size();
    }

    @Override
    public Object getItem(int position) {
        return topics.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // Declares two view types, but getItemViewType is inherited from BaseAdapter, so every row
        // reports type 0.
        return 2;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicViewHolder holder = null;
        // A new row is inflated only when there is no view to recycle. Otherwise its holder is
        // taken from the tag.
        if (convertView == null) {
            convertView = inflater.inflate(LayoutRes.wallpaper_topic_item,
                    null);
            holder = new TopicViewHolder();
            holder.cover = (ThemeCoverView) convertView
                    .findViewById(IdRes.theme_cover);
            convertView.setTag(holder);
        } else {
            holder = (TopicViewHolder) convertView.getTag();
        }

        holder.cover.setCoverHeight(coverHeight);

        WallpaperItem wallpaperItem = topics.get(position);
        ThemeInfo themeInfo = wallpaperItem.getCoverInfo();
        holder.cover.setmTitle(themeInfo.getName());
        // A null description becomes an empty string, so a recycled row does not keep the previous
        // topic's text.
        if (themeInfo.getDescription() != null) {
            holder.cover.setmPraiseNumber(themeInfo.getDescription());
        } else {
            holder.cover.setmPraiseNumber("");
        }

        ImageView coverImage = holder.cover.getmCoverImageView();
        // Loads the rounded cover image from the topic's URL into the cover's image view.
        imageLoader.loadRounded(themeInfo.getUrl(), coverImage, true);

        return convertView;

    }
}
