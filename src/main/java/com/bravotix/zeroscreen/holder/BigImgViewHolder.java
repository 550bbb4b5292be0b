/*
 * Holds the views of a news row with a large image and fills them from an ArticlesNewBean. The
 * constructor looks up the title, view count, date, author and image views and makes the whole row
 * the click target. Clicks go to the given NewsItemClickListener with the holder's adapter
 * position.
 */
package com.bravotix.zeroscreen.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bravotix.zeroscreen.bean.ArticlesNewBean;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.view.NewsScaleImage;
import com.transsion.itel.launcher.R;

/**
 * top stories big image
 */
public class BigImgViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private NewsItemClickListener mItemClickListener = null;
    private ImageView news2Iv;
    private TextView news2TitleTv, news2NumTv, news2DateTv, news2AuthorTv;

    public BigImgViewHolder(View itemView, NewsItemClickListener clickListener) {
        super(itemView);
        mItemClickListener = clickListener;
        itemView.setOnClickListener(this);

        news2TitleTv = itemView.findViewById(R.id.tv_news2_title);
        news2NumTv = itemView.findViewById(R.id.tv_news2_view_num);
        news2DateTv = itemView.findViewById(R.id.tv_news2_date);
        news2AuthorTv = itemView.findViewById(R.id.tv_news2_author);
        news2Iv = (NewsScaleImage) itemView.findViewById(R.id.iv_news2);
    }

    public void bindValues(ArticlesNewBean bean) {
        // Only the first image URL is used. An empty list throws inside the try, and the image is
        // then not loaded.
        try {
            Glide.with(news2Iv.getContext())
                    .load(bean.getUrlToImage().get(0))
                    .placeholder(android.R.color.darker_gray)
                    .into(news2Iv);
        } catch (Exception ex) {
        }
        news2TitleTv.setText(bean.getTitle());
        // An upload time of 0 hides the date. In each branch visibility is set explicitly, because
        // a recycled holder may still carry the hidden state.
        if (bean.getUploadTime() == 0) {
            news2DateTv.setVisibility(View.GONE);
        } else {
            news2DateTv.setVisibility(View.VISIBLE);
            news2DateTv.setText(Utils.getShowTimeStr(bean.getUploadTime()));
        }
        if (bean.getSource() == null || bean.getSource().length() <= 0) {
            news2AuthorTv.setVisibility(View.GONE);
        } else {
            news2AuthorTv.setVisibility(View.VISIBLE);
            news2AuthorTv.setText(bean.getSource());
        }
    }

    @Override
    public void onClick(View v) {
        // The listener is called without a null check, so the constructor must be given one.
        mItemClickListener.onItemClick(v, getAdapterPosition());
    }
}
