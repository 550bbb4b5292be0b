/*
 * Shows online wallpapers as cover cards with a title, a price and a download marker, limited to
 * pages of nine items. The constructor sets the item limit to nine and installs the delegate, and
 * loadMore raises the limit by nine and reports whether the data filled it. Tapping a card opens
 * the online detail screen for a result and sets a flag. onReturnedFromDetail reads that flag to
 * rebind the whole list exactly once after that visit.
 */
package com.transsion.theme.weekly.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.bumptech.glide.Glide;
import com.transsion.theme.ColorRes;
import com.transsion.theme.DimenRes;
import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.StringRes;
import com.transsion.theme.ad.RewardedAdHelper;
import com.transsion.theme.common.ThemeCoverView;
import com.transsion.theme.common.utils.Utilities;
import com.transsion.theme.glide.ImageLoader;
import com.transsion.theme.theme.model.OnlineTheme;
import com.transsion.theme.theme.model.ThemePathUtils;
import com.transsion.theme.theme.view.ThemeOnlineDetailActivity;

import account.AccountHelper2;
import ui.adapter.CommonAdapter;
import ui.adapter.CommonViewHolder;

import java.util.List;

/**
 * 壁纸列表
 */
public class WallpaperCardAdapter extends CommonAdapter<OnlineTheme> {

    private Activity activity;
    private ImageLoader imageLoader;
    /**
     * This is the current item limit; it starts at one page of nine and grows by nine with each
     * loadMore call.
     */
    private int pageSize=9;
    /**
     * This request code is passed to startActivityForResult when opening the detail screen.
     */
    private int requestCode=999;
    /**
     * It is set by a card click and cleared by onReturnedFromDetail, so each visit to a detail
     * screen triggers at most one refresh.
     */
    private boolean awaitingDetailResult=false;
    private int priceColor;
    private int titleColor;
    private int freePriceColor;
    private int itemHeight;

    public WallpaperCardAdapter(Activity context, ImageLoader loader, List<OnlineTheme> datas) {
        super(datas);
        this.imageLoader=loader;
        this.activity=context;
        computeItemHeight(context);
        priceColor=ContextCompat.getColor(activity,ColorRes.price_theme_color);
        titleColor=ContextCompat.getColor(activity,ColorRes.white);
        // Free prices use a fixed light gray instead of a color resource.
        freePriceColor= Color.parseColor("#D8D8D8");
        setDataLimit(pageSize);
        setDelegate(itemDelegate);
    }

    private void computeItemHeight(Context context){
        DisplayMetrics displayMetrics=context.getResources().getDisplayMetrics();
        int margins=context.getResources().getDimensionPixelSize(DimenRes.six_dp)+context.getResources().getDimensionPixelSize(DimenRes.six_dp);
        // Cards sit three per row. The width minus twice the two 6dp margins is split in three and
        // scaled to a 9:16 tall card, with truncation at each integer step. For example, 1080px
        // with an 18px dp gives (1080 - 72) / 3 = 336, then 336 * 16 / 9 = 597.
        itemHeight=(displayMetrics.widthPixels-(margins*2))/3*16/9;
    }

    @Override
    public void onViewRecycled(CommonViewHolder holder) {
        super.onViewRecycled(holder);
        // When the holder has an item_cover view, its pending Glide request is cleared so a late
        // image cannot land in a reused cover.
        ThemeCoverView coverView=(ThemeCoverView) holder.getView(IdRes.item_cover);
        if(coverView!=null){
            Glide.with(coverView).clear(coverView.getmCoverImageView());
        }
    }

    private AdapterDelegate<OnlineTheme> itemDelegate = new AdapterDelegate<OnlineTheme>() {

        @Override
        public int getLayoutRes(int viewType) {
            return LayoutRes.item_theme_wallpaper_card;
        }

        @Override
        public void bindItem(OnlineTheme item, CommonViewHolder holder, int itemViewType, int datePos) {
            if (item != null) {
                ThemeCoverView mCoverViews = (ThemeCoverView) holder.getView(IdRes.cover);
                // Height, colors, typeface and price are all set on every bind because covers are
                // reused between paid and free items.
                mCoverViews.setCoverHeight(itemHeight);
                mCoverViews.setmTitleTextColor(titleColor);
                mCoverViews.setmTitle(item.getName());
                imageLoader.loadCenteredSmall(item.getPreviewUrl(),mCoverViews.getmCoverImageView(),true);

                if(item.isPaid()){
                    mCoverViews.setPriceTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                    mCoverViews.setPrice(ThemePathUtils.buildPriceText(activity,item,priceColor,freePriceColor));
                    // Because of operator precedence this reads as (logged in, a rewarded ad
                    // showing and hasXthFileInCache) or hasCachedXthFile. A cached file alone
                    // therefore enables the marker.
                    if ((AccountHelper2.isLoggedIn() && RewardedAdHelper.getInstance().isShowing())&&
                            ThemePathUtils.hasXthFileInCache(item.getName(), item.getResourceId())
                            ||ThemePathUtils.hasCachedXthFile(item.getName(), item.getResourceId())) {
                        mCoverViews.setDownloadInfoEnable(true);
                    } else {
                        mCoverViews.setDownloadInfoEnable(false);
                    }
                }else{
                    // The free branch sets the price color directly, while the paid branch passes
                    // its colors into buildPriceText.
                    mCoverViews.setPriceTypeface(Typeface.DEFAULT);
                    mCoverViews.setPriceColor(freePriceColor);
                    mCoverViews.setPrice(activity.getResources().getString(StringRes.theme_free_label));
                    if(ThemePathUtils.hasCachedXthFile(item.getName(), item.getResourceId())){
                        mCoverViews.setDownloadInfoEnable(true);
                    }else{
                        mCoverViews.setDownloadInfoEnable(false);
                    }
                }
            }
        }

        @Override
        public void onItemClickView(OnlineTheme datas, int pos, View contentView, int clickViewId) {
            super.onItemClickView(datas, pos, contentView, clickViewId);
            // When Utilities.isActivityAlive reports false, no flag is set and no screen is
            // started.
            if(Utilities.isActivityAlive(activity)){
                awaitingDetailResult = true;
                Intent i=new Intent(activity, ThemeOnlineDetailActivity.class);
                i.putExtra("resourceId", datas.getResourceId());
                i.putExtra("isPaid", datas.isPaid());
                // SINGLE_TOP reuses a detail activity already at the top of the stack instead of
                // stacking another.
                i.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                activity.startActivityForResult(i,requestCode);
            }
        }
    };

    /**
     * Refreshes the list once if a detail screen was opened from it.
     */
    public void onReturnedFromDetail() {
        if (awaitingDetailResult) {
            awaitingDetailResult = false;
            notifyDataSetChanged();
        }
    }

    /**
     * Loads more items by increasing the data limit.
     *
     * @return True if the item count fills the new limit.
     */
    public boolean loadMore(){
        // Each call adds one page, so the limit goes from 9 to 18, then 27, before it is applied.
        pageSize+=9;
        updateDataLimit(pageSize);
        return computeItemCount(pageSize)==pageSize;
    }

}
