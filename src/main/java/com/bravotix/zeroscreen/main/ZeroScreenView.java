package com.bravotix.zeroscreen.main;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Canvas;
import android.graphics.Outline;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.view.ViewPropertyAnimator;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.PathInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.tabs.TabLayout;
import com.bravotix.zeroscreen.activity.feeds.FeedsActivity;
import com.bravotix.zeroscreen.adpter.CardItemAnimator;
import com.bravotix.zeroscreen.adpter.FeedsPagerAdapter;
import com.bravotix.zeroscreen.adpter.NewsFlowAdapter;
import com.bravotix.zeroscreen.adpter.WrapContentLinearLayoutManager;
import com.bravotix.zeroscreen.adpter.ZsCardAdapter;
import com.bravotix.zeroscreen.bean.ArticlesNewBean;
import com.bravotix.zeroscreen.bean.AthenaParamsBean;
import com.bravotix.zeroscreen.bean.BaseSmartBean;
import com.bravotix.zeroscreen.bean.TelrinexConfigCard;
import com.bravotix.zeroscreen.bean.NavigationResponseBean;
import com.bravotix.zeroscreen.callback.CallBack;
import com.bravotix.zeroscreen.callback.IZeroScreenCallBack;
import com.bravotix.zeroscreen.cards.ICardAction;
import com.bravotix.zeroscreen.cards.RecentAppCardView;
import com.bravotix.zeroscreen.data_report.CardReport;
import com.bravotix.zeroscreen.data_report.LauncherPreExposure;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.data_report.ZSDataReportAnalytics;
import com.bravotix.zeroscreen.firstLoadingAnim.ZsFirstLoadingView;
import com.bravotix.zeroscreen.jsonMapping.MappingLog;
import com.bravotix.zeroscreen.jsonMapping.NewsAggregCenter;
import com.bravotix.zeroscreen.jsonMapping.RequestMappingCenter;
import com.bravotix.zeroscreen.jsonMapping.news_config.NewsConfigManager;
import com.bravotix.zeroscreen.overlay.window.OverlayCallback;
import com.bravotix.zeroscreen.overlay.window.ZeroScreenOverlayWindow;
import com.bravotix.zeroscreen.util.BaseCardUtils;
import com.bravotix.zeroscreen.util.Constants;
import com.bravotix.zeroscreen.util.CustomTabHelper;
import com.bravotix.zeroscreen.util.DeviceUtil;
import com.bravotix.zeroscreen.util.FeedsTitleController;
import com.bravotix.zeroscreen.util.LauncherSpringScroller;
import com.bravotix.zeroscreen.util.NoDoubleClickListener;
import com.bravotix.zeroscreen.util.ScrollDirectionUtil;
import com.bravotix.zeroscreen.util.ThreadUtils;
import com.bravotix.zeroscreen.util.TimeUtil;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.util.ZsSpUtil;
import com.bravotix.zeroscreen.view.consecutivescroller.FeedsViewpagerItem;
import lib.common.core.base.util.TwaHelper;
import com.bravotix.zeroscreen.view.consecutivescroller.MaxHeightRecyclerView;
import com.bravotix.zeroscreen.view.consecutivescroller.NestScrollingParent2;
import com.bravotix.zeroscreen.view.consecutivescroller.NestedScrollingChild2Rv;
import com.bravotix.zeroscreen.view.consecutivescroller.StickyNavLayout;
import com.bravotix.zeroscreen.view.consecutivescroller.ViewpagerItem;
import com.bravotix.zeroscreen.view.consecutivescroller.WebViewpagerItem;
import com.bravotix.zeroscreen.view.consecutivescroller.ZsSmartRefreshLayout;
import com.bravotix.zeroscreen.view.consecutivescroller.ZsTabLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.transsion.core.utils.ScreenUtil;
import com.transsion.itel.launcher.R;
import com.transsion.widget.spangrid.SpannedGridController;
import com.transsion.widgetslib.util.OsThemeHelper;
import com.transsion.xlauncher.library.widget.PopupMenuHelper;

import app.launcher.common.LauncherUtils;
import app.launcher.util.AppHelper;
import app.launcher.util.FoldableScreenUtils;
import app.launcher.util.TraceLog;
import app.launcher.util.Md5Utils;
import app.launcher.util.SystemBarUtils;
import app.systembar.ScreenUtils;
import app.net.http.HttpClient;
import app.remoteconfig.RemoteConfigManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;

/**
 * Acts as the zero-screen page and the callback target for the news pipeline (IZeroScreenCallBack)
 * and for the cards (ICardAction). It also handles clicks on the network banner and the news guide
 * bar. Most view fields stay null until initView has run, and several public methods dereference
 * them without a check.
 */
public class ZeroScreenView extends RelativeLayout
        implements IZeroScreenCallBack, ICardAction, View.OnClickListener {
    /**
     * Passed to setRecommendedType in setNavReqConfig whenever a navigation request is configured.
     */
    public static final int CATEGORY_NAVIBAR = 2;
    /**
     * Navbar id that setNavReqConfig falls back to when the navigation list is empty.
     */
    public static final int HOT_NEWS = 1;
    public static final int NEWS_SCROLL_ENABLE = 5;
    /**
     * Constants in this group are public for use by other classes; the view itself does not read
     * several of them.
     */
    public static final int NEWS_REFRESH_TIME = 300;
    public static final String DEFAULT_NEWS_ONLINE_CONFIG = "{}";
    public static final String NULL = "null";
    public static final String READY = "ready";
    /**
     * Process-wide flags shared through static state: isRequest and isUserActNews are reset in
     * onExit, isUserActNews and isUserActZs gate the one-time effective page-view reports, and
     * mNewsSeeTimes is zeroed in onEnter and turned into a bucketed event in onExit.
     */
    public static boolean isRequest;
    public static boolean isUserActNews;
    public static boolean isUserActZs;
    public static boolean isTopicCovidReport;
    public static int mNewsSeeTimes;
    private static final String TAG = "ZeroScreenView";
    /**
     * Fraction of the screen width the overlay must be dragged before a release counts as a
     * significant move. With a width of 1080 px the limit is 216 px.
     */
    private static final float SIGNIFICANT_MOVE_THRESHOLD = 0.2f;

    /**
     * Smaller fraction used on fold screens. With a width of 1800 px it gives 288 px, where 0.2
     * would give 360 px.
     */
    private static final float SIGNIFICANT_FOLD_SCREEN_MOVE_THRESHOLD = 0.16f;

    /**
     * Used by clickBackTop: when both the item count and the first visible position pass 20, the
     * list first jumps to item 20 so the scroll back to the top stays short.
     */
    private static final int SCROLL_TOP_LIMIT = 20;
    private static final int WAIT_REPORT_COUNT = 20;
    private static final int SCROLL_ALPHA = 133;
    /**
     * Scroll offset in pixels at which updateScrollBarColor makes the status bar placeholder fully
     * opaque.
     */
    private static final int STATUS_BAR_COLOR_CHANGE_START = 50;
    private static final int ICON_SHOW_ANIM_DLAY = 1000;
    private static final int ICON_SHOW_ANIM_DURITION = 300;
    private static final int REFRESH_ROTATION_ANIM_DLAY = 1300;

    /**
     * Minimum fling speed in dp per second. The constructor scales it by display density, so
     * density 3.0 gives 450 px per second.
     */
    private static final int FLING_THRESHOLD_VELOCITY = 150;
    /**
     * Subtracted from the measured card height in setFeedsBg, so the next-arrow fades out over the
     * card height minus 300 px.
     */
    private static final int ARROW_ALPHA_DISTANCE = 300;

    /**
     * The two mode values stored as rootView's tag: NEWS_MODE while the news feed fills the
     * screen, GAUSSIAN_BLUR while the cards are shown. initView starts the tag at GAUSSIAN_BLUR.
     */
    private static final int NEWS_MODE = -1;
    private static final int GAUSSIAN_BLUR = 1;
    /**
     * Control points of the cubic Bezier easing shared by the overlay scroller and the enter and
     * exit animations of news mode.
     */
    private static final float BEZIER_CONTROL_X1 = 0.2f;
    private static final float BEZIER_CONTROL_Y1 = 0.0f;
    private static final float BEZIER_CONTROL_X2 = 0.1f;
    private static final float BEZIER_CONTROL_Y2 = 1.0f;

    private static final int NOT_INTEREST_COUNT = 10;
    /**
     * Duration in milliseconds of the fade that dismisses the news guide bar.
     */
    private static final int durationMillis = 340;

    /**
     * The enter and exit animations are kept in fields so each direction can cancel the other
     * before it starts; otherwise a quick scroll back and forth could let an old end listener hide
     * or show the title after the mode had already changed.
     */
    ViewPropertyAnimator enterCoverAnimator;
    Animation enterTitleAnimation;
    ViewPropertyAnimator exitCoverAnimator;
    Animation exitTitleAnimation;
    /**
     * Set once changeFeedsMargin has pinned the feed ViewPager's width to the container at full
     * margin; after that the width is never set again.
     */
    private boolean hasSetFeedsWidth;
    /**
     * Optional hook that endRefresh runs after every finished load.
     */
    private Runnable mLoadSuccessListener;
    private TwaHelper mTwaHelper;
    private ObjectAnimator hideAnimator;
    public boolean isFirstScrollFromCreate;
    boolean isScrollUp;
    private WrapContentLinearLayoutManager layoutManager;
    public LottieAnimationView lottieView;
    private int mAthenaWaitReportCount;
    /**
     * Set in scrollTo when the latest horizontal step moved toward the launcher side after a
     * non-zero offset; computeScrollToFinalLocation reads it to settle a drag that started from
     * the launcher.
     */
    private boolean mBackMovementDetected;
    private int mBrandPadding;
    /**
     * Visible card height, the smaller of the measured height and getCardsMaxHeight; computed
     * together with mCardsMeasuredHeight and mFeedsHeight in getFeedsAndCardHeight.
     */
    private int mCardsHeight;
    private RecyclerView.LayoutManager mCardsLayoutManager;
    private int mCardsMeasuredHeight;
    public MaxHeightRecyclerView mCardsRecyclerView;
    private ConstraintLayout mClViewPager;
    /**
     * Index of the selected feed tab. It indexes both mNavigationsBeanList and mViewPagerItemList,
     * which are kept the same length and order.
     */
    private int mCurrentPosition;
    /**
     * Touch position at ACTION_DOWN, used to measure the whole horizontal drag in handleActionMove
     * and handleActionUp.
     */
    private int mDownX;
    private int mDownY;
    FeedsChangeListener mFeedsChangeListener;
    private int mFeedsHeight;
    public FeedsPagerAdapter mFeedsPagerAdapter;
    private FeedsTitleController mFeedsTitleController;
    private ViewPager mFeedsViewPager;
    public ZsFirstLoadingView mFirstLoadingView;
    private NestScrollingParent2 mFlFeedsContainer;
    private FrameLayout mFlHintTemp;
    private FrameLayout mFlNewsBg;
    private FrameLayout mFlNewsRefresh;
    private FrameLayout mFlTitle;
    private boolean mHasSharpNewsWidget;
    /**
     * Built lazily by startHideOverlayAnim and destroyed in onDestroy.
     */
    private ZeroScreenHideAnimation mHideZeroScreenAnimator;
    public View mHotNewsRv;
    public FeedsViewpagerItem mHotNewsViewpagerItem;
    private boolean mIsMoving;
    /**
     * Whether the first move past the touch slop went toward the launcher; only such a gesture
     * starts an overlay scroll. It is cleared in releaseVelocityTracker.
     */
    private boolean mIsToLauncherDirection;
    private ImageView mIvFeedsNext;
    private ImageView mIvHintTemp;
    private ImageView mIvZsBackTop;
    private ImageView mIvZsBackTopTab;
    private int mLastPosition;
    /**
     * Horizontal offset recorded by scrollTo the last time it moved more than the touch slop;
     * computeScroll resets it to 0 once a scroll ends.
     */
    private int mLastScrollX;
    /**
     * Position of the previous touch event, so handleActionMove can scroll by the step since the
     * last event rather than since the down event.
     */
    private int mLastX;
    private int mLastY;
    /**
     * Set when a second pointer goes down; it makes handleActionMove ignore the gesture until
     * releaseVelocityTracker clears it.
     */
    private boolean mMultiPointTouch;
    private View mNavigationBar;
    private int mNavigationBarHeight;
    private NestedScrollingChild2Rv mNcRv;
    /**
     * Marks the cached mHasSharpNewsWidget as stale. onEnter sets it, and isHasSharpNewsWidget
     * reads the host value again at most once per enter.
     */
    private boolean mNeedGetSharpNewsValue;
    private StickyNavLayout mNestScrollLayout;
    private LinearLayout mNewsAction;
    private View mNewsBack;
    private ImageView mNewsRefreshIv;
    private ObjectAnimator mNewsRefreshRotation;
    private ArticlesNewBean mNoNetWorkBean;
    private int mNotInterestCount;
    private OnOverlayScrollListener mOverlayScrollListener;
    private View mPlaceHolderView;
    public RelativeLayout mRlNewsGuide;
    private RelativeLayout mRlZSNewsTab;
    private RelativeLayout mRlZSNewsTitle;
    private LinearLayout mRl_open_network;
    /**
     * Side padding applied to the card list, title, action bar and other rows; getSidePadding
     * keeps it up to date.
     */
    private int mRootMarginStart;
    /**
     * mScrollEnd asks computeScroll to send endScroll once the scroller settles; mScrollStart is
     * true while a horizontal overlay drag is in progress and makes onInterceptTouchEvent take the
     * events.
     */
    private boolean mScrollEnd;
    private boolean mScrollStart;
    public ZsSmartRefreshLayout mSmartRefresh;
    private View mSpaceView;
    private SpannedGridController mSpanGridRecycler;
    private ImageView mStatusBarPlaceholder;
    private ZsTabLayout mTabLayout;
    private int mType;
    private int mWaitReportCount;
    private OverlayCallback mWindowCallback;
    private ZsCardAdapter mZsCardAdapter;
    private TextView mZsNewsTitle;
    private View rootView;
    /*状态栏高度*/
    private int sHeight;
    private boolean showChangeButton;
    private boolean startUsing;
    /**
     * Held weakly so this view does not keep its presenter alive; each use checks both the
     * reference and its referent for null.
     */
    private WeakReference<ContentManager> mPresenter = null;
    private Context mContext = null;
    private float mBGAlpha = 1.0f;
    private ImageView mStatusBarPlaceholderCover = null;
    /**
     * Target alpha of the status bar placeholder chosen by updateScrollBarColor;
     * updateVisibleProgress multiplies it by the interpolated slide progress.
     */
    private float mStatusBarPlaceholderAlpha = 0.0f;
    private List<ArticlesNewBean> articlesNewBeanList = new ArrayList<>();
    private boolean isAdFirstScroll = true;
    private boolean isFirstScroll = true;
    private boolean isFirstNewsScroll = true;
    private JSONArray json = new JSONArray();
    private int mPage = 0;
    private int mMicrosoftPage = 0;
    public boolean isOnEnter = false;
    /**
     * Makes effectiveAnalytic send its event at most once per enter; onEnter clears it.
     */
    private boolean isHasEffective = false;
    /**
     * True once the user has reached news mode during this visit, so that reading time is
     * reported; onEnter sets it only if news mode is already on.
     */
    private boolean isVaildRead = false;
    /**
     * One AlphaAnimation, fading from 1 to 0.1, reused each time the guide bar is dismissed.
     */
    private Animation animation = new AlphaAnimation(1f, 0.1f);
    private boolean isFirstScrollReqAd = false;
    /**
     * Tab descriptors; index 0 is always the hot-news tab, paired with mHotNewsViewpagerItem at
     * index 0 of mViewPagerItemList.
     */
    private List<NavigationResponseBean.DataBean.NavigationsBean> mNavigationsBeanList =
            new ArrayList<>();
    /**
     * Values of removeType accepted by removeNews: "1" clears all news, "2" removes the listed
     * ids.
     */
    public String REMOVE_ALL_NEWS = "1";
    public String REMOVE_PART_NEWS = "2";
    /**
     * Set when a push asks for a full clear that cannot run right away; onExit carries out the
     * clear and clearNewsByPush resets the flag.
     */
    public boolean mClearNews = false;
    private int lastScrollState = 0;
    private int lastScrollStateCard = 0;
    /**
     * Start of the current tab reading session, or -1 when none is open; handleReadTime reports
     * and resets it, updateReadStartTime opens a new one.
     */
    private long mReadStartTime = -1;
    private boolean mFirstSetNavigation = false;
    /**
     * Cached dimension that getCardsMaxHeight subtracts from the screen height; 0 means not loaded
     * yet.
     */
    private int mCardsHeightOther = 0;
    /**
     * mIsFirstLoading stays true until startFirstLoadAnim runs; mFirstLoadingIncomplete is true
     * while that animation is still playing.
     */
    private boolean mIsFirstLoading = true;
    private boolean mFirstLoadingIncomplete = false;
    private final ScrollDirectionUtil scrollDirectionUtil = new ScrollDirectionUtil();
    public boolean mHasWindowFocus = false;
    public boolean isClickNews = false;
    /**
     * Entry point; "zs" means the real zero screen, and any other value makes the view a
     * feeds-only page (see isRealZeroScreen).
     */
    private String mFeedsEntrance = "zs";
    private List<ViewpagerItem> mViewPagerItemList = new ArrayList<>();
    private List<View> mViewPagerItemViewList = new ArrayList<>();
    private final float cornerRadius = 8.0f;
    /**
     * Kept in a final field so the SharedPreferences listener stays reachable for the whole life
     * of the view and can be passed again to unregister in onDestroy.
     */
    private final SharedPreferences.OnSharedPreferenceChangeListener listener;
    final PathInterpolator pathInterpolator =
            new PathInterpolator(BEZIER_CONTROL_X1, BEZIER_CONTROL_Y1, BEZIER_CONTROL_X2, BEZIER_CONTROL_Y2);
    private boolean isNews = true;
    /**
     * Value taken from a full-clear push in removeNews and returned by getSpaceTime.
     */
    public long mSpaceTime = 1;
    private final boolean mIsRtl;
    private LauncherSpringScroller mScroller;
    private VelocityTracker mVelocityTracker;
    /**
     * Pixel speed above which a release counts as a fling (the dp constant times display density).
     */
    private int mFlingThresholdVelocity;
    private float mTouchSlop;
    private float mPagingTouchSlop;
    private final int mMaximumVelocity;
    /**
     * Overlay width in pixels, used as the horizontal scroll limit; it starts at the screen width
     * and setScreenWidth updates it.
     */
    private int mMeasuredWidth;

    /**
     * 从哪个地方进入的Zero Screen
     */
    public ZeroScreenView(Context context, ContentManager presenter, String feedsEntrance) {
        // Only non-view setup happens here; the layout is inflated later by initView, so view
        // fields stay null until then.
        super(context, null, 0);
        // 监听资讯相关配置的变化
        listener = (sharedPreferences, key) -> {
            FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenView#listener#key-" + key);
            try {
                if (sharedPreferences != null) {
                    try {
                        ZLog.d(TAG, "newsOnlineConfig SP key: " + key);
                        if ("newsTsSource".equals(key)) {
                            Utils.isContainSource(sharedPreferences.getString(key, ""), "LauncherNews");
                            if (mFeedsTitleController != null) {
                                if (isFullNewsScreen()) {
                                    mFeedsTitleController.setTabLayoutVisible();
                                } else {
                                    mFeedsTitleController.setAllGone();
                                }
                            }
                            // On feeds-only entries, news mode is forced after a source change so
                            // the feed stays full screen.
                            if (!isRealZeroScreen()) {
                                enterNewsMode((Integer) rootView.getTag());
                            }
                        } else if ("defaultFirstPage".equals(key)) {
                            mMicrosoftPage = sharedPreferences.getInt(key, 1);
                            mPage = sharedPreferences.getInt(key, 1);
                            if (NewsAggregCenter.sRequestMappingCenter != null) {
                                NewsAggregCenter.sRequestMappingCenter.setMicrosoftPage(mMicrosoftPage);
                                NewsAggregCenter.sRequestMappingCenter.setPage(mPage);
                            }
                        } else if ("zs_sharp_news_switch_key".equals(key)) {
                            handleFeedsVisible();
                            boolean switchOn = ZsSpUtil.getBoolean("zs_sharp_news_switch_key", true);
                            if (switchOn) {
                                requestNavigation();
                            }
                            // The config is requested again only when the switch is on and no news
                            // data is stored yet.
                            if (switchOn && ZSAthenaImpl.isNewsEmpty()) {
                                NewsConfigManager.getInstance(mContext).requestNewsConfig(0, mFeedsEntrance);
                            }
                        }
                    } catch (Exception e) {
                        MappingLog.e("NewsConfig exception is " + e);
                    }
                }
            } finally {
                FeaturesFixedConfig.AppTrace.traceEnd();
            }
        };
        mContext = context;
        this.mFeedsEntrance = feedsEntrance;
        FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenView#init");
        // The theme is applied to the context before any inflation, so views made later resolve
        // its attributes.
        mContext.getTheme().applyStyle(R.style.Launcher_AppTheme, true); //主题样式
        OsThemeHelper.INSTANCE.apply(
                AppHelper.getAppContext(),
                false,
                R.style.OSDefaultColorHIOS,
                14,
                0,
                false
        );
        Utils.getGAID();
        // Registered here and unregistered in onDestroy; views made without a matching onDestroy
        // stay registered.
        ZsSpUtil.registerOnSharedPreferenceChangeListener(listener);
        mPresenter = new WeakReference<>(presenter);

        ZSDataReportAnalytics.setUserProperty("TRLanguage", Locale.getDefault().getLanguage());
        NewsConfigManager.getInstance(mContext).requestInterval(0, mFeedsEntrance);
        recordTRNewsReady();
        mIsRtl = ScreenUtils.isRtlLayout(getResources());
        mScroller = new LauncherSpringScroller(getContext());
        mScroller.setInterpolator(new PathInterpolator(BEZIER_CONTROL_X1, BEZIER_CONTROL_Y1, BEZIER_CONTROL_X2, BEZIER_CONTROL_Y2));
        // vsTracker 速度追踪
        mVelocityTracker = VelocityTracker.obtain();
        final ViewConfiguration configuration = ViewConfiguration.get(getContext());
        // Example: density 2.75 gives (int) 412.5 = 412 px per second as the fling limit.
        mFlingThresholdVelocity = (int) (getResources().getDisplayMetrics().density * FLING_THRESHOLD_VELOCITY);
        // touch 最小滑动距离
        mTouchSlop = configuration.getScaledTouchSlop();
        mPagingTouchSlop = configuration.getScaledPagingTouchSlop();
        mMaximumVelocity = configuration.getScaledMaximumFlingVelocity();
        // The starting width comes from the screen, not from measuring, so scroll limits work
        // before the first layout.
        mMeasuredWidth = Utils.getScreenWidth();

        BaseCardUtils.setSupportRecent(mContext);
        FeaturesFixedConfig.AppTrace.traceEnd();
        ZLog.d(TAG, " initView() end----");
    }

    /**
     * Each new mode animation cancels the opposite pair first (see startNewsBgMoveDownAnim and
     * startNewsBgMoveUpAnim).
     */
    private void cancelEnterAnim() {
        if (enterCoverAnimator != null) {
            enterCoverAnimator.cancel();
        }
        if (enterTitleAnimation != null) {
            enterTitleAnimation.cancel();
        }
    }

    private void cancelExitAnim() {
        if (exitCoverAnimator != null) {
            exitCoverAnimator.cancel();
        }
        if (exitTitleAnimation != null) {
            exitTitleAnimation.cancel();
        }
    }

    /**
     * Canceling the rotation also fires its onAnimationEnd, which runs the short
     * settle-to-720-degrees animation added in startRefreshButtonAnim.
     */
    private void cancelClickRefreshAnim() {
        if (mNewsRefreshRotation != null && mNewsRefreshRotation.isRunning()) {
            mNewsRefreshRotation.cancel();
        }
    }

    /**
     * Connects the card list, the feed container, the refresh button, the back-to-top buttons and
     * the left-drag gesture; it relies on initView having found those views.
     */
    @SuppressLint("ClickableViewAccessibility")
    private void initListener() {
        if (mCardsRecyclerView != null) {
            // Any layout change of the card list, such as cards added or removed, triggers a new
            // measurement of card and feed heights after the next layout pass.
            mCardsRecyclerView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    reCalculateHeightWhenViewChange();
                }
            });
        }
        if (mFlFeedsContainer != null) {
            // Drives the mode switch, the arrow and background alpha and the feed side margins
            // from the container's vertical offset.
            mFlFeedsContainer.setOnScrollChangeListener(new View.OnScrollChangeListener() {
                @Override
                public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                    FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenView#mFlFeedsContainer#onScrollChange");
                    if (isFirstScroll) {
                        ZSAthenaImpl.reportAthenaHomeSlipe();//资讯滑动事件上报
                        isFirstScroll = false;
                    }
                    final int mode = (Integer) rootView.getTag();
                    if (isRealZeroScreen()) {
                        // Cards stay shown while the offset is below both the visible and the
                        // measured card height minus the title height. Example: card height 1200
                        // and title 150 keep the card mode for scrollY under 1050, and news mode
                        // starts at 1050.
                        if (scrollY < mCardsHeight - getTitleOffset() && scrollY < mCardsMeasuredHeight - getTitleOffset()) {
                            exitNewsMode(mode);
                        } else {
                            enterNewsMode(mode);
                        }
                    }

                    setFeedsBg(scrollY);

                    // The margin fraction stays 1 for the first half of mDistance and then falls
                    // linearly to 0. Example: mDistance 800 gives alpha 1 at scrollY 400, 0.5 at
                    // 600 and 0 from 800 on, so the feed grows to full width as it reaches the
                    // top.
                    int halfDistance = mFlFeedsContainer.mDistance / 2;
                    int absOffset = scrollY - halfDistance;
                    float alpha = 1f;
                    if (absOffset >= 0) {
                        alpha =
                                Math.max(0f, 1f - ((float) Math.abs(absOffset) / halfDistance));
                    }
                    changeFeedsMargin(alpha);
                    FeaturesFixedConfig.AppTrace.traceEnd();
                }
            });
        }
        if (mCardsRecyclerView != null) {
            mCardsRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    ZLog.d(TAG, "mCardsRecyclerView onScrolled");
                    FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenView#mCardsRecyclerView#onScrolled");

                    handleCardsEvent();
                    FeaturesFixedConfig.AppTrace.traceEnd();
                }

                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenView#mCardsRecyclerView#onScrollChange");
                    super.onScrollStateChanged(recyclerView, newState);
                    ZLog.d(TAG, "mCardsRecyclerView onScrollStateChanged lastScrollStateCard=" + lastScrollStateCard + " newState=" + newState);

                    boolean isChanged = false;
                    // Cards are told about the screen event only when the scroll state really
                    // changes, and a swipe report is sent only when that change ends in idle.
                    if (lastScrollStateCard != newState) {
                        handleCardScreenEvent(false);
                        isChanged = true;
                    }
                    lastScrollStateCard = newState;
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Pull-to-refresh is switched back on only when the feed container is at
                        // offset 0 and the card list cannot scroll up any further.
                        if (mFlFeedsContainer.getScrollY() == 0 && !mCardsRecyclerView.canScrollVertically(-1)) {
                            mSmartRefresh.setEnableRefresh(true);
                        }
                        LauncherPreExposure.cardExposure(mCardsRecyclerView);
                        if (isChanged) {
                            LauncherPreExposure.reportAthenaScreenSwipe();
                        }
                    }
                    FeaturesFixedConfig.AppTrace.traceEnd();
                }
            });
        }

        if (mFlNewsRefresh != null) {
            mFlNewsRefresh.setOnClickListener(new NoDoubleClickListener() {
                @Override
                protected void onNoDoubleClick(View v) {
                    clickRefresh(3);
                }
            });
            // The touch listener only swaps the pressed look and returns false, so the click
            // listener above still gets the tap.
            mFlNewsRefresh.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        // 正在点击
                        case MotionEvent.ACTION_DOWN:
                            mNewsRefreshIv.setVisibility(INVISIBLE);
                            mFlNewsRefresh.setBackgroundResource(R.drawable.fab_do_refresh_pressed);
                            break;
                        // 点击结束
                        case MotionEvent.ACTION_UP:
                        case MotionEvent.ACTION_CANCEL:
                            mNewsRefreshIv.setVisibility(VISIBLE);
                            mFlNewsRefresh.setBackgroundResource(R.drawable.fab_do_refresh);
                            break;
                        default:
                            break;
                    }
                    return false;
                }
            });
        }

        // 注册刷新监听
        if (mSmartRefresh != null) {
            mSmartRefresh.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                    FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenView#mSmartRefresh#onRefresh");
                    ContentManager presenter = mPresenter != null ? mPresenter.get() : null;
                    if (presenter != null) {
                        presenter.onRefresh();
                    }
                    FeaturesFixedConfig.AppTrace.traceEnd();
                }
            });
        }

        if (mIvZsBackTop != null) {
            mIvZsBackTop.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickBackTop();
                }
            });
        }

        if (mIvZsBackTopTab != null) {
            mIvZsBackTopTab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickBackTop();
                }
            });
        }

        if (mIvFeedsNext != null) {
            mIvFeedsNext.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    ZLog.d(TAG, "mIvFeedsNext: onClick");
                    scrollDownToFeeds(false);
                }
            });
        }
        if (mNewsBack != null) {
            mNewsBack.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickBackTop();
                }
            });
        }
        if (mSmartRefresh != null) {
            // A drag past the left edge refreshes the feed (type 6) when news mode is on;
            // otherwise it scrolls down to the feed and sends the side-slip report.
            mSmartRefresh.setDragLeftListener(new ZsSmartRefreshLayout.DragLeftListener() {
                @Override
                public void onDragLeftEdge() {
                    if (isFullNewsScreen()) {
                        clickRefresh(6);
                    } else {
                        scrollDownToFeeds(false);
                        ZSAthenaImpl.reportAthenaNewsSideSlip();//资讯侧滑拉取个数灯塔属性值
                    }
                    setHintTranslationX();
                }

                @Override
                public void onDragLeftProgress(float v) {
                    if (mFlHintTemp != null) {
                        mFlHintTemp.setVisibility(View.GONE);
                        int width = mIvHintTemp.getWidth();
                        boolean isRtl = Utils.isRtl();
                        // In RTL the offset's absolute value is used. Example with LTR and an icon
                        // width of 60: v 100 is below 120, so translation is 100 - 60 = 40; v 200
                        // is above 120, so translation is 200 / 2 = 100.
                        float distance = isRtl ? Math.abs(v) : v;
                        int xValue = isRtl ? width : -width;
                        if (distance > width * 2) {
                            mFlHintTemp.setTranslationX(v / 2);
                        } else {
                            mFlHintTemp.setTranslationX(v + xValue);
                        }
                    }
                }

                @Override
                public void onDragPreCancel() {
                    if (mFlHintTemp != null) {
                        mFlHintTemp.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onDragPreLeftEdge() {
                    if (mFlHintTemp != null) {
                        mFlHintTemp.setVisibility(View.GONE);
                    }
                }

                @Override
                public void onDragCancel() {
                    if (mFlHintTemp != null) {
                        mFlHintTemp.setVisibility(View.GONE);
                        setHintTranslationX();
                    }
                }

                @Override
                public int getContainViewScrollX() {
                    // Reports the overlay's own horizontal offset so the refresh layout can take
                    // it into account.
                    return getScrollX();
                }
            });
        }
    }

    /**
     * Creates the card adapter with this view as its host and passes it to the spanned grid
     * controller with a span value of 4, card corner radius and item spacing; the controller is
     * created only once and reused.
     */
    private void initCardRecyclerView() {
        int itemDecorationHorizontal = getResources().getDimensionPixelSize(R.dimen.zs_recyclerview_item_decoration);
        mZsCardAdapter = new ZsCardAdapter(this);
        if (mSpanGridRecycler == null) {
            mSpanGridRecycler = new SpannedGridController(mContext, mCardsRecyclerView);
        }
        mSpanGridRecycler.setSpanLookup(mZsCardAdapter, 4);
        mSpanGridRecycler.setCornerRadius(getResources().getDimensionPixelSize(R.dimen.zs_card_corner_radius));
        mSpanGridRecycler.setItemSpacing(itemDecorationHorizontal, itemDecorationHorizontal);
        mSpanGridRecycler.setAdapter(mZsCardAdapter);
        mSpanGridRecycler.setDragEnabled(false);
        // Nested scrolling lets the card list hand vertical scroll over to the enclosing feed
        // container.
        mCardsRecyclerView.setNestedScrollingEnabled(true);
    }

    /**
     * Returns the whole page to the top: the selected feed list, then the card list, the sticky
     * layout and the feed container, and finally a report of the click. Example: 100 items with
     * the first visible at 60 jump to item 20 first.
     */
    private void clickBackTop() {
        ViewpagerItem viewpagerItem = getViewpagerItem();
        if (viewpagerItem instanceof FeedsViewpagerItem) {
            FeedsViewpagerItem feedsItem = (FeedsViewpagerItem) viewpagerItem;
            int firstVisiblePosition = feedsItem.findFirstVisibleItemPosition();
            // 列表较长时先跳到附近位置，再整体回顶
            if (feedsItem.getFeedsAdapter().getItemCount() > SCROLL_TOP_LIMIT && firstVisiblePosition > SCROLL_TOP_LIMIT) {
                feedsItem.getFeedsRecyclerView().scrollToPosition(SCROLL_TOP_LIMIT);
            }
        }
        mCardsRecyclerView.scrollToPosition(0);
        mNestScrollLayout.scrollByTop();
        mFlFeedsContainer.scrollViewTop();
        ZSAthenaImpl.reportAthenaActionIcon(mContext, "zs_news_top_cl");
    }

    /**
     * Does nothing when already in NEWS_MODE, or on the real zero screen while no news is stored.
     * mNewsAction is made visible before the animation and reports, because isFullNewsScreen reads
     * that visibility and setSystemBar, showOpenNetWork and recordScreen depend on it.
     */
    private void enterNewsMode(int mode) {
        if (mode != NEWS_MODE) {
            ZLog.d(TAG, "onScrolled mode != NEWS_MODE");
            if (ZSAthenaImpl.isNewsEmpty() && isRealZeroScreen()) {
                return;
            }
            FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenView#enterNewsMode#mode" + mode);
            rootView.setTag(NEWS_MODE);
            mClViewPager.setBackgroundResource(R.drawable.zs_news_card_bg);
            // The GONE check keeps the session start and its reports from running twice when the
            // tag and the bar visibility disagree.
            if (mNewsAction.getVisibility() == View.GONE) {
                ZLog.d(TAG, "onScrolled !articlesNewBeanList.isEmpty()");
                mNewsAction.setVisibility(View.VISIBLE);
                if (isFirstNewsScroll) {
                    ZSAthenaImpl.reportAthenaNewsCardSlipe();
                    isFirstNewsScroll = false;
                }
                startNewsBgMoveDownAnim();
                showOpenNetWork();
                isVaildRead = true;
                recordScreen(true, mContext);
                recordAthenaScreenTime(true);
                updateReadStartTime();
                ZSAthenaImpl.reportAthenaActionIcon(mContext, "zs_news_top_show");
            } else {
                ZLog.d(TAG, "onScrolled articlesNewBeanList.isEmpty()");
            }
            FeaturesFixedConfig.AppTrace.traceEnd();
        } else {
            ZLog.d(TAG, "onScrolled mode == NEWS_MODE");
        }
    }

    /**
     * Scales the start and end margins by alpha. Example: padding 40 px and alpha 0.25 give 10 px
     * margins.
     */
    private void changeFeedsMargin(float alpha) {
        ConstraintLayout.LayoutParams vpLayoutParams = (ConstraintLayout.LayoutParams) mClViewPager.getLayoutParams();
        int margin = (int) (mBrandPadding * alpha);
        vpLayoutParams.setMarginStart(margin);
        vpLayoutParams.setMarginEnd(margin);
        mClViewPager.setLayoutParams(vpLayoutParams);
        // Only at the first full-margin call is the feed ViewPager's width fixed to the container
        // width; at that point the container holds the full mBrandPadding margins.
        if (alpha == 1f && !hasSetFeedsWidth) {
            ConstraintLayout.LayoutParams feedsLayoutParams = (ConstraintLayout.LayoutParams) mFeedsViewPager.getLayoutParams();
            feedsLayoutParams.width = mClViewPager.getWidth();
            mFeedsViewPager.setLayoutParams(feedsLayoutParams);
            hasSetFeedsWidth = true;
        }
    }

    /**
     * Does nothing when already in GAUSSIAN_BLUR. The action bar is hidden before the exit
     * animation so setSystemBar inside it sees card mode, and the open reading session of the
     * current tab is reported.
     */
    private void exitNewsMode(int mode) {
        if (mode != GAUSSIAN_BLUR) {
            ZLog.d(TAG, "onScrolled mode != GAUSSIAN_BLUR");
            rootView.setTag(GAUSSIAN_BLUR);
            mClViewPager.setBackgroundResource(R.drawable.zs_news_card_bg_first_day);
            if (mNewsAction.getVisibility() == View.VISIBLE) {
                ZLog.d(TAG, "onScrolled mNewsRefreshIv.getVisibility() == VISIBLE");
                mNewsAction.setVisibility(View.GONE);
                startNewsBgMoveUpAnim();
                removeOpenNetWork();

                handleReadTime(mCurrentPosition);
            } else {
                ZLog.d(TAG, "onScrolled mNewsRefreshIv.getVisibility() != VISIBLE");
            }
        } else {
            ZLog.d(TAG, "onScrolled mode == GAUSSIAN_BLUR");
        }
    }

    /**
     * Public entry that uses the current tag; the null check covers calls made before initView.
     */
    public void exitNewsMode() {
        if (rootView != null) {
            exitNewsMode((Integer) rootView.getTag());
        }
    }

    /**
     * Shows the news background and tab title, switches the status bar style, and fades the status
     * bar cover to alpha 1 over 300 ms while the title slides in. The cover is made visible only
     * on the real zero-screen entry.
     */
    private void startNewsBgMoveDownAnim() {
        ZLog.d(TAG, " startNewsBgMoveUpAnim \u8fdb\u5165\u65b0\u95fb\u6a21\u5f0f!!");
        mFeedsTitleController.setTabLayoutVisible();
        if (mFeedsEntrance.equals("zs")) {
            mStatusBarPlaceholderCover.setVisibility(View.VISIBLE);
        }
        mIvHintTemp.setImageResource(R.drawable.zs_sideslipe_hint_light);
        setSystemBar();
        cancelExitAnim();
        mNcRv.setNewsMode(true, mFeedsEntrance);
        mSpaceView.setAlpha(1f);
        mFlNewsBg.setVisibility(View.VISIBLE);
        // animate() returns the view's single ViewPropertyAnimator, so the exit path in
        // startNewsBgMoveUpAnim works on the same object, and setting a listener replaces the one
        // set before.
        enterCoverAnimator = mStatusBarPlaceholderCover.animate();
        enterTitleAnimation = AnimationUtils.loadAnimation(mFlTitle.getContext(), R.anim.title_tab_tran_enter);
        enterCoverAnimator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ZLog.d(TAG, " enterNewsAnimate1 onAnimationEnd");
                if (mFeedsEntrance.equals("zs")) {
                    mStatusBarPlaceholderCover.setVisibility(View.VISIBLE);
                }
            }
        });
        enterTitleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ZLog.d(TAG, " enterNewsAnimate4 onAnimationEnd");
                mFeedsTitleController.setTabLayoutVisible();
                mFlTitle.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        enterCoverAnimator.setDuration(ICON_SHOW_ANIM_DURITION).alpha(1f).setInterpolator(pathInterpolator).start();
        enterTitleAnimation.setInterpolator(pathInterpolator);
        mFlTitle.setVisibility(View.VISIBLE);
        mFlTitle.startAnimation(enterTitleAnimation);
    }

    /**
     * Reverses startNewsBgMoveDownAnim: the news background is hidden at once, and the cover and
     * title are hidden only in their end callbacks, after the 300 ms fade and slide-out.
     */
    private void startNewsBgMoveUpAnim() {
        ZLog.d(TAG, " startNewsBgMoveUpAnim \u9000\u51fa\u65b0\u95fb\u6a21\u5f0f!!");
        mIvHintTemp.setImageResource(R.drawable.zs_sideslipe_hint);
        ZLog.d(TAG, " startNewsBgMoveUpAnim \u9000\u51fa\u65b0\u95fb\u6a21\u5f0f!!");
        setSystemBar();
        mNcRv.setNewsMode(false, mFeedsEntrance);
        mSpaceView.setAlpha(0f);
        mFlNewsBg.setVisibility(View.GONE);
        exitCoverAnimator = mStatusBarPlaceholderCover.animate();
        exitTitleAnimation = AnimationUtils.loadAnimation(mFlTitle.getContext(), R.anim.title_tab_tran_exit);
        cancelEnterAnim();
        exitCoverAnimator.setListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                ZLog.d(TAG, " exitNewsAnimate1 onAnimationEnd");
                mStatusBarPlaceholderCover.setVisibility(View.GONE);
            }
        });
        exitTitleAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ZLog.d(TAG, " exitNewsAnimate4 onAnimationEnd");
                mFeedsTitleController.setAllGone();
                mFlTitle.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        exitCoverAnimator.setDuration(ICON_SHOW_ANIM_DURITION).alpha(0f).setInterpolator(pathInterpolator).start();
        exitTitleAnimation.setInterpolator(pathInterpolator);
        mFlTitle.startAnimation(exitTitleAnimation);
    }

    @Override
    public void onLoadSpChangeData(String key) {
    }

    @Override
    public void onResume() {
        // Each resume asks for remote config again and clears any pending end-of-scroll signal.
        RemoteConfigManager.getInstance().fetchRemoteConfig();
        mScrollEnd = false;
    }

    /**
     * ZeroScreenView的声明周期暂停中
     */
    @Override
    public void onStop() {
        // Item animations of the card list are switched off when the view stops, unless the
        // first-loading animation is still playing.
        if (!mFirstLoadingIncomplete) {
            setCardsRecyclerViewItemAnimator(false);
            ZLog.d(TAG, "FirstLoadingAnim -> ZeroScreenView stop:: Anim false");
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    public ZeroScreenView getPlaceHolderView() {
        return this;
    }

    /**
     * Hides the status bar placeholder in multi-window mode or on feeds-only pages, and shows it
     * otherwise; nothing happens before initView or while the view has not been entered.
     */
    public void onMultiWindowModeChanged(boolean isInMode) {
        if (mStatusBarPlaceholder == null || !isOnEnter) {
            return;
        }
        if (isInMode || !isRealZeroScreen()) {
            ZLog.d(TAG, "onMultiWindowModeChanged enterMultiMode!!!");
            mStatusBarPlaceholder.setVisibility(GONE);
        } else {
            ZLog.d(TAG, "onMultiWindowModeChanged exitMultiMode!!!");
            mStatusBarPlaceholder.setVisibility(VISIBLE);
        }
        if (mNcRv != null) {
            mNcRv.setIsMultiMode(isInMode);
        }
    }

    public void showStatusBarPlaceholder() {
        mStatusBarPlaceholder.setVisibility(VISIBLE);
    }

    public void hideStatusBarPlaceholder() {
        mStatusBarPlaceholder.setVisibility(GONE);
    }

    /**
     * Returns early when the stored float alpha already matches; otherwise the background drawable
     * takes the 0 to 255 alpha.
     */
    private void updateBGAlpha(int alpha) {
        if (mBGAlpha == alpha) {
            return;
        }

        Drawable bg = getBackground();
        if (bg != null) {
            bg.setAlpha(alpha);
        }
    }

    /**
     * On the card screen the placeholder is fully opaque from 50 px of scroll unless in
     * multi-window mode, and transparent below that. The stored value is also used later by
     * updateVisibleProgress.
     */
    private void updateScrollBarColor(int scrollY) {
        if (isFullNewsScreen()) {
            return;
        }
        if (scrollY >= STATUS_BAR_COLOR_CHANGE_START && !isInMultiMode()) {
            mStatusBarPlaceholderAlpha = 1f;
            mStatusBarPlaceholder.setAlpha(1f);
            return;
        }
        mStatusBarPlaceholderAlpha = 0f;
        mStatusBarPlaceholder.setAlpha(0f);
    }

    private int getTitleOffset() {
        return getResources().getDimensionPixelOffset(R.dimen.zs_tab_title_height);
    }

    /**
     * Inflates and wires the whole page. The hot-news item is created before inflation because
     * initFeedsDatas uses it, and the steps run in the order UI colors, feed data (which creates
     * mFeedsTitleController), then listeners, which call into it.
     */
    public void initView() {
        NewsAggregCenter.init(mContext, this);
        mHotNewsViewpagerItem = new FeedsViewpagerItem(mContext, this, -1);
        ZLog.d(TAG, "initView() start----, inflate rootview:: ");
        mNavigationBarHeight = SystemBarUtils.getNavigationBarHeight(AppHelper.getAppContext());
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // View.inflate with this view as root adds the layout to this view and returns this view,
        // so rootView is the ZeroScreenView itself and its tag holds the mode.
        rootView = View.inflate(mContext, R.layout.zs_zero_screen_view, this);
        rootView.setTag(GAUSSIAN_BLUR);
        mCardsRecyclerView = rootView.findViewById(R.id.zs_rv_main_card);
        mFlFeedsContainer = rootView.findViewById(R.id.np_in_iv);

        mPlaceHolderView = rootView.findViewById(R.id.placeholder_view);
        mSpaceView = rootView.findViewById(R.id.space_margin);
        mClViewPager = rootView.findViewById(R.id.cl_viewpager);
        mClViewPager.setAlpha(Float.parseFloat(getResources().getString(R.string.feeds_bg_alpha)));

        mNcRv = rootView.findViewById(R.id.nc_rv);
        mNestScrollLayout = rootView.findViewById(R.id.sick_layout);
        mRlZSNewsTab = rootView.findViewById(R.id.rl_zs_news_tab);
        mIvZsBackTopTab = rootView.findViewById(R.id.iv_zs_back_top_tab);
        mFlTitle = rootView.findViewById(R.id.fl_title);
        mTabLayout = rootView.findViewById(R.id.tabLayout);
        mFeedsViewPager = rootView.findViewById(R.id.feeds_viewpager);

        // Only the pages next to the selected tab are kept alive, which limits how many feed lists
        // stay in memory.
        mFeedsViewPager.setOffscreenPageLimit(1);
        mIvFeedsNext = rootView.findViewById(R.id.iv_feeds_next);
        mSmartRefresh = rootView.findViewById(R.id.smart_refresh);
        mSmartRefresh.setEnableLoadMore(false);
        mSmartRefresh.setEnableOverScrollBounce(false);
        mSmartRefresh.setNestedScrollingEnabled(true);
        mSmartRefresh.setReboundDuration(500);
        mFirstLoadingView = rootView.findViewById(R.id.first_loading_root);
        mFirstLoadingView.setZeroScreenView(this);

        mFlHintTemp = rootView.findViewById(R.id.fl_hint_temp);
        mIvHintTemp = rootView.findViewById(R.id.iv_hint_temp);
        mFlNewsBg = rootView.findViewById(R.id.fl_news_bg);
        // The hint can be moved off screen only once its width is measured, so a one-time layout
        // listener removes itself and then calls setHintTranslationX.
        mIvHintTemp.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mIvHintTemp.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                setHintTranslationX();
            }
        });
        mBrandPadding = getSidePadding();
        setFeedsMargin();

        mRl_open_network = rootView.findViewById(R.id.rl_open_network);
        mRl_open_network.setOnClickListener(this);

        mStatusBarPlaceholder = rootView.findViewById(R.id.zs_main_status_bar_placeholder);
        mStatusBarPlaceholderCover = rootView.findViewById(R.id.zs_main_status_bar_placeholder_cover);

        lottieView = rootView.findViewById(R.id.lottie_view);

        // 首页  引导提示bar
        mRlNewsGuide = rootView.findViewById(R.id.rl_news_guide);
        mRlNewsGuide.setOnClickListener(this);

        sHeight = SystemBarUtils.getStatusBarHeight(mContext);
        LayoutParams lp1 = (LayoutParams) mStatusBarPlaceholder.getLayoutParams();
        LayoutParams lp2 = (LayoutParams) mStatusBarPlaceholderCover.getLayoutParams();
        // Both the placeholder and its cover are sized to the status bar height before their first
        // layout.
        lp2.height = lp1.height = sHeight;

        initCardRecyclerView();

        setSystemBar();
        mNavigationBar = findViewById(R.id.x_ll_gs_navigation);
        mNewsRefreshIv = findViewById(R.id.x_gs_news_refresh);
        mFlNewsRefresh = findViewById(R.id.fl_gs_news_refresh);
        mNewsBack = findViewById(R.id.x_gs_news_back);

        mNewsAction = findViewById(R.id.x_news_action_ll);

        mRlZSNewsTitle = findViewById(R.id.rl_zs_news_title);
        mRlZSNewsTitle.setOnClickListener(this);
        mIvZsBackTop = findViewById(R.id.iv_zs_back_top);
        mZsNewsTitle = findViewById(R.id.zs_news_title);
        initFeedsUi();
        initFeedsDatas();
        initListener();

        // The mapper gets a time-based tag that marks requests as coming from this view instance.
        if (NewsAggregCenter.sRequestMappingCenter != null) {
            NewsAggregCenter.sRequestMappingCenter.setViewTag(String.valueOf(System.currentTimeMillis()));
        }

        if (mNavigationBar != null && mNavigationBar.getVisibility() == INVISIBLE
                && !ScreenUtils.isGestureNavigation(mContext)) {
            mNavigationBar.setVisibility(VISIBLE);
        }

        // Feeds-only entry: hot-news behavior is switched on and the ViewPager's bottom is tied to
        // the parent (id 0 is ConstraintLayout's PARENT_ID) so it fills the rest of the page.
        if (!isRealZeroScreen()) {
            // 首页入口
            enterHotNewsApp();
            ConstraintLayout.LayoutParams vpLayoutParams = (ConstraintLayout.LayoutParams) mClViewPager.getLayoutParams();
            vpLayoutParams.bottomToBottom = 0;
            mClViewPager.setLayoutParams(vpLayoutParams);
        }

        ZLog.d(TAG, "initView() end----, add to workSpace: ");
    }

    /**
     * Gives the news background, title and status bar cover the feed color, and colors the title
     * and tabs with the theme's primary and tertiary text colors.
     */
    private void initFeedsUi() {
        if (mFlNewsBg != null) {
            mFlNewsBg.setBackgroundResource(R.color.zs_feeds_color);
        }
        if (mFlTitle != null) {
            mFlTitle.setBackgroundResource(R.color.zs_feeds_color);
        }
        if (mStatusBarPlaceholderCover != null) {
            mStatusBarPlaceholderCover.setBackgroundResource(R.color.zs_feeds_color);
        }
        if (mZsNewsTitle != null) {
            mZsNewsTitle.setTextColor(getResources().getColor(R.color.os_text_primary_color));
        }

        if (mTabLayout != null) {
            mTabLayout.setTabTextColors(getResources().getColor(R.color.os_text_tertiary_color),
                    getResources().getColor(R.color.os_text_primary_color));
        }
    }

    /**
     * The arrow alpha is 1 - scrollY / (measured card height - 300), limited to 0..1. Example:
     * measured height 1300 and scrollY 500 give 0.5. The configured translucent background is used
     * at the very top or while a card is touched, and only outside news mode; otherwise it is
     * opaque.
     */
    private void setFeedsBg(float scrollY) {
        /*根据手指滑动距离实时计算next按钮的透明度**/
        final float scrolledDistance = scrollY / (mCardsMeasuredHeight - ARROW_ALPHA_DISTANCE);
        float alpha = Math.max(0f, Math.min(1f, 1 - scrolledDistance));
        mIvFeedsNext.setAlpha(alpha);
        float configBgAlpha = Float.parseFloat(getResources().getString(R.string.feeds_bg_alpha));
        boolean isTouchCard = mFlFeedsContainer.isTouchCard();
        float feedsBgAlpha = 1f;
        if ((alpha == 1f || isTouchCard) && !isFullNewsScreen()) {
            feedsBgAlpha = configBgAlpha;
        }
        ZLog.d(TAG, "alpha:" + alpha + " ,feedsBgAlpha: " + feedsBgAlpha + " ,touchCard: " + isTouchCard);

        mClViewPager.setAlpha(feedsBgAlpha);
    }

    private void setFeedsMargin() {
        ConstraintLayout.LayoutParams vpLayoutParams = (ConstraintLayout.LayoutParams) mClViewPager.getLayoutParams();
        vpLayoutParams.setMarginStart(mBrandPadding);
        vpLayoutParams.setMarginEnd(mBrandPadding);
        mClViewPager.setLayoutParams(vpLayoutParams);
    }

    /**
     * Moves the slide hint just outside the screen: its own width to the left in LTR, or one
     * screen width to the right in RTL.
     */
    private void setHintTranslationX() {
        int hintWidth = mIvHintTemp != null ? mIvHintTemp.getMeasuredWidth() : 0;
        if (mFlHintTemp != null) {
            if (Utils.isRtl()) {
                mFlHintTemp.setTranslationX(getResources().getDisplayMetrics().widthPixels);
            } else {
                mFlHintTemp.setTranslationX(-hintWidth);
            }
        }
    }

    /**
     * Every failure scene is handled the same way, whatever the code.
     */
    @Override
    public void handleFailScenes(int sceneCode) {
        showNoNewsEmptyView();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    /**
     * Fades the guide bar to 0.1 alpha over 340 ms, hides it when the fade ends, and disables it
     * at once so a second tap cannot start the fade again.
     */
    private void newsGuideDismissAnim() {
        ZLog.d("ZeroScreenTAG", "ZeroScreenViewnewsGuideDismissAnim  onclick");
        //新闻引导bar 消失动画
        animation.setDuration(durationMillis);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                ZLog.d("ZeroScreenTAG", "ZeroScreenViewnewsGuideDismissAnim  onAnimationEnd");
                mRlNewsGuide.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRlNewsGuide.startAnimation(animation);
        mRlNewsGuide.setEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.rl_open_network) {
            startNetWorkSetting(v);
        } else if (id == R.id.rl_news_guide) {
            //新闻引导消失动画
            newsGuideDismissAnim();
            // Tapping the guide bar also scrolls smoothly down to the feed, as long as hot news
            // has data.
            scrollDownToFeeds(true);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    @Override
    public void onThemeResUpdated() {

    }

    /**
     * Sends the effective-use event once per enter; onEnter clears isHasEffective.
     */
    public void effectiveAnalytic() {
        if (!isHasEffective) {
            ZSDataReportAnalytics.postAdEvent("MNZSNewsFSW");
            isHasEffective = true;
        }
    }

    @Override
    public void onPause() {
    }

    @Override
    public void onStart() {
    }

    /**
     * Before the overlay comes into view, the first-loading view is shown only on the very first
     * load and only if its animation has not started; otherwise an idle loading view is hidden.
     */
    public void initFLRelatedViewBeforeScrollToZeroScreen() {
        if (isFirstLoading() && (mFirstLoadingView != null && !mFirstLoadingView.isAnimStarted())) {
            mFirstLoadingView.showLoadingView();
        } else {
            if (mFirstLoadingView != null && !mFirstLoadingView.isAnimStarted()) {
                ZLog.d(TAG, "FirstLoadingAnim -> restoreFLViewsStatus");
                mFirstLoadingView.hideLoadingView();
            }

        }
    }

    /**
     * Opens a visible session: it resets the one-time report flags, marks the cards as shown, sets
     * the status bar and card exposure, asks for news config and navigation again, and starts the
     * screen-time reports.
     */
    @Override
    public void onEnter() {
        ZLog.d(TAG, "onEnter--!!!");
        FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenView#onEnter");

        isHasEffective = false;
        isFirstScroll = true;
        isFirstNewsScroll = true;
        setIsCardShow(true);
        if (isFullNewsScreen()) {
            isVaildRead = true;
        } else {
            isVaildRead = false;
        }
        isOnEnter = true;
        mNewsSeeTimes = 0;

        if (mStatusBarPlaceholder != null) {
            FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenView#onEnter#isInMultiMode");
            // 非零屏模式不计算是否是分屏模式
            if (!mFeedsEntrance.equals("zs")) {
                mStatusBarPlaceholder.setVisibility(View.GONE);
            } else {
                ThreadUtils.runOnHandlerThread(new ModeSwitchRunnable(this));
            }
            FeaturesFixedConfig.AppTrace.traceEnd();

            if (mCardsRecyclerView != null) {
                // The card list gets the placeholder's measured height as status bar offset, or 0
                // when the placeholder is GONE.
                mCardsRecyclerView.setStatusBarHeight(mStatusBarPlaceholder.getVisibility() != View.GONE ? mStatusBarPlaceholder.getMeasuredHeight() : 0);
            }
        }

        setSystemBar();

        if (mZsCardAdapter != null) {
            mZsCardAdapter.initBottomEmptyViewHeight();
            LauncherPreExposure.cardExposure(mCardsRecyclerView);
        }
        feedsIconActInit();
        NewsConfigManager.getInstance(mContext).requestNewsConfig(0, mFeedsEntrance);
        recordTRNewsReady();
        isFirstScrollReqAd = true;
        recordScreen(true, mContext);
        recordAthenaScreenTime(true);
        // The guide Lottie animation plays only when the first-loading view is not covering the
        // page.
        if (!isFirstLoadingViewsVisible()) {
            playAnimation();
        }
        //零屏完全可见时，卡片请求
        CardReport.enterZeroScreen(mFeedsEntrance);
        handleCardScreenEvent(true);
        FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenView#onEnter#hasSharpNewsWidget");
        mNeedGetSharpNewsValue = true;
        FeaturesFixedConfig.AppTrace.traceEnd();
        LauncherPreExposure.reportZSScreenEnter();
        FeaturesFixedConfig.AppTrace.traceEnd();
    }

    /**
     * Token sent with novel links: an MD5 hash of the advertising id joined with a fixed suffix.
     */
    public String getNovelToken() {
        return Md5Utils.md5(Utils.getGAID() + "YOUR_NOVEL_TOKEN_SALT");
    }

    /**
     * Query fragment that requestNavigation appends to the link of each novel web tab.
     */
    public String getNovelParams() {
        return "&tc_uid=" + Utils.getGAID() + "&tc_ut=" + getNovelToken();
    }

    /**
     * Closes the visible session opened by onEnter: it stops pending refreshes, reports news
     * exposure and screen time, runs a deferred full clear, and reports the reading time of the
     * current tab when news mode was on.
     */
    @Override
    public void onExit() {
        FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenView#onExit");
        ZLog.d(TAG, "onExit!!!");
        isFirstScroll = false;
        isFirstNewsScroll = false;
        isOnEnter = false;
        setIsCardShow(false);
        isClickNews = false;
        if (mFlFeedsContainer != null) {
            mFlFeedsContainer.onExit();
        }
        if (startUsing) {
            startUsing = false;
        }
        ViewpagerItem presentViewPagerItem = getViewpagerItem();
        if (presentViewPagerItem instanceof FeedsViewpagerItem) {
            ((FeedsViewpagerItem) presentViewPagerItem).onExit();
        }

        if (mSmartRefresh != null) {
            mSmartRefresh.clearCallbacks();
            if (mSmartRefresh.isRefreshing()) {
                mSmartRefresh.finishRefresh(false);
            }
        }
        isUserActNews = false;
        isTopicCovidReport = false;
        // Exposure counts are bucketed: 35 sends MNZSNewsShow_35, anything above 80 sends
        // MNZSNewsShow_100, and 0 sends nothing.
        if (mNewsSeeTimes != 0) {
            if (mNewsSeeTimes > 80) {
                ZSDataReportAnalytics.postAdEvent("MNZSNewsShow_100");
            } else {
                ZSDataReportAnalytics.postAdEvent("MNZSNewsShow_" + mNewsSeeTimes);
            }
            mNewsSeeTimes = 0;
        }
        isRequest = false;
        recordScreen(false, mContext);
        recordAthenaScreenTime(false);

        //零屏完全不可见时，卡片退出
        CardReport.exitZeroScreen();
        // A full clear that removeNews could not run while the page was shown is carried out here.
        if (mClearNews) {
            clearNewsByPush();
        }

        if (isFullNewsScreen()) {
            handleReadTime(mCurrentPosition);
        }
        LauncherPreExposure.reportZSScreenExit();
        FeaturesFixedConfig.AppTrace.traceEnd();
    }

    /**
     * Sets every card's global shown flag, and each game card item flag, to the same value;
     * onEnter passes true and onExit false.
     */
    private void setIsCardShow(boolean isShow) {
        Constants.isRecommendShow = isShow;
        Constants.isWeatherShow = isShow;
        Constants.isPhonestateShow = isShow;
        Constants.isRecentShow = isShow;
        Constants.isBoomplayShow = isShow;
        Constants.isCricketShow = isShow;
        Constants.isCalendarShow = isShow;
        Constants.isAPPusageShow = isShow;
        Constants.isTitleShow = isShow;
        Constants.isHealthShow = isShow;
        Constants.isGameCardShow = isShow;
        for (int i = 0; i < Constants.gameCardItemShows.length; i++) {
            Constants.gameCardItemShows[i] = isShow;
        }
    }

    /**
     * Drawing is skipped when the overlay sits a full width away and its window is not visible,
     * since nothing would be seen.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (Math.abs(getScrollX()) == mMeasuredWidth && !isShowOverlay()) {
            //窗口隐藏状态不需要绘制，避免重复计算图层
            return;
        }
        FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenView#dispatchDraw");
        super.dispatchDraw(canvas);
        FeaturesFixedConfig.AppTrace.traceEnd();
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenView#drawChild#" + child);
        boolean more = super.drawChild(canvas, child, drawingTime);
        FeaturesFixedConfig.AppTrace.traceEnd();
        return more;
    }

    /**
     * On the real zero screen, once a horizontal overlay drag has started, touches are taken from
     * the children unless the tab bar is being touched.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (isRealZeroScreen()) {
            if (mTabLayout == null || !mTabLayout.isZsViewTouch()) {
                if (mScrollStart) {
                    //  拦截
                    return true;
                }
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    /**
     * Returns the presenter's header view, or null once the presenter is gone or onDestroy has
     * cleared the reference.
     */
    public HeadRootView getScenePreView() {
        if (mPresenter == null)
            return null;
        ContentManager presenter = mPresenter.get();
        if (presenter == null)
            return null;
        return presenter.getHeadView();
    }

    /**
     * Also tracks direction: the last offset advances only on steps larger than the touch slop,
     * and a step away from a non-zero offset toward the launcher side (positive in LTR, negative
     * in RTL) sets mBackMovementDetected. Example LTR: last 300 and x 500 give deltaX 200, so it
     * is set to true.
     */
    @Override
    public void scrollTo(int x, int y) {
        int deltaX = x - mLastScrollX;
        if (Math.abs(deltaX) > mTouchSlop) {
            if (mIsRtl) {
                mBackMovementDetected = mLastScrollX != 0 && deltaX < 0;
            } else {
                mBackMovementDetected = mLastScrollX != 0 && deltaX > 0;
            }
            ZLog.i(TAG, "scrollTo: x = " + x + ", lastScrollX = " + mLastScrollX
                    + ", deltaX = " + deltaX + ", mBackMovementDetected = " + mBackMovementDetected);
            mLastScrollX = x;
        }
        // The offset is limited to plus or minus one width. Example: width 1080 turns x 1200 into
        // 1080.
        if (mMeasuredWidth > 0) {
            if (x > mMeasuredWidth) {
                x = mMeasuredWidth;
            } else if (x < -mMeasuredWidth) {
                x = -mMeasuredWidth;
            }
        }
        // Without an overlay listener no scroll is applied at all; the vertical offset always
        // comes from the scroller, and listeners hear about steps only while the view is entered.
        if (mOverlayScrollListener != null) {
            super.scrollTo(x, mScroller.getCurrY());
            if (isOnEnter) {
                mOverlayScrollListener.onScroll(x);
            }
        }
    }

    /**
     * Every event still reaches the children through super; this method only adds the overlay's
     * horizontal drag handling and leaves the decision to take the events to
     * onInterceptTouchEvent.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        final int x = (int) ev.getX();
        final int y = (int) ev.getY();

        if (mSmartRefresh != null) {
            ZLog.d(TAG, "isZsWindowScrolling: " + isZsWindowScrolling()
                    + " ,isNewsScrolling: " + isNewsScrolling());
            // Before each event, the refresh layout learns whether the window or the news list is
            // moving, so a pull cannot start during such a scroll.
            mSmartRefresh.setScrolling(isZsWindowScrolling() || isNewsScrolling());
        }

        // A second pointer only flags multi-touch; handleActionMove then ignores the gesture until
        // it ends.
        if (ev.getPointerCount() > 1 && ev.getActionMasked() == MotionEvent.ACTION_POINTER_DOWN) {
            ZLog.i(TAG, " handleActionDown ACTION_POINTER_DOWN");
            mMultiPointTouch = true;
            return super.dispatchTouchEvent(ev);
        }

        if (isRealZeroScreen()) {
            // Touches on the tabs, or a down event in the strip the overlay has already left, only
            // get the partial-scroll handling.
            if (mTabLayout != null && mTabLayout.isZsViewTouch() || isTouchOutSideArea(ev, x)) {
                scrollWhenHalfZs(ev, x, y);
                return super.dispatchTouchEvent(ev);
            }

            // The same limited path is used while the overlay window is hidden, while the news
            // list scrolls, or while the first load's scroller is still moving.
            if (mWindowCallback != null && !((ZeroScreenOverlayWindow) mWindowCallback).isOverlayVisible() ||
                    isNewsScrolling() || isFirstLoading() && !mScroller.isFinished()) {
                scrollWhenHalfZs(ev, x, y);
                return super.dispatchTouchEvent(ev);
            }
            acquireVelocityTrackerAndAddMovement(ev);
            final int action = ev.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    scrollDirectionUtil.setScrollDown(x, y);
                    handleActionDown(x, y);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // Only horizontal moves drive the overlay; if one does not scroll it, or a
                    // started drag turns vertical, the direction helper is reset so the next move
                    // is classified again.
                    if (scrollDirectionUtil.isScrollH(x, y)) {
                        if (!handleActionMove(x, y)) {
                            // 非对第zeroscreen 左右滑动过程，重置scrollDirectionUtil
                            scrollDirectionUtil.setInitialValue();
                        }
                    } else if (mScrollStart) {
                        scrollDirectionUtil.setInitialValue();
                    }

                    break;

                case MotionEvent.ACTION_UP:
                    handleActionUp(x, y);
                    releaseVelocityTracker();
                    break;

                // A cancel stops any running scroll and snaps the overlay back to the zero screen
                // with no animation.
                case MotionEvent.ACTION_CANCEL:
                    ZLog.i(TAG, " handleActionCancel");
                    releaseVelocityTracker();
                    resetScrollState();
                    updateWindowToZeroScreen(false);
                    break;
            }

            mLastX = x;
            mLastY = y;
            return super.dispatchTouchEvent(ev);
        }

        scrollWhenHalfZs(ev, x, y);
        return super.dispatchTouchEvent(ev);
    }

    /**
     * 处于零屏和launcher之间时，事件不由ZeroScreen拦截。
     * 但是要处理左滑的动作，需要把事件拦截下来
     */
    public void scrollWhenHalfZs(MotionEvent ev, int x, int y) {
        // Acts only while the overlay is partly scrolled, strictly between 0 and the full width,
        // so a lift there still settles it at one end.
        if (Math.abs(getScrollX()) > 0 && Math.abs(getScrollX()) < mMeasuredWidth) {
            acquireVelocityTrackerAndAddMovement(ev);

            if (ev.getAction() == MotionEvent.ACTION_UP) {
                handleActionUp(x, y);
                releaseVelocityTracker();
            }
        }
    }

    /**
     * Works only when hot news has data, which is what isHotNewsEmpty returns true for; a smooth
     * request passes the card height to scrollTop and a direct one passes 0.
     */
    public void scrollDownToFeeds(boolean needSmoothScroll) {
        if (isHotNewsEmpty()) {
            mFlFeedsContainer.scrollTop(needSmoothScroll ? mCardsHeight : 0);
        }
    }

    /**
     * Returns true when the hot news list already has data.
     */
    private boolean isHotNewsEmpty() {
        // Any failure while reading the adapter counts as having no data.
        try {
            return mHotNewsViewpagerItem.getFeedsAdapter().getData() != null
                    && mHotNewsViewpagerItem.getFeedsAdapter().getData().size() > 0;
        } catch (Exception e) {
            ZLog.e(TAG, "" + e);
            return false;
        }
    }

    /**
     * Returns t to the power of 16, so the value stays near 0 until the very end: 0.5 gives about
     * 0.0000153 and 0.9 gives about 0.185.
     */
    public float getInterpolation(float t) {
        return (float) Math.pow(t, 16.0);
    }

    public boolean isInMultiMode() {
        // Returns false whenever the static manager or its host proxy is missing.
        ZeroScreenProxy sZeroScreenManager = ZeroScreenProxyImpl.sZeroScreenManager;
        if (sZeroScreenManager != null) {
            HostProxy hostProxy = sZeroScreenManager.getHostProxyImpl();
            if (hostProxy != null) {
                return hostProxy.isInMultiMode();
            }
        }
        return false;
    }

    /**
     * Stops the overlay scroller where it is; the next computeScroll then sees it finished.
     */
    public void resetScrollState() {
        if (mScroller != null && !mScroller.isFinished()) {
            mScroller.abortAnimation();
        }
    }

    /**
     * These card updates go straight to the adapter and need initView to have run.
     */
    public void notifyCardDataChanged(List<BaseSmartBean> mList) {
        mZsCardAdapter.notifyDataChanged(mList);
    }

    public void notifySingleCardChanged(TelrinexConfigCard mData) {
        mZsCardAdapter.notifySingleCardChanged(mData);
    }

    public void removeCardBean(int position) {
        mZsCardAdapter.removeCardBean(position);
    }

    public void removeOldTelrinexData(List<TelrinexConfigCard> mLists) {
        mZsCardAdapter.removeOldTelrinexData(mLists);
    }

    /**
     * On Android O and later the wireless settings screen opens, otherwise the general settings;
     * NEW_TASK is set because the context may not be an Activity, and any launch failure is only
     * logged.
     */
    private void startNetWorkSetting(View v) {
        try {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            } else {
                intent = new Intent(Settings.ACTION_SETTINGS);
            }
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            BaseCardUtils.startActivity(v.getContext(), intent);
        } catch (Exception e) {
            ZLog.d("ZeroScreenTAG", "ZeroScreenView onClick: Exception: " + e);
        }
    }

    /**
     * Sends the news effective events only if the article list has entries, and the zero-screen
     * effective page view once, guarded by static flags.
     */
    public void handleScrollAthenaEvent() {
        if (articlesNewBeanList != null && !articlesNewBeanList.isEmpty()) {
            effectiveAnalytic();
            if (!isUserActNews) {
                isUserActNews = true;
                ZSAthenaImpl.reportAthenaNewsEffectivePV(mContext);
            }
        }
        if (!isUserActZs) {
            isUserActZs = true;
            ZSAthenaImpl.reportAthenaZSEffectivePV(mFeedsEntrance);
        }
    }

    /**
     * The user property is written off the UI thread.
     */
    public void recordTRNewsReady() {
        //firebase TRNewsReady
        ThreadUtils.runOnHandlerThread(this::callRecordTRNewsReady);
    }

    /**
     * The property is set to "null" or "ready" depending on whether news data exists, and the last
     * value is stored in preferences so each change is sent only once.
     */
    public void callRecordTRNewsReady() {
        try {
            if (ZSAthenaImpl.isNewsEmpty()) {
                if (!TextUtils.equals(ZsSpUtil.getString("trNewsReadyValue", ""), NULL)) {
                    ZSDataReportAnalytics.setUserProperty("TRNewsReady", NULL);
                    ZsSpUtil.putStringApply("trNewsReadyValue", NULL);
                }
            } else if (!TextUtils.equals(ZsSpUtil.getString("trNewsReadyValue", ""), READY)) {
                ZSDataReportAnalytics.setUserProperty("TRNewsReady", READY);
                ZsSpUtil.putStringApply("trNewsReadyValue", READY);
            }
        } catch (Exception e) {
            ZLog.e("FireBaseUtils", "" + e);
        }
    }

    /**
     * Entering saves a start time; leaving reads the elapsed value, reports it raw together with
     * news state and source, then sends a bucket event of value / 1000 + 1 capped at 601. Example:
     * 4500 gives MNewsDuration_5 and 700000 gives MNewsDuration_601.
     */
    public void recordAthenaScreenTime(boolean isInScreen) {
        if (isInScreen) {
            if (isVaildNewsRead()) {
                TraceLog.saveTime("zs_news_show_dur", true);
                ZSDataReportAnalytics.postAdEvent("MNewsDuration_");
            }
        } else {
            if (!isVaildNewsRead()) {
                return;
            }
            long cacheTime = TraceLog.getSavedTime("zs_news_show_dur", "", true);
            ZLog.d(TAG, "recordAthenaScreenTime newslist: " + cacheTime);
            AthenaParamsBean builder = new AthenaParamsBean();
            builder.isNewsReady = ZSAthenaImpl.isNewsEmpty() ? NULL : READY;
            builder.source = Utils.getNewsSourceFromSp();
            ZSAthenaImpl.reportAthenaNewsReadTime(cacheTime, builder);
            cacheTime = cacheTime / 1000 + 1;
            cacheTime = cacheTime > 600 ? 601 : cacheTime;
            ZSDataReportAnalytics.postAdEvent("MNewsDuration_" + cacheTime);
        }
    }

    /**
     * Reading counts if news mode was reached during this visit or is on right now.
     */
    public boolean isVaildNewsRead() {
        return isVaildRead || isFullNewsScreen();
    }

    /**
     * Reads the flag from the host; when the manager or proxy is missing, the cached value stays
     * as it was.
     */
    public void getSharpNewsWidgetValue() {
        ZeroScreenProxy sZeroScreenManager = ZeroScreenProxyImpl.sZeroScreenManager;
        if (sZeroScreenManager != null) {
            HostProxy hostProxy = sZeroScreenManager.getHostProxyImpl();
            if (hostProxy != null) {
                mHasSharpNewsWidget = hostProxy.hasSharpNewsWidget();
            }
        }
    }

    /**
     * Asks the header's title and recent-app views to handle the screen event; both the enter and
     * the scroll-state paths end here, and failures are only logged.
     */
    public void handleCardScreenEvent(boolean enterZs) {
        try {
            HeadRootView mScenePreView = getScenePreView();
            if (mScenePreView == null) {
                return;
            }
            mScenePreView.titleView.handleScreenEvent();
            mScenePreView.recentAppCardView.handleScreenEvent();
        } catch (Exception e) {
            ZLog.e(TAG, "getCardView Exception: " + e);
        }
    }

    public void handleCardsEvent() {
        mZsCardAdapter.handleCardsEvent();
    }

    /**
     * Reports how long the given tab was read, then closes the session. Without an open session
     * nothing happens, so calls one after another cannot report twice. position must be valid in
     * mNavigationsBeanList.
     */
    public void handleReadTime(int position) {
        if (mReadStartTime == -1) {
            return;
        }
        long cardIconShowTime = TimeUtil.getTimeDuration(mReadStartTime);
        String channelId = "" + mNavigationsBeanList.get(position).getId();
        ZSAthenaImpl.reportAthenaFullNewsScreenReadTime(cardIconShowTime, mContext,
                position + "", channelId, mFeedsEntrance);
        mReadStartTime = -1;
    }

    @Override
    protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        ZLog.d(TAG, "visibility: " + visibility + " ,isOnEnter: " + isOnEnter);
        // The system bar style is set again whenever the view becomes visible again after enter
        // and a window callback exists.
        if (visibility == VISIBLE && isOnEnter && mWindowCallback != null) {
            setSystemBar();
        }
    }

    /**
     * Losing window focus is treated like leaving for screen-time and reading reports, and
     * regaining it starts them again; focus also makes the presenter update insets.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        mHasWindowFocus = hasWindowFocus;
        ZLog.d(TAG, "onWindowFocusChanged: " + hasWindowFocus + " ,isOnEnter: " + isOnEnter);
        FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenView#onWindowFocusChanged");

        if (hasWindowFocus) {
            if (mPresenter != null) {
                ContentManager presenter = mPresenter.get();
                if (presenter != null) {
                    presenter.updateInsets();
                }
            }
        }

        if (mZsCardAdapter != null) {
            mZsCardAdapter.windowFocusChanged(hasWindowFocus);
        }

        if (isOnEnter) {
            recordScreen(hasWindowFocus, mContext);
            recordAthenaScreenTime(hasWindowFocus);
        }

        if (isFullNewsScreen()) {
            if (!hasWindowFocus && isOnEnter) {
                handleReadTime(mCurrentPosition);
            }
            if (hasWindowFocus && isOnEnter) {
                updateReadStartTime();
            }
        }
        // After a news click in news mode, the first focus regained shows a reminder dialog once.
        if (isClickNews && isFullNewsScreen() && isOnEnter && hasWindowFocus) {
            isClickNews = false;
            Utils.startToDialogActivity("zs_dialog_remind_sharpnews");
        }
        FeaturesFixedConfig.AppTrace.traceEnd();
    }

    public long getSpaceTime() {
        return mSpaceTime;
    }

    /**
     * Request type 4 asks for the news config again after a time change.
     */
    public void onTimeChange() {
        NewsConfigManager.getInstance(mContext).requestNewsConfig(4, mFeedsEntrance);
    }

    public void setNews(boolean news) {
        isNews = news;
    }

    public List<NavigationResponseBean.DataBean.NavigationsBean> getNavigationsBeanList() {
        return mNavigationsBeanList;
    }

    /**
     * 下拉刷新点击事件
     */
    public void refreshClick() {
        clickRefresh(5);
    }

    /**
     * Refresh types used in this class: 1 pull-to-refresh, 3 refresh button, 5 click, 6 left drag.
     * With no network only a toast is shown, before any animation or request starts; otherwise the
     * button spins, the page scrolls to its start and the data request goes out.
     */
    public void clickRefresh(int refreshType) {
        effectiveAnalytic();
        if (!isUserActNews) {
            isUserActNews = true;
            ZSAthenaImpl.reportAthenaNewsEffectivePV(mContext);
        }
        ZSAthenaImpl.reportAthenaZSEffectivePV(mFeedsEntrance);
        if (!LauncherUtils.isNetworkConnected(mContext.getApplicationContext())) {
            ViewpagerItem viewpagerItem = getViewpagerItem();
            if (viewpagerItem instanceof FeedsViewpagerItem) {
                ((FeedsViewpagerItem) viewpagerItem).showToast(refreshType, R.string.zs_no_network, "");
            }
            return;
        }
        startRefreshButtonAnim();
        ViewpagerItem viewpagerItem = getViewpagerItem();
        if (viewpagerItem instanceof FeedsViewpagerItem) {
            ((FeedsViewpagerItem) viewpagerItem).smoothToZero();
        } else if (viewpagerItem instanceof WebViewpagerItem) {
            ((WebViewpagerItem) viewpagerItem).smoothToZero();
        }
        requestNewsData(refreshType);
    }

    public void updateReadStartTime() {
        mReadStartTime = TimeUtil.getStartTime();
    }

    public int getOpenMode() {
        return ZsSpUtil.getInt("newsOpenModel", 1);
    }

    /**
     * Sets showChangeButton as a side effect of being read.
     */
    public String getSource() {
        showChangeButton = true;
        return Utils.getNewsSourceFromSp();
    }

    public int getCurrentPosition() {
        return mCurrentPosition;
    }

    public int getPage() {
        return mPage;
    }

    /**
     * Shows the feed, the card height limit and the left drag only when the caller allows it and
     * the entry's news channel is on; otherwise the feed is GONE and the card list's max height
     * becomes 0.
     */
    public void isDragLeft(boolean canDrag) {
        //新增判断资讯渠道开关,确保渠道关闭后零屏侧滑不响应
        boolean isFeedsEnable = Utils.isFeedsEnable(mFeedsEntrance);
        if (mFlFeedsContainer != null) {
            mFlFeedsContainer.setVisibility(canDrag && isFeedsEnable ? View.VISIBLE : View.GONE);
        }
        if (mCardsRecyclerView != null) {
            mCardsRecyclerView.setMaxHeight(canDrag && isFeedsEnable ? getCardsMaxHeight() : 0);
            isFirstScrollFromCreate = false;
        }
        if (mSmartRefresh != null) {
            //关闭新闻资讯，禁止响应侧滑事件
            mSmartRefresh.setDragLeftRate(canDrag && isFeedsEnable);
        }
    }

    /**
     * Visibility is the inverse of Utils.isFeedsNewsUsable; when hidden, the empty view is shown,
     * the left drag is turned off and the card height limit becomes 0.
     */
    public void handleFeedsVisible() {
        boolean feedsVisible = !Utils.isFeedsNewsUsable();
        mFlFeedsContainer.setVisibility(feedsVisible ? View.VISIBLE : View.GONE);
        if (feedsVisible) {
            removeNoNewsEmptyView();
        } else {
            showNoNewsEmptyView();
        }
        if (mSmartRefresh != null) {
            mSmartRefresh.setDragLeftRate(feedsVisible);
        }
        if (mCardsRecyclerView != null) {
            mCardsRecyclerView.setMaxHeight(feedsVisible ? getCardsMaxHeight() : 0);
        }
    }

    public boolean isFeedsVisible() {
        return mFlFeedsContainer != null
                && mFlFeedsContainer.getVisibility() == VISIBLE;
    }

    /**
     * The news action bar's visibility doubles as the news-mode flag; it is false before initView.
     */
    public boolean isFullNewsScreen() {
        return mNewsAction != null
                && mNewsAction.getVisibility() == VISIBLE;
    }

    /**
     * For a full clear appId holds a number that Long.parseLong reads into mSpaceTime, and a
     * non-numeric value throws. The clear runs now only if the page is not entered and the network
     * is up; otherwise onExit does it. For a partial clear appId is a comma-separated id list.
     */
    public void removeNews(String removeType, final String appId) {
        if (removeType.equals(REMOVE_ALL_NEWS)) {
            mSpaceTime = Long.parseLong(appId);
            if (!isOnEnter && LauncherUtils.isNetworkConnected(mContext)) {
                clearNewsByPush();
            } else {
                mClearNews = true;
            }
        } else if (removeType.equals(REMOVE_PART_NEWS)) {
            removeNewsByNewsId(appId);
        }
    }

    //删除指定新闻
    public void removeNewsByNewsId(String appId) {
        // Each id is offered to every feed page. Example: "a,b" with three feed pages makes six
        // removeNews calls.
        String[] ids = appId.split(",");
        for (int i = 0; i < ids.length; i++) {
            for (int j = 0; j < mViewPagerItemList.size(); j++) {
                String id = ids[i];
                ViewpagerItem item = mViewPagerItemList.get(j);
                if (item instanceof FeedsViewpagerItem) {
                    ((FeedsViewpagerItem) item).removeNews(id);
                }
            }
        }
    }

    /**
     * After the clear, preferences record that preloading should be held back and store the push
     * time in seconds since the epoch.
     */
    public void clearNewsByPush() {
        clearNewsDatas();
        long pushCurrentMillis = System.currentTimeMillis();
        long pushCurrentTime = pushCurrentMillis / 1000;
        ZsSpUtil.getZsSp().edit()
                .putBoolean("configInterceptPreLoad", true)
                .putLong("configCurrentPushTime", pushCurrentTime)
                .apply();
        // 将标识位置为false
        mClearNews = false;
    }

    /**
     * Wipes the cached config, the seen-news sets and the articles of every feed page, returns to
     * the top while still in news mode, leaves news mode, turns the feed off, drops stored source
     * and push keys, and shows the empty view.
     */
    @Override
    public void clearNewsDatas() {
        FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenView#clearNewsDatas");
        ZLog.d(TAG, "clearNewsDatas ");
        NewsAggregCenter.sNewsConfigBean = null;

        NewsAggregCenter.mLastAllNewsSet.clear();
        NewsAggregCenter.mLastOnceNewsSet.clear();

        for (ViewpagerItem item : mViewPagerItemList) {
            if (isFeedsViewItem(item)) {
                FeedsViewpagerItem feedsVpItem = (FeedsViewpagerItem) item;
                feedsVpItem.getArticlesNewBeanList().clear();
                feedsVpItem.getFeedsAdapter().clearAllNews();
            }
        }

        if (isFullNewsScreen()) {
            clickBackTop();
        }
        exitNewsMode();
        isDragLeft(false);
        ZsSpUtil.getZsSp().edit()
                .remove("newsTsSource")
                .remove("configInsiderVersion")
                .remove("configPushId")
                .remove("defaultPageOffset")
                .apply();

        ZSAthenaImpl.removeNewsCardData();

        showNoNewsEmptyView();

        if (mFeedsChangeListener != null) {
            mFeedsChangeListener.onFeedsChangeListener();
        }

        // Only the real zero screen asks for the feeds icon to be made visible again.
        if (isRealZeroScreen()) {
            Utils.setFeedsIconVisible();
        }
        FeaturesFixedConfig.AppTrace.traceEnd();
    }

    /**
     * The layout is refreshed only when the padding really changed; resetChildrenPadding may still
     * replace the new value through getSidePadding.
     */
    public void refreshViews(int paddingInScreen) {
        boolean isSidePaddingChanged = mRootMarginStart != paddingInScreen;
        mRootMarginStart = paddingInScreen;
        if (isSidePaddingChanged) {
            refreshViews();
        }
    }

    /**
     * On foldable HIOS devices the current margin is kept, or loaded from the launcher margin
     * dimension when it is 0; everywhere else it becomes 20 dp, overwriting any value
     * refreshViews(int) stored.
     */
    private int getSidePadding() {
        if (Utils.isHios() && FoldableScreenUtils.isFoldableScreen) {
            if (mRootMarginStart == 0) {
                mRootMarginStart = mContext.getResources()
                        .getDimensionPixelSize(R.dimen.launcher_content_margin_start_end);
            }
        } else {
            mRootMarginStart = DeviceUtil.dp2px(mContext, 20);
        }
        return mRootMarginStart;
    }

    /**
     * Padding is always reset; recent apps and normal cards are refreshed only on foldable
     * screens.
     */
    public void refreshViews() {
        FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenView#refreshViews");
        resetChildrenPadding();

        if (FoldableScreenUtils.isFoldableScreen) {
            HeadRootView headRootView = getScenePreView();
            if (headRootView != null) {
                RecentAppCardView recentAppCardView = headRootView.recentAppCardView;
                if (recentAppCardView != null) {
                    recentAppCardView.onRefresh();
                }
            }
            // 零屏上方卡片刷新
            if (mZsCardAdapter != null) {
                mZsCardAdapter.refreshNormalCard();
            }
        }
        FeaturesFixedConfig.AppTrace.traceEnd();
    }

    /**
     * A bottom inset of 0, or one up to the default padding, needs the larger extra margin.
     * Example: inset 0 returns true, while one larger than defaultPadding returns false.
     */
    public boolean isNeedExternalPadding(int bottomHeight) {
        if (bottomHeight == 0) {
            return true;
        }
        return bottomHeight > 0 && bottomHeight <= SystemBarUtils.defaultPadding;
    }

    /**
     * Called during drawing. While the scroller runs, each frame moves the overlay and asks for
     * another frame; once it stops and either an end was requested or the overlay is hidden,
     * listeners get endScroll and mLastScrollX is reset for the next gesture.
     */
    @Override
    public void computeScroll() {
        FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenView#computeScroll");
        ZLog.d(TAG, " ZeroScreenView computeScroll =" + mScroller.getCurrX());
        if (mScroller.computeScrollOffset()) {
            scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
            postInvalidate();
        } else if (mScrollEnd || !isShowOverlay()) {
            FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenView#computeScroll#endScroll");
            if (mOverlayScrollListener != null) {
                mOverlayScrollListener.endScroll();
            }
            FeaturesFixedConfig.AppTrace.traceEnd();
            mScrollEnd = false;
            mLastScrollX = 0;
            ZLog.d(TAG, " ZeroScreenView computeScroll = finish");
        }
        FeaturesFixedConfig.AppTrace.traceEnd();
    }

    public void removeNoNewsEmptyView() {
        if (mFeedsChangeListener != null) {
            mFeedsChangeListener.onFeedsChangeListener();
        }
    }

    /**
     * The empty card view is shown only when Utils.isFeedsNewsUsable is true.
     */
    public void showNoNewsEmptyView() {
        if (Utils.isFeedsNewsUsable()) {
            if (mZsCardAdapter != null) {
                mZsCardAdapter.showNoNewsEmptyView();
            }
        }
    }

    /**
     * The network banner appears only when offline and in news mode.
     */
    public void showOpenNetWork() {
        if (!LauncherUtils.isNetworkConnected(mContext.getApplicationContext()) && isFullNewsScreen()) {
            if (mRl_open_network != null) {
                mRl_open_network.setVisibility(VISIBLE);
            }
        }
    }

    public void setPage(int page) {
        mPage = page;
    }

    /**
     * True when the news switch is on (the default) and news data exists.
     */
    public boolean isFeedsShowing() {
        boolean switchOn = ZsSpUtil.getBoolean("zs_sharp_news_switch_key", true);
        boolean newsEmpty = ZSAthenaImpl.isNewsEmpty();
        boolean result = switchOn && !newsEmpty;
        ZLog.d(TAG, "isFeedsShowing feedsShow = " + result);
        return result;
    }

    /**
     * Used when navigation fails with code 10002: both lists go back to the single hot-news tab,
     * the positions are reset and the adapter's titles are updated.
     */
    public void initNavigationItemForFail() {
        mNavigationsBeanList.clear();
        mViewPagerItemList.clear();
        mViewPagerItemViewList.clear();
        mCurrentPosition = 0;
        mLastPosition = 0;
        initDefaultFeedsVp();
        if (mHotNewsRv != null)
            mViewPagerItemViewList.add(mHotNewsRv);
        if (mFeedsPagerAdapter != null) {
            mFeedsPagerAdapter.setTitleList(mNavigationsBeanList);
        }
    }

    /**
     * The grid layout is refreshed only when the width really changes.
     */
    public void setScreenWidth(int screenWidth) {
        boolean changed = mMeasuredWidth != screenWidth;
        mMeasuredWidth = screenWidth;
        if (changed) {
            mSpanGridRecycler.refreshLayout();
        }
    }

    /**
     * Restarts the Lottie guide animation from the beginning, and only while the guide bar is
     * visible.
     */
    private void playAnimation() {
        if (mRlNewsGuide != null && mRlNewsGuide.getVisibility() == View.VISIBLE) {
            lottieView.cancelAnimation();
            lottieView.playAnimation();
        }

    }

    /**
     * Marks the first load as used and still playing, then starts the loading view's animation;
     * when it finishes, the flags are cleared, the GDPR state is set, the guide bar reappears with
     * its animation, and cards are exposed 200 ms later. Returns false when there is no loading
     * view.
     */
    public boolean startFirstLoadAnim(final HeadSceneManager headSceneManager) {
        mIsFirstLoading = false;
        mFirstLoadingIncomplete = true;
        ZLog.i(TAG, "FirstLoadingAnim -> ZeroScreenView startFirstLoadAnim:: incomplete true");
        if (mFirstLoadingView != null) {
            return mFirstLoadingView.startAnim(new ZeroScreenViewCardTask(this) {

                @Override
                public void onFLStart() {
                    super.onFLStart();
                    mRlNewsGuide.setAlpha(0f);
                    ZLog.i(TAG, "onFLStart");
                }

                @Override
                public void onFLFinish() {
                    super.onFLFinish();
                    mFirstLoadingIncomplete = false;
                    mFirstLoadingView.hideLoadingView();
                    ZLog.i(TAG, "FirstLoadingAnim -> ZeroScreenView onFLFinish:: incomplete false");

                    if (headSceneManager != null) {
                        headSceneManager.initGdprState();
                    }

                    mRlNewsGuide.setAlpha(1f);
                    playAnimation();
                    ZLog.i(TAG, "onFLFinish");
                    mFirstLoadingView.postDelayed(new CardExposureTask(this), 200);
                }
            });
        }

        return false;
    }

    /**
     * The title dialog is canceled only on HIOS; failures are only logged.
     */
    public void cancelDialog() {
        try {
            if (Utils.isHios()) {
                HeadRootView headRootView = getScenePreView();
                if (headRootView != null) {
                    headRootView.titleView.cancelDialog();
                }
            }
        } catch (Exception e) {
            ZLog.e(TAG, "cancelDialog Exception: " + e);
        }
    }

    public void setCardActionListaner(HeadSceneManager.IOrderWork work) {
        mZsCardAdapter.setCardActionListaner(work);
    }

    /**
     * Clears the presenter, unregisters the preference listener, cancels this view's tagged HTTP
     * requests and all animations, drops pending handler work and news callbacks, and destroys
     * every page, the hide animation and the web helper.
     */
    @Override
    public void onDestroy() {
        mPresenter = null;
        ZsSpUtil.unRegisterOnSharedPreferenceChangeListener(listener);
        HttpClient.getInstance().cancelByTag("ZeroScreen");
        HttpClient.getInstance().cancelByTag("ZeroScreen_News");
        HttpClient.getInstance().cancelByTag("ZeroScreen_card");
        cancelEnterAnim();
        cancelExitAnim();
        cancelClickRefreshAnim();

        ThreadUtils.removeHandlerCallback();
        NewsAggregCenter.mCallBacks.clear();
        for (ViewpagerItem item : mViewPagerItemList) {
            if (item != null) {
                item.onDestroy();
            }
        }
        if (mHideZeroScreenAnimator != null) {
            mHideZeroScreenAnimator.destroy();
        }
        if (mTwaHelper != null) {
            mTwaHelper.destroy();
            mTwaHelper = null;
        }
    }

    /** Opens links in a trusted web activity; made at the first link and kept until onDestroy. */
    public TwaHelper getTwaHelper() {
        if (mTwaHelper == null) {
            mTwaHelper = TwaHelper.create(mContext);
        }
        return mTwaHelper;
    }

    public boolean isOnEnter() {
        return isOnEnter;
    }

    public boolean isNews() {
        return isNews;
    }

    public void setMicrosoftPage(int page) {
        mMicrosoftPage = page;
    }

    public int getMicrosoftPage() {
        return mMicrosoftPage;
    }

    public void setScrollEnd(boolean end) {
        mScrollEnd = end;
    }

    public boolean isScrollEnd() {
        return mScrollEnd;
    }

    public List<ViewpagerItem> getViewPagerItemList() {
        return mViewPagerItemList;
    }

    public List<View> getViewPagerItemViewList() {
        return mViewPagerItemViewList;
    }

    public String getFeedsEntrance() {
        return this.mFeedsEntrance;
    }

    public int getScreenWidth() {
        return mMeasuredWidth;
    }

    /**
     * Delegates to the adapter and returns its result.
     */
    public boolean updateSubScribeCards() {
        return mZsCardAdapter.updateSubScribeCards();
    }

    public void setOnScrollListener(OnOverlayScrollListener listener) {
        this.mOverlayScrollListener = listener;
    }

    public void setWindowCallback(ZeroScreenOverlayWindow windowCallback) {
        this.mWindowCallback = windowCallback;
    }

    /**
     * The callback is cast to ZeroScreenOverlayWindow wherever it is used, so the setter only
     * accepts that type.
     */
    public boolean isZsWindowScrolling() {
        return mWindowCallback != null && ((ZeroScreenOverlayWindow) mWindowCallback).isScrolling();
    }

    public boolean isNewsScrolling() {
        return mFlFeedsContainer != null && mFlFeedsContainer.isNewsScrolling();
    }

    /**
     * Only the "zs" entry is the real zero screen; any other entry runs the page as a feeds-only
     * screen.
     */
    public boolean isRealZeroScreen() {
        return mFeedsEntrance.equals("zs");
    }

    public boolean isFirstLoading() {
        return mIsFirstLoading;
    }

    public boolean isFirstLoadingIncomplete() {
        return mFirstLoadingIncomplete;
    }

    public boolean isFirstLoadingViewsVisible() {
        return mFirstLoadingView != null && mFirstLoadingView.getVisibility() == VISIBLE;
    }

    /**
     * Reports the animation as started only while the loading view is visible.
     */
    public boolean isFirstLoadingAnimStart() {
        if (mFirstLoadingView != null && mFirstLoadingView.getVisibility() == VISIBLE) {
            return mFirstLoadingView.isAnimStarted();
        }
        return false;
    }

    /**
     * With the overlay shown and resumed, the hide animation plays; otherwise the overlay jumps
     * straight to the launcher and listeners are told it is hidden.
     */
    public void startHideOverlayAnim() {
        ZLog.d(TAG, "startHideOverlayAnim isOverlayOnResumed() = " + isOverlayOnResumed());
        if (isOverlayOnResumed()) {
            if (mHideZeroScreenAnimator == null) {
                mHideZeroScreenAnimator = new ZeroScreenHideAnimation(this);
            }
            mHideZeroScreenAnimator.startHideAnimation();
        } else {
            updateWindowToLauncher(false);
            if (mOverlayScrollListener != null) {
                mOverlayScrollListener.onHideOverlayWindow();
            }
        }
    }

    public boolean isOverlayOnResumed() {
        return mWindowCallback != null && ((ZeroScreenOverlayWindow) mWindowCallback).isOverlayVisible() && ((ZeroScreenOverlayWindow) mWindowCallback).isResumed();
    }

    /**
     * Puts the same side padding on each row so cards, titles and the news bar line up, then
     * rebuilds the card list outline for the new padding.
     */
    private void resetChildrenPadding() {
        mRootMarginStart = getSidePadding();

        mFlNewsBg.setPadding(mRootMarginStart, 0, mRootMarginStart, 0);
        mRlNewsGuide.setPadding(mRootMarginStart, 0, mRootMarginStart, 0);
        mFlTitle.setPadding(mRootMarginStart, 0, mRootMarginStart, 0);
        mRl_open_network.setPadding(mRootMarginStart, 0, mRootMarginStart, 0);
        mNewsAction.setPadding(mRootMarginStart, 0, mRootMarginStart, 0);
        mFirstLoadingView.setPadding(mRootMarginStart, 0, mRootMarginStart, 0);
        mCardsRecyclerView.setPadding(mRootMarginStart, 0, mRootMarginStart, 0);

        setCardRvRadius();
    }

    /**
     * The outline spans the padded card area, and its top sits one corner radius above the view.
     * Example: radius 24 puts the top at -24, so only the bottom corners are rounded inside the
     * view; the radius is 0 when feeds are on.
     */
    private void setCardRvRadius() {
        mCardsRecyclerView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                int bottom = view.getHeight();
                int top = -getResources().getDimensionPixelOffset(R.dimen.cm_card_radius);
                int left = mRootMarginStart;
                int right = view.getWidth() - mRootMarginStart;
                float radius = Constants.FEEDS_ENABLE ? 0f :
                        getResources().getDimensionPixelOffset(R.dimen.cm_card_radius);
                outline.setRoundRect(left, top, right, bottom, radius);
            }
        });
    }

    /**
     * The host is asked again at most once per enter, and the cached answer is returned after
     * that.
     */
    public boolean isHasSharpNewsWidget() {
        if (mNeedGetSharpNewsValue) {
            getSharpNewsWidgetValue();
            mNeedGetSharpNewsValue = false;
        }
        return mHasSharpNewsWidget;
    }

    /**
     * The local variable shadows the field on purpose; a non-Activity context passes null as the
     * screen owner. The selected feed page's adapter learns whether its list is currently valid
     * for exposure.
     */
    private void recordScreen(boolean visible, Context context) {
        try {
            Activity mContext;
            if (context instanceof Activity) {
                mContext = (Activity) context;
            } else {
                mContext = null;
            }
            if (visible) {
                if (isFullNewsScreen()) {
                    ZSDataReportAnalytics.setCurrentScreen(mContext,
                            "NewsShowEnter", null);
                }
            } else {
                ZSDataReportAnalytics.setCurrentScreen(mContext, "NewsShowExit",
                        null);
            }
            ViewpagerItem viewpagerItem = getViewpagerItem();
            if (viewpagerItem instanceof FeedsViewpagerItem) {
                NewsFlowAdapter newsFlowAdapter = ((FeedsViewpagerItem) viewpagerItem).getFeedsAdapter();
                if (newsFlowAdapter != null) {
                    newsFlowAdapter.setNewsListValid(visible);
                }
            }
        } catch (Exception e) {
            ZLog.e("recordScreen", "" + e);
        }
    }

    /**
     * Turns the page into a standalone feed: the zero-screen chrome is hidden, the entry is stored
     * before enterNewsMode so that its real-zero-screen check uses the new entry, and pull-down
     * and left drag are switched off.
     */
    public void setOnlyFeedsMode(String feedsEntrance) {
        mSpaceView.setVisibility(GONE);
        mStatusBarPlaceholder.setVisibility(GONE);
        mIvZsBackTop.setVisibility(GONE);
        mStatusBarPlaceholderCover.setVisibility(GONE);
        mNavigationBar.setVisibility(INVISIBLE);
        mFeedsTitleController.setTabLayoutVisible();
        mFeedsEntrance = feedsEntrance;
        mPlaceHolderView.setVisibility(GONE);
        mIvFeedsNext.setAlpha(0);
        enterNewsMode((Integer) rootView.getTag());
        mSmartRefresh.setEnableRefresh(false);
        mSmartRefresh.setOpenDragLeft(false);
        mFlFeedsContainer.setPadding(0, getResources().getDimensionPixelOffset(R.dimen.dp_54), 0, 0);
    }

    public void removeOpenNetWork() {
        if (mRl_open_network != null) {
            mRl_open_network.setVisibility(GONE);
        }
    }

    /**
     * Only the feed container follows the first-loading animation; it is not included before
     * initView has found it.
     */
    public ArrayList<View> getZsViewsUpdateWithFLAnimWithoutCards() {
        ArrayList<View> views = new ArrayList<>();
        if (mFlFeedsContainer != null) {
            views.add(mFlFeedsContainer);
        }
        return views;
    }

    /**
     * 更新ZeroScreenView的scrollX到0
     */
    public void updateWindowToZeroScreen(boolean smoothScroll) {
        // If the overlay is already at 0 and entered, listeners are just told it is shown.
        // Otherwise a zero-length or spring scroll back to 0 starts, and invalidate causes
        // computeScroll to carry it out.
        FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenView#updateWindowToZeroScreen");

        ZLog.d(TAG, " ZeroScreenView updateWindowToZeroScreen() " + getScrollX() + "--- withAnim :" + smoothScroll);
        if (getScrollX() == 0 && isOnEnter) {
            ZLog.d(TAG, " ZeroScreenView  updateWindowToZeroScreen() return-->");
            if (mOverlayScrollListener != null) {
                mOverlayScrollListener.onShowOverlayWindow();
            }
            FeaturesFixedConfig.AppTrace.traceEnd();
            return;
        }
        if (!smoothScroll) {
            mScroller.startScroll(getScrollX(), 0, -getScrollX(), 0, 0);
        } else {
            mScroller.startSpringScroll(getScrollX(), 0, -getScrollX(), 0);
        }

        if (mOverlayScrollListener != null) {
            if (smoothScroll) {
                mOverlayScrollListener.startLauncherScrollAnim(getScrollX(), mScroller.getDuration(),
                        false);
            }
            mOverlayScrollListener.onShowOverlayWindow();
        }

        invalidate();
        FeaturesFixedConfig.AppTrace.traceEnd();
    }

    /**
     * 更新Launcher的scrollX到0，即其所在的Workspace展示在桌面
     */
    public void updateWindowToLauncher(boolean smoothScroll) {
        // The target offset is one width, negative in RTL. If the overlay is already there,
        // listeners are just told it is hidden; otherwise the first loading is canceled, any popup
        // menu is closed and the scroll starts.
        ZLog.d(TAG, " ZeroScreenView updateWindowToLauncher() " + getScrollX() + "--- withAnim :" + smoothScroll);

        FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenView#updateWindowToLauncher");

        if (getScrollX() == (mIsRtl ? -mMeasuredWidth : mMeasuredWidth)) {
            ZLog.d(TAG, " ZeroScreenView  updateWindowToLauncher() return-->");
            if (mOverlayScrollListener != null) {
                mOverlayScrollListener.onHideOverlayWindow();
            }
            FeaturesFixedConfig.AppTrace.traceEnd();
            return;
        }

        if (isFirstLoadingViewsVisible()) {
            mFirstLoadingView.cancelAnim();
        }

        PopupMenuHelper.dismissCurrentMenu();
        int dx = (mIsRtl ? -mMeasuredWidth : mMeasuredWidth) - getScrollX();
        if (!smoothScroll) {
            mScroller.startScroll(getScrollX(), 0, dx, 0, 0);
        } else if (FeaturesFixedConfig.FIXED_JITTER_ZERO_SCREEN_LIFECYCLE_REFACTOR && mMeasuredWidth > 0) {
            // 动态调整滑动速度
            final int duration = Math.abs(dx) * 200 / mMeasuredWidth + 200;
            mScroller.startScroll(getScrollX(), 0, dx, 0, duration);
        } else {
            mScroller.startSpringScroll(getScrollX(), 0, dx, 0);
        }

        if (mOverlayScrollListener != null) {
            if (smoothScroll) {
                mOverlayScrollListener.startLauncherScrollAnim(getScrollX(), mScroller.getDuration(),
                        true);
            } else {
                mOverlayScrollListener.exitZeroScreen();
            }
            mOverlayScrollListener.onHideOverlayWindow();
        }

        invalidate();
        FeaturesFixedConfig.AppTrace.traceEnd();
    }

    /**
     * 处理 ACTION_DOWN
     */
    private void handleActionDown(int downX, int downY) {
        // Starts a gesture: the drag flag is cleared and the down point saved. Scrolling is
        // blocked while the overlay is off 0, and unblocked when a scroll is still running, the
        // overlay is hidden, or it sits a full width away.
        ZLog.i(TAG, " handleActionDown downX=" + downX + " downY=" + downY);
        mScrollStart = false;
        mDownX = downX;
        mDownY = downY;

        if (getScrollX() != 0 && mWindowCallback != null) {
            ((ZeroScreenOverlayWindow) mWindowCallback).setScrollBlocked(true);
        } else {
            ((ZeroScreenOverlayWindow) mWindowCallback).setScrollBlocked(false);
        }

        if (!mScroller.isFinished() || mWindowCallback != null && !((ZeroScreenOverlayWindow) mWindowCallback).isOverlayVisible()
                || Math.abs(getScrollX()) == mMeasuredWidth) {
            ZLog.e(TAG, " handleActionDown onHideOverlayWindow");
            ((ZeroScreenOverlayWindow) mWindowCallback).setScrollBlocked(false);
        }
    }

    /**
     * 处理 ACTION_MOVE
     */
    private boolean handleActionMove(int moveX, int moveY) {
        // Returns true only when it moved the overlay. The direction is decided once per gesture:
        // only a first move toward the launcher side beyond the slop starts a drag, and the
        // overlay follows the finger only up to half the width. Example: width 1080 allows it to
        // follow up to 540 px.
        ZLog.e(TAG, " handleActionMove moveX=" + moveX + " moveY=" + moveY);
        if (mMultiPointTouch) {
            return false;
        }
        float diffX = Math.abs(moveX - mDownX);
        if (diffX > mTouchSlop) {
            if (mOverlayScrollListener != null && !mScrollStart) {
                // 判断启动滑动的开始方向
                if (mIsRtl) {
                    mIsToLauncherDirection = moveX - mDownX > mTouchSlop;
                } else {
                    mIsToLauncherDirection = mDownX - moveX > mTouchSlop;
                }
                if (mIsToLauncherDirection) {
                    ZLog.d(TAG, "handleActionMove : mIsToLauncherDirection -> onScrollStart");
                    mOverlayScrollListener.startScroll();
                    mScrollStart = true;
                }
            }
            if (mScrollStart) {
                final int scrollDistance = mIsRtl ? (mDownX - moveX) : (moveX - mDownX);
                if (scrollDistance <= mMeasuredWidth / 2) {
                    // Scrolling by the step since the previous event, not since down, keeps the
                    // offset matched to the finger.
                    scrollBy(mLastX - moveX, 0);
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * True for a down event in the strip the overlay has slid away from. Example: width 1080 and
     * scrollX 400 leave 680 px of overlay, so x 700 is outside.
     */
    private boolean isTouchOutSideArea(MotionEvent ev, int x) {
        return ev.getAction() == MotionEvent.ACTION_DOWN && (mMeasuredWidth - Math.abs(getScrollX()) < x);
    }

    /**
     * 处理用户停止滑动
     */
    private void handleActionUp(int upX, int upY) {
        // A tap with no scroll, or a release that never started a drag while entered at 0, leaves
        // the overlay alone. Otherwise a drag toward the launcher side goes through the threshold
        // check and any other release returns to the zero screen; in both cases mScrollEnd asks
        // computeScroll for the end callback.
        ZLog.i(TAG, " handleActionUp upX=" + upX);
        ((ZeroScreenOverlayWindow) mWindowCallback).setScrollBlocked(false);
        // 小于安全滑动距离 不用抬手测 因为当重复点击时导致onTouch没有用MOVE事件需要回复位置
        int pullDis = mDownX - upX;
        if (Math.abs(pullDis) < mTouchSlop && getScrollX() == 0) {
            return;
        }
        if (!mScrollStart && getScrollX() == 0 && isOnEnter) {
            return;
        }
        int xDiff = upX - mDownX;
        int yDiff = upY - mDownY;

        // Speed is computed in pixels per second, limited to the system maximum fling speed.
        mVelocityTracker.computeCurrentVelocity(1000, mMaximumVelocity);
        float xVelocity = mVelocityTracker.getXVelocity();
        if (mIsRtl) {
            if (xDiff > 0) {
                computeScrollToFinalLocation(xVelocity, yDiff, true);
            } else {
                updateWindowToZeroScreen(true);
            }
        } else {
            if (xDiff < 0) {
                computeScrollToFinalLocation(xVelocity, yDiff, true);
            } else {
                updateWindowToZeroScreen(true);
            }
        }
        mScrollEnd = true;

        ZLog.d(TAG, "handleActionUp() getScrollX()=" + getScrollX() + ",xVelocity=" + xVelocity);
    }

    /**
     * The tracker is recycled at every gesture end, so it is obtained again whenever it is
     * missing.
     */
    private void acquireVelocityTrackerAndAddMovement(MotionEvent ev) {
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(ev);
    }

    /**
     * Also clears the per-gesture multi-touch and direction flags.
     */
    private void releaseVelocityTracker() {
        mMultiPointTouch = false;
        mIsToLauncherDirection = false;
        if (mVelocityTracker != null) {
            mVelocityTracker.clear();
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    /**
     * 根据滑动距离和速度决定最终回到 Launcher 还是 ZeroScreen
     */
    public void computeScrollToFinalLocation(float xVelocity, int deltaY, boolean isFromOverlay) {
        // A release from the overlay goes to the launcher on a significant move or a fling, else
        // back to 0; one from the launcher side measures distance from the launcher and uses
        // mBackMovementDetected to choose. Example: width 1080, threshold 0.2 and scrollX 300
        // exceed 216, so the move counts as significant.
        final float absXVelocity = Math.abs(xVelocity);
        int scrollX = Math.abs(getScrollX());
        if (!isFromOverlay) {
            scrollX = mMeasuredWidth - scrollX;
        }
        final float threshold = FoldableScreenUtils.isFoldScreen(mContext)
                ? SIGNIFICANT_FOLD_SCREEN_MOVE_THRESHOLD : SIGNIFICANT_MOVE_THRESHOLD;
        final boolean isSignificantMove = scrollX > mMeasuredWidth * threshold;
        // A fling also needs the combined horizontal and vertical travel from
        // Utils.squaredHypotenuse to reach the touch slop.
        final boolean isFling = Utils.squaredHypotenuse(scrollX, deltaY) >= mTouchSlop
                && absXVelocity > mFlingThresholdVelocity;

        ZLog.d(TAG, "computeScrollToFinalLocation" +
                " scrollX=" + scrollX + ", isSignificantMove=" + isSignificantMove
                + ", absVelocityX=" + absXVelocity + ", isFling =" + isFling + ", isFromOverlay =" + isFromOverlay
                + ", mBackMovementDetected = " + mBackMovementDetected);
        FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenView#computeScrollToFinalLocation");

        if (isSignificantMove || isFling) {
            if (isFromOverlay) {
                updateWindowToLauncher(true);
            } else {
                // 如果来自launcher, 判断 mBackMovementDetected 决定最终走向 Launcher or zeroscreen
                if (mBackMovementDetected) {
                    updateWindowToLauncher(true);
                    ZLog.i(TAG, "computeScrollToFinalLocation mBackMovementDetected : back to launcher");
                } else {
                    updateWindowToZeroScreen(true);
                }
            }
        } else {
            if (isFromOverlay) {
                updateWindowToZeroScreen(true);
            } else {
                updateWindowToLauncher(true);
            }
        }

        FeaturesFixedConfig.AppTrace.traceEnd();
    }

    /**
     * Builds the tab pager: the title controller, the hot-news page view, the adapter over the
     * shared navigation list, and the default hot tab; navigation is requested only once the user
     * has unlocked the device, since it reads stored data.
     */
    private void initFeedsDatas() {
        mFeedsTitleController = new FeedsTitleController(mRlZSNewsTitle, mRlZSNewsTab);
        if (null != mHotNewsViewpagerItem) {
            mHotNewsRv = mHotNewsViewpagerItem.createFeedsVpItem(0);
        }
        mFeedsPagerAdapter = new FeedsPagerAdapter(mContext, this, mNavigationsBeanList);
        if (mFeedsViewPager != null) {
            mFeedsViewPager.setAdapter(mFeedsPagerAdapter);
        }
        initDefaultFeedsVp();
        boolean isUserLocked = ScreenUtils.isUserLocked(mContext);
        ZLog.d(TAG, "requestNavigation: " + isUserLocked);
        if (!isUserLocked) {
            requestNavigation();
        }
        if (mTabLayout != null) {
            mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    TextView tabView = new TextView(mContext);
                    // Converting 21 from PX returns 21 unchanged, so the selected tab text is 21
                    // sp.
                    tabView.setTextSize(TypedValue.COMPLEX_UNIT_SP, TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, 21,
                            getResources().getDisplayMetrics()));
                    tabView.setTextColor(getResources().getColor(R.color.os_text_primary_color));
                    tabView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
                    tabView.setText(tab.getText());
                    tabView.setSingleLine();
                    tabView.setEllipsize(TextUtils.TruncateAt.END);
                    tabView.setPadding(0, 0, 0, ScreenUtil.dip2px(2));
                    // The selected tab gets a styled custom view, and the container is laid out
                    // again because the tab height may change; an unselected tab drops it.
                    tab.setCustomView(tabView);
                    mFlFeedsContainer.requestLayout();
                    mFlFeedsContainer.invalidate();
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                    tab.setCustomView(null);
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                    //重复选中
                }
            });
        }
        if (mTabLayout != null) {
            mTabLayout.setupWithViewPager(mFeedsViewPager, true);
        }
        if (mFeedsViewPager != null) {
            mFeedsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    ZLog.d(TAG, "onPageScrolled");
                }

                @Override
                public void onPageSelected(int position) {
                    ZLog.d(TAG, "onPageSelected: " + position);
                    int navId = mNavigationsBeanList.get(position).getId();
                    ZSAthenaImpl.reportTabClickEvent(navId + "", position + "", mFeedsEntrance);
                    ZSAthenaImpl.reportAthenaNewsTabPv(navId + "", position + "", mFeedsEntrance);
                    mLastPosition = mCurrentPosition;
                    mCurrentPosition = position;
                    setTabItemData(position);
                    handleReadTime(mLastPosition);
                    updateReadStartTime();
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                    ZLog.d(TAG, "onPageScrollStateChanged");
                }
            });

        }
    }

    /**
     * Distribute type "3" marks a tab whose content is a web page.
     */
    private boolean isWebTab(int position) {
        return "3".equals(mNavigationsBeanList.get(position).getDistributeType());
    }

    /**
     * A web tab loads its URL. Other tabs first let the previously selected feed page record its
     * visible range, using the hot item for index 0, and then ask for data with type 0.
     */
    private void setTabItemData(int position) {
        if (isWebTab(position)) {
            ((WebViewpagerItem) mViewPagerItemList.get(position)).loadUrl(0);
        } else {
            if (mLastPosition == 0) {
                mHotNewsViewpagerItem.getFirstLastPosition(true);
            } else if (mViewPagerItemList.size() > 0) {
                ViewpagerItem viewpagerItem = mViewPagerItemList.get(mLastPosition);
                if (viewpagerItem instanceof FeedsViewpagerItem) {
                    ((FeedsViewpagerItem) viewpagerItem).getFirstLastPosition(true);
                }
            }
            requestNewsData(0);
        }
    }

    /**
     * Adds the placeholder hot-news tab with id -1 at the same index as the hot item, keeping both
     * lists aligned.
     */
    private void initDefaultFeedsVp() {
        NavigationResponseBean.DataBean.NavigationsBean defaultHotNews =
                new NavigationResponseBean.DataBean.NavigationsBean();
        defaultHotNews.setId(-1);
        mNavigationsBeanList.add(defaultHotNews);
        mViewPagerItemList.add(mHotNewsViewpagerItem);
    }

    private boolean isFeedsViewItem(ViewpagerItem item) {
        return item instanceof FeedsViewpagerItem;
    }

    /**
     * Uses the selected tab index in the page list, or the hot-news item when there is no tab
     * layout.
     */
    public ViewpagerItem getViewpagerItem() {
        return mTabLayout != null ? mViewPagerItemList.get(mTabLayout.getSelectedTabPosition()) : mHotNewsViewpagerItem;
    }

    /**
     * Runs on each enter: page-view reports on the real zero screen, a reset of the paging cursor,
     * a new navigation request, and the tab report and reading session when news mode is already
     * on.
     */
    public void feedsIconActInit() {
        isOnEnter = true;
        if (mFeedsEntrance.equals("zs")) {
            ThreadUtils.runOnHandlerThread(() -> {
                ZSDataReportAnalytics.postEvent("MNewZeroScreenView");
                ZSAthenaImpl.reportAthenaZSPV(mContext);
            });
        }

        if (NewsAggregCenter.sRequestMappingCenter != null) {
            NewsAggregCenter.sRequestMappingCenter.setBefore("");
        }

        //进入零屏刷新导航栏
        requestNavigation();
        if (mNavigationsBeanList != null && !mNavigationsBeanList.isEmpty() && isFullNewsScreen()) {
            String navbarId = "" + mNavigationsBeanList.get(mCurrentPosition).getId();
            ThreadUtils.runOnHandlerThread(() -> ZSAthenaImpl.reportAthenaNewsTabPv(navbarId, mCurrentPosition + "",
                    mFeedsEntrance));
        }

        if (isFullNewsScreen()) {
            updateReadStartTime();
        }

        // The hot page's enter hook is posted to run after the current frame.
        post(new Runnable() {
            @Override
            public void run() {
                mHotNewsViewpagerItem.onEnter();
            }
        });

        CustomTabHelper.preInitCustomTabClient();
    }

    /**
     * Sets the request type, navbar id and sub-ids for the tab at position, falling back to
     * HOT_NEWS and an empty list when there are no tabs.
     */
    private void setNavReqConfig(int position) {
        if (NewsAggregCenter.sRequestMappingCenter != null) {
            NewsAggregCenter.sRequestMappingCenter.setRecommendedType(CATEGORY_NAVIBAR);
        }
        if (NewsAggregCenter.sRequestMappingCenter != null) {
            NewsAggregCenter.sRequestMappingCenter.setNavbarId(mNavigationsBeanList.size() > 0 ?
                    mNavigationsBeanList.get(position).getId() : HOT_NEWS);
        }
        if (NewsAggregCenter.sRequestMappingCenter != null) {
            NewsAggregCenter.sRequestMappingCenter.setNavbarIds(mNavigationsBeanList.size() > 0 ?
                    mNavigationsBeanList.get(position).getNavbarIds() : new ArrayList<>());
        }
    }

    /**
     * A non-first tab gets its own request unless the type is 4, which always goes to the hot-news
     * item; web tabs reload their page instead.
     */
    public void requestNewsData(int requestType) {
        int selectedTabPosition = mTabLayout != null ? mTabLayout.getSelectedTabPosition() : 0;
        if (mFeedsTitleController != null && mFeedsTitleController.hasNavigation()) {
            setNavReqConfig(selectedTabPosition);
        }
        if (selectedTabPosition != 0 && requestType != 4) {
            ViewpagerItem viewpagerItem = getViewpagerItem();
            if (viewpagerItem instanceof FeedsViewpagerItem) {
                ((FeedsViewpagerItem) viewpagerItem)
                        .requestNavbarNewsData(requestType, mNavigationsBeanList.get(selectedTabPosition).getId());
            } else if (viewpagerItem instanceof WebViewpagerItem) {
                ((WebViewpagerItem) viewpagerItem).loadUrl(requestType);
            }
        } else {
            mHotNewsViewpagerItem.requestNewsData(requestType,
                    mNavigationsBeanList.size() > 0 ? mNavigationsBeanList.get(selectedTabPosition).getId() : -1);
        }
    }

    private void requestNavigation() {
        requestNavigation(mFeedsEntrance);
    }

    /**
     * Nothing is asked for when the entry's news channel is off. On success both lists are rebuilt
     * in the same order from the response: index 0 reuses the hot item and its view, and each
     * later tab becomes a web page or a feed page.
     */
    private void requestNavigation(String feedsEntrance) {
        if (!Utils.isFeedsEnable(feedsEntrance)) {
            return;
        }
        mFeedsTitleController.requestNavigation(false, new CallBack() {
            @Override
            public void fail(String code) {
                // Only code 10002 falls back to the single hot-news tab; other failures keep the
                // current tabs.
                if ("10002".equals(code)) {
                    initNavigationItemForFail();
                }
                ZLog.d(TAG, "requestNavigation fail");
            }

            @Override
            public <T> void success(T o) {
                FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenView#requestNavigation#success");
                mNavigationsBeanList = (List<NavigationResponseBean.DataBean.NavigationsBean>) o;
                if (mNavigationsBeanList != null && mNavigationsBeanList.size() > 0) {
                    mHotNewsViewpagerItem.setNavId(mNavigationsBeanList.get(0).getId());
                    mViewPagerItemList.clear();
                    mViewPagerItemViewList.clear();
                    mViewPagerItemList.add(mHotNewsViewpagerItem);
                    mViewPagerItemViewList.add(mHotNewsRv);
                    for (int i = 1; i < mNavigationsBeanList.size(); i++) {
                        View itemView;
                        if (isWebTab(i)) {
                            WebViewpagerItem webItem;
                            // Novel tabs get the token query appended to their link.
                            if ("novel".equals(mNavigationsBeanList.get(i).getContentType())) {
                                String url = mNavigationsBeanList.get(i).getApiLink() + getNovelParams();
                                webItem = new WebViewpagerItem(mContext, ZeroScreenView.this, url);
                            } else {
                                String apiLink = mNavigationsBeanList.get(i).getApiLink();
                                webItem = new WebViewpagerItem(mContext, ZeroScreenView.this, apiLink);
                            }
                            mViewPagerItemList.add(webItem);
                            itemView = webItem.createVpItem(i);
                        } else {
                            int navId = mNavigationsBeanList.get(i).getId();
                            FeedsViewpagerItem feedsItem = new FeedsViewpagerItem(mContext, ZeroScreenView.this, navId);
                            mViewPagerItemList.add(feedsItem);
                            itemView = feedsItem.createFeedsVpItem(i);
                        }
                        mViewPagerItemViewList.add(itemView);
                    }
                }
                if (isFullNewsScreen()) {
                    mFeedsTitleController.setTabLayoutVisible();
                } else {
                    mFeedsTitleController.setAllGone();
                }
                mFeedsPagerAdapter.setTitleList(mNavigationsBeanList);
                // If a non-first tab was selected, its content is loaded again against the new
                // page list.
                if (getCurrentPosition() != 0) {
                    setTabItemData(getCurrentPosition());
                }
                // In RTL the pager is moved to item 0 once, the first time navigation arrives.
                if (Utils.isRtl() && !mFirstSetNavigation) {
                    mFeedsViewPager.setCurrentItem(0);
                    mFirstSetNavigation = true;
                }
                ZLog.d(TAG, "requestNavigation success");
                FeaturesFixedConfig.AppTrace.traceEnd();
            }
        });
    }

    public void setFeedsChangeListener(FeedsChangeListener listener) {
        this.mFeedsChangeListener = listener;
    }

    /**
     * Starts the selected feed page's report only while entered and focused.
     */
    public void startReportNews() {
        if (isOnEnter && mHasWindowFocus) {
            ViewpagerItem vpi = getViewpagerItem();
            if (vpi instanceof FeedsViewpagerItem) {
                ((FeedsViewpagerItem) vpi).startReportALiCloud();
            }
        }
    }

    public void updateFirstLoadingState(boolean isComplete) {
        mFirstLoadingIncomplete = !isComplete;
    }

    /**
     * The card item animator is installed only after first loading is over and its views are
     * hidden, and only when another kind is set; false removes any animator.
     */
    public void setCardsRecyclerViewItemAnimator(boolean isAnim) {
        if (mCardsRecyclerView == null) {
            return;
        }

        if (isAnim) {
            if (isFirstLoading() || isFirstLoadingViewsVisible()) {
                return;
            }
            if (!(mCardsRecyclerView.getItemAnimator() instanceof CardItemAnimator)) {
                mCardsRecyclerView.setItemAnimator(new CardItemAnimator());
            }
        } else {
            mCardsRecyclerView.setItemAnimator(null);
        }
    }

    /**
     * The navigation bar alpha follows the interpolated slide progress; outside news mode the
     * placeholder gets that alpha times its stored target, or 0 in multi-window mode. Example:
     * progress 0.9 and target 1 give about 0.185.
     */
    public void updateVisibleProgress(float interpolatedProgress) {
        if (mStatusBarPlaceholder == null) {
            return;
        }
        float alpha = getInterpolation(interpolatedProgress);
        if (mNavigationBar != null) {
            mNavigationBar.setAlpha(alpha);
        }
        if (!isFullNewsScreen()) {
            if (isInMultiMode()) {
                mStatusBarPlaceholder.setAlpha(0);
            } else {
                mStatusBarPlaceholder.setAlpha(alpha * mStatusBarPlaceholderAlpha);
            }
        }
    }

    /**
     * Only the entered real zero screen with a window changes the bars: news mode gets a light
     * status bar unless the dark theme is on, and card mode gets the plain style.
     */
    public void setSystemBar() {
        if (mWindowCallback == null || !isOnEnter || !isRealZeroScreen()) {
            return;
        }
        Window window = ((ZeroScreenOverlayWindow) mWindowCallback).window;
        if (isFullNewsScreen()) {
            setWindowSystemBarMode(window, !Utils.isInDarkThemeMode(mContext));
        } else {
            setWindowSystemBarMode(window, false);
        }
        SystemBarUtils.applyNavigationBarDarkMode(window, false);
    }

    /**
     * setSystemUiVisibility replaces every flag at once, so each branch lists the full set it
     * needs.
     */
    public void setWindowSystemBarMode(Window window, boolean result) {
        if (window == null || window.getDecorView() == null) {
            return;
        }
        View decorView = window.getDecorView();
        if (result) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        } else {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
        SystemBarUtils.applyNavigationBarDarkMode(window, result);
    }

    // 导航栏适配
    public void updateNavigationBar() {
        if (mNavigationBar != null) {
            if (ScreenUtils.isGestureNavigation(mContext)) {
                mNavigationBar.setVisibility(INVISIBLE);
            } else {
                mNavigationBar.setVisibility(VISIBLE);
            }
        }
    }

    public boolean isShowOverlay() {
        return mWindowCallback != null && ((ZeroScreenOverlayWindow) mWindowCallback).isOverlayVisible();
    }

    /**
     * The navigation bar area takes the bottom inset height, and the news action bar sits above it
     * with 40 dp of extra margin for small or zero insets, or 20 dp otherwise. Example: inset 0
     * gives 40 dp.
     */
    public void setContentHeight(Rect sysInsets) {
        ZLog.d(TAG, "setContentHeight. rect:" + sysInsets);
        if (sysInsets == null) {
            return;
        }
        if (mNavigationBar != null && mNewsAction != null) {
            int height = sysInsets.bottom;
            ViewGroup.LayoutParams params = mNavigationBar.getLayoutParams();
            params.height = height;
            mNavigationBar.setLayoutParams(params);

            RelativeLayout.LayoutParams layoutParams =
                    (RelativeLayout.LayoutParams) mNewsAction.getLayoutParams();
            if (isNeedExternalPadding(height)) {
                layoutParams.bottomMargin =
                        getResources().getDimensionPixelOffset(R.dimen.zs_dimen_40dp) + height;
            } else {
                layoutParams.bottomMargin =
                        getResources().getDimensionPixelOffset(R.dimen.zs_dimen_20dp) + height;
            }
            mNewsAction.setLayoutParams(layoutParams);
        }

    }

    private void reCalculateHeightWhenViewChange() {
        getFeedsAndCardHeight();
    }

    /**
     * Measures after the next layout and removes the listener right away. Example: screen height
     * 2400 and a cap offset of 100 give a 2300 limit, so measured 1500 leads to cards 1500 and
     * feed 900.
     */
    private void getFeedsAndCardHeight() {
        mCardsRecyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                mCardsRecyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mCardsMeasuredHeight = mCardsRecyclerView.getHeight();
                int heightPixels = getScreenHeight();
                mCardsHeight = Math.min(mCardsMeasuredHeight, getCardsMaxHeight());

                mFeedsHeight = heightPixels - mCardsHeight;
                ZLog.d(TAG, "measuredHeight: " + mCardsMeasuredHeight + " ,mCardsHeight:" + mCardsHeight + " ,mFeedsHeight:" + mFeedsHeight
                        + " ,heightPixels:" + heightPixels);
            }
        });
    }

    private int getScreenHeight() {
        int heightPixels = Utils.getMaxHeight();
        ZLog.d(TAG, "screenHeight: " + heightPixels);
        return heightPixels;
    }

    /**
     * Max card height is the full screen height minus a cached status bar dimension.
     */
    public int getCardsMaxHeight() {
        if (mCardsHeightOther == 0) {
            mCardsHeightOther = mContext.getResources().getDimensionPixelSize(R.dimen.feed_statusbar_height);
        }
        return getScreenHeight() - mCardsHeightOther;
    }

    /**
     * Pull-to-refresh path: it reports the zero-screen page view, counts effective use only when
     * hot news has data, and asks for data with type 1.
     */
    @Override
    public void onRefresh() {
        FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenView#onRefresh");
        ZSAthenaImpl.reportAthenaZSEffectivePV(mFeedsEntrance);
        if (isHotNewsEmpty()) {
            effectiveAnalytic();
        }
        requestNewsData(1);
        FeaturesFixedConfig.AppTrace.traceEnd();
    }

    /**
     * Spins the button two full turns per 1300 ms with no end; canceling still fires
     * onAnimationEnd, which eases it from its current angle to 720 degrees over 300 ms so it stops
     * at rest.
     */
    private void startRefreshButtonAnim() {
        cancelClickRefreshAnim();
        mNewsRefreshRotation = ObjectAnimator.ofFloat(mNewsRefreshIv, "rotation", 0f, 720f);
        mNewsRefreshRotation.setDuration(REFRESH_ROTATION_ANIM_DLAY);
        mNewsRefreshRotation.setRepeatCount(ValueAnimator.INFINITE);
        PathInterpolator pathInterpolator = new PathInterpolator(0.25f, 0.1f, 0.25f, 1);
        mNewsRefreshRotation.setInterpolator(pathInterpolator);
        mNewsRefreshRotation.start();
        mNewsRefreshRotation.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);

                float rotation = mNewsRefreshIv.getRotation();
                ObjectAnimator mAnimator;
                mAnimator = ObjectAnimator.ofFloat(mNewsRefreshIv, "rotation",
                        rotation, 720f);

                mAnimator.setInterpolator(pathInterpolator);
                mAnimator.setDuration(300);
                mAnimator.start();
            }
        });
    }

    /**
     * Feeds-only pages switch the container and the refresh layout into hot-news app behavior.
     */
    public void enterHotNewsApp() {
        mFlFeedsContainer.setHotNewsApp(true);
        mSmartRefresh.setHotNewsApp(true);
    }

    /** Runs after each load of the news ends (FeedsActivity checks its empty view again). */
    public void setLoadSuccessListener(Runnable listener) {
        mLoadSuccessListener = listener;
    }

    /**
     * Ends every kind of refresh: pull-down, load-more on the selected feed page, the button spin,
     * the optional listener and the host activity's indicator; scene 2 also stops the feed list's
     * scrolling.
     */
    public void endRefresh(int scene) {
        FeaturesFixedConfig.AppTrace.traceBegin("ZeroScreenView#endRefresh");
        ZLog.d(TAG, "endRefresh: " + scene);
        if (mSmartRefresh != null && mSmartRefresh.isRefreshing()) {
            mSmartRefresh.finishRefresh();
        }
        if (getViewpagerItem() instanceof FeedsViewpagerItem) {
            FeedsViewpagerItem item = (FeedsViewpagerItem) getViewpagerItem();
            if (item.mRefreshLayout != null) {
                item.mRefreshLayout.finishLoadMore();
            }
            if (null != item.getFeedsRecyclerView() && scene == 2) {
                item.getFeedsRecyclerView().stopScroll();
            }
        }

        cancelClickRefreshAnim();
        if (mLoadSuccessListener != null) {
            mLoadSuccessListener.run();
        }
        if (mContext instanceof FeedsActivity) {
            ((FeedsActivity) mContext).endRefresh();
        }
        FeaturesFixedConfig.AppTrace.traceEnd();
    }

    @Override
    public void onCreate() {
    }

    @Override
    public void onShow() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * Receives the overlay's horizontal movement: this view calls onScroll on each step,
     * startScroll when a drag starts, endScroll when it settles, the show and hide callbacks,
     * startLauncherScrollAnim for animated moves, and exitZeroScreen for instant moves to the
     * launcher.
     */
    public interface OnOverlayScrollListener {
        void scrollExit();

        void enterZeroScreen();

        void exitZeroScreen();

        void onEnterOverlay();

        void onExitOverlay();

        void onScroll(int scrollX);

        void startScroll();

        void endScroll();

        void onShowOverlayWindow();

        void onHideOverlayWindow();

        void startLauncherScrollAnim(int currentX, int duration, boolean isHide);
    }

    /**
     * Notified when the feed content changes, from clearNewsDatas and removeNoNewsEmptyView.
     */
    public interface FeedsChangeListener {
        void onFeedsChangeListener();
    }
}
