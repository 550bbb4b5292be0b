/*
 * Feeds a RecyclerView of online wallpaper cells mixed with ad slots, and opens a detail screen
 * when a cell is tapped. addWallpapers appends each page to the adapter data and, for every item
 * not ranked -100, builds a matching WallpaperBean in a parallel list that is handed to the detail
 * screen through a sticky EventBus MessageEvent. Ad items come from createAdItem with rank -100;
 * getItemViewType records where one sits in headerPosition so tap positions can be mapped into the
 * bean list. The delegate that lays out, binds and handles taps is installed only by
 * loadPlaceholders, which also shows three blank items and adds the header. reset empties both
 * lists and forgets the ad position.
 */
package com.transsion.theme.wallpaper.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.transsion.theme.DimenRes;
import com.transsion.theme.DrawableRes;
import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.StringRes;
import com.transsion.theme.common.ToastUtils;
import com.transsion.theme.common.customview.RoundCornerImageView;
import com.transsion.theme.common.utils.EnvironmentUtil;
import com.transsion.theme.theme.model.ThemePathUtils;
import com.transsion.theme.wallpaper.detail.WallpaperDetailsActivity;
import com.transsion.theme.wallpaper.detail.WallpaperScrollDetailActivity;
import com.transsion.theme.wallpaper.model.MessageEvent;
import com.transsion.theme.wallpaper.model.WallpaperBean;
import com.transsion.theme.wallpaper.model.OnlineWallpaper;

import ui.adapter.CommonAdapter;
import ui.adapter.CommonViewHolder;
import ui.adapter.FeedAdAdapter;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

public class WallpaperRecommendAdapter extends FeedAdAdapter<OnlineWallpaper> {
    private Context context;
    private int itemHeight;
    private boolean loading;
    /**
     * Holds only non-ad items, so after an ad slot its indexes run one behind the adapter
     * positions.
     */
    private ArrayList<WallpaperBean> wallpapers = new ArrayList<>();
    private boolean showEmpty = false;
    private OnHeaderClickListener headerClickListener;
    /**
     * -1 means no ad slot has been seen; getItemViewType sets it as ad rows are laid out.
     */
    private int headerPosition = -1;

    public WallpaperRecommendAdapter(Context context) {
        this.context = context;
        // Three gaps of this dimension are taken from the screen width before the 16:27 ratio is
        // applied.
        int parentPadding = 3 * context.getResources().getDimensionPixelSize(DimenRes.twelve_dp);
        // Integer arithmetic: at 1080 px wide with the dimension at 36 px, (1080 - 108) * 16 / 27
        // = 576 px.
        itemHeight = (context.getResources().getDisplayMetrics().widthPixels - parentPadding) * 16 / 27;
    }

    /**
     * Leaves showEmpty and loading as they are; only the data, the beans and the ad position are
     * cleared.
     */
    public void reset() {
        headerPosition = -1;
        getData().clear();
        wallpapers.clear();
    }

    /**
     * The three default items give the list cells to show before the first page arrives;
     * addWallpapers with page 1 later clears them.
     */
    public void loadPlaceholders() {
        setDelegate(adapterListener);
        ArrayList<OnlineWallpaper> placeholders = new ArrayList<>();
        placeholders.add(new OnlineWallpaper());
        placeholders.add(new OnlineWallpaper());
        placeholders.add(new OnlineWallpaper());
        setData(placeholders);
        addHeader(LayoutRes.wallpaper_detail_header);
    }

    private CommonAdapter.AdapterDelegate adapterListener = new CommonAdapter.MultiTypeDelegate<OnlineWallpaper>() {

        // Once setShowEmpty has been called, the footer swaps its spinner for the empty view;
        // otherwise it is left as the base class binds it.
        @Override
        public void onBindFooter(CommonViewHolder holder, int position) {
            super.onBindFooter(holder, position);
            if (showEmpty) {
                ((ProgressBar) holder.getView(IdRes.loading_progress_img)).setVisibility(View.GONE);
                holder.getView(IdRes.ll_empty).setVisibility(View.VISIBLE);
            }
        }

        @Override
        public int getLayoutRes(int itemViewType) {
            // -100 matches the ad rank, so ad rows get the ad container layout and everything else
            // the wallpaper cell.
            if (itemViewType == -100) {
                return LayoutRes.theme_native_ad_container_view;
            } else {
                return LayoutRes.wallpaper_recommend_item;
            }
        }

        @Override
        public void onHeaderCreated(View headerView) {
            super.onHeaderCreated(headerView);
            if (headerClickListener != null) {
                headerClickListener.onHeaderClick(headerView);
            }
        }

        @Override
        public int getItemViewType(int position) {
            // Has a side effect: asking for an ad row's type overwrites headerPosition with that
            // position. Empty data and regular items both yield type 2.
            if (getData() != null && !getData().isEmpty()) {
                // items ranked -100 are ad slots; remember where the ad sits
                if (getData().get(position).getRank() == -100) {
                    headerPosition = position;
                    return -100;
                }
            }
            return 2;
        }

        @Override
        public void bindItem(OnlineWallpaper item, CommonViewHolder holder, int viewType, int position) {
            int type = viewType;
            if (type == -100) {    //ad
                // Ad rows get their content from placeAdInto; no wallpaper binding happens for
                // them.
                placeAdInto(holder.itemView);
            } else {
                RoundCornerImageView iv = (RoundCornerImageView) holder.getView(IdRes.cell_iv);
                ImageView cached = (RoundCornerImageView) holder.getView(IdRes.download_iv);
                if (type == 2) {
                    // Every wallpaper cell gets the fixed height computed in the constructor, so
                    // the grid stays uniform before images load.
                    RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.itemView.getLayoutParams();
                    layoutParams.height = itemHeight;
                    holder.itemView.setLayoutParams(layoutParams);

                    // DATA caches only the downloaded source on disk, and dontAnimate avoids a
                    // fade when a recycled cell is rebound.
                    Glide.with(context)
                            .load(item.getThumbnailUrl())
                            .dontAnimate()
                            .diskCacheStrategy(DiskCacheStrategy.DATA)
                            .centerCrop()
                            .placeholder(DrawableRes.layer_cv_roundcorner_eight_dp)
                            .into(iv);

                    // The download badge shows whenever a local copy of this wallpaper exists.
                    if (ThemePathUtils.isWallpaperCached((item.getId()))) {
                        cached.setVisibility(View.VISIBLE);
                    } else {
                        cached.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onItemClickWithType(OnlineWallpaper data, int position, int viewType, View view, int header) {
            super.onItemClickWithType(data, position, viewType, view, header);
            // Only regular cells with a positive id open details; taps on ads, placeholders or id
            // 0 fall through.
            if (viewType == 2 && data != null && data.getId() > 0) {
                boolean isLocal = ThemePathUtils.isWallpaperCached(data.getId());
                // Offline, a tap works only for a cached wallpaper, and the scroll detail screen
                // receives a one-item list built from the local path, marked local, at position 0.
                if (!EnvironmentUtil.isNetworkConnected(context)) {
                    if (!isLocal) {
                        ToastUtils.showMessageResId(StringRes.text_no_network);
                        return;
                    }

                    setLoading(true);
                    Intent intent;
                    intent = new Intent(context, WallpaperScrollDetailActivity.class);
                    MessageEvent messageEvent = new MessageEvent();
                    ArrayList<WallpaperBean> tt = new ArrayList<>();
                    WallpaperBean bean = new WallpaperBean();
                    bean.setPath(ThemePathUtils.getWallpaperPath(data.getId()));
                    bean.setId(data.getId());
                    bean.setTag(data.getTag());
                    bean.setType(data.getType());
                    tt.add(bean);
                    messageEvent.setList(tt);
                    messageEvent.setPosition(0);
                    messageEvent.setLocalWp(true);
                    // Posted as sticky before the activity starts, so the new screen can still
                    // receive it when it subscribes.
                    EventBus.getDefault().postSticky(messageEvent);
                    context.startActivity(intent);
                    return;
                }

                setLoading(true);

                MessageEvent messageEvent = new MessageEvent();
                // Online, the whole bean list is sent and the tapped position is translated into
                // it.
                messageEvent.setList(wallpapers);
                // the ad slot is not in the wallpaper list, so items after it shift back by one
                if (position > headerPosition && headerPosition != -1) {
                    // Example: ad at position 3, a tap on 5 sends bean index 4, while a tap on 2
                    // sends 2 unchanged.
                    messageEvent.setPosition(position - 1);
                } else {
                    messageEvent.setPosition(position);
                }
                EventBus.getDefault().postSticky(messageEvent);

                Intent intent = new Intent(context, WallpaperDetailsActivity.class);
                intent.putExtra("preScreen", "7");
                context.startActivity(intent);
            }
        }
    };

    /**
     * The -100 rank is the marker getItemViewType and addWallpapers use to tell ad rows from
     * wallpapers.
     */
    @Override
    protected OnlineWallpaper createAdItem() {
        OnlineWallpaper adItem = new OnlineWallpaper();
        adItem.setRank(-100);
        return adItem;
    }

    @Override
    public void onViewRecycled(CommonViewHolder holder) {
        super.onViewRecycled(holder);
        RoundCornerImageView iv = (RoundCornerImageView) holder.getView(IdRes.cell_iv);
        // Clearing the Glide request stops a late load from painting an old thumbnail into the
        // reused cell.
        if (iv != null) Glide.with(iv).clear(iv);
    }

    public void setOnHeaderClickListener(OnHeaderClickListener linstener) {
        headerClickListener = linstener;
    }

    public interface OnHeaderClickListener {
        void onHeaderClick(View view);
    }

    public void setLoading(boolean isLoading) {
        // Set to true before leaving for a detail screen; this adapter never clears it, so callers
        // reset it through this setter.
        loading = isLoading;
    }

    public boolean isLoading() {
        return loading;
    }

    public void setShowEmpty() {
        // One-way switch: nothing here turns the empty footer off again.
        showEmpty = true;
    }

    public void addWallpapers(ArrayList<OnlineWallpaper> result, int to_page) {
        // Page 1 or below replaces everything; later pages append to both lists.
        if (to_page <= 1) {
            getData().clear();
            wallpapers.clear();
        }
        addData(result);
        for (OnlineWallpaper adItem : result) {
            // Ad items stay in the adapter data but are kept out of the bean list handed to the
            // detail screen.
            if (adItem.getRank() != -100) {
                WallpaperBean wallpaperBean = new WallpaperBean();
                wallpaperBean.setId(adItem.getId());
                wallpaperBean.setTag(adItem.getTag());
                wallpaperBean.setType(adItem.getType());
                // The bean's wallpaper URL comes from getWpUrl2, while its author field takes
                // getWpUrl.
                wallpaperBean.setWpUrl(adItem.getWpUrl2());
                wallpaperBean.setThumbnailUrl(adItem.getThumbnailUrl());
                wallpaperBean.setWpMd5(adItem.getWpMd5());
                wallpaperBean.setAuthor(adItem.getWpUrl());
                if (adItem.getTag() != null && !TextUtils.isEmpty(adItem.getTag())) {
                    wallpaperBean.setTag(adItem.getTag());
                } else if (!TextUtils.isEmpty(adItem.getType())) {
                    wallpaperBean.setType(adItem.getType());
                }
                wallpapers.add(wallpaperBean);
            }
        }
    }
}
