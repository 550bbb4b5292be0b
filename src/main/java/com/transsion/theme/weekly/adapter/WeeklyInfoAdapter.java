/*
 * Shows a scrolling list of weekly picks. Each row holds one theme, five wallpaper tiles,
 * optionally two DIY themes, a week label and date, and a native ad slot. The adapter itself is
 * the single click listener for every tappable view in every row. Each tappable view carries its
 * row position as a tag, which onClick reads to choose an entry and open the matching detail
 * screen. Wallpaper clicks hand their data to the next screen by posting a sticky EventBus event
 * before starting it. Ad helpers arrive through setAdHelpers and are attached to the ad view of
 * rows 0 and 2 when those rows are bound.
 */
package com.transsion.theme.weekly.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import theme.stats.ThemeStats;

import com.tornetra.mediation.ad.TAdNativeView;
import com.tornetra.mediation.ad.ViewBinder;
import com.tornetra.xlauncher.ads.AdLoadHelper;
import com.transsion.theme.DimenRes;
import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.StringRes;
import com.transsion.theme.common.utils.ThemeConfig;
import com.transsion.theme.common.ThemeCoverView;
import com.transsion.theme.common.ToastUtils;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.EnvironmentUtil;
import com.transsion.theme.common.utils.HttpUtils;
import com.transsion.theme.diy.DiyOnlineThemesActivity;
import com.transsion.theme.glide.ImageLoader;
import com.transsion.theme.net.WeeklyListBean;
import com.transsion.theme.theme.model.ThemePathUtils;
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

/**
 * One adapter instance listens for clicks on all rows, so the row an event came from is known only
 * through the position tag that bindValues stores on each clickable view.
 */
public class WeeklyInfoAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {

    /**
     * Stored exactly as passed to the constructor, not copied, and read directly by getItemCount,
     * onClick, openWallpaperDetail and bindValues; a null list would make getItemCount throw.
     */
    public List<WeeklyListBean> weeklyList = null;

    private Activity activity;
    private ImageLoader imageLoader;
    /**
     * Read only by openWallpaperDetail: while true, wallpaper taps are ignored, but theme and DIY
     * taps still open their screens.
     */
    private boolean paused;

    private AdLoadHelper primaryAdHelper;
    private AdLoadHelper secondaryAdHelper;

    /**
     * A single event object reused for every wallpaper tap; each tap overwrites its list, position
     * and local flag, then posts this same instance as the sticky event.
     */
    private MessageEvent messageEvent = new MessageEvent();

    public WeeklyInfoAdapter(Activity activity, List<WeeklyListBean> weeklyList, ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        this.weeklyList = weeklyList;
        this.activity = activity;
    }

    /**
     * After this, loadAd finds null helpers and does nothing, but ad content already placed in a
     * row's ad view is not removed here.
     */
    public void clearAdHelpers() {
        primaryAdHelper = null;
        secondaryAdHelper = null;
    }

    @Override
    public int getItemCount() {
        return weeklyList.size();
    }

    public boolean isPaused() {
        return paused;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    /**
     * Each non-null helper gets its view binder and starts loading at once. A null argument clears
     * that slot, so the row that uses it shows no new ad.
     */
    public void setAdHelpers(AdLoadHelper primaryAdHelper, AdLoadHelper secondaryAdHelper) {
        this.primaryAdHelper = primaryAdHelper;
        if (this.primaryAdHelper != null) {
            bindAdView(this.primaryAdHelper);
        }

        this.secondaryAdHelper = secondaryAdHelper;
        if (this.secondaryAdHelper != null) {
            bindAdView(this.secondaryAdHelper);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        WeeklyViewHolder holder2 = (WeeklyViewHolder) holder;
        holder2.bindValues(position);
    }

    @Override
    public void onClick(View view) {
        // Checked before the tag is read because bindValues never sets a tag on the "more" button;
        // unboxing its null tag below would throw.
        if (view.getId() == IdRes.item_weekly_diy_more) {
            // go to diy list
            openDiyThemes();
            return;
        }

        // The tag is the adapter position stored by bindValues, so it indexes weeklyList directly.
        int currentPosition = (int) view.getTag();
        WeeklyListBean weeklyListItem = weeklyList.get((int) view.getTag());

        // Dispatch is by view id. For wallpapers, the last argument (0–4) is the tile's slot
        // within the row, which becomes the detail screen's start index.
        if (view.getId() == IdRes.item_weekly_theme_ll) {
            openThemeDetail(weeklyListItem.getTmId(), weeklyListItem.getTmNm());
        } else if (view.getId() == IdRes.item_weekly_wallpaper_iv1) {
            openWallpaperDetail(weeklyListItem.getWp1CvPath(), weeklyListItem.getWp1Id(),
                    weeklyListItem.getWp1TbPath(), currentPosition, 0);
        } else if (view.getId() == IdRes.item_weekly_wallpaper_iv2) {
            openWallpaperDetail(weeklyListItem.getWp2CvPath(), weeklyListItem.getWp2Id(),
                    weeklyListItem.getWp2TbPath(), currentPosition, 1);
        } else if (view.getId() == IdRes.item_weekly_wallpaper_iv3) {
            openWallpaperDetail(weeklyListItem.getWp3CvPath(), weeklyListItem.getWp3Id(),
                    weeklyListItem.getWp3TbPath(), currentPosition, 2);
        } else if (view.getId() == IdRes.item_weekly_wallpaper_iv4) {
            openWallpaperDetail(weeklyListItem.getWp4CvPath(), weeklyListItem.getWp4Id(),
                    weeklyListItem.getWp4TbPath(), currentPosition, 3);
        } else if (view.getId() == IdRes.item_weekly_wallpaper_iv5) {
            openWallpaperDetail(weeklyListItem.getWp5CvPath(), weeklyListItem.getWp5Id(),
                    weeklyListItem.getWp5TbPath(), currentPosition, 4);
        } else if (view.getId() == IdRes.item_weekly_diy1_ll) {
            openDiyDetail(weeklyListItem.getDiy1Id());
        } else if (view.getId() == IdRes.item_weekly_diy2_ll) {
            openDiyDetail(weeklyListItem.getDiy2Id());
        }
        // Reported after every tagged tap, including wallpaper taps that returned early because
        // the adapter was paused or offline with nothing downloaded; the "more" button returns
        // before reaching this.
        ThemeStats.reportEvent("MWeeklyMainListView");
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(LayoutRes.item_weekly, parent, false);
        return new WeeklyViewHolder(view);
    }

    /**
     * With network, always opens the online detail by id. Offline, it opens the local detail only
     * if the theme is downloaded and a path resolves; downloaded with a null path does nothing,
     * and not downloaded shows the no-network toast.
     */
    private void openThemeDetail(int themeId, String themeName) {
        if (EnvironmentUtil.isNetworkAvailable(activity)) {
            // go theme online detail
            Intent intent = new Intent(activity, ThemeOnlineDetailActivity.class);
            intent.putExtra("resourceId", themeId);
            activity.startActivity(intent);

        } else {
            if (ThemePathUtils.isThemeDownloaded(themeName, themeId)) {
                String path = ThemePathUtils.getThemePath(themeName, themeId);
                if (path != null) {
                    // go local theme detail
                    Intent intent = new Intent(activity, LocalNormalDetailActivity.class);
                    intent.putExtra("normalThemePath", path);
                    intent.putExtra("ThemeName", themeName);
                    intent.putExtra("resourceId", themeId);
                    activity.startActivity(intent);
                }
            } else {
                ToastUtils.showToast(StringRes.text_no_network);
            }
        }
    }

    /**
     * Builds the list the wallpaper detail screen pages through. Offline, that list is just the
     * downloaded wallpaper at its local path. Online, it holds all five wallpapers of the row, and
     * the screen starts at positionInWeekly.
     */
    private void openWallpaperDetail(String cvUrl, int wpId, String tbUrl, int currentPosition, int positionInWeekly) {
        if (DebugConfig.enabled) Log.d("WeeklyInfoAdapter", "isPaused()=" + isPaused());
        if (isPaused()) {
            return;
        }

        // Computed before the network check because only the offline branch needs it.
        boolean hasWpDownloaded = ThemePathUtils.isWallpaperDownloaded(wpId);
        if (!EnvironmentUtil.isNetworkAvailable(activity)) {
            if (!hasWpDownloaded) {
                ToastUtils.showToast(StringRes.text_no_network);
                return;
            }

            // The list has a single element, so the start position must be 0 regardless of which
            // tile was tapped.
            ArrayList<WallpaperBean> list = new ArrayList<>();
            WallpaperBean bean = new WallpaperBean();
            bean.setPath(ThemePathUtils.getWallpaperPath(wpId));
            bean.setId(wpId);
            list.add(bean);

            messageEvent.setList(list);
            messageEvent.setPosition(0);
            messageEvent.setLocalWp(true);
            // On this path comeFrom is always overwritten, even with null when the launching
            // intent has no such extra.
            messageEvent.setComeFrom(activity.getIntent().getStringExtra("comeFrom"));

            Intent i = new Intent(activity, WallpaperScrollDetailActivity.class);
            // Posted sticky before the activity starts so the new screen can still receive it
            // after it subscribes; the result comes back to the host activity with request code
            // 1012.
            EventBus.getDefault().postSticky(messageEvent);

            activity.startActivityForResult(i, 1012);
            return;
        }

        // Re-reads the row from weeklyList by position rather than using the single wallpaper
        // passed in, so every wallpaper in the row can be paged.
        WeeklyListBean bean = weeklyList.get(currentPosition);
        ArrayList<WallpaperBean> list = new ArrayList<>();

        WallpaperBean bean1 = new WallpaperBean();
        bean1.setId(bean.getWp1Id());
        bean1.setWpUrl(bean.getWp1CvPath());
        bean1.setThumbnailUrl(bean.getWp1TbPath());
        bean1.setWpMd5(bean.getWp1Md5());
        bean1.setAuthor(bean.getWp1Author());
        bean1.setTag(HttpUtils.joinStrings(bean.getWp1Tag()));
        // The type is copied only when non-empty; otherwise the bean keeps whatever default
        // WallpaperBean has.
        if (!TextUtils.isEmpty(bean.getWp1Type())) {
            bean1.setType(bean.getWp1Type());
        }
        list.add(bean1);

        WallpaperBean bean2 = new WallpaperBean();
        bean2.setId(bean.getWp2Id());
        bean2.setWpUrl(bean.getWp2CvPath());
        bean2.setThumbnailUrl(bean.getWp2TbPath());
        bean2.setWpMd5(bean.getWp2Md5());
        bean2.setAuthor(bean.getWp2Author());
        // The tag list is joined only when present and non-empty; otherwise the bean's tag stays
        // unset.
        if (bean.getWp2Tag() != null && !bean.getWp2Tag().isEmpty()) {
            bean2.setTag(HttpUtils.joinStrings(bean.getWp2Tag()));
        }
        if (!TextUtils.isEmpty(bean.getWp2Type())) {
            bean2.setType(bean.getWp2Type());
        }
        list.add(bean2);

        WallpaperBean bean3 = new WallpaperBean();
        bean3.setId(bean.getWp3Id());
        bean3.setWpUrl(bean.getWp3CvPath());
        bean3.setThumbnailUrl(bean.getWp3TbPath());
        bean3.setWpMd5(bean.getWp3Md5());
        bean3.setAuthor(bean.getWp3Author());
        if (bean.getWp3Tag() != null && !bean.getWp3Tag().isEmpty()) {
            bean3.setTag(HttpUtils.joinStrings(bean.getWp3Tag()));
        }
        if (!TextUtils.isEmpty(bean.getWp3Type())) {
            bean3.setType(bean.getWp3Type());
        }
        list.add(bean3);

        WallpaperBean bean4 = new WallpaperBean();
        bean4.setId(bean.getWp4Id());
        bean4.setWpUrl(bean.getWp4CvPath());
        bean4.setThumbnailUrl(bean.getWp4TbPath());
        bean4.setWpMd5(bean.getWp4Md5());
        bean4.setAuthor(bean.getWp4Author());
        if (bean.getWp4Tag() != null && !bean.getWp4Tag().isEmpty()) {
            bean4.setTag(HttpUtils.joinStrings(bean.getWp4Tag()));
        }
        if (!TextUtils.isEmpty(bean.getWp4Type())) {
            bean4.setType(bean.getWp4Type());
        }
        list.add(bean4);

        WallpaperBean bean5 = new WallpaperBean();
        bean5.setId(bean.getWp5Id());
        bean5.setWpUrl(bean.getWp5CvPath());
        bean5.setThumbnailUrl(bean.getWp5TbPath());
        bean5.setWpMd5(bean.getWp5Md5());
        bean5.setAuthor(bean.getWp5Author());
        if (bean.getWp5Tag() != null && !bean.getWp5Tag().isEmpty()) {
            bean5.setTag(HttpUtils.joinStrings(bean.getWp5Tag()));
        }
        if (!TextUtils.isEmpty(bean.getWp5Type())) {
            bean5.setType(bean.getWp5Type());
        }
        list.add(bean5);

        // Read from the intent that launched the host activity. Its presence decides both the
        // target screen and whether the event's comeFrom is replaced.
        String comeFrom = activity.getIntent().getStringExtra("comeFrom");

        messageEvent.setList(list);
        messageEvent.setPosition(positionInWeekly);
        messageEvent.setLocalWp(false);
        // When comeFrom is empty, the shared event keeps whatever comeFrom an earlier tap stored.
        if (!TextUtils.isEmpty(comeFrom)) {
            messageEvent.setComeFrom(comeFrom);
        }

        // An empty or missing comeFrom opens WallpaperDetailsActivity; any non-empty value opens
        // WallpaperScrollDetailActivity, the same screen the offline path uses.
        Intent i = new Intent(activity, TextUtils.isEmpty(comeFrom) ? WallpaperDetailsActivity.class : WallpaperScrollDetailActivity.class);
        // Set only on the online path; the offline intent carries no extras.
        i.putExtra("preScreen", "2");
        EventBus.getDefault().postSticky(messageEvent);
        activity.startActivityForResult(i, 1012);
    }

    private void openDiyDetail(int diyResourceId) {
        Intent intent = new Intent(activity, DiyThemeOnlineDetails.class);
        intent.putExtra("resourceId", diyResourceId);
        activity.startActivity(intent);
    }

    private void openDiyThemes() {
        Intent intent = new Intent(activity, DiyOnlineThemesActivity.class);
        activity.startActivity(intent);
    }

    /**
     * Maps the weekly native ad layout's title, body, media, icon, ad-choices and call-to-action
     * views to their ids, then starts loading through the helper.
     */
    private void bindAdView(AdLoadHelper adHelper) {
        adHelper.setViewBinder(new ViewBinder.Builder(LayoutRes.weekly_adnative_detail)
                .titleId(IdRes.native_ad_title)
                .descriptionId(IdRes.native_ad_body)
                .mediaId(IdRes.coverview)
                .iconId(IdRes.icon_flag)
                .adChoicesView(IdRes.ad_choices_view)
                .callToActionId(IdRes.call_to_action)
                .build()).bindLoad();
    }

    /**
     * Looks up and sizes its child views once, in the constructor, from the screen width.
     * bindValues then refreshes text, images, download badges, tags and the ad for whichever
     * position the holder is reused for.
     */
    public class WeeklyViewHolder extends RecyclerView.ViewHolder {
        private LinearLayout themeLayout;
        private ThemeCoverView themeCover;
        private TextView themeName;
        private TextView themeDescribe;
        private ThemeCoverView wallpaperCover1;
        private ThemeCoverView wallpaperCover2;
        private ThemeCoverView wallpaperCover3;
        private ThemeCoverView wallpaperCover4;
        private ThemeCoverView wallpaperCover5;
        private LinearLayout diyLayout1;
        private ThemeCoverView diyCover1;
        private TextView diyName1;
        private TextView diyAuthor1;
        private LinearLayout diyLayout2;
        private ThemeCoverView diyCover2;
        private TextView diyName2;
        private TextView diyAuthor2;
        private TextView diyMore;
        private LinearLayout diyContainer;

        private TextView weekNum;
        private TextView dateText;
        private TAdNativeView adView;

        public WeeklyViewHolder(View view) {
            super(view);

            DisplayMetrics dm = activity.getResources().getDisplayMetrics();
            // All sizes derive from the screen width minus resource margins. Example: on a 1080 px
            // wide screen where fifty_two_dp resolves to 156 px, coverWidth is 924 and height1 is
            // 308.
            int coverWidth = dm.widthPixels -
                    activity.getResources().getDimensionPixelSize(DimenRes.fifty_two_dp);

            int themeCoverWidth = dm.widthPixels -
                    activity.getResources().getDimensionPixelSize(DimenRes.twenty_dp);

            int diyCoverWidth = (dm.widthPixels -
                    activity.getResources().getDimensionPixelSize(DimenRes.forty_eight_dp)) / 2;

            int height1 = coverWidth / 3;
            // The large size is two small sizes plus one four_dp gap. Continuing the example with
            // four_dp at 12 px: 308 × 2 + 12 = 628.
            int height2 = height1 * 2 + activity.getResources().getDimensionPixelSize(DimenRes.four_dp);

            themeLayout = (LinearLayout) view.findViewById(IdRes.item_weekly_theme_ll);
            themeLayout.setOnClickListener(WeeklyInfoAdapter.this);
            themeCover = (ThemeCoverView) view.findViewById(IdRes.item_weekly_theme_iv);
            // theme cover height is a fixed fraction of its width
            int themeHeight = (int) (themeCoverWidth * 0.5882352941176471);
            themeCover.setCoverHeight(themeHeight);
            themeName = (TextView) view.findViewById(IdRes.item_weekly_theme_name);
            themeDescribe = (TextView) view.findViewById(IdRes.item_weekly_theme_describe);

            wallpaperCover1 = (ThemeCoverView) view.findViewById(IdRes.item_weekly_wallpaper_iv1);
            wallpaperCover1.setOnClickListener(WeeklyInfoAdapter.this);
            // Tile 1 uses the large size on both sides, tiles 2, 4 and 5 use the small size, and
            // tile 3 mixes the two.
            wallpaperCover1.setCoverSize(height2, height2);
            wallpaperCover2 = (ThemeCoverView) view.findViewById(IdRes.item_weekly_wallpaper_iv2);
            wallpaperCover2.setOnClickListener(WeeklyInfoAdapter.this);
            wallpaperCover2.setCoverSize(height1, height1);
            wallpaperCover3 = (ThemeCoverView) view.findViewById(IdRes.item_weekly_wallpaper_iv3);
            wallpaperCover3.setOnClickListener(WeeklyInfoAdapter.this);
            wallpaperCover3.setCoverSize(height1, height2);
            wallpaperCover4 = (ThemeCoverView) view.findViewById(IdRes.item_weekly_wallpaper_iv4);
            wallpaperCover4.setOnClickListener(WeeklyInfoAdapter.this);
            wallpaperCover4.setCoverSize(height1, height1);
            wallpaperCover5 = (ThemeCoverView) view.findViewById(IdRes.item_weekly_wallpaper_iv5);
            wallpaperCover5.setOnClickListener(WeeklyInfoAdapter.this);
            wallpaperCover5.setCoverSize(height1, height1);

            // When unsupported, the DIY fields are never assigned and stay null; bindValues checks
            // the same flag before touching them, and their click ids can never reach onClick
            // because no listener is set.
            if (ThemeConfig.forumSupported) {
                diyLayout1 = (LinearLayout) view.findViewById(IdRes.item_weekly_diy1_ll);
                diyLayout1.setOnClickListener(WeeklyInfoAdapter.this);
                diyCover1 = (ThemeCoverView) view.findViewById(IdRes.item_weekly_diy_iv1);
                // Shared by both DIY covers. Example: diyCoverWidth 500 gives 294 after
                // truncation.
                int diyHeight = (int) (diyCoverWidth * 0.5894039735099338);
                diyCover1.setCoverHeight(diyHeight);
                diyName1 = (TextView) view.findViewById(IdRes.item_weekly_diy_name1);
                diyAuthor1 = (TextView) view.findViewById(IdRes.item_weekly_diy_author1);

                diyLayout2 = (LinearLayout) view.findViewById(IdRes.item_weekly_diy2_ll);
                diyLayout2.setOnClickListener(WeeklyInfoAdapter.this);
                diyCover2 = (ThemeCoverView) view.findViewById(IdRes.item_weekly_diy_iv2);
                diyCover2.setCoverHeight(diyHeight);
                diyName2 = (TextView) view.findViewById(IdRes.item_weekly_diy_name2);
                diyAuthor2 = (TextView) view.findViewById(IdRes.item_weekly_diy_author2);

                diyMore = (TextView) view.findViewById(IdRes.item_weekly_diy_more);
                diyMore.setOnClickListener(WeeklyInfoAdapter.this);
                diyContainer = (LinearLayout) view.findViewById(IdRes.item_weekly_diy);

            } else {
                view.findViewById(IdRes.item_weekly_diy).setVisibility(View.GONE);
            }

            weekNum = (TextView) view.findViewById(IdRes.item_weekly_num_tv);
            dateText = (TextView) view.findViewById(IdRes.item_weekly_date_tv);
            adView = (TAdNativeView) view.findViewById(IdRes.weekly_native_ad);
        }

        /**
         * Removing the children matters for recycled holders, so a row other than 0 or 2 does not
         * keep an ad view filled by an earlier position.
         */
        private void hideAdView() {
            adView.removeAllViews();
            adView.setVisibility(View.GONE);
        }

        /**
         * True if any one of the six DIY fields is empty, in which case bindValues hides the whole
         * DIY section instead of showing a partial one.
         */
        private boolean isDiyInfoIncomplete(WeeklyListBean bean) {
            return TextUtils.isEmpty(bean.getDiy1TbPath()) || TextUtils.isEmpty(bean.getDiy1Nm())
                    || TextUtils.isEmpty(bean.getDiy1Atr()) || TextUtils.isEmpty(bean.getDiy2TbPath())
                    || TextUtils.isEmpty(bean.getDiy2Nm()) || TextUtils.isEmpty(bean.getDiy2Atr());
        }

        /**
         * The inner image view's tag remembers the last URL requested for it, so rebinding the
         * same URL skips a reload. An empty URL returns early, leaving any image from a previous
         * binding in place. This tag lives on the inner image view, separate from the position tag
         * on the cover view itself.
         */
        private void loadCover(String imageUrl, ThemeCoverView themeCoverView, boolean switchMode) {
            if (TextUtils.isEmpty(imageUrl)) {
                return;
            }
            if (imageUrl.equals(themeCoverView.getmCoverImageView().getTag())) {
                return;
            }

            imageLoader.loadImage(imageUrl, themeCoverView.getmCoverImageView(), switchMode);
            themeCoverView.getmCoverImageView().setTag(imageUrl);
        }

        /**
         * 0 selects the primary helper and 1 the secondary; any other value, or a null helper,
         * leaves the ad view untouched rather than hiding it.
         */
        private void loadAd(int loadServer) {
            if (loadServer == 0) {
                if (primaryAdHelper != null) {
                    primaryAdHelper.setAdNativeView(adView).bindLoad();
                }
            } else if (loadServer == 1) {
                if (secondaryAdHelper != null) {
                    secondaryAdHelper.setAdNativeView(adView).bindLoad();
                }
            }
        }

        public void bindValues(int position) {
            WeeklyListBean bean = weeklyList.get(position);
            // The theme cover is loaded first; its download badge reflects whether this theme is
            // already stored locally.
            loadCover(bean.getCvPath(), themeCover, true);

            if (ThemePathUtils.isThemeDownloaded(bean.getTmNm(), bean.getTmId())) {
                themeCover.setDownloadInfoEnable(true);
            } else {
                themeCover.setDownloadInfoEnable(false);
            }
            themeName.setText(bean.getTmNm());
            themeDescribe.setText(bean.getTmDstn());
            // onClick reads this tag to find the row for a theme tap.
            themeLayout.setTag(position);

            setDownloadInfo(wallpaperCover1, bean.getWp1Id());
            setDownloadInfo(wallpaperCover2, bean.getWp2Id());
            setDownloadInfo(wallpaperCover3, bean.getWp3Id());
            setDownloadInfo(wallpaperCover4, bean.getWp4Id());
            setDownloadInfo(wallpaperCover5, bean.getWp5Id());

            loadCover(bean.getWp1TbPath(), wallpaperCover1, true);
            loadCover(bean.getWp2TbPath(), wallpaperCover2, true);
            loadCover(bean.getWp3TbPath(), wallpaperCover3, true);
            loadCover(bean.getWp4TbPath(), wallpaperCover4, true);
            loadCover(bean.getWp5TbPath(), wallpaperCover5, true);
            // The position goes on the cover views, whose ids onClick checks, not on their inner
            // image views, whose tags hold URLs.
            wallpaperCover1.setTag(position);
            wallpaperCover2.setTag(position);
            wallpaperCover3.setTag(position);
            wallpaperCover4.setTag(position);
            wallpaperCover5.setTag(position);

            if (ThemeConfig.forumSupported) {
                if (ThemePathUtils.isDiyThemeDownloaded(bean.getDiy1Nm(), bean.getDiy1Id())) {
                    diyCover1.setDownloadInfoEnable(true);
                } else {
                    diyCover1.setDownloadInfoEnable(false);
                }
                if (ThemePathUtils.isDiyThemeDownloaded(bean.getDiy2Nm(), bean.getDiy2Id())) {
                    diyCover2.setDownloadInfoEnable(true);
                } else {
                    diyCover2.setDownloadInfoEnable(false);
                }
                // The null checks cover a layout that lacks the DIY container, since findViewById
                // result is not otherwise verified.
                if (isDiyInfoIncomplete(bean)) {
                    if (diyContainer != null) {
                        diyContainer.setVisibility(View.GONE);
                    }
                } else {
                    if (diyContainer != null) {
                        diyContainer.setVisibility(View.VISIBLE);
                    }
                    loadCover(bean.getDiy1TbPath(), diyCover1, true);
                    diyName1.setText(bean.getDiy1Nm());
                    diyAuthor1.setText(bean.getDiy1Atr());
                    loadCover(bean.getDiy2TbPath(), diyCover2, true);
                    diyName2.setText(bean.getDiy2Nm());
                    diyAuthor2.setText(bean.getDiy2Atr());

                    // Tags are set only when the section is shown; when it is hidden, these views
                    // cannot be tapped.
                    diyLayout1.setTag(position);
                    diyLayout2.setTag(position);
                }
            }

            // Builds the label from the weekly_week string resource, a space and the week number,
            // e.g. "<weekly_week text> 12".
            weekNum.setText(WeeklyInfoAdapter.this.activity.getResources().getText(StringRes.weekly_week) + " " + String.valueOf(bean.getNum()));
            dateText.setText(bean.getPlhTm());

            // Row 0 shows the primary ad and row 2 the secondary. Every other row hides the ad
            // view, so position 1 or 5 clears any ad left by a recycled holder.
            if (position == 0) {
                loadAd(0);
            } else if (position == 2) {
                loadAd(1);
            } else {
                hideAdView();
            }
        }
    }

    /**
     * Toggles a wallpaper tile's download badge according to whether the wallpaper with this id is
     * already stored locally.
     */
    private void setDownloadInfo(ThemeCoverView wallpaperCover, int wpId) {
        if (ThemePathUtils.isWallpaperDownloaded(wpId)) {
            wallpaperCover.setDownloadInfoEnable(true);
        } else {
            wallpaperCover.setDownloadInfoEnable(false);
        }
    }
}
