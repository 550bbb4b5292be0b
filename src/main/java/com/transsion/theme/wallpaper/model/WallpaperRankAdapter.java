/*
 * RecyclerView adapter for a grid of ranked online wallpapers, backed by two lists that must stay
 * aligned by index. infos drives the item count and binding, and wallpapers holds the
 * WallpaperBean copies that the detail screens receive. A cover click posts a sticky EventBus
 * MessageEvent carrying the list and position, then starts a detail activity for result. When
 * offline, it falls back to the single cached wallpaper or shows a toast.
 */
package com.transsion.theme.wallpaper.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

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

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class WallpaperRankAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Activity activity;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private int coverHeight;
    /**
     * The event and the intent are created on the first click and reused afterwards, so anything
     * one click sets, such as comeFrom, stays on the event for later clicks.
     */
    private MessageEvent eventMessage;
    private Intent detailIntent;
    private String comeFrom;
    private ArrayList<OnlineWallpaper> infos = new ArrayList<>();
    private ArrayList<WallpaperBean> wallpapers = new ArrayList<>();

    /**
     * Sent as the "preScreen" extra with every detail launch, and replaceable through
     * setPreScreen.
     */
    private String preScreen = "4";

    private class RankViewHolder extends RecyclerView.ViewHolder {
        public ThemeCoverView cover;

        public RankViewHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(IdRes.wallpaper_cover);
            cover.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    final int position = getLayoutPosition();
                    OnlineWallpaper wallpaperInfo = getInfo(position);
                    final int wpId = wallpaperInfo.getId();
                    if (eventMessage == null) {
                        eventMessage = new MessageEvent();
                    }

                    if (detailIntent == null) {
                        detailIntent = new Intent();
                    }
                    // This local comeFrom comes from the hosting activity's intent and only
                    // decides whether setComeFrom runs. The value passed is the comeFrom field
                    // given to the constructor.
                    Intent parentIntent = activity.getIntent();
                    String comeFrom = parentIntent.getStringExtra("comeFrom");
                    // When offline, a cached wallpaper opens the scroll detail screen with a
                    // one-item list at position 0 marked local. An uncached one shows a toast and
                    // returns without posting or launching.
                    if (!EnvironmentUtil.isNetworkConnected(activity)) {
                        if (ThemePathUtils.isWallpaperCached(wpId)) {
                            detailIntent.setClass(activity, WallpaperScrollDetailActivity.class);
                            ArrayList<WallpaperBean> localWallpapers = new ArrayList<>();
                            WallpaperBean bean = wallpapers.get(position);
                            localWallpapers.add(bean);
                            eventMessage.setLocalWp(true);
                            eventMessage.setList(localWallpapers);
                            eventMessage.setPosition(0);
                        } else {
                            ToastUtils.showMessageResId(StringRes.text_no_network);
                            return;
                        }
                    } else {
                        // When online, the constructor's comeFrom picks the screen: empty opens
                        // WallpaperDetailsActivity, anything else opens
                        // WallpaperScrollDetailActivity. The full list and the real position are
                        // sent.
                        detailIntent.setClass(activity, TextUtils.isEmpty(WallpaperRankAdapter.this.comeFrom) ? WallpaperDetailsActivity.class : WallpaperScrollDetailActivity.class);
                        eventMessage.setLocalWp(false);
                        eventMessage.setPosition(position);
                        eventMessage.setList(wallpapers);
                    }
                    if (!TextUtils.isEmpty(comeFrom)) {
                        eventMessage.setComeFrom(WallpaperRankAdapter.this.comeFrom);
                    }
                    eventMessage.setParentName("WpRank");
                    // The event is posted sticky before the activity starts, so the detail screen
                    // can read the list when it registers on launch.
                    EventBus.getDefault().postSticky(eventMessage);
                    // Request code 1012 matches the code TopicPagerAdapter uses for its detail
                    // launches.
                    detailIntent.putExtra("preScreen", preScreen);
                    activity.startActivityForResult(detailIntent, 1012);
                }
            });
        }
    }

    public WallpaperRankAdapter(Activity activity, ImageLoader imageLoader, String comeFrom) {
        Context context = activity.getApplicationContext();
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.imageLoader = imageLoader;
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        // The spacing is four 4dp gaps around three columns, and each cover is 16:9 tall. For
        // example, a width of 1080px with 4dp = 12px gives (1080-48)/3 = 344, then 344*16/9 = 611
        // with integer division.
        final int spacing = activity.getResources().getDimensionPixelSize(DimenRes.four_dp) * 4;
        coverHeight = (dm.widthPixels - spacing) / 3 * 16 / 9;
        this.activity = activity;
        this.comeFrom = comeFrom;
    }

    @Override
    public int getItemCount() {
        return infos != null ? infos.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public void setPreScreen(String preScreen) {
        this.preScreen = preScreen;
    }

    /**
     * Throws for any position outside infos.
     */
    public OnlineWallpaper getInfo(int position) {
        return infos.get(position);
    }

    /**
     * set wallpaperBean list
     *
     * @param list    wallpaper list
     * @param isClear is need clear wallpapers before add
     */
    public void setWallpapers(ArrayList<OnlineWallpaper> list, boolean isClear) {
        // Passing false appends, for loading further pages. Tag and type are copied only when
        // non-empty, and title, size and rank are not copied.
        if (isClear) {
            wallpapers.clear();
        }
        for (OnlineWallpaper info : list) {
            WallpaperBean wallpaper = new WallpaperBean();
            wallpaper.setId(info.getId());
            wallpaper.setWpUrl(info.getWpUrl());
            wallpaper.setThumbnailUrl(info.getThumbnailUrl());
            wallpaper.setWpMd5(info.getWpMd5());
            wallpaper.setAuthor(info.getAuthor());
            if (info.getTag() != null && !TextUtils.isEmpty(info.getTag())) {
                wallpaper.setTag(info.getTag());
            }
            if (!TextUtils.isEmpty(info.getType())) {
                wallpaper.setType(info.getType());
            }
            wallpapers.add(wallpaper);
        }
    }

    /**
     * Set Infos
     */
    public void setInfos(ArrayList<OnlineWallpaper> list) {
        // A null or empty list is ignored and the current infos are kept. Otherwise the list is
        // replaced, not appended, so callers that append to wallpapers must pass the full list
        // here to keep the indexes aligned.
        if (list == null || list.isEmpty()) return;
        infos.clear();
        infos.addAll(list);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        OnlineWallpaper wallpaperItem = getInfo(pos);
        RankViewHolder viewHolder = (RankViewHolder) holder;
        // Shows the cover's download marker when the wallpaper is already cached.
        viewHolder.cover.setDownloadInfoEnable(ThemePathUtils.isWallpaperCached(wallpaperItem.getId()));
        viewHolder.cover.setCoverHeight(coverHeight);
        imageLoader.loadCentered(wallpaperItem.getThumbnailUrl(), viewHolder.cover.getmCoverImageView(), true);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
        // Inflates with a null root, so the item's root layout params from the XML are not applied
        // and RecyclerView supplies defaults.
        View convertView = inflater.inflate(LayoutRes.wallpaper_sort_detail_item, null);
        RankViewHolder holder = new RankViewHolder(convertView);
        return holder;

    }
}
