/*
 * Shows horizontal topic banners and opens the matching topic screen when one is tapped. bindItem
 * sets the spacing between cells and loads each cover through the base class callback. The click
 * handler checks for a network connection first. It then starts the theme topic detail activity
 * when topicType is 0, and the wallpaper topic detail activity for any other value. The wallpaper
 * path is started for a result whenever the context is an Activity.
 */
package com.transsion.theme.adapter;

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
import com.transsion.theme.common.ThemeCoverView;
import com.transsion.theme.common.model.ThemeItem;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.theme.view.ThemeTopicDetailActivity;
import com.transsion.theme.wallpaper.view.WallpaperTopicDetailActivity;

public class TopicAdapter extends BaseThemeAdapter<ThemeItem> {
    /**
     * Gap in pixels placed to the left of every banner except the first.
     */
    private int itemPadding2;
    /**
     * Defaults to 0, which means theme topics; it is read on each tap, so setTopicType affects
     * clicks made after the call.
     */
    private int topicType;

    public TopicAdapter(Context context, ImageLoader imageLoader) {
        super(context, imageLoader);
        itemPadding2 = getDimen(R.dimen.topic_banner_item_padding);
    }

    @Override
    protected int getCount() {
        return items.size();
    }

    @Override
    protected void bindItem(@NonNull RecyclerView.ViewHolder itemHolder, int position) {
        TopicHolder holder = (TopicHolder) itemHolder;
        ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams)
                itemHolder.itemView.getLayoutParams();
        // The margin is set on every bind because holders are recycled, so a holder that moves
        // into position 0 must lose a gap it had before.
        params.leftMargin = position == 0 ? 0 : itemPadding2;
        itemHolder.itemView.setLayoutParams(params);
        callback.loadUrlData(items.get(position).getUrl(), holder.coverView
                .getmCoverImageView());
    }

    @Override
    protected RecyclerView.ViewHolder createItem(@NonNull ViewGroup parent, int viewType) {
        return new TopicHolder(LayoutInflater.from(context).inflate(R
                .layout.topic_item_cell, parent, false));
    }

    public void setTopicType(int topicType) {
        this.topicType = topicType;
    }

    /**
     * Empties the list without a notify call, so it belongs at teardown, when the list is no
     * longer shown.
     */
    public void onDestroy() {
        items.clear();
    }

    private class TopicHolder extends RecyclerView.ViewHolder {

        public ThemeCoverView coverView;

        public TopicHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.item_cover);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With no connection a toast is shown and no screen is opened.
                    if (!EnvironmentUtil.isNetworkConnected(context)) {
                        ThemeUtils.showToastByCode(R.string.text_no_network);
                    } else {
                        int position = getLayoutPosition();
                        ThemeItem bannerItem = items.get(position);
                        String topicName = bannerItem.getName();
                        String url = bannerItem.getUrl();
                        // The item's getCount value is what gets passed to the detail screen as
                        // the topic id.
                        int topicId = bannerItem.getCount();

                        Class intentClass = (topicType == 0) ? ThemeTopicDetailActivity.class :
                                WallpaperTopicDetailActivity.class;
                        Intent intent = new Intent(context, intentClass);
                        intent.putExtra("topicName", topicName);
                        intent.putExtra("topicUrl", url);
                        intent.putExtra("topicId", topicId);
                        if (topicType == 0) {
                            context.startActivity(intent);
                        } else {
                            // startActivityForResult needs an Activity, so request code 1012 is
                            // only used there, and any other context falls back to a plain start.
                            // A non-empty comeFrom extra from the host screen is passed on.
                            if (context instanceof Activity) {
                                String sourceFrom = ((Activity) context).getIntent()
                                        .getStringExtra("comeFrom");
                                if (!TextUtils.isEmpty(sourceFrom)) {
                                    intent.putExtra("comeFrom", sourceFrom);
                                }
                                ((Activity) context).startActivityForResult(intent, 1012);
                            } else {
                                context.startActivity(intent);
                            }
                        }
                    }
                }
            });
        }
    }
}
