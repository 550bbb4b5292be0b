/*
 * Binds one news article to a list row in one of three layouts: one small image, one big image, or
 * three small images. The constructor's type picks which view ids initView looks up. bindValues
 * later fills those views with the title, the source and the images. loadImage fetches each image
 * through Glide with a centre crop and rounded corners. A click anywhere on the row reports the
 * position stored by the last bindValues call to the supplied listener.
 */
package com.bravotix.zeroscreen.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bravotix.zeroscreen.adpter.NewsFlowAdapter;
import com.bravotix.zeroscreen.bean.ArticlesNewBean;
import com.bravotix.zeroscreen.glide.RoundedCornersTransformation;
import com.bravotix.zeroscreen.holder.NewsItemClickListener;
import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.itel.launcher.R;

import app.launcher.util.AppHelper;

import java.util.List;

public class NewsCardViewItem extends RecyclerView.ViewHolder implements View.OnClickListener {
    private Context mContext;
    private TextView mContentTv;
    private TextView mComeTv;
    private ImageView mIv;
    private ImageView mIv1;
    private ImageView mIv2;
    private ImageView mIv3;
    /**
     * Overwritten by each bindValues, so a recycled holder reports its current adapter position on
     * click.
     */
    private int position = 0;
    private ArticlesNewBean articlesNewBean;

    /**
     * When true, the source line is shown and both texts get the primary and tertiary theme
     * colours; when false, the source is hidden and the text colours stay as the layout sets them.
     */
    private boolean isShowAuthor;
    private NewsItemClickListener onItemClick;
    private int type;

    public NewsCardViewItem(Context context, View itemView,
                            boolean isShowAuthor, int type, NewsItemClickListener onItemClick) {
        super(itemView);
        mContext = context;
        this.onItemClick = onItemClick;
        this.type = type;
        this.isShowAuthor = isShowAuthor;
        initView();
    }

    private void initView() {
        // Any type other than big or three-image falls back to the small-image ids; every branch
        // sets the title and source views and the row click listener.
        switch (this.type) {
            /**
             * 1表示小图
             */
            case NewsFlowAdapter.TYPE_ITEM_SMALL_IMAGE:
                initSmallImage();
                break;
            /**
             * 2表示大图
             */
            case NewsFlowAdapter.TYPE_ITEM_BIG_IMAGE:
                initBigImage();
                break;
            /**
             * 3 表示三图
             */
            case NewsFlowAdapter.TYPE_ITEM_THREE_SMALL_IMAGE:
                initThreeImage();
                break;
            default:
                initSmallImage();
                break;
        }
    }

    public void bindValues(ArticlesNewBean articlesNewBean, int position) {
        this.position = position;
        this.articlesNewBean = articlesNewBean;
        ZLog.d("NewsCardViewItem", "position: " + position);
        mContentTv.setText(articlesNewBean.getTitle());
        if (isShowAuthor) {
            mContentTv.setTextColor(AppHelper.getAppContext().getResources().getColor(R.color.os_text_primary_color));
            mComeTv.setTextColor(AppHelper.getAppContext().getResources().getColor(R.color.os_text_tertiary_color));
        }
        setFeedsSource();
        List<String> urlToImage = articlesNewBean.getUrlToImage();
        // The article's own show type, not the holder's layout type, decides which image views are
        // filled: small, big and default use the single image view, and anything else uses the
        // three views.
        if (articlesNewBean.getImgShowType() == NewsFlowAdapter.TYPE_ITEM_SMALL_IMAGE || articlesNewBean.getImgShowType() == NewsFlowAdapter.TYPE_ITEM_BIG_IMAGE || articlesNewBean.getImgShowType() == NewsFlowAdapter.TYPE_ITEM_DEFAULT) {
            // With no image URLs the single image is hidden and binding stops here, after the
            // title and source are already set.
            if (urlToImage == null || urlToImage.size() == 0) {
                mIv.setVisibility(View.GONE);
                return;
            }
            mIv.setVisibility(View.VISIBLE);
            loadImage(mIv,urlToImage.get(0));
        } else {
            // Fewer than three URLs, or a null list, makes a get throw. The exception is only
            // logged, so images loaded before it stay and the remaining views keep their previous
            // content.
            try {
                loadImage(mIv1,urlToImage.get(0));
                loadImage(mIv2,urlToImage.get(1));
                loadImage(mIv3,urlToImage.get(2));
            } catch (Exception e) {
                ZLog.e("NewsCardViewItem",e.getMessage());
            }
        }
    }

    public void initBigImage() {
        itemView.setOnClickListener(this);
        mContentTv = itemView.findViewById(R.id.x_search_big_content_tv);
        mComeTv = itemView.findViewById(R.id.x_search_big_come_tv);
        mIv = itemView.findViewById(R.id.x_search_big_iv);
    }

    public void initSmallImage() {
        itemView.setOnClickListener(this);
        mContentTv = itemView.findViewById(R.id.x_search_small_content_tv);
        mComeTv = itemView.findViewById(R.id.x_search_small_come_tv);
        mIv = itemView.findViewById(R.id.x_search_small_iv);
    }

    public void initThreeImage() {
        itemView.setOnClickListener(this);
        mContentTv = itemView.findViewById(R.id.x_search_three_small_content_tv);
        mComeTv = itemView.findViewById(R.id.x_search_three_small_come_tv);
        mIv1 = itemView.findViewById(R.id.x_search_three_small_iv1);
        mIv2 = itemView.findViewById(R.id.x_search_three_small_iv2);
        mIv3 = itemView.findViewById(R.id.x_search_three_small_iv3);
    }

    @Override
    public void onClick(View v) {
        // Reports the clicked view, which is the row itself, together with the last bound
        // position.
        onItemClick.onItemClick(v, position);
    }

    /**
     * 设置新闻来源
     */
    public void setFeedsSource() {
        String source = articlesNewBean.getSource();
        // Visibility follows isShowAuthor, while the text is set either way.
        mComeTv.setVisibility(isShowAuthor ? View.VISIBLE : View.GONE);
        mComeTv.setText(source);
    }

    /**
     * 加载图片
     */
    private void loadImage(ImageView imageView, String url) {
        // An empty or null URL hides that image view instead of showing the placeholder.
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.GONE);
            return;
        }
        // Glide is not started for an Activity that is finishing or destroyed; the image is hidden
        // instead.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (activity != null && (activity.isFinishing() || activity.isDestroyed())) {
                imageView.setVisibility(View.GONE);
                return;
            }
        }
        ZLog.d("NewsFlowAdapter", url);
        imageView.setVisibility(View.VISIBLE);
        try {
            // Centre crop runs before the rounded-corner transform, sized from the dp_8 dimension,
            // so the corners are cut from the cropped bitmap. The same rounded shape shows while
            // loading and on failure, and any exception thrown while building the request is
            // swallowed.
            Glide.with(mContext)
                    .asBitmap()
                    .load(url)
                    .transform(new CenterCrop(),new RoundedCornersTransformation(mContext,mContext.getResources().getDimensionPixelSize(R.dimen.dp_8),0))
                    .placeholder(R.drawable.zs_shape_roundcorner_default)
                    .error(R.drawable.zs_shape_roundcorner_default)
                    .into(imageView);
        } catch (Exception e) {
        }
    }
}
