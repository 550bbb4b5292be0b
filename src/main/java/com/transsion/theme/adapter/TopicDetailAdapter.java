/*
 * Shows a topic's themes as a grid of 9:16 cover cards with titles. The cover size is computed
 * once from the span count in the constructor and applied on each bind. A tap on a cover opens the
 * online detail activity for that theme's resource id and paid flag.
 */
package com.transsion.theme.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.ThemeCoverView;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.theme.model.ThemeDetail;
import com.transsion.theme.theme.view.ThemeOnlineDetailActivity;

public class TopicDetailAdapter extends BaseThemeAdapter<ThemeDetail> {
    private int coverWidth;
    private int coverHeight;

    public TopicDetailAdapter(Context context, ImageLoader imageLoader, int spanCount) {
        super(context, imageLoader);
        // Leaves itemHalfPadding on both outer edges and on each side of every column; for
        // example, 1080 and 12 with spanCount 2 give (1080 - 24 - 48) / 2 = 504 px.
        coverWidth = (screenWidth - itemHalfPadding * 2 - itemHalfPadding * spanCount * 2)
                / spanCount;
        // 504 * 16 / 9 gives 896 px, using integer division.
        coverHeight = coverWidth * 16 / 9;
    }

    @Override
    protected int getCount() {
        return items.size();
    }

    @Override
    protected void bindItem(@NonNull RecyclerView.ViewHolder itemHolder, int position) {
        CoverHolder holder = (CoverHolder) itemHolder;
        ThemeDetail item = items.get(position);
        holder.coverView.setCoverHeight(coverHeight);
        holder.coverView.setmTitle(item.getTitle());
        // The cover is loaded from the item's getPublisher value, with getCreateTime passed as the
        // extra argument to loadUrlWithColor.
        callback.loadUrlWithColor(item.getPublisher(), holder.coverView.getmCoverImageView(),
                item.getCreateTime());
    }

    @Override
    protected RecyclerView.ViewHolder createItem(@NonNull ViewGroup parent, int viewType) {
        return new CoverHolder(LayoutInflater.from(context).inflate(R.layout
                        .theme_topic_detail_item, parent, false));
    }

    public void onDestroy() {
        items.clear();
    }

    private class CoverHolder extends RecyclerView.ViewHolder {
        public ThemeCoverView coverView;

        public CoverHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.theme_cover);
            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The item is fetched by layout position at click time, so recycled holders
                    // open the theme they currently show.
                    ThemeDetail item = items.get(getLayoutPosition());
                    Utilities2.startDetailActivity(context, ThemeOnlineDetailActivity.class,
                            item.getResourceId(), item.isPaid());
                }
            });
        }
    }
}
