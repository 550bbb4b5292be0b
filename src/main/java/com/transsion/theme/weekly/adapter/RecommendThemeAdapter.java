/*
 * Shows recommended online themes as a list of section titles, preview cards and feed ad slots. It
 * builds on FeedAdAdapter and uses a delegate that picks layouts and binds rows. Each
 * OnlineTheme's type selects its view type, the delegate inflates the matching layout, and
 * bindItem fills in titles, price text, a cached-file badge and a Glide preview image for cards.
 * Tapping a card opens either the DIY or the regular online detail screen, depending on the flag
 * given to the constructor. setItemClickListener and showEmptyView only store state, which is read
 * the next time the header is created or the footer is bound.
 */
package com.transsion.theme.weekly.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.transsion.theme.ColorRes;
import com.transsion.theme.DimenRes;
import com.transsion.theme.DrawableRes;
import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.StringRes;
import com.transsion.theme.common.customview.RoundCornerImageView;
import com.transsion.theme.theme.model.OnlineTheme;
import com.transsion.theme.theme.model.ThemePathUtils;
import com.transsion.theme.theme.view.DiyThemeOnlineDetails;
import com.transsion.theme.theme.view.ThemeOnlineDetailActivity;

import ui.adapter.CommonAdapter;
import ui.adapter.CommonViewHolder;
import ui.adapter.FeedAdAdapter;

/**
 * 推荐主题
 */
public class RecommendThemeAdapter extends FeedAdAdapter<OnlineTheme> {

    private Context context;
    private int itemHeight;
    private boolean isDiyTheme;
    private String freeLabel;
    private int priceColor;
    private int grayPriceColor;
    private boolean emptyViewEnabled=false;
    private ItemClickListener itemClickListener;

    public RecommendThemeAdapter(Context context, boolean isDiy) {
        this.context = context;
        this.isDiyTheme = isDiy;
        int space = context.getResources().getDimensionPixelSize(DimenRes.twelve_dp)*3;
        // Card image height is 16/27 of the width left after three 12dp gaps, and multiplying
        // before dividing keeps integer precision. For example, a 1080px screen with 36px gaps
        // gives (1080 - 108) * 16 / 27 = 576px.
        this.itemHeight = (context.getResources().getDisplayMetrics().widthPixels - space)*16/27;
        freeLabel=context.getResources().getString(StringRes.theme_free_label);
        priceColor= context.getResources().getColor(ColorRes.price_theme_color);
        grayPriceColor=context.getResources().getColor(ColorRes.percentage_50_gray);
        // Instance field initializers run before the constructor body, so itemDelegate is already
        // non-null here.
        setDelegate(itemDelegate);
    }

    private CommonAdapter.AdapterDelegate<OnlineTheme> itemDelegate = new CommonAdapter<OnlineTheme>.DefaultDelegate<OnlineTheme>() {

        @Override
        public int getCustomView(int position) {
            // With no data, every position counts as a regular card (2). Otherwise type 1 maps to
            // 1, type 2 maps to 3, the ad marker -100 stays -100, and any other type falls back to
            // 2.
            if (getData() != null && !getData().isEmpty()) {
                if (getData().get(position).getType() == 1) {
                    return 1;
                } else if (getData().get(position).getType() == 2) {
                    return 3;
                }else if (getData().get(position).getType() == -100) {
                    return -100;
                }
            }
            return 2;
        }


        @Override
        public int getLayoutRes(int viewType) {
            // View types 1 and 3 share the section head layout, -100 uses the native ad container,
            // and everything else uses the card layout.
            if (viewType == 1) {
                return LayoutRes.theme_recommend_head;
            }else if (viewType == 3) {
                return LayoutRes.theme_recommend_head;
            }else if(viewType==-100){
                return LayoutRes.theme_native_ad_container_view;
            }
            return LayoutRes.theme_recommend_item;
        }

        @Override
        public void bindItem(OnlineTheme data, CommonViewHolder holder, int itemViewType, int datePos) {
            if (itemViewType == 1 || itemViewType == 3) {
                holder.setText(IdRes.reco_title, data.getName());
            } else if (itemViewType == 2) {

                holder.setText(IdRes.cell_name, data.getName());
                RoundCornerImageView cellIv = (RoundCornerImageView) holder.getView(IdRes.cell_iv);
                RoundCornerImageView ivQuestion = (RoundCornerImageView) holder.getView(IdRes.download_iv);

                TextView mTvPrice = (TextView) holder.getView(IdRes.cell_price);
                // Paid themes show the built price text in the price color, while free ones show
                // the free label in 50% gray.
                if(data.isPaid()){
                    mTvPrice.setText(ThemePathUtils.buildPriceText(context,data,priceColor,grayPriceColor));
                    mTvPrice.setTextColor(priceColor);
                }else{
                    mTvPrice.setText(freeLabel);
                    mTvPrice.setTextColor(grayPriceColor);
                }

                // The download badge is visible only when a cached file exists for this theme's
                // name and resource id.
                if (ThemePathUtils.hasCachedXthFile(data.getName(), data.getResourceId())) {
                    ivQuestion.setVisibility(View.VISIBLE);
                } else {
                    ivQuestion.setVisibility(View.GONE);
                }

                // The height is reapplied on every bind because card holders are reused across
                // rows.
                cellIv.getLayoutParams().height = itemHeight;
                Glide.with(context).load(data.getPreviewUrl()).diskCacheStrategy(DiskCacheStrategy.DATA).dontAnimate()
                        .centerCrop().placeholder(DrawableRes.layer_cv_roundcorner_eight_dp).into(cellIv);
            }else if(itemViewType==-100){
                // Ad rows pass their whole item view to placeAdInto from FeedAdAdapter.
                placeAdInto(holder.itemView);
            }
        }

        @Override
        public void onHeaderCreated(View headerView) {
            super.onHeaderCreated(headerView);
            // The listener receives the header view as soon as it is created, not when a row is
            // tapped.
            if(itemClickListener!=null){
                itemClickListener.onItemClick(headerView);
            }
        }

        @Override
        public void onBindFooter(CommonViewHolder holder, int footerPos) {
            super.onBindFooter(holder, footerPos);
            // After showEmptyView, each footer bind hides the loading spinner and shows the empty
            // layout instead.
            if(emptyViewEnabled){
                ProgressBar loadImg = (ProgressBar) holder.getView(IdRes.loading_progress_img);
                loadImg.setVisibility(View.GONE);
                holder.getView(IdRes.ll_empty).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onItemClickView(OnlineTheme data, int pos, int itemViewType, View contentView, int viewId) {
            super.onItemClickView(data, pos, itemViewType, contentView, viewId);
            // Only regular cards open a detail screen; headers and ad rows do nothing extra on
            // click.
            if (itemViewType == 2) {
                Intent i;
                if (isDiyTheme) {
                    i = new Intent(context, DiyThemeOnlineDetails.class);
                } else {
                    i = new Intent(context, ThemeOnlineDetailActivity.class);
                }
                // The detail screen gets the source screen tag, the theme's resource id and its
                // paid state.
                i.putExtra("preScreen", "pre_detail_recommend");
                i.putExtra("resourceId", data.getResourceId());
                i.putExtra("isPaid",data.isPaid());
                context.startActivity(i);
            }
        }

    };

    @Override
    protected OnlineTheme createAdItem() {
        // Ad placeholders carry type -100 so that getCustomView routes them to the ad layout.
        OnlineTheme oe = new OnlineTheme();
        oe.setType(-100);
        return oe;
    }

    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener=itemClickListener;
    }

    public void showEmptyView(){
        // This only sets the flag; the footer changes the next time it is bound.
        emptyViewEnabled=true;
    }

    public interface ItemClickListener{
        void onItemClick(View view);
    }
}
