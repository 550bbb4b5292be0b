/*
 * Binds hot-news entries to the pages of a banner view. Each page gets the entry's first cover
 * image loaded by Glide, its description as the author line, and a headline marker shown only on
 * the first page.
 */
package com.transsion.xlauncher.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bravotix.zeroscreen.bean.HotNewsConfigBean;
import com.bravotix.zeroscreen.util.ZLog;
import com.youth.banner.adapter.BannerAdapter;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.search.holder.HotNewsViewHolder;

import java.util.List;

public class HotNewsBannerAdapter extends BannerAdapter<HotNewsConfigBean.HotNewsInfo, HotNewsViewHolder> {

    public HotNewsBannerAdapter(List<HotNewsConfigBean.HotNewsInfo> imageBeans) {
        super(imageBeans);
    }

    @Override
    public HotNewsViewHolder onCreateHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the banner's list adds the item view itself.
        return new HotNewsViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.search_hotnews_item_banner, parent, false));

    }

    @Override
    public void onBindView(HotNewsViewHolder holder, HotNewsConfigBean.HotNewsInfo data, int position, int size) {
        // A null or empty cover list throws here; the exception is logged and the text fields
        // below are still bound.
        try {
            Glide.with(holder.itemView).asDrawable()
                    .load(data.getCoverImageList().get(0))
                    .placeholder(R.drawable.zs_shape_roundcorner_default)
                    .error(R.drawable.zs_shape_roundcorner_default)
                    .into(holder.image);
        } catch (Exception e) {
            ZLog.e("ZeroScreenTAG","SaHotNewsAdapter Exception: " + e);
        }
        holder.author.setText(data.getDescription());
        // Only position 0 shows the headline view; every other page hides it and frees its space.
        holder.headline.setVisibility(position == 0 ? View.VISIBLE : View.GONE);
    }

}
