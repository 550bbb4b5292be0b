/*
 * Holds a news row with a title, a line for source and time, and three small images. Row clicks go
 * to the NewsItemClickListener with the adapter position. bindValues fills the text views.
 * loadImage loads one URL into one image view, with a rounded default shape as both placeholder
 * and error image.
 */
package com.bravotix.zeroscreen.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bravotix.zeroscreen.bean.ArticlesNewBean;
import com.bravotix.zeroscreen.util.FormatCurrentDate;
import com.transsion.itel.launcher.R;

/**
 * three small image
 */
public class ThreeSmallImageHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private ImageView mIv1;
    private ImageView mIv2;
    private ImageView mIv3;
    private TextView mContentTv;
    private TextView mComeTv;
    private NewsItemClickListener mItemClick;

    public ThreeSmallImageHolder(View view,NewsItemClickListener click) {
        super(view);
        mItemClick=click;
        view.setOnClickListener(this);
        mContentTv = view.findViewById(R.id.x_search_three_small_content_tv);
        mComeTv = view.findViewById(R.id.x_search_three_small_come_tv);
        mIv1 = view.findViewById(R.id.x_search_three_small_iv1);
        mIv2 = view.findViewById(R.id.x_search_three_small_iv2);
        mIv3 = view.findViewById(R.id.x_search_three_small_iv3);
    }

    private void loadImage(ImageView view,String url) {
        try {
            // The three views share one context, so mIv1's context serves every request.
            Glide.with(mIv1.getContext())
                    .load(url)
                    .dontAnimate()
                    .placeholder(R.drawable.zs_shape_roundcorner_default)
                    .error(R.drawable.zs_shape_roundcorner_default)
                    .into(view);
        } catch (Exception e) {
        }
    }

    public void bindValues(ArticlesNewBean bean){
        String timeStr = FormatCurrentDate.getTimeRange(bean.getUploadTime());
        String title = bean.getTitle();
        mContentTv.setText(title);
        // The source and the text from FormatCurrentDate.getTimeRange are joined by an ideographic
        // space (U+3000). A null source prints as "null".
        mComeTv.setText(bean.getSource()+"\u3000"+timeStr);

        String urlToImage = "";
        if(TextUtils.isEmpty(urlToImage)){
            return;
        }
        String[] imageUrlList = urlToImage.split(",");
        try {
            loadImage(mIv1,imageUrlList[0]);
            loadImage(mIv2,imageUrlList[1]);
            loadImage(mIv3,imageUrlList[2]);
        }catch (Exception e){}
    }

    @Override
    public void onClick(View v) {
        // Unlike BigImgViewHolder, this holder accepts a missing listener and drops the click.
        if(mItemClick!=null){
            mItemClick.onItemClick(v,getAdapterPosition());
        }
    }
}
