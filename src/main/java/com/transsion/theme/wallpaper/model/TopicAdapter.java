package com.transsion.theme.wallpaper.model;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.common.ThemeCoverView;
import com.transsion.theme.common.bean.TopicInfo;
import com.transsion.theme.image.ImageLoader;

import java.util.ArrayList;

/**
 * The wallpaper topics list: one cover with the topic's title and description per row.
 */
public class TopicAdapter extends BaseAdapter {
    private ArrayList<TopicItem> items = new ArrayList<>();
    private final ImageLoader imageLoader;
    private final LayoutInflater inflater;
    private final int coverHeight;

    public TopicAdapter(Context context, ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        inflater = LayoutInflater.from(context.getApplicationContext());
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        coverHeight = dm.widthPixels * 31 / 72;
    }

    public void setItems(ArrayList<TopicItem> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(LayoutRes.wallpaper_topic_item, parent, false);
        }
        ThemeCoverView coverView = convertView.findViewById(IdRes.theme_cover);
        coverView.setCoverHeight(coverHeight);
        TopicInfo topic = items.get(position).getTopicInfo();
        coverView.setmTitle(topic.getTitle());
        if (topic.getDescription() != null) {
            coverView.setmPraiseNumber(topic.getDescription());
        }
        imageLoader.loadRounded(topic.getCoverUrl(), coverView.getmCoverImageView(), true);
        return convertView;
    }
}
