/*
 * Binds the header row of the feed: a top-news block that shows either a vertical article list or
 * a looping image banner, a horizontal hot-news strip, and a text marquee of hot-news titles.
 * setFeedHeadData picks the top-news layout from the bean's template string, fills it from the
 * bean or from an async HotListsRequest, and sends request and exposure reports.
 * setTopNewsConfigData and setMarqueeData share the hot-news state: the marquee stays hidden while
 * the strip is visible, because setMarqueeBannerVisible checks both the strip's visibility and
 * marqueeList. changeViewHeight fades and shrinks the marquee and hot-news header by a scroll
 * fraction. Each strip item is reported as exposed once, using a flag stored on the item itself.
 */
package com.bravotix.zeroscreen.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.bravotix.zeroscreen.activity.feeds.HotNewsListActivity;
import com.bravotix.zeroscreen.activity.player.view.CircleImageView;
import com.bravotix.zeroscreen.adpter.FeedHotNewsAdapter;
import com.bravotix.zeroscreen.adpter.TopNewsAdapter;
import com.bravotix.zeroscreen.adpter.WrapContentLinearLayoutManager;
import com.bravotix.zeroscreen.bean.ArticlesNewBean;
import com.bravotix.zeroscreen.bean.FeedsConfigBean;
import com.bravotix.zeroscreen.bean.HotNewsConfigBean;
import com.bravotix.zeroscreen.callback.CallBack;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.glide.GlideHelper;
import com.bravotix.zeroscreen.main.ZeroScreenView;
import com.bravotix.zeroscreen.util.FeedsNewsUtil;
import com.bravotix.zeroscreen.util.HotListsRequest;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;
import com.bravotix.zeroscreen.view.HotNewsItemDecoration;
import com.bravotix.zeroscreen.view.HzFeedRecycleView;
import com.bravotix.zeroscreen.view.banner.Banner;
import com.bravotix.zeroscreen.view.banner.BannerUtils;
import com.bravotix.zeroscreen.view.banner.CircleIndicator;
import com.bravotix.zeroscreen.view.banner.CustomTextSwitcher;
import com.bravotix.zeroscreen.view.banner.ImageTitleAdapter;
import com.bravotix.zeroscreen.view.banner.IndicatorConfig;
import com.bravotix.zeroscreen.view.banner.OnBannerListener;
import com.transsion.core.utils.ScreenUtil;

import com.transsion.itel.launcher.R;
import platform.zeroscreen.res.news.report.AthenaReporter;
import app.systembar.AppContextHolder;

import java.util.ArrayList;
import java.util.List;

public class HeadViewHolder extends RecyclerView.ViewHolder {


    private static final String TAG = "HeadViewHolder";
    /**
     * Marquee switcher that cycles through marqueeList; the helpers below null-check it before
     * use.
     */
    private final CustomTextSwitcher mTextBannerView;
    private Context mContext;
    private RecyclerView mTopNewsRV;
    private FrameLayout mTopNewFL;
    public Banner mTopBanner;
    public final RelativeLayout mRlMarquee;
    private ImageTitleAdapter mBannerAdapter;
    public TopNewsAdapter mTopNewsAdapter;
    public FeedHotNewsAdapter mHotNewsAdapter;
    private HotListsRequest mHotListsRequest;
    private RelativeLayout mHotNewsRL;
    private CircleImageView mHotNewsIcon;
    private TextView mHotNewsName;
    public HzFeedRecycleView mHotNewsRV;
    private RelativeLayout mHotNewsHeadRL;
    /**
     * Copy of the banners from the last template "3" bind, kept so startBanner can give the Banner
     * its data again later.
     */
    public List<FeedsConfigBean.BannersBean> mBannerList = new ArrayList<>();
    /**
     * Interval passed to startSwitch whenever the marquee loop starts or restarts.
     */
    private static final int BANNER_LOOP_TIME = 3000;
    /**
     * Template string from the last setFeedHeadData call: "1" and "2" use the article list, "3"
     * uses the image banner.
     */
    public String template;
    private ZeroScreenView mZeroScreenView;

    public HeadViewHolder(@NonNull View itemView, ZeroScreenView zeroScreenView) {
        super(itemView);

        mTopNewsRV = itemView.findViewById(R.id.rv_top_news);
        mTopNewFL = itemView.findViewById(R.id.fl_top_news);
        mTopBanner = itemView.findViewById(R.id.top_banner);
        mContext = itemView.getContext();

        mHotNewsRL = itemView.findViewById(R.id.zs_hot_news_rl);
        mHotNewsRV = itemView.findViewById(R.id.rv_config_list);
        mHotNewsIcon = itemView.findViewById(R.id.zs_hot_news_icon);
        mHotNewsName = itemView.findViewById(R.id.tv_config_list_title);
        mHotNewsHeadRL = itemView.findViewById(R.id.zs_hot_news_head);

        mRlMarquee = itemView.findViewById(R.id.rl_marquee);
        mTextBannerView = itemView.findViewById(R.id.text_banner);

        // All findViewById lookups must come first, because initTopNewsView configures those
        // views.
        initTopNewsView(zeroScreenView);
    }


    /**
     * Stores the ZeroScreenView and wires the four widgets: the banner with its indicator and
     * click handling, the vertical top-news list, the horizontal hot-news strip with exposure
     * reporting when scrolling stops, and the marquee click that opens the full list.
     */
    private void initTopNewsView(ZeroScreenView zeroScreenView) {
        mZeroScreenView = zeroScreenView;
        // The banner adapter starts empty; setFeedHeadData (template "3") and startBanner supply
        // its data later through setDatas.
        mBannerAdapter = new ImageTitleAdapter(new ArrayList<>());
        mTopBanner.setAdapter(mBannerAdapter, true)
                .setIndicator(new CircleIndicator(mContext))
                .setIntercept(false);
        mTopBanner.setIndicatorGravity(2);
        mTopBanner.setIndicatorMargins(new IndicatorConfig.Margins(0, 0,
                BannerUtils.dp2px(15), BannerUtils.dp2px(12)));
        mTopBanner.setOnBannerListener(new OnBannerListener() {
            @Override
            public void OnBannerClick(Object data, int position) {
                // The click data is cast to BannersBean, so the banner must only be given those
                // beans, which setFeedHeadData does with bean.getBanners().
                FeedsConfigBean.BannersBean bannersBean = (FeedsConfigBean.BannersBean) data;
                String opent = bannersBean.getOpentype();
                String paramsUrl = FeedsNewsUtil.getParamsUrl(bannersBean.getLink());
                ZLog.d(TAG, "paramsUrl=" + paramsUrl);
                // The open type picks how the link opens: "1" in-app web view, "2" browser, "3"
                // custom tab, "4" TWA. Any other value opens nothing, but the banner is still
                // stopped and the click is still reported.
                if (opent.equals("1")) {
                    // Open the details page
                    String link = paramsUrl;
                    String from = "news";
                    String cpName = "";
                    String title = bannersBean.getTitle();
                    Utils.startWebViewActivity(link, from, cpName, title);

                } else if (opent.equals("2")) {
                    // open the browser
                    Utils.startBrowserFirstChrome(mContext, paramsUrl);
                } else if (opent.equals("3")) {
                    // Open custom tab
                    Utils.startChromeCustomTab(mContext, paramsUrl, false);
                } else if (opent.equals("4")) {
                    // open twa
                    Utils.startWithTWA(mZeroScreenView.getTwaHelper(), paramsUrl, 1);
                }
                // Auto-scroll stops after a click; startBanner restarts it.
                mTopBanner.stop();
                // The banner position is zero-based and reported plus one, so a click on the first
                // banner is reported as 1.
                ZSAthenaImpl.reportAthenaOperatingClick(mContext, "2", bannersBean.getLink(),
                        "3", "server", zeroScreenView.getFeedsEntrance(), position + 1);
            }
        });
        mTopNewsAdapter = new TopNewsAdapter(mContext, zeroScreenView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext,
                RecyclerView.VERTICAL, false);
        mTopNewsRV.setLayoutManager(layoutManager);
        mTopNewsRV.setAdapter(mTopNewsAdapter);

        /*HotNews*/
        WrapContentLinearLayoutManager mWrapContentLinearLayoutManager = new
                WrapContentLinearLayoutManager(mContext);
        mWrapContentLinearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mHotNewsRV.setLayoutManager(mWrapContentLinearLayoutManager);
        mHotNewsAdapter = new FeedHotNewsAdapter(mContext, new ArrayList<>(),
                zeroScreenView.getFeedsEntrance(), zeroScreenView.getTwaHelper());
        mHotNewsRV.setAdapter(mHotNewsAdapter);
        mHotNewsRV.addItemDecoration(new HotNewsItemDecoration());

        // Exposure is checked only once scrolling settles, so items a swipe brings into view are
        // reported once, at rest, not for every scroll frame.
        mHotNewsRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                if (newState == RecyclerView.SCROLL_STATE_IDLE) {

                    addExposureEvents();
                }
            }
        });

        mRlMarquee.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started from the application context, which is why
                // FLAG_ACTIVITY_NEW_TASK is set below.
                Intent intent = new Intent(AppContextHolder.getAppContext(),
                        HotNewsListActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Bundle bundle = new Bundle();
                // Passes the whole marquee list and the index now on screen, so the list page can
                // open at the same item.
                bundle.putSerializable("hot_news_list_data_key", marqueeList);
                int currentPosition = mTextBannerView.getCurrentPosition();
                bundle.putInt("hot_news_list_data_position_key", currentPosition);
                intent.putExtras(bundle);
                AppContextHolder.getAppContext().startActivity(intent);

                // The reported item is read from marqueeList at the switcher's current position,
                // so that position has to lie within marqueeList.
                ZSAthenaImpl.reportAthenaOperatingClick(mContext, "1",
                        marqueeList.get(currentPosition).getContentId() + "",
                        "8", "server", zeroScreenView.getFeedsEntrance(), currentPosition + 1);

            }
        });
    }

    /**
     * The marquee uses this check to stay hidden while the hot-news strip is shown.
     */
    private boolean isHzRvHotNewsVisible() {
        return mHotNewsRL.getVisibility() == View.VISIBLE;
    }


    public final String INTENT_NEWS_VALID_KEY = "news_valid";
    public final String INTENT_NEWS_VALID_READ_KEY = "news_valid_read";
    /**
     * Batch buffer shared between calls of addExposureEvents; it is filled during one call and
     * cleared after that call's report.
     */
    JSONArray jsonArray = new JSONArray();
    /**
     * Walks the strip's visible positions and, for each item not yet flagged, sets its flag and
     * adds {material_id, material_type "1", sort = position} to one batch report. Example:
     * positions 0–2 are visible and item 1 was already reported, so the batch holds the entries
     * for sort 0 and sort 2.
     */
    public void addExposureEvents() {


        LinearLayoutManager layoutManager = (LinearLayoutManager) mHotNewsRV.getLayoutManager();
        if (layoutManager == null) {
            // With no layout manager there are no visible positions to read, so nothing is
            // reported.
            return;
        }
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();

        int lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition();

        List<HotNewsConfigBean.HotNewsInfo> data = mHotNewsAdapter.getData();
        // The find methods return a negative value when no item is visible, for example when the
        // strip is empty.
        if (firstVisibleItemPosition < 0 || lastVisibleItemPosition < 0) {
            return;
        }

        for (int i = firstVisibleItemPosition; i <= lastVisibleItemPosition; i++) {
            // Visible layout positions can run past the adapter's data list, so those positions
            // are skipped.
            if (i < data.size()) {
                HotNewsConfigBean.HotNewsInfo hotNewsInfo = data.get(i);
                if (!hotNewsInfo.isImpReported()) {
                    // The flag lives on the bean, so later scrolls skip this item, while a new
                    // list made of new beans is reported again.
                    hotNewsInfo.setImpReported(true);
                    JSONObject jo = new JSONObject();
                    jo.put("material_id", hotNewsInfo.getContentId());
                    jo.put("material_type", "1");
                    jo.put("sort", i);
                    jsonArray.add(jo);
                }
            }
        }
        if (jsonArray.size() > 0) {
            ZSAthenaImpl.reportAthenaOperatingValidex(mContext, "7",
                    "server", mZeroScreenView.getFeedsEntrance(), jsonArray.toString());
            // Cleared so the next call starts with an empty batch.
            jsonArray.clear();
        }
    }


    /**
     * When isGDPR is false the whole top-news block is hidden and nothing is loaded or reported.
     * Otherwise the template decides whether the article list or the banner is shown and where its
     * data comes from.
     */
    public void setFeedHeadData(FeedsConfigBean.HotSpecialTopicModelListBean bean, final int pos, final boolean isGDPR) {
        if (!isGDPR) {
            mTopNewFL.setVisibility(View.GONE);
            mTopBanner.setVisibility(View.GONE);
            mTopNewsRV.setVisibility(View.GONE);
            return;
        }
        mTopNewFL.setVisibility(View.VISIBLE);
        template = bean.getTemplate();
        // The open type is saved under "hotNewsOpenModel" only when it is non-empty, so an empty
        // value keeps the one saved earlier.
        if (!TextUtils.isEmpty(bean.getOpenType())) {
            ZsSpUtil.getZsSp().edit().putString("hotNewsOpenModel", bean.getOpenType()).apply();
        }
        // A template other than "1", "2" or "3" shows the frame but leaves the list and banner
        // visibility as they were.
        switch (template) {
            case "1":
                mTopNewsRV.setVisibility(View.VISIBLE);
                mTopBanner.setVisibility(View.GONE);
                // Source "1" loads articles over the network, and the list fills when the callback
                // returns. Source "2" converts the bean's own content list at once. Any other
                // source leaves the adapter's earlier data in place.
                if (bean.getSource().equals("1")) {
                    requestHotList(pos, bean.getApikey(), bean.getPublisherid(), bean.getApiaddress());
                } else if (bean.getSource().equals("2")) {
                    //single feed
                    List<ArticlesNewBean> t = FeedsNewsUtil.changeNewsListForSingle(bean.getContentViewList());
                    mTopNewsAdapter.updateList(t, template);
                    ZSAthenaImpl.reportAthenaOperatingRequest(mContext, "", pos, "1",
                            "server", mZeroScreenView.getFeedsEntrance(), FeedsNewsUtil.getNewsJson(t));
                    ZSAthenaImpl.reportAthenaOperatingEx(mContext, template, "server", mZeroScreenView.getFeedsEntrance(), FeedsNewsUtil.getNewsJson(t));
                }
                break;
            case "2":
                mTopNewsRV.setVisibility(View.VISIBLE);
                mTopBanner.setVisibility(View.GONE);
                if (bean != null) {
                    List<ArticlesNewBean> t = FeedsNewsUtil.changeNewsListForSingle(bean.getContentViewList());
                    mTopNewsAdapter.updateList(t, template);
                    ZSAthenaImpl.reportAthenaOperatingRequest(mContext, "", pos, template,
                            "server", mZeroScreenView.getFeedsEntrance(), FeedsNewsUtil.getNewsJson(t));
                    ZSAthenaImpl.reportAthenaOperatingEx(mContext, template, "server", mZeroScreenView.getFeedsEntrance(), FeedsNewsUtil.getNewsJson(t));
                }
                break;
            case "3":
                mTopNewsRV.setVisibility(View.GONE);
                mTopBanner.setVisibility(View.VISIBLE);
                // The banner gets the new list and starts looping; mBannerList keeps a copy for
                // later calls of startBanner.
                mTopBanner.setDatas(bean.getBanners());
                mTopBanner.start();

                mBannerList.clear();
                mBannerList.addAll(bean.getBanners());
                ZSAthenaImpl.reportAthenaOperatingRequest(mContext, "", pos, "3", "server", mZeroScreenView.getFeedsEntrance(), FeedsNewsUtil.getNewsJsonForBanner(bean.getBanners()));
                ZSAthenaImpl.reportAthenaOperatingEx(mContext, template, "server", mZeroScreenView.getFeedsEntrance(), FeedsNewsUtil.getNewsJsonForBanner(bean.getBanners()));

                break;
        }
    }


    /**
     * Reuses one HotListsRequest per holder and only updates its parameters on each call. On
     * success it reports the request and the exposure with source "TABOOLA". The adapter is
     * updated only for a non-empty list, so an empty response keeps the old articles. Failures are
     * ignored.
     */
    private void requestHotList(final int pos, String apiKey, String publisherid, String apiAddress) {
        if (mHotListsRequest == null) {
            mHotListsRequest = new HotListsRequest(mContext, 3);
        }
        mHotListsRequest.setRequestParams(apiKey, publisherid, apiAddress);
        mHotListsRequest.requestHotLists(new CallBack() {
            @Override
            public <T> void success(T t) {
                List<ArticlesNewBean> mList = FeedsNewsUtil.changeNewsList((List) t);
                ZSAthenaImpl.reportAthenaOperatingRequest(mContext, "", pos, "1", "TABOOLA", mZeroScreenView.getFeedsEntrance(), FeedsNewsUtil.getNewsJson(mList));
                ZSAthenaImpl.reportAthenaOperatingEx(mContext, "1", "TABOOLA", mZeroScreenView.getFeedsEntrance(), FeedsNewsUtil.getNewsJson(mList));
                if (mList.size() > 0) {
                    mTopNewsAdapter.updateList(mList, "1");
                }
            }

            @Override
            public void fail(String errorInfo) {

            }
        });
    }

    /**
     * Items shown in the marquee. The same list goes to the list activity on click and to the
     * marquee exposure report.
     */
    ArrayList<HotNewsConfigBean.HotNewsInfo> marqueeList = new ArrayList<>();

    /**
     * Takes the list of the first info entry and shows the marquee only when it has more than one
     * item; otherwise the marquee is hidden. Example: a one-item list hides the marquee and leaves
     * marqueeList as it was.
     */
    public void
    setMarqueeData(HotNewsConfigBean.HotSpecialTopicModelListBean bean, boolean isAnim) {
        if (bean.getInfo().isEmpty()) {
            setMarqueeBannerGone();
            return;
        }
        List<HotNewsConfigBean.HotNewsInfo> list = bean.getInfo().get(0).getList();
        if (list.size() > 1) {
            marqueeList.clear();
            marqueeList.addAll(list);
            if (!marqueeList.isEmpty()) {
                // The strip must be hidden first, because setMarqueeBannerVisible returns GONE
                // while the strip is visible.
                mHotNewsRL.setVisibility(View.GONE);
                setMarqueeBannerVisible(View.VISIBLE, isAnim);
                setCustomTextView();
            } else {
                setMarqueeBannerGone();
            }
        } else {
            setMarqueeBannerGone();
        }
    }

    /**
     * A fraction of 0 means full size and 1 means fully collapsed. The marquee header (66 dp,
     * inside the top-news frame) is always handled; the hot-news header (30 dp) only when the
     * title controller has navigation.
     */
    public void changeViewHeight(float fraction) {
        if (mZeroScreenView.getTitleController().hasNavigation()) {
            setChangeViewAnimAndHeight(fraction, mHotNewsHeadRL, mHotNewsRL, 30);
        }
        setChangeViewAnimAndHeight(fraction, mRlMarquee, mTopNewFL, 66);
    }

    /**
     * Only a visible header is changed. Example: a fraction of 0.25 gives alpha 0.75 and a height
     * of 0.75 × dip2px(66) for the marquee. The parent is re-laid out so the new height takes
     * effect.
     */
    private void setChangeViewAnimAndHeight(float fraction, View headerView, View parentView, int headerViewHeight) {
        if (headerView.getVisibility() == View.VISIBLE) {
            float alpha = 1 - fraction;
            ZLog.d(TAG, "alpha: " + alpha);
            headerView.setAlpha(alpha);
            headerView.getLayoutParams().height = (int) (alpha * ScreenUtil.dip2px(headerViewHeight));
            parentView.requestLayout();
            if (headerView == mRlMarquee) {
                // The marquee exposure is reported only at full expansion (alpha exactly 1), for
                // example through changeViewHeight(0) from setMarqueeBannerVisible, and it is sent
                // again on each such call.
                if (alpha == 1) {
                    ZSAthenaImpl.reportAthenaOperatingEx(mContext, "8",
                            "server", mZeroScreenView.getFeedsEntrance(), FeedsNewsUtil.getNewsJsonForHotNews(marqueeList));
                }
            }

        }
    }

    /**
     * Binds marqueeList to the switcher with its in and out animations, then starts the loop if it
     * is not already running.
     */
    private void setCustomTextView() {
        if (mTextBannerView != null) {
            mTextBannerView.setInAnimation(R.anim.anim_top_in)
                    .setOutAnimation(R.anim.anim_bottom_out)
                    .bindData(marqueeList);
            restartTextBanner();
        }
    }

    /**
     * Does nothing while the marquee is hidden, so a hidden marquee is never restarted.
     */
    public void controlTextBannerAnim(boolean isStop) {
        if (mRlMarquee.getVisibility() != View.VISIBLE) {
            return;
        }
        if (isStop) {
            stopTextBanner();
        } else {
            restartTextBanner();
        }
    }

    /**
     * Gives the banner its stored list again and restarts it, but only while the banner is
     * visible, that is, after a template "3" bind.
     */
    public void startBanner() {
        if (mTopBanner != null && mTopBanner.getVisibility() == View.VISIBLE) {
            mTopBanner.setDatas(mBannerList);
            mTopBanner.start();
        }
    }

    public void destroyTextBanner() {
        if (mTextBannerView != null) {
            mTextBannerView.destroyView();
        }
    }

    private void stopTextBanner() {
        if (mTextBannerView != null) {
            mTextBannerView.stopLoop();
        }
    }

    /**
     * Starts only when not already looping and data is bound, so repeated calls do not restart a
     * running loop.
     */
    private void restartTextBanner() {
        if (mTextBannerView != null && !mTextBannerView.isSwitcherLooping() &&
                !mTextBannerView.getData().isEmpty()) {
            mTextBannerView.startSwitch(BANNER_LOOP_TIME);
        }
    }

    /**
     * The list is cleared before hiding, so later requests to show the marquee still resolve to
     * GONE until new data arrives.
     */
    private void unPublishMarquee() {
        marqueeList.clear();
        setMarqueeBannerGone();
    }

    public void setMarqueeBannerGone() {
        setMarqueeBannerVisible(View.GONE, false);
    }

    /**
     * The marquee becomes visible only when VISIBLE is requested, the strip is hidden and
     * marqueeList is non-empty; otherwise it is GONE whatever was asked. With isAnim set,
     * changeViewHeight(0) restores full height and alpha.
     */
    public void setMarqueeBannerVisible(int visibility, boolean isAnim) {
        int visibleView = visibility == View.VISIBLE && !isHzRvHotNewsVisible() && !marqueeList.isEmpty()
                ? View.VISIBLE : View.GONE;
        mRlMarquee.setVisibility(visibleView);

        // change view height
        if (isAnim) {
            changeViewHeight(0);
        }
    }

    /**
     * The header is forced to GONE while the strip is hidden; otherwise it takes the given
     * visibility.
     */
    public void setHotNewsHeadView(int visibility) {
        mHotNewsHeadRL.setVisibility(mHotNewsRL.getVisibility() != View.VISIBLE ? View.GONE : visibility);
    }

    /**
     * When isAnim is false, the strip is hidden and the marquee is cleared. Otherwise, a first
     * info list with more than one item is reported, shown in the strip with its title and icon,
     * and the marquee is hidden. A shorter list hides the strip.
     */
    public void setTopNewsConfigData(HotNewsConfigBean.HotSpecialTopicModelListBean bean, int position, boolean isAnim, int taskId) {
        if (!isAnim) {
            mHotNewsRL.setVisibility(View.GONE);
            unPublishMarquee();
            return;
        }
        if (!bean.getInfo().isEmpty() && bean.getInfo().get(0).getList().size() > 1) {
            ZSAthenaImpl.reportAthenaOperatingEx(mContext, "7",
                    "server", mZeroScreenView.getFeedsEntrance(), FeedsNewsUtil.getNewsJsonForHotNews(bean.getInfo().get(0).getList()));

            FeedsNewsUtil.reportAthenaNewsPVRTForHot(FeedsNewsUtil.getHotNewsListId(bean.getInfo().get(0).getList()), "266");
            AthenaReporter.getInstance().reportNewsIds(FeedsNewsUtil.getHotNewsListId(bean.getInfo().get(0).getList()), "266");

            mHotNewsRL.setVisibility(View.VISIBLE);
            setMarqueeBannerGone();
            mHotNewsName.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
            mHotNewsName.setText(bean.getDesc());
            GlideHelper.loadImage(mContext, bean.getIcon(), R.drawable.zs_hot_news_icon, mHotNewsIcon);

            mHotNewsAdapter.updateList(bean.getInfo().get(0).getList(), taskId);
            // Reports the items visible right now; items scrolled into view later are reported by
            // the idle-scroll listener.
            addExposureEvents();
        } else {
            mHotNewsRL.setVisibility(View.GONE);
        }

        // The header's visibility is only updated when the title controller has navigation;
        // otherwise it is left as it was.
        if (mZeroScreenView.getTitleController().hasNavigation()) {
            setHotNewsHeadView(View.VISIBLE);
        }
    }

}
