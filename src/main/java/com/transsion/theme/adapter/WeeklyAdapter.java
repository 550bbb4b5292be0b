/*
 * Builds the scrollable list of weekly issues, where each row shows one theme, five wallpapers,
 * two DIY themes, a "more" button, the issue number and a date. The constructor works out cover
 * sizes once from the screen width, and every row holder uses those sizes. The adapter itself is
 * the click listener for every clickable view in a row. Binding stores the row position in each
 * clickable view's tag, and onClick reads it back to choose a detail screen based on network state
 * and local files. Wallpaper details receive their data as a sticky EventBus MessageEvent, which
 * is posted just before the activity starts.
 */
package com.transsion.theme.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.BaseThemeAdapter;
import com.transsion.theme.common.ThemeCoverView;
import com.transsion.theme.common.ThemeForumConfig;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.diy.DiyOnlineThemesActivity;
import com.transsion.theme.net.WeeklyListBean;
import com.transsion.theme.theme.model.ThemeUtils;
import com.transsion.theme.theme.view.DiyThemeOnlineDetails;
import com.transsion.theme.theme.view.LocalNormalDetailActivity;
import com.transsion.theme.theme.view.ThemeOnlineDetailActivity;
import com.transsion.theme.wallpaper.detail.WallpaperDetailsActivity;
import com.transsion.theme.wallpaper.detail.WallpaperScrollDetailActivity;
import com.transsion.theme.wallpaper.model.MessageEvent;
import com.transsion.theme.wallpaper.model.WallpaperBean;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

public class WeeklyAdapter extends BaseThemeAdapter implements View.OnClickListener {

    /**
     * Backing data, one entry per row; the constructor stores the caller's list reference, and
     * getItemCount and every click handler index into it, so it must be non-null.
     */
    public List<WeeklyListBean> weeklyList = null;
    private Activity activity;
    private ImageLoader imageLoader;

    private int fragmentPadding;
    /**
     * Width left for row content after padding; the three cover sizes below are all derived from
     * it and never change after construction.
     */
    private int contentWidth;
    private int diyCoverSize;
    private int wpCoverSize;
    private int wpCoverSizeLarge;

    /**
     * One event object reused for every wallpaper click; each call overwrites the list, position
     * and local flag before posting it again.
     */
    private MessageEvent messageEvent = new MessageEvent();

    /**
     * When true, wallpaper clicks do nothing; theme, DIY and "more" clicks are not affected by
     * this flag.
     */
    private boolean paused;

    public WeeklyAdapter(Activity activity, List<WeeklyListBean> list, ImageLoader imageLoader) {
        super(activity);
        this.imageLoader = imageLoader;
        this.weeklyList = list;
        this.activity = activity;

        fragmentPadding = getDimen(R.dimen.weekly_fragment_padding);
        // Screen width minus fragment padding and cover padding on both sides, for example 1080 -
        // 24*2 - 12*2 = 1008.
        contentWidth = screenWidth - fragmentPadding * 2 - getDimen(R.dimen.weekly_item_cover_padding) * 2;
        int wpGap = getDimen(R.dimen.weekly_wp_item_gap);
        // Two DIY covers side by side with an eight_dp gap; with eight_dp at 24 and contentWidth
        // 1008 this gives (1008 - 24) / 2 = 492.
        diyCoverSize = (contentWidth - getDimen(R.dimen.eight_dp)) / 2;
        // Three wallpaper columns with two gaps; with a gap of 12 and contentWidth 1008 this gives
        // (1008 - 24) / 3 = 328.
        wpCoverSize = (contentWidth - wpGap * 2) / 3;
        // Spans two small columns plus the gap between them, so 328 * 2 + 12 = 668, which lets the
        // large tile line up with the small tiles beside it.
        wpCoverSizeLarge = wpCoverSize * 2 + wpGap;
    }

    /**
     * Called by the host to block wallpaper detail screens from opening, for example while it is
     * not in the foreground.
     */
    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    @Override
    public int getItemCount() {
        return weeklyList.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        WeeklyViewHolder viewHolder = (WeeklyViewHolder) holder;
        viewHolder.bindValues(position);
    }

    /**
     * Dispatches on the clicked view's id; every target except the "more" button depends on the
     * row position stored in its tag during bindValues.
     */
    @Override
    public void onClick(View v) {
        // The "more" button never gets a position tag, so it has to be handled before the tag is
        // cast.
        if (v.getId() == R.id.item_weekly_diy_more) {
            Intent intent = new Intent(activity, DiyOnlineThemesActivity.class);
            activity.startActivity(intent);
            return;
        }
        // Unboxes the Integer tag set in bindValues; the tag is the adapter position at bind time.
        int pos = (int) v.getTag();
        WeeklyListBean entry = weeklyList.get(pos);
        if (v.getId() == R.id.item_weekly_theme_ll) {
            int tmId = entry.getTmId();
            String tmName = entry.getTmNm();

            // When online, the detail screen works from the resource id alone; when offline, a
            // theme can open only if its file is already on the device.
            boolean connected = EnvironmentUtil.isNetworkConnected(activity);
            if (connected) {
                Intent intent = new Intent(activity, ThemeOnlineDetailActivity.class);
                intent.putExtra("resourceId", tmId);
                activity.startActivity(intent);
            } else {
                if (ThemeUtils.hasXthFile(tmName, tmId)) {
                    String path = ThemeUtils.findThemeFile(tmName, tmId);
                    // If the file check passes but no path is found, the click is silently
                    // ignored.
                    if (path != null) {
                        Intent intent = new Intent(activity, LocalNormalDetailActivity.class);
                        intent.putExtra("normalThemePath", path);
                        intent.putExtra("ThemeName", tmName);
                        intent.putExtra("resourceId", tmId);
                        activity.startActivity(intent);
                    }
                } else {
                    com.transsion.theme.ThemeUtils.showToastByCode(R.string.text_no_network);
                }
            }
        } else if (v.getId() == R.id.item_weekly_wallpaper_iv1) {
            String coverUrl = entry.getWp1CvPath();
            int wpId = entry.getWp1Id();
            String thumbnailUrl = entry.getWp1TbPath();
            // The last argument is the index of the clicked tile in the five-item list that
            // openWallpaper builds, so tiles 1 to 5 map to 0 to 4.
            openWallpaper(wpId, pos, 0);
        } else if (v.getId() == R.id.item_weekly_wallpaper_iv2) {
            String coverUrl = entry.getWp2CvPath();
            int wpId = entry.getWp2Id();
            String thumbnailUrl = entry.getWp2TbPath();
            openWallpaper(wpId, pos, 1);
        } else if (v.getId() == R.id.item_weekly_wallpaper_iv3) {
            String coverUrl = entry.getWp3CvPath();
            int wpId = entry.getWp3Id();
            String thumbnailUrl = entry.getWp3TbPath();
            openWallpaper(wpId, pos, 2);
        } else if (v.getId() == R.id.item_weekly_wallpaper_iv4) {
            String coverUrl = entry.getWp4CvPath();
            int wpId = entry.getWp4Id();
            String thumbnailUrl = entry.getWp4TbPath();
            openWallpaper(wpId, pos, 3);
        } else if (v.getId() == R.id.item_weekly_wallpaper_iv5) {
            String coverUrl = entry.getWp5CvPath();
            int wpId = entry.getWp5Id();
            String thumbnailUrl = entry.getWp5TbPath();
            openWallpaper(wpId, pos, 4);
        } else if (v.getId() == R.id.item_weekly_diy1_ll) {
            // Each DIY tile opens the online DIY detail screen by id, whatever the network state.
            int diy1Id = entry.getDiy1Id();
            Intent intent = new Intent(activity, DiyThemeOnlineDetails.class);
            intent.putExtra("resourceId", diy1Id);
            activity.startActivity(intent);
        } else if (v.getId() == R.id.item_weekly_diy2_ll) {
            int diy2Id = entry.getDiy2Id();
            Intent intent = new Intent(activity, DiyThemeOnlineDetails.class);
            intent.putExtra("resourceId", diy2Id);
            activity.startActivity(intent);
        }
    }

    /**
     * Opens a wallpaper detail screen. Offline, it shows only the one wallpaper with this id if it
     * is stored locally. Online, it shows all five wallpapers of the row, starting at itemPos.
     */
    private void openWallpaper(final int wpId, final int position, final int itemPos){
        if (DebugConfig.debugLogEnabled) {
            android.util.Log.i("WeeklyInfoAdapter", "isPaused()=" + paused);
        }
        if(paused){
            return;
        }
        // Checked before the network state but only used on the offline branch.
        boolean isWallpaper = ThemeUtils.hasWallpaper(wpId);
        boolean connected = EnvironmentUtil.isNetworkConnected(activity);
        if (!connected) {
            if (isWallpaper) {
                // The offline list holds just the local file, so the start position is always 0
                // and the row's other wallpapers are left out.
                ArrayList<WallpaperBean> localList = new ArrayList<>();
                WallpaperBean entryBean = new WallpaperBean();
                entryBean.setPath(ThemeUtils.getWallpaperPath(wpId));
                entryBean.setId(wpId);
                localList.add(entryBean);

                messageEvent.setList(localList);
                messageEvent.setPosition(0);
                messageEvent.setLocalWp(true);
                // The caller's comeFrom extra is passed on as is, even when it is null.
                messageEvent.setComeFrom(activity.getIntent().getStringExtra("comeFrom"));
                Intent i = new Intent(activity, WallpaperScrollDetailActivity.class);
                // Posting as sticky before starting the activity keeps the event available, so the
                // new screen can still pick it up after it registers with EventBus.
                EventBus.getDefault().postSticky(messageEvent);
                activity.startActivityForResult(i, 1012);
            } else {
                com.transsion.theme.ThemeUtils.showToastByCode(R.string.text_no_network);
            }
            return;
        }
        // Online, the five beans are added in wallpaper order 1 to 5, so itemPos 0 to 4 points at
        // the tile that was clicked.
        WeeklyListBean bean = weeklyList.get(position);
        ArrayList<WallpaperBean> wallpaperList = new ArrayList<>();

        WallpaperBean wallpaperbean1 = new WallpaperBean();
        wallpaperbean1.setId(bean.getWp1Id());
        wallpaperbean1.setWpUrl(bean.getWp1CvPath());
        wallpaperbean1.setThumbnailUrl(bean.getWp1TbPath());
        wallpaperbean1.setWpMd5(bean.getWp1Md5());
        wallpaperbean1.setAuthor(bean.getWp1Author());
        // Only the first tag of the list is passed on; a null or empty list gives "", which the
        // next check skips, so the bean keeps its default tag.
        String tag = bean.getWp1Tag() != null && !bean.getWp1Tag().isEmpty() ? bean.getWp1Tag().get(0) : "";
        if (!TextUtils.isEmpty(tag)){
            wallpaperbean1.setTag(tag);
        }
        // A type is set only when present, otherwise the bean keeps its own default.
        String type = bean.getWp1Type();
        if (!TextUtils.isEmpty(type)) {
            wallpaperbean1.setType(type);
        }
        wallpaperList.add(wallpaperbean1);

        WallpaperBean wallpaperbean2 = new WallpaperBean();
        wallpaperbean2.setId(bean.getWp2Id());
        wallpaperbean2.setWpUrl(bean.getWp2CvPath());
        wallpaperbean2.setThumbnailUrl(bean.getWp2TbPath());
        wallpaperbean2.setWpMd5(bean.getWp2Md5());
        wallpaperbean2.setAuthor(bean.getWp2Author());
        tag = bean.getWp2Tag() != null && !bean.getWp2Tag().isEmpty() ? bean.getWp2Tag().get(0) : "";
        if (!TextUtils.isEmpty(tag)){
            wallpaperbean2.setTag(tag);
        }
        type = bean.getWp2Type();
        if (!TextUtils.isEmpty(type)) {
            wallpaperbean2.setType(type);
        }
        wallpaperList.add(wallpaperbean2);

        WallpaperBean wallpaperbean3 = new WallpaperBean();
        wallpaperbean3.setId(bean.getWp3Id());
        wallpaperbean3.setWpUrl(bean.getWp3CvPath());
        wallpaperbean3.setThumbnailUrl(bean.getWp3TbPath());
        wallpaperbean3.setWpMd5(bean.getWp3Md5());
        wallpaperbean3.setAuthor(bean.getWp3Author());
        tag = bean.getWp3Tag() != null && !bean.getWp3Tag().isEmpty() ? bean.getWp3Tag().get(0) : "";
        if (!TextUtils.isEmpty(tag)){
            wallpaperbean3.setTag(tag);
        }
        type = bean.getWp3Type();
        if (!TextUtils.isEmpty(type)) {
            wallpaperbean3.setType(type);
        }
        wallpaperList.add(wallpaperbean3);

        WallpaperBean wallpaperbean4 = new WallpaperBean();
        wallpaperbean4.setId(bean.getWp4Id());
        wallpaperbean4.setWpUrl(bean.getWp4CvPath());
        wallpaperbean4.setThumbnailUrl(bean.getWp4TbPath());
        wallpaperbean4.setWpMd5(bean.getWp4Md5());
        wallpaperbean4.setAuthor(bean.getWp4Author());
        tag = bean.getWp4Tag() != null && !bean.getWp4Tag().isEmpty() ? bean.getWp4Tag().get(0) : "";
        if (!TextUtils.isEmpty(tag)){
            wallpaperbean4.setTag(tag);
        }
        type = bean.getWp4Type();
        if (!TextUtils.isEmpty(type)) {
            wallpaperbean4.setType(type);
        }
        wallpaperList.add(wallpaperbean4);

        WallpaperBean wallpaperbean5 = new WallpaperBean();
        wallpaperbean5.setId(bean.getWp5Id());
        wallpaperbean5.setWpUrl(bean.getWp5CvPath());
        wallpaperbean5.setThumbnailUrl(bean.getWp5TbPath());
        wallpaperbean5.setWpMd5(bean.getWp5Md5());
        wallpaperbean5.setAuthor(bean.getWp5Author());
        tag = bean.getWp5Tag() != null && !bean.getWp5Tag().isEmpty() ? bean.getWp5Tag().get(0) : "";
        if (!TextUtils.isEmpty(tag)){
            wallpaperbean5.setTag(tag);
        }
        type = bean.getWp5Type();
        if (!TextUtils.isEmpty(type)) {
            wallpaperbean5.setType(type);
        }
        wallpaperList.add(wallpaperbean5);

        String comeFrom = activity.getIntent().getStringExtra("comeFrom");

        messageEvent.setList(wallpaperList);
        messageEvent.setPosition(itemPos);
        messageEvent.setLocalWp(false);
        // comeFrom is written only when non-empty, so on this path an empty value leaves the
        // event's earlier comeFrom in place.
        if (!TextUtils.isEmpty(comeFrom)) {
            messageEvent.setComeFrom(comeFrom);
        }
        // With no comeFrom the plain details screen opens, otherwise the scroll detail screen;
        // both use the same request code as the offline path.
        Intent intent = new Intent(activity,
                TextUtils.isEmpty(comeFrom) ? WallpaperDetailsActivity.class : WallpaperScrollDetailActivity.class);
        EventBus.getDefault().postSticky(messageEvent);
        activity.startActivityForResult(intent, 1012);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row inflates the same layout; sizes and listeners are applied once in the holder
        // constructor rather than on each bind.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_weekly, parent, false);
        return new WeeklyViewHolder(view);
    }

    /**
     * Holds the views of one row; the constructor wires listeners and fixed sizes, and bindValues
     * fills in content for a given position.
     */
    public class WeeklyViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout themeLayout;
        private ThemeCoverView themeCover;
        private TextView themeDescribe;
        private TextView themeName;

        private ThemeCoverView wp1Cover;
        private ThemeCoverView wp2Cover;
        private ThemeCoverView wp3Cover;
        private ThemeCoverView wp4Cover;
        private ThemeCoverView wp5Cover;

        private LinearLayout diyLayout;
        private LinearLayout diy1Layout;
        private ThemeCoverView diy1Cover;
        private TextView diy1Name;
        private TextView diy1Author;
        private LinearLayout diy2Layout;
        private ThemeCoverView diy2Cover;
        private TextView diy2Name;
        private TextView diy2Author;
        private TextView moreButton;

        private TextView numText;
        private TextView dateText;

        public WeeklyViewHolder(View itemView) {
            super(itemView);
            themeLayout = itemView.findViewById(R.id.item_weekly_theme_ll);
            // The outer adapter instance is the listener, so onClick must tell targets apart by
            // view id.
            themeLayout.setOnClickListener(WeeklyAdapter.this);
            themeCover = itemView.findViewById(R.id.item_weekly_theme_iv);
            // Cover height is contentWidth scaled by a fixed ratio and truncated to int; the width
            // comes from the layout.
            themeCover.setCoverHeight((int) (contentWidth * 0.5882352941176471));
            themeName = itemView.findViewById(R.id.item_weekly_theme_name);
            themeDescribe = itemView.findViewById(R.id.item_weekly_theme_describe);

            wp1Cover = itemView.findViewById(R.id.item_weekly_wallpaper_iv1);
            wp1Cover.setOnClickListener(WeeklyAdapter.this);
            // The first wallpaper gets the large square tile and the third mixes the large and
            // small sizes; the others use the small square.
            wp1Cover.setCoverSize(wpCoverSizeLarge, wpCoverSizeLarge);
            wp2Cover = itemView.findViewById(R.id.item_weekly_wallpaper_iv2);
            wp2Cover.setOnClickListener(WeeklyAdapter.this);
            wp2Cover.setCoverSize(wpCoverSize, wpCoverSize);
            wp3Cover = itemView.findViewById(R.id.item_weekly_wallpaper_iv3);
            wp3Cover.setOnClickListener(WeeklyAdapter.this);
            wp3Cover.setCoverSize(wpCoverSize, wpCoverSizeLarge);
            wp4Cover = itemView.findViewById(R.id.item_weekly_wallpaper_iv4);
            wp4Cover.setOnClickListener(WeeklyAdapter.this);
            wp4Cover.setCoverSize(wpCoverSize, wpCoverSize);
            wp5Cover = itemView.findViewById(R.id.item_weekly_wallpaper_iv5);
            wp5Cover.setOnClickListener(WeeklyAdapter.this);
            wp5Cover.setCoverSize(wpCoverSize, wpCoverSize);

            int maxNotDiyLine = ThemeForumConfig.defaultValue;

            diy1Layout = itemView.findViewById(R.id.item_weekly_diy1_ll);
            diy1Layout.setOnClickListener(WeeklyAdapter.this);
            diy1Cover = itemView.findViewById(R.id.item_weekly_diy_iv1);
            // Both DIY covers use the same height, scaled from the half-width diyCoverSize.
            diy1Cover.setCoverHeight((int) (diyCoverSize * 0.5894039735099338));
            diy1Name = itemView.findViewById(R.id.item_weekly_diy_name1);
            diy1Author = itemView.findViewById(R.id.item_weekly_diy_author1);

            diy2Layout = itemView.findViewById(R.id.item_weekly_diy2_ll);
            diy2Layout.setOnClickListener(WeeklyAdapter.this);
            diy2Cover = itemView.findViewById(R.id.item_weekly_diy_iv2);
            diy2Cover.setCoverHeight((int) (diyCoverSize * 0.5894039735099338));
            diy2Name = itemView.findViewById(R.id.item_weekly_diy_name2);
            diy2Author = itemView.findViewById(R.id.item_weekly_diy_author2);

            moreButton = itemView.findViewById(R.id.item_weekly_diy_more);
            moreButton.setOnClickListener(WeeklyAdapter.this);

            diyLayout = itemView.findViewById(R.id.item_weekly_diy);

            numText = itemView.findViewById(R.id.item_weekly_num_tv);
            dateText = itemView.findViewById(R.id.item_weekly_date_tv);
        }

        /**
         * Loads an image into a cover only when the path is non-empty and differs from the path
         * last requested for that image view. An empty path returns early, so a recycled view
         * keeps whatever image it showed before.
         */
        private void loadCover(String path, ThemeCoverView coverView, int defaultColor) {
            if (TextUtils.isEmpty(path)) {
                return;
            }
            ImageView coverImageView = coverView.getmCoverImageView();
            // The image view's tag caches the last requested path, which avoids reloading the same
            // picture when a row is rebound.
            Object tag = coverImageView.getTag();
            // skip reloading an image that is already shown
            if (path.equals(tag)) {
                return;
            }
            imageLoader.loadUrlWithColor(path, coverImageView, defaultColor);
            // The tag is set after the load request, so the next bind with the same path is
            // skipped even if this load has not finished yet.
            coverImageView.setTag(path);
        }

        /**
         * Called on every bind; it refreshes download badges from local storage each time, while
         * cover images reload only when their path changes.
         */
        public void bindValues(int position) {
            WeeklyListBean entry = weeklyList.get(position);
            // theme icon.
            loadCover(entry.getCvPath(), themeCover, entry.getThemeBgColor());

            // Theme rows check the Xth file for the badge, while the DIY tiles below check the Zth
            // file.
            boolean hasXth = ThemeUtils.hasXthFile(entry.getTmNm(), entry.getTmId());
            themeCover.setDownloadInfoEnable(hasXth);

            themeName.setText(entry.getTmNm());
            themeDescribe.setText(entry.getTmDstn());
            // Position tags are refreshed on each bind so that clicks on recycled views resolve to
            // the current row.
            themeLayout.setTag(position);

            // wallpaper1.
            bindDownloadInfo(WeeklyAdapter.this, wp1Cover, entry.getWp1Id());
            // wallpaper2.
            bindDownloadInfo(WeeklyAdapter.this, wp2Cover, entry.getWp2Id());
            // wallpaper3.
            bindDownloadInfo(WeeklyAdapter.this, wp3Cover, entry.getWp3Id());
            // wallpaper4.
            bindDownloadInfo(WeeklyAdapter.this, wp4Cover, entry.getWp4Id());
            // wallpaper5.
            bindDownloadInfo(WeeklyAdapter.this, wp5Cover, entry.getWp5Id());
            loadCover(entry.getWp1TbPath(), wp1Cover, entry.getWp1BgColor());
            loadCover(entry.getWp2TbPath(), wp2Cover, entry.getWp2BgColor());
            loadCover(entry.getWp3TbPath(), wp3Cover, entry.getWp3BgColor());
            loadCover(entry.getWp4TbPath(), wp4Cover, entry.getWp4BgColor());
            loadCover(entry.getWp5TbPath(), wp5Cover, entry.getWp5BgColor());
            // These tags are set on the cover views, not on the inner image views whose tags
            // loadCover uses for paths.
            wp1Cover.setTag(position);
            wp2Cover.setTag(position);
            wp3Cover.setTag(position);
            wp4Cover.setTag(position);
            wp5Cover.setTag(position);

            // diy1
            int maxNotDiyLine = ThemeForumConfig.defaultValue;
            // The badge is set from the file check in both branches, so a recycled cover never
            // keeps the state of its earlier row.
            boolean hasXth1 = ThemeUtils.hasZthFile(entry.getDiy1Nm(), entry.getDiy1Id());
            if(hasXth1){
                diy1Cover.setDownloadInfoEnable(true);
            }else{
                diy1Cover.setDownloadInfoEnable(false);
            }
            boolean hasXth2 = ThemeUtils.hasZthFile(entry.getDiy2Nm(), entry.getDiy2Id());
            if(hasXth2){
                diy2Cover.setDownloadInfoEnable(true);
            }else{
                diy2Cover.setDownloadInfoEnable(false);
            }
            // If any of the six DIY fields is empty, the whole DIY section is hidden, so the two
            // tiles always show or hide together.
            boolean fail = TextUtils.isEmpty(entry.getDiy1TbPath()) || TextUtils.isEmpty(entry.getDiy1Nm())
                    || TextUtils.isEmpty(entry.getDiy1Atr())
                    || TextUtils.isEmpty(entry.getDiy2TbPath()) || TextUtils.isEmpty(entry.getDiy2Nm())
                    || TextUtils.isEmpty(entry.getDiy2Atr());
            if (fail) {
                if(diyLayout != null){
                    diyLayout.setVisibility(View.GONE);
                }
            } else {
                if(diyLayout != null){
                    diyLayout.setVisibility(View.VISIBLE);
                }
                // diy1 cover.
                loadCover(entry.getDiy1TbPath(), diy1Cover, entry.getDiy1ThemeColor());
                // diy1 name.
                diy1Name.setText(entry.getDiy1Nm());
                // diy 1 author
                diy1Author.setText(entry.getDiy1Atr());
                // diy2 cover.
                loadCover(entry.getDiy2TbPath(), diy2Cover, entry.getDiy2ThemeColor());
                // diy2 name.
                diy2Name.setText(entry.getDiy2Nm());
                // diy 2 author
                diy2Author.setText(entry.getDiy2Atr());
                // DIY tiles get position tags only when the section is visible; while it is hidden
                // they cannot be clicked.
                diy1Layout.setTag(position);
                diy2Layout.setTag(position);
            }

            // Builds the localized weekly_week text, a space and the issue number, so number 12
            // shows as that text followed by " 12".
            numText.setText(new StringBuilder(activity.getResources().getText(R.string.weekly_week)).append(" ").append(String.valueOf(entry.getNum())).toString());
            dateText.setText(entry.getPlhTm());
        }
    }

    /**
     * Turns the download badge on when the wallpaper with this id exists locally and off
     * otherwise; the adapter argument is not read.
     */
    static void bindDownloadInfo(WeeklyAdapter adapter, ThemeCoverView coverView, int wpId) {
        // bind download state for a wallpaper.
        boolean hasWp = ThemeUtils.hasWallpaper(wpId);
        if (hasWp) {
            coverView.setDownloadInfoEnable(true);
        } else {
            coverView.setDownloadInfoEnable(false);
        }
    }
}
