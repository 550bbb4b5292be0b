package com.transsion.theme.theme.model;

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
 * The theme topics list: one cover with the topic's title and description per row.
 */
public class TopicListAdapter extends BaseAdapter {
    private ArrayList<ThemeItem> items = new ArrayList<>();
    private final ImageLoader imageLoader;
    private final LayoutInflater inflater;
    private final int coverHeight;

    public TopicListAdapter(Context context, ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        inflater = LayoutInflater.from(context.getApplicationContext());
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        coverHeight = dm.widthPixels * 31 / 72;
    }

    public void setData(ArrayList<ThemeItem> items) {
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
            convertView = inflater.inflate(LayoutRes.theme_topic_item, parent, false);
        }
        ThemeCoverView coverView = convertView.findViewById(IdRes.theme_cover);
        coverView.setCoverHeight(coverHeight);
        TopicInfo topic = items.get(position).getTopic();
        coverView.setmTitle(topic.getTitle());
        if (topic.getDescription() != null) {
            coverView.setmPraiseNumber(topic.getDescription());
        }
        imageLoader.loadRounded(topic.getCoverUrl(), coverView.getmCoverImageView(), false);
        return convertView;
    }
}
