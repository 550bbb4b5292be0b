/*
 * Lists ThemeInfo topics in an AdapterView. Each row is a ThemeCoverView showing the topic's name,
 * its description in the praise-number field and a rounded image loaded from its URL. The cover
 * height is worked out once from the screen width and applied to every row. Rows are recycled
 * through a holder kept in the row's tag.
 */
package com.transsion.theme.theme.model;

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
import com.transsion.theme.common.bean.TopicBean;
import com.transsion.theme.glide.ImageLoader;

import java.util.ArrayList;

public class TopicAdapter extends BaseAdapter {
    private ArrayList<ThemeInfo> topics = new ArrayList<ThemeInfo>();
    private ImageLoader imageLoader;
    private LayoutInflater inflater;

    private int coverHeight;

    public TopicAdapter(Context context, ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        inflater = (LayoutInflater) context.getApplicationContext().getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // Integer arithmetic keeps the cover at 31/72 of the screen width: a 1080-pixel-wide
        // screen gives 1080 * 31 / 72 = 465 pixels.
        coverHeight = dm.widthPixels * 31 / 72;
    }

    /**
     * Stores the list as given, without copying or notifying, so the caller must call
     * notifyDataSetChanged before rows change.
     */
    public void setTopics(ArrayList<ThemeInfo> topics) {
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
    public View getView(int position, View convertView, ViewGroup parent) {
        TopicViewHolder viewHolder = null;
        if (convertView == null) {
            convertView = inflater.inflate(LayoutRes.theme_topic_item, null);
            viewHolder = new TopicViewHolder();
            viewHolder.coverView = convertView.findViewById(IdRes.theme_cover);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (TopicViewHolder) convertView.getTag();
        }

        viewHolder.coverView.setCoverHeight(coverHeight);

        ThemeInfo theme = topics.get(position);

        TopicBean topic = theme.getTopic();
        viewHolder.coverView.setmTitle(topic.getName());
        // Only a non-null description is written into the praise-number field; otherwise that
        // field is not touched.
        if (topic.getDescription() != null) {
            viewHolder.coverView.setmPraiseNumber(topic.getDescription());
        }

        ImageView coverView = viewHolder.coverView.getmCoverImageView();
        imageLoader.loadRounded(topic.getUrl(), coverView, false);
        return convertView;
    }

    @Override
    public int getViewTypeCount() {
        return 2;
    }

    private class TopicViewHolder {
        public ThemeCoverView coverView;
    }

}
