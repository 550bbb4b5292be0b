/*
 * Shows a horizontally paged banner of up to four topic items above a row of ranking, category,
 * DIY and local buttons, in theme mode (0) or wallpaper mode. setDataListener must run after the
 * children are inflated: it wires the views, snap paging, the configured icons and the adapter,
 * shows topics cached in shared preferences, and registers with WeakCallbackHolder. Fresh lists
 * arrive through onDataLoaded from the presenter; filterTopics then picks the banner items, and
 * showTopics updates the adapter, the dots, the auto-scroll and the DataListener. CarouselHandler
 * advances the banner every 4000 ms until stopAutoScroll or release clears its messages.
 */
package com.transsion.theme.common;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeStyleables;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.WeakCallbackHolder;
import com.transsion.theme.adapter.TopicAdapter;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.config.NavicBean;
import com.transsion.theme.common.customview.WrapContentLinearLayoutManager;
import com.transsion.theme.common.model.ThemeItem;
import com.transsion.theme.common.util2.ConfigManager;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.diy.DiyOnlineThemesActivity;
import com.transsion.theme.listener2.GridListener;
import com.transsion.theme.local.view.ThemeSettingsActivity;
import com.transsion.theme.local.view.WallpaperSettingActivity;
import com.transsion.theme.mvp.presenter.TopicListApi;
import com.transsion.theme.mvp.presenter.TopicListPresenter;
import com.transsion.theme.theme.view.ThemeRankingActivity;
import com.transsion.theme.theme.view.ThemeSortActivity;
import com.transsion.theme.wallpaper.view.WallpaperRankActivity;
import com.transsion.theme.wallpaper.view.WallpaperSortActivity;

import app.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class TopicCarouselView extends LinearLayout implements View.OnClickListener, GridListener<ThemeItem>, WeakCallbackHolder.Callback {
    /**
     * Items shown in the carousel, at most four, refilled by filterTopics or by the cache restore
     * in setDataListener.
     */
    private ArrayList<ThemeItem> mBannerTopics;
    /**
     * Theme-mode topics that are not downloaded; showTopics hands this list to the DataListener
     * when mMode is 0. filterTopics drops downloaded items past the fourth, but the cache restore
     * in setDataListener puts them here.
     */
    private ArrayList<ThemeItem> mOtherTopics;
    private RecyclerView mRecyclerView;
    private RelativeLayout mTopicLayout;
    private View mButtonLayout;
    /**
     * Weak so this view does not keep the listener alive; getDataListener turns a cleared or
     * missing reference into null.
     */
    private WeakReference<DataListener> mDataListenerRef;
    /**
     * Assigned only in onClick, just before startActivityByName reads it.
     */
    private String mPackageName;
    private SharedPreferences mPreferences;
    TopicAdapter mAdapter;
    private ImageLoader mImageLoader;
    /**
     * Read from styled attribute index 0 with default 0. 0 selects theme behaviour and "theme"
     * requests; any other value selects wallpaper behaviour. The DIY button is hidden only when
     * the value is 1.
     */
    private int mMode;
    /**
     * Number of configured icon URLs; set only when all four are present, so it is 4 or stays 0.
     */
    int mIconCount;
    /**
     * Last full list, from the preference cache or the presenter. It is passed to the DataListener
     * in non-theme modes and re-filtered by onItemSelected.
     */
    private ArrayList<ThemeItem> mAllTopics;
    private int mIconWidth;
    private int mIconHeight;
    private ImageView mRankingIcon;
    private ImageView mCategoryIcon;
    private ImageView mDiyIcon;
    private ImageView mLocalIcon;
    /**
     * Maps "ranking", "category", "diy" and "local" to URLs. It is built only when all four
     * NavicBean icon URLs are non-empty, otherwise it stays null.
     */
    private HashMap<String, String> mIconConfig;
    private LinearLayout mPointLayout;
    private TopicListApi mPresenter;
    /**
     * Density flag from EnvironmentUtil, passed only with theme list requests.
     */
    private int mDisplayValue;
    private String mComeFrom;
    private Context mContext;
    /**
     * -1 keeps the layout's own margin; a NavicBean top value of 0 or more replaces it in pixels.
     */
    private int mTopMargin = -1;
    /**
     * Reset to 0 by showTopics; the handler scrolls to the item after this one.
     */
    int mCurrentPage;
    CarouselHandler mHandler;
    /**
     * Read from a boolean resource; when false, updatePageIndicator does nothing.
     */
    private boolean mShowPoints;

    private DataListener getDataListener() {
        return mDataListenerRef != null ? mDataListenerRef.get() : null;
    }

    /**
     * Drives auto-scroll. It holds the view weakly so queued delayed messages do not keep it
     * alive. Each message 1 scrolls one page and queues the next 4000 ms later, so a single
     * pending message keeps the loop running until it is removed.
     */
    static final class CarouselHandler extends Handler {
        WeakReference<TopicCarouselView> viewRef;

        CarouselHandler(TopicCarouselView view) {
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The view may already be collected while a delayed message is still queued.
            if (viewRef == null || viewRef.get() == null) {
                return;
            }
            TopicCarouselView view = viewRef.get();
            // Before setDataListener runs there is no RecyclerView to scroll.
            if (view.mRecyclerView == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    int itemCount = view.mAdapter.getItemCount();
                    int nextPage = view.mCurrentPage + 1;
                    // Wraps to the first item after the last one. For example, with 3 items and
                    // mCurrentPage 2, nextPage is 3, which is greater than 2, so it scrolls to 0.
                    view.mRecyclerView.smoothScrollToPosition(nextPage > itemCount - 1 ? 0 : nextPage);
                    // Keeps at most one pending tick so the interval stays at 4000 ms.
                    if (hasMessages(1)) {
                        removeMessages(1);
                    }
                    sendEmptyMessageDelayed(1, 4000);
                    break;
                default:
            }
        }
    }


    /**
     * Applies the configured top margin to the button row, then loads the four button icons
     * through loadIcon; the DIY icon is loaded only while it is visible. Any exception, including
     * one caused by a null mIconConfig, is caught and logged only when debug logging is on.
     */
    static void preloadConfigIcons(TopicCarouselView topicCarouselView) {
        if (topicCarouselView.mTopMargin >= 0) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) topicCarouselView.mButtonLayout.getLayoutParams();
            layoutParams.topMargin = topicCarouselView.mTopMargin;
            topicCarouselView.mButtonLayout.setLayoutParams(layoutParams);
        }
        try {
            topicCarouselView.loadIcon(topicCarouselView.mIconConfig.get("ranking"), R.drawable.ic_ranking, topicCarouselView.mRankingIcon);
            topicCarouselView.loadIcon(topicCarouselView.mIconConfig.get("category"), R.drawable.ic_category, topicCarouselView.mCategoryIcon);
            if (topicCarouselView.mDiyIcon.getVisibility() == View.VISIBLE) {
                topicCarouselView.loadIcon(topicCarouselView.mIconConfig.get("diy"), R.drawable.ic_main_diy, topicCarouselView.mDiyIcon);
            }
            topicCarouselView.loadIcon(topicCarouselView.mIconConfig.get("local"), R.drawable.ic_local, topicCarouselView.mLocalIcon);
        } catch (Exception e) {
            if (DebugConfig.debugLogEnabled) {
                CommonUtils.logErrorWithTag("preloadConfigIcon error = ", e, "TopicCarouselView");
            }
        }
    }

    /**
     * Syncs the dot row with the adapter. It rebuilds every dot when the count differs, otherwise
     * it only re-tints them. For example, with 3 dots and 4 items it removes all dots and adds 4,
     * marking index position as selected. It reads mAdapter before any null check, so it needs
     * setDataListener to have run first.
     */
    final void updatePageIndicator(int position) {
        if (!this.mShowPoints) {
            return;
        }
        int count = mAdapter.getItemCount();
        if (mPointLayout == null) {
            return;
        }

        // Hidden first so the row is visible only in the more-than-one branch below.
        mPointLayout.setVisibility(View.GONE);
        if (count > 1) {
            mPointLayout.setVisibility(View.VISIBLE);
            // 导航小点的数量 与实际轮播图数量不同
            if (mPointLayout.getChildCount() > 0 && mPointLayout.getChildCount() != count) {
                mPointLayout.removeAllViews();
            }
            // 初始化所有导航小点
            if (mPointLayout.getChildCount() == 0) {
                LinearLayout.LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                params.leftMargin = params.rightMargin = mContext.getResources().getDimensionPixelOffset(R.dimen.three_dp);

                for (int i = 0; i < count; i++) {
                    ImageView pointIv = new ImageView(mContext);
                    pointIv.setImageDrawable(getResources().getDrawable(position == i ? R.drawable.ic_page_selected : R.drawable.ic_page_normal));
                    mPointLayout.addView(pointIv, params);
                }
            } else {
                final int childCount = mPointLayout.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View view = mPointLayout.getChildAt(i);
                    if (view instanceof ImageView) {
                        ImageView tmpIv = (ImageView) view;
                        tmpIv.setImageDrawable(getResources().getDrawable(position == i ? R.drawable.ic_page_selected : R.drawable.ic_page_normal));
                    }
                }
            }
        } else {
            // With zero or one item no dots are shown and the old ones are dropped, so the next
            // multi-item list rebuilds them.
            mPointLayout.setVisibility(View.GONE);
            mPointLayout.removeAllViews();
        }

    }

    /**
     * Every path ends by notifying the listener with mOtherTopics in theme mode or mAllTopics
     * otherwise, passing isCached through unchanged. A null or empty list hides the banner and
     * stops auto-scroll; a non-empty list replaces the adapter items and restarts at page 0.
     */
    private void showTopics(ArrayList arrayList, boolean isCached) {
        DataListener listener = getDataListener();
        if (arrayList == null || arrayList.isEmpty()) {
            mTopicLayout.setVisibility(View.GONE);
            stopAutoScroll();
            if(listener != null) {
                listener.onDataLoaded(mMode == 0 ? mOtherTopics : mAllTopics, isCached);
            }
            return;
        }

        // Only the listener is notified when the views have not been wired yet.
        if(mRecyclerView == null) {
            if (listener != null) {
                listener.onDataLoaded(mMode == 0 ? mOtherTopics : mAllTopics, isCached);
            }
            return;
        }

        mAdapter.setItems(arrayList);
        mAdapter.notifyDataSetChanged();

        mTopicLayout.setVisibility(View.VISIBLE);
        // Resetting before the scroll and timer restart makes the first automatic advance go to
        // item 1.
        mCurrentPage = 0;
        mRecyclerView.smoothScrollToPosition(0);
        startAutoScroll();


        updatePageIndicator(0);
        if (listener != null) {
            listener.onDataLoaded(mMode == 0 ? mOtherTopics : mAllTopics, isCached);
        }

    }

    /**
     * Sizes the ImageView to mIconWidth by mIconHeight, then loads the URL with Glide at that
     * size. defaultIconResId serves as both the placeholder and the error image. DATA disk caching
     * matches the preload in setDataListener, so a preloaded file can be reused here.
     */
    private void loadIcon(String appIcon, int defaultIconResId, ImageView iv) {
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iv.getLayoutParams();
        // 设置按钮尺寸
        layoutParams.width = mIconWidth;
        layoutParams.height = mIconHeight;
        iv.setLayoutParams(layoutParams);

        Glide.with(mContext)
                .load(appIcon)
                .placeholder(defaultIconResId)
                .priority(Priority.HIGH)
                .override(mIconWidth, mIconHeight)
                .diskCacheStrategy(DiskCacheStrategy.DATA)
                .error(defaultIconResId)
                .dontAnimate()
                .into(iv);
    }

    /**
     * Builds an explicit intent from mPackageName and the class name, so mPackageName must already
     * be set; onClick sets it. NEW_TASK lets the start work from a non-Activity context.
     */
    private void startActivityByName(String className) {
        Context context = getContext();
        Intent intent = new Intent();
        intent.setClassName(mPackageName, className);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        context.startActivity(intent);
    }

    /**
     * Clears both lists, then refills them. In theme mode, items that are not downloaded go to
     * mOtherTopics, and downloaded items fill the banner up to four; later downloaded items are
     * dropped. In other modes the banner takes the first four items, so a 6-item list yields items
     * 0 to 3.
     */
    private void filterTopics(List<ThemeItem> list, boolean isCached) {
        mBannerTopics.clear();
        mOtherTopics.clear();

        // An empty banner list reaches showTopics, which hides the banner and still notifies the
        // listener.
        if (list == null || list.isEmpty()) {
            showTopics(mBannerTopics, isCached);
            return;
        }
        if (mMode == 0) {
            for (ThemeItem styleItem : list) {
                boolean isDownloaded = styleItem.isDownloaded();
                if (!isDownloaded) {
                    mOtherTopics.add(styleItem);
                } else if (mBannerTopics.size() < 4) {
                    mBannerTopics.add(styleItem);
                }
            }

            if (mBannerTopics.isEmpty()) {
                showTopics(null, isCached);
            } else {
                showTopics(mBannerTopics, isCached);
            }
        } else {
            if (list.size() >= 4) {
                mBannerTopics.addAll(list.subList(0, 4));
            } else {
                mBannerTopics.addAll(list);
            }
            if (mBannerTopics.isEmpty()) {
                showTopics(null, isCached);
            } else {
                showTopics(mBannerTopics, isCached);
            }
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Re-filters the stored list without reloading it; isCached is true in theme mode and
        // false otherwise.
        filterTopics(mAllTopics, mMode == 0);
    }

    public interface DataListener {
        void onDataLoaded(ArrayList<ThemeItem> themeItems, boolean isCached);
    }

    @Override
    public void onDataLoaded(ArrayList<ThemeItem> items, int count) {
        // Fresh presenter data replaces the stored list and is filtered with isCached false.
        mAllTopics = items;
        filterTopics(mAllTopics, false);
    }

    public TopicCarouselView(Context context) {
        this(context, null);
        this.mContext = context;
    }

    public TopicCarouselView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mContext = context;
    }

    /**
     * Reads the mode, creates the presenter with the matching type, and keeps the hosting
     * Activity's "comeFrom" extra for openActivity. No child views are looked up here; that waits
     * for setDataListener.
     */
    public TopicCarouselView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mBannerTopics = new ArrayList<>();
        this.mOtherTopics = new ArrayList<>();
        this.mContext = context;
        mHandler = new CarouselHandler(this);
        TypedArray ta = context.obtainStyledAttributes(attrs, ThemeStyleables.attrIdsGroup10);
        mMode = ta.getInt(0, 0);
        ta.recycle();
        mDisplayValue = EnvironmentUtil.getHighDensityFlag(context);
        mPresenter = new TopicListPresenter(this, context, mMode == 0 ? ("theme") : ("wallpaper"));
        if (mContext instanceof Activity) {
            mComeFrom = ((Activity) mContext).getIntent().getStringExtra("comeFrom");
        }
        mShowPoints = getResources().getBoolean(R.bool.topic_banner_with_point);

    }


    /**
     * Clears the WeakCallbackHolder slot that setDataListener filled for this mode and cancels
     * every queued tick. Nulling mHandler turns startAutoScroll and stopAutoScroll into no-ops. It
     * then drops the listener, refreshes and releases the presenter, and destroys the adapter.
     * requestData needs mPresenter, so it must not be called after this.
     */
    public void release() {
        // 去掉引用
        if (mMode == 0) {
            WeakCallbackHolder.getInstance().clearPrimary();
        } else {
            WeakCallbackHolder.getInstance().clearSecondary();
        }
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
            mHandler = null;
        }
        if (mDataListenerRef != null) {
            mDataListenerRef.clear();
            mDataListenerRef = null;
        }
        if (mPresenter != null) {
            ((TopicListPresenter) mPresenter).refreshTopicList();
            ((TopicListPresenter) mPresenter).release();
            mPresenter = null;
        }

        if (mAdapter != null) {
            mAdapter.onDestroy();
        }
    }

    /**
     * Theme requests pass the density flag and wallpaper requests pass -1; results come back
     * through onDataLoaded.
     */
    public void requestData(int mode) {
        if (mode == 0) {
            ((TopicListPresenter) mPresenter).loadTopicList(mDisplayValue, "theme");
        } else {
            ((TopicListPresenter) mPresenter).loadTopicList(-1, "wallpaper");
        }
    }



    @Override
    public void onClick(View v) {
        // startActivityByName depends on this value being set first.
        mPackageName = mContext.getPackageName();

        int id = v.getId();
        // Theme mode opens screens by class name with new-task flags. Other modes go through
        // openActivity, and there a click on the DIY button does nothing.
        if (mMode == 0) {
            if (id == R.id.base_ranking_bt) {
                startActivityByName(ThemeRankingActivity.class.getName());
            } else if (id == R.id.base_category_bt) {
                startActivityByName(ThemeSortActivity.class.getName());
            } else if (id == R.id.base_local_bt) {
                startActivityByName(ThemeSettingsActivity.class.getName());
            } else if (id == R.id.base_diy_bt) {
                startActivityByName(DiyOnlineThemesActivity.class.getName());
            }
        } else {
            if (id == R.id.base_ranking_bt) {
                openActivity(getContext(), WallpaperRankActivity.class);
            } else if (id == R.id.base_category_bt) {
                openActivity(getContext(), WallpaperSortActivity.class);
            } else if (id == R.id.base_local_bt) {
                openActivity(getContext(), WallpaperSettingActivity.class);
            }
        }
    }

    /**
     * Forwards a non-empty "comeFrom" and always adds the two boolean extras. From an Activity it
     * starts for result with request code 1012; from any other context it uses a plain start.
     */
    public void openActivity(Context context, Class<?> cls) {
        Intent i = new Intent(context, cls);
        if (!TextUtils.isEmpty(mComeFrom)) {
            i.putExtra("comeFrom", mComeFrom);
        }
        i.putExtra("copy_wp", true);
        i.putExtra("internal_jump", true);
        if (context instanceof Activity) {
            ((Activity) context).startActivityForResult(i, 1012);
        } else {
            context.startActivity(i);
        }

    }

    /**
     * Runs only with a handler and more than one item, and it needs mAdapter to exist. Replacing
     * any pending tick makes the first advance happen 4000 ms after the latest call.
     */
    public void startAutoScroll() {
        if (mHandler != null && mAdapter.getItemCount() > 1) {
            if (mHandler.hasMessages(1)) {
                mHandler.removeMessages(1);
            }
            mHandler.sendEmptyMessageDelayed(1, 4000);
        }
    }

    /**
     * Besides storing the listener, this performs all view setup, so it must be called once the
     * layout's children exist. The order matters: views and paging first, then the icon
     * configuration, the adapter, the cached data, and finally registration with
     * WeakCallbackHolder.
     */
    public void setDataListener(DataListener dataListener) {
        this.mDataListenerRef = new WeakReference<>(dataListener);
        final int mode = this.mMode;
        // The default icon size is 42dp square; NavicBean replaces it only when both its width and
        // height are positive.
        this.mIconWidth = getResources().getDimensionPixelSize(R.dimen.forty_two_dp);
        this.mIconHeight = getResources().getDimensionPixelSize(R.dimen.forty_two_dp);
        // 尺寸固定为42
        mPreferences = PreferenceManager.getDefaultSharedPreferences(this.mContext);
        if (mContext != null) {
            mImageLoader = new ImageLoader(Glide.with(mContext));
        }
        mTopicLayout = (RelativeLayout) findViewById(R.id.topic_layout);
        mRecyclerView = mTopicLayout.findViewById(R.id.topic_viewPager);
        WrapContentLinearLayoutManager linearLayoutManager = new WrapContentLinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        SnapHelper snapHelper = new PagerSnapHelper();
        snapHelper.attachToRecyclerView(mRecyclerView);
        // The snap-aware scroll listener reports page changes through TopicCarouselScrollListener.
        SnapPageScrollListener listener = new SnapPageScrollListener(new TopicCarouselScrollListener(this));
        listener.setSnapHelper(snapHelper);
        mRecyclerView.addOnScrollListener(listener);
        mPointLayout = (LinearLayout) mTopicLayout.findViewById(R.id.point_layout);

        mButtonLayout = findViewById(R.id.base_bt_layout);
        View rankingButton = findViewById(R.id.base_ranking_bt);
        View categoryButton = findViewById(R.id.base_category_bt);
        View diyButton = findViewById(R.id.base_diy_bt);
        View localButton = findViewById(R.id.base_local_bt);
        mRankingIcon = (ImageView) findViewById(R.id.iv_ranking);
        mCategoryIcon = (ImageView) findViewById(R.id.iv_category);
        mDiyIcon = (ImageView) findViewById(R.id.iv_diy);
        mLocalIcon = (ImageView) findViewById(R.id.iv_local);

        if (mode == 1) {
            diyButton.setVisibility(View.GONE);
        }
        // Optional remote styling: size and top margin are converted from dp. Icons are preloaded
        // only when all four URLs are non-empty, and each preload reports to
        // TopicCarouselPreloadListener. A failure on one URL is logged in debug builds and does
        // not stop the others.
        NavicBean data = ConfigManager.getNavicStyle();
        final HashMap<String, String> config;
        if (data != null) {
            if (data.getW() > 0 && data.getH() > 0) {
                mIconWidth = Utilities2.dpToPx(this.mContext, data.getW());
                mIconHeight = Utilities2.dpToPx(this.mContext, data.getH());
            }
            if (data.getTop() >= 0) {
                mTopMargin = Utilities2.dpToPx(this.mContext, data.getTop());
            }

            // 需判断是否加载网络图标
            if (!TextUtils.isEmpty(data.getIc1()) && !TextUtils.isEmpty(data.getIc2()) &&
                    !TextUtils.isEmpty(data.getIc3()) && !TextUtils.isEmpty(data.getIc4())) {
                mIconConfig = new HashMap<>();
                mIconConfig.put("ranking", data.getIc1());
                mIconConfig.put("category", data.getIc2());
                mIconConfig.put("diy", data.getIc3());
                mIconConfig.put("local", data.getIc4());
                config = mIconConfig;
                // Here the map always holds the four keys just put, so mIconCount becomes 4.
                if (config != null && config.size() > 0) {
                    mIconCount = config.size();
                    Iterator<Map.Entry<String, String>> iterator = config.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry<String, String> next = iterator.next();
                        String iconKey = next.getValue();
                        try {
                            Glide.with(mContext)
                                    .load(iconKey)
                                    .priority(Priority.HIGH)
                                    .diskCacheStrategy(DiskCacheStrategy.DATA)
                                    .listener(new TopicCarouselPreloadListener(this))
                                    .preload(mIconWidth, mIconHeight); // 预加载
                        } catch (Exception e) {
                            if (DebugConfig.debugLogEnabled) {
                                CommonUtils.logErrorWithTag("preloadConfigIcon error = ", e, "TopicCarouselView");
                            }
                        }
                    }
                }
            }
        }
        rankingButton.setOnClickListener(this);
        categoryButton.setOnClickListener(this);
        diyButton.setOnClickListener(this);
        localButton.setOnClickListener(this);

        // The adapter must exist before the cache restore below calls showTopics.
        mAdapter = new TopicAdapter(this.mContext, mImageLoader);
        mAdapter.setTopicType(mode);
        mRecyclerView.setAdapter(this.mAdapter);
        // Each mode keeps its own cached JSON, so the banner can show at once with isCached true
        // before fresh data arrives.
        String prefKey = mode == 0 ? "th_json_topic_data" : "wp_json_topic_data";
        String jsonString = this.mPreferences.getString(prefKey, "");
        if (!TextUtils.isEmpty(jsonString)) {
            mAllTopics = ThemeUtils.parseStyleInfos(jsonString);
            if (mMode == 0) {
                if (!mAllTopics.isEmpty()) {
                    for (ThemeItem item : mAllTopics) {
                        // Unlike filterTopics, downloaded items past the fourth are kept as other
                        // topics. For example, 6 downloaded items give 4 banner items and 2
                        // others.
                        if (!item.isDownloaded() || mBannerTopics.size() >= 4) {
                            mOtherTopics.add(item);
                        } else {
                            mBannerTopics.add(item);
                        }
                    }
                }
            } else {
                if (mAllTopics.size() >= 4) {
                    for (int i = 0; i < 4; i++) {
                        mBannerTopics.add(mAllTopics.get(i));
                    }
                } else {
                    mBannerTopics.addAll(mAllTopics);
                }

            }

            if (this.mBannerTopics.isEmpty()) {
                showTopics(null, true);
            } else {
                showTopics(this.mBannerTopics, true);
                this.mAdapter.notifyDataSetChanged();
            }

        }
        // Theme mode takes the holder's primary slot and other modes the secondary one; release
        // clears the same slot.
        if (mode == 0) {
            WeakCallbackHolder.getInstance().setPrimary(this);
        } else {
            WeakCallbackHolder.getInstance().setSecondary(this);
        }
    }

    /**
     * Removes every queued message, so auto-scroll stays off until startAutoScroll runs again.
     */
    public void stopAutoScroll() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
    }

}
