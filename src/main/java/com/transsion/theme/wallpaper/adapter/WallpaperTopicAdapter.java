/*
 * Shows a topic's wallpapers as cover cells revealed nine at a time, and opens a detail screen
 * when one is tapped. The constructor sizes covers from the screen width, installs the delegate,
 * caps the shown items at nine and mirrors the given data into a WallpaperBean list through
 * fillWallpapers; each hasMore call raises the cap by nine. A tap posts one reused sticky
 * MessageEvent holding either the single cached bean (offline) or the whole list (online) and
 * starts a detail activity, for a result when the context is an Activity. Bean indexes are used as
 * adapter positions, so the bean list matches the shown items only while fillWallpapers is given
 * the same list.
 */
package com.transsion.theme.wallpaper.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;

import com.bumptech.glide.Glide;
import com.transsion.theme.DimenRes;
import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.StringRes;
import com.transsion.theme.common.ThemeCoverView;
import com.transsion.theme.common.ToastUtils;
import com.transsion.theme.common.utils.EnvironmentUtil;
import com.transsion.theme.glide.ImageLoader;
import com.transsion.theme.theme.model.ThemePathUtils;
import com.transsion.theme.wallpaper.detail.WallpaperDetailsActivity;
import com.transsion.theme.wallpaper.detail.WallpaperScrollDetailActivity;
import com.transsion.theme.wallpaper.model.MessageEvent;
import com.transsion.theme.wallpaper.model.WallpaperBean;
import com.transsion.theme.wallpaper.model.OnlineWallpaper;

import ui.adapter.CommonAdapter;
import ui.adapter.CommonViewHolder;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WallpaperTopicAdapter extends CommonAdapter<OnlineWallpaper> {
    private int coverHeight;
    private ImageLoader imageLoader;
    private Context context;
    private ArrayList<WallpaperBean> wallpapers = new ArrayList<>();
    /**
     * One instance is reused for every tap, so a field not set on a tap, such as comeFrom, keeps
     * its earlier value.
     */
    private MessageEvent messageEvent = new MessageEvent();
    /**
     * Current cap on shown items: 9 at first, raised by 9 on each hasMore call.
     */
    private int pageSize = 9;

    public WallpaperTopicAdapter(Context context, ImageLoader imageLoader, List<OnlineWallpaper> datas) {
        super(datas);
        this.imageLoader = imageLoader;
        this.context = context;

        computeCoverHeight(context);
        setDelegate(topicListener);
        setDataLimit(pageSize);
        // The data must be an ArrayList for this cast; null passes and leaves the bean list empty.
        fillWallpapers((ArrayList<OnlineWallpaper>) datas);
    }

    private void computeCoverHeight(Context mContext) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int horizontalMargin = mContext.getResources().getDimensionPixelSize(DimenRes.six_dp) + mContext.getResources().getDimensionPixelSize(DimenRes.six_dp);
        // Integer division: at 1080 px wide with six_dp at 18 px, the margin is 36, (1080 - 72) /
        // 3 = 336, and 336 * 16 / 9 = 597 px.
        coverHeight = ((dm.widthPixels - 2 * horizontalMargin) / 3) * 16 / 9;
    }

    private CommonAdapter.AdapterDelegate<OnlineWallpaper> topicListener = new CommonAdapter.AdapterDelegate<OnlineWallpaper>() {

        @Override
        public int getLayoutRes(int itemViewType) {
            return LayoutRes.wp_topic_detail_item;
        }

        @Override
        public void bindItem(OnlineWallpaper item, CommonViewHolder holder, int viewType, int position) {
            ThemeCoverView cover = (ThemeCoverView) holder.getView(IdRes.item_cover);
            // The height is set before the image is requested so every cover has the same 16:9
            // box.
            cover.setCoverHeight(coverHeight);
            imageLoader.loadCenteredSmall(item.getThumbnailUrl(), cover.getmCoverImageView(), true);
        }

        @Override
        public void onItemClickView(OnlineWallpaper data, int position, View view, int viewType) {
            super.onItemClickView(data, position, view, viewType);

            Intent intent = new Intent();
            String fromScreen = "";
            // The host activity's comeFrom extra decides which detail screen opens and is
            // forwarded in the event.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                fromScreen = activity.getIntent().getStringExtra("comeFrom");
            }

            if (!EnvironmentUtil.isNetworkConnected(context)) {
                if (!ThemePathUtils.isWallpaperCached((data.getId()))) {
                    ToastUtils.showMessageResId(StringRes.text_no_network);
                    return;
                }

                if (wallpapers.isEmpty()) return;
                intent.setClass(context, WallpaperScrollDetailActivity.class);

                // offline: only the clicked, locally cached wallpaper is shown
                ArrayList<WallpaperBean> mData = new ArrayList<>();
                // The tapped position indexes the bean list directly, so it must line up with the
                // adapter data.
                mData.add(wallpapers.get(position));
                messageEvent.setLocalWp(true);
                messageEvent.setList(mData);
                messageEvent.setPosition(0);
            } else {
                if (wallpapers.isEmpty()) return;
                // Without comeFrom the regular detail screen opens; with it, the scroll detail
                // screen does.
                if (TextUtils.isEmpty(fromScreen)) {
                    intent.setClass(context, WallpaperDetailsActivity.class);
                } else {
                    intent.setClass(context, WallpaperScrollDetailActivity.class);
                }
                messageEvent.setLocalWp(false);
                messageEvent.setPosition(position);
                messageEvent.setList(wallpapers);
            }
            if (!TextUtils.isEmpty(fromScreen)) {
                messageEvent.setComeFrom(fromScreen);
            }
            messageEvent.setParentName("WpTopic");
            EventBus.getDefault().postSticky(messageEvent);
            intent.putExtra("preScreen", "8");
            // An Activity context starts the screen for a result under request code 1012 so the
            // host can react on return.
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                activity.startActivityForResult(intent, 1012);
            } else {
                context.startActivity(intent);
            }
        }
    };

    public void clearWallpapers() {
        // Only the beans are cleared; the adapter data and the item cap stay as they are.
        wallpapers.clear();
    }

    /**
     * Raises the shown item limit by one page; returns whether the data fills the new limit.
     */
    public boolean hasMore() {
        pageSize += 9;
        updateDataLimit(pageSize);
        // Returns true only when the count reported for the new cap equals it; the cap grows even
        // when false is returned.
        if (computeItemCount(pageSize) == pageSize) {
            return true;
        }
        return false;
    }

    @Override
    public void onViewRecycled(CommonViewHolder holder) {
        super.onViewRecycled(holder);
        ThemeCoverView cover = (ThemeCoverView) holder.getView(IdRes.item_cover);
        // Cancels any pending load into the cover image so the reused cell does not show a stale
        // picture.
        if (cover != null) Glide.with(cover).clear(cover.getmCoverImageView());
    }

    /**
     * Rebuilds the bean list from scratch; null or empty input leaves it empty. Unlike the
     * recommend adapter, no items are skipped and the URL comes from getWpUrl.
     */
    public void fillWallpapers(ArrayList<OnlineWallpaper> datas) {
        if (!wallpapers.isEmpty()) {
            wallpapers.clear();
        }

        if(datas != null && !datas.isEmpty()){
            for (OnlineWallpaper wallpaperInfo2 : datas) {
                WallpaperBean wallpaperBean = new WallpaperBean();
                wallpaperBean.setId(wallpaperInfo2.getId());
                wallpaperBean.setWpUrl(wallpaperInfo2.getWpUrl());
                wallpaperBean.setThumbnailUrl(wallpaperInfo2.getThumbnailUrl());
                wallpaperBean.setWpMd5(wallpaperInfo2.getWpMd5());
                wallpaperBean.setAuthor(wallpaperInfo2.getWpUrl());
                // Tag and type are copied only when non-empty, leaving the bean's own values
                // otherwise.
                if (wallpaperInfo2.getTag() != null && !TextUtils.isEmpty(wallpaperInfo2.getTag())) {
                    wallpaperBean.setTag(wallpaperInfo2.getTag());
                }
                if (!TextUtils.isEmpty(wallpaperInfo2.getType())) {
                    wallpaperBean.setType(wallpaperInfo2.getType());
                }
                wallpapers.add(wallpaperBean);
            }
        }
    }
}
