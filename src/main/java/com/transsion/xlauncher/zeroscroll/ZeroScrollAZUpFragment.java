/*
 * Builds a scrolling page of instant-app recommendations inside a ZeroScrollView and fills it as
 * four remote feeds answer through PushHelperDiscovery. onCreateView inflates the views, creates
 * an empty ProgramStore whose lists feed the two adapters, registers this fragment as the
 * data-load callback and starts the requests. Each success callback updates the store and views,
 * then calls loadRecentApps, which reads recent flash apps on the loader thread and posts them
 * back through the UI handler. The host calls initZeroScroll before onActivityAttached, which adds
 * the fragment to its container; resetScroll removes it. Visibility from onScrollSettled gates
 * once-per-view analytics flags that onCreateView and onDestroyView reset.
 */
package com.transsion.xlauncher.zeroscroll;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.allapps.AllAppsContainerView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.transsion.flashapp.model.FlashModel;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.library.engine.util.DeviceMetrics;
import com.transsion.xlauncher.push.PushHelperDiscovery;
import com.transsion.xlauncher.push.bean.EntryPushResult;
import com.transsion.xlauncher.push.bean.IZeroDataLoad;
import com.transsion.xlauncher.push.bean.ProgramData;
import com.transsion.xlauncher.push.bean.RecommendHotResult;
import com.transsion.xlauncher.push.bean.RecommendTopicListResult;

import analytics.AthenaTracker;
import app.recommend.ItemSpacingDecoration;
import app.recommend.game.GameRecentAdapter;
import app.recommend.game.GameRecommendAdapter;
import i.g.x.m.data.ProgramStore;
import app.log.AppLog;
import app.systembar.NetworkUtils;
import app.launcher.util.AppHelper;
import app.launcher.util.ItelUtils;
import app.launcher.util.SystemBarUtils;
import flash.launch.FlashAppLauncher;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * Fragment showing the AZ-up page of instant app recommendations inside a ZeroScrollView.
 */

public class ZeroScrollAZUpFragment extends Fragment implements
        IZeroScroll, ZeroScrollHost, IZeroDataLoad {
    /**
     * Impression flags: 0 means the matching show event has not been sent for the current view,
     * and 1 means it has, so each event is posted at most once until the flags are reset in
     * onCreateView or onDestroyView.
     */
    private int playShown = 0;
    private int entShown = 0;
    private int recShown = 0;
    private int subShown = 0;
    private int hotTodayShown = 0;
    private int recTodayShown = 0;
    /**
     * Passed to setBackgroundResource to drop the placeholder background once an image is drawn,
     * and used as the id of the placeholder hot-today listener.
     */
    public static final int NO_ID = 0;

    ZeroScrollView zeroScrollView;
    Activity activity;

    /**
     * Set only by initZeroScroll; onActivityAttached adds the fragment into this container, so
     * initZeroScroll must run first.
     */
    private int containerId;

    /**
     * Receives every scroll delta this fragment gets from its ZeroScrollView, through
     * onScrollDelta.
     */
    private IZeroScroll parentScrollListener;

    /**
     * onDestroy casts this listener to AllAppsContainerView, so whatever is passed to
     * addPageListener must be one.
     */
    private ZeroScrollPageListener allAppsHost;
    private FollowHandsHelper followHelper;

    /**
     * Starts true and changes only in onScrollSettled; every show event requires it to be false.
     */
    private boolean isHidden = true;
    /**
     * Lets onScrollSettled show the network-error toast at most once per created view;
     * onCreateView sets it back to true.
     */
    private boolean needNetworkCheck = true;

    private TextView recommendTitle;
    private TextView recentTitle;
    private ImageView todayRecommendImage;
    private ImageView hotTodayImage;
    private ImageView hotTodayBakImage;
    private ImageView hotTodayBack;
    private ImageView specialImage;
    private ImageView touchUpIcon;
    private RelativeLayout topLayout;
    AZUPNestedScrollView azUpScrollView;
    private RelativeLayout hotTodayLayout;
    RelativeLayout touchLayout;
    private RecyclerView recommendForYouList;
    private RecyclerView mayYouLikeList;
    private GameRecommendAdapter recommendAdapter;
    GameRecentAdapter mayLikeAdapter;
    /**
     * Created at the end of onCreateView on the UI thread, so posted tasks run there; it is null
     * before that and after onDestroyView, and results arriving then are dropped.
     */
    private Handler handler;

    /**
     * A new store is made in every onCreateView; the feed callbacks write into it and
     * ThirdFragmentListLoadTask refills its flash app list.
     */
    ProgramStore recommendData;



    /**
     * Holds the fragment only weakly, so a task waiting on the loader thread does not keep a
     * destroyed fragment reachable; run does nothing here, and subclasses override it.
     */
    public static class WeakFragmentTask implements Runnable {
        protected WeakReference<ZeroScrollAZUpFragment> fragmentRef;
        protected List<FlashApp> flashApps;

        public WeakFragmentTask(ZeroScrollAZUpFragment fragment, List<FlashApp> flashApps) {
            fragmentRef = new WeakReference<>(fragment);
            this.flashApps = flashApps;
        }

        public WeakFragmentTask(ZeroScrollAZUpFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void run() {

        }
    }

    /**
     * Skips work when there is no store, no context or the fragment is detached; otherwise it
     * reads recent apps on the PushHelperDiscovery loader handler and hands the result to
     * ThirdFragmentListLoadTask on the fragment's UI handler.
     */
    private void loadRecentApps(final Context context) {
        AppLog.debug("ZeroScrollAZUpFragmentloadOnlineMyGameRecently ()---->");
        if (recommendData == null || context == null || !isAdded()) {
            return;
        }
        // While no feed has delivered anything (no flash, hot or top programs and no pending or
        // current app), the recent list is not read.
        if (recommendData != null && recommendData.getFlashApps().size() == 0 && recommendData.
                getHotPrograms().size() == 0 && recommendData.getTopPrograms().size() == 0 &&
                recommendData.getPendingApp() == null && recommendData.getCurrentApp() == null) {
            return;
        }
        // The context is captured for the background runnable; the fragment itself is reached only
        // through the weak reference.
        final Context appContext = context;
        PushHelperDiscovery.getInstance(context).getLoaderHandler().post(new WeakFragmentTask(this) {
            @Override
            public void run() {
                List<FlashApp> flashApps = null;
                ZeroScrollAZUpFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    // getRecentData never returns null, so flashApps stays null only when the
                    // fragment is already gone.
                    flashApps = fragment.getRecentData(appContext);
                }

                if (flashApps != null) {
                    AppLog.debug("ZeroScrollAZUpFragmentupdateRecentData ()---->");
                    fragment = fragmentRef.get();
                    if (fragment != null) {
                        // A null handler means the view was destroyed after the read began, so the
                        // result is dropped.
                        Handler fragmentHandler = fragment.handler;
                        if (fragmentHandler != null) {
                            fragmentHandler.post(new ThirdFragmentListLoadTask(this, fragment, flashApps));
                        }
                    }
                }
            }
        });
    }

    /**
     * Never returns null: a null context, a null model result or any exception yields an empty
     * list. More than five apps are cut to the first five; for example seven recent apps give
     * items 0 to 4, as a subList view of the model's list.
     */
    private List<FlashApp> getRecentData(Context context) {
        List<FlashApp> flashApps = new ArrayList<>();
        try {
            if (context == null) {
                return flashApps;
            } else {
                flashApps = FlashModel.getInstance(context).getRecentFlashApps();
                if (flashApps == null) {
                    flashApps = new ArrayList<>();
                }
                if (flashApps.size() > 5) {
                    flashApps = flashApps.subList(0, 5);
                }
            }
        } catch (Exception e) {
            AppLog.error("getRecentData()--》" + e.getMessage());
            flashApps = new ArrayList<>();
        }
        return flashApps;
    }

    /**
     * Sends g_play_show once per view when the page is visible and the flash apps plus hot
     * programs number at least one; for example 0 recent apps and 4 hot programs give 4, so the
     * event fires.
     */
    private void reportPlayShown() {
        if (recommendData != null && recommendData.getFlashApps().size() +
                recommendData.getHotPrograms().size() > 0 && playShown == 0 && !isHidden) {
            playShown = 1;
            reportEvent("g_play_show");
        }
    }

    /**
     * Sends g_rec_show once per view, only when the page is visible and the top programs list is
     * non-empty.
     */
    private void reportRecShown() {
        if (recommendData != null && recommendData.getTopPrograms() != null &&
                recommendData.getTopPrograms().size() > 0 && !isHidden && recShown == 0) {
            reportEvent("g_rec_show");
            recShown = 1;
        }
    }

    /**
     * Uses recentTitle, which onCreateView assigns, so it must not be called before the view
     * exists; the title says recently played when any recent flash app exists, otherwise
     * may-you-like, and then the play impression is checked.
     */
    final void updateRecentTitle() {
        if (!isAdded()) {
            return;
        }
        if (recommendData != null && recommendData.getFlashApps() != null &&
                recommendData.getFlashApps().size() > 0) {
            recentTitle.setText(getResources().getString(R.string.zero_az_up_recent_played));
        } else {
            recentTitle.setText(getResources().getString(R.string.zero_az_up_may_you_like));
        }
        reportPlayShown();
    }

    /**
     * Ignores an empty link and the literal string "null". The intent starts in a new, cleared
     * task, and it is started only if at least one activity resolves it, so an unresolvable link
     * does nothing instead of throwing.
     */
    static void openLink(ZeroScrollAZUpFragment fragment, String link) {
        if (TextUtils.isEmpty(link) || "null".equals(link)) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(link));
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        // Also refreshes the cached activity field; when detached it falls back to the launcher's
        // application context only to query the package manager.
        Context context = fragment.activity = fragment.getActivity();
        if (context == null) {
            LauncherAppState.ensureInstance();
            context = LauncherAppState.getAppContext();
        }
        if (context.getPackageManager().queryIntentActivities(intent, 0).size() > 0) {
            fragment.startActivity(intent);
        }
    }

    /**
     * True only when ItelUtils.isSupported is set and the screen is wider than 1023 dp; for
     * example 1024 dp gives true and 1023 dp gives false.
     */
    public boolean isLargeScreen() {
        Context context = activity = getActivity();
        if (context == null) {
            LauncherAppState.ensureInstance();
            context = LauncherAppState.getAppContext();
        }

        int density = DeviceMetrics.getScreenWidthDp(context);
        boolean recommendV2 = ItelUtils.isSupported;
        return recommendV2 && density > 1023;
    }

    /**
     * Every event carries plan 1 and type 1 on a large screen or 2 otherwise, and is posted to
     * AthenaTracker under id 1034.
     */
    public void reportEvent(String eventName) {
        Bundle bundle = new Bundle();
        bundle.putInt("plan", 1);
        bundle.putInt("type", !isLargeScreen() ? 2 : 1);
        AthenaTracker.postEvent(1034, eventName, bundle);
        AppLog.debug("ZeroScrollAZUpFragmentreportAnalytis ()---->plan:1;type:" + bundle.getInt("type") +
                ";tid:1034;eventName:" + eventName);
    }

    /**
     * Same bundle as reportEvent plus a request field; the feed callbacks pass 1 for a successful,
     * usable response and 2 for a failed request.
     */
    public void reportRequestEvent(String eventName, int req) {
        Bundle bundle = new Bundle();
        bundle.putInt("plan", 1);
        bundle.putInt("type", !isLargeScreen() ? 2 : 1);
        bundle.putInt("request", req);
        AthenaTracker.postEvent(1034, eventName, bundle);
        AppLog.debug("ZeroScrollAZUpFragmentreportAnalytisReq ()---->plan:1;type:" +
                bundle.getInt("type") + ";request:" + bundle.getInt("request") +
                ";tid:1034;eventName:" + eventName);
    }

    @Override
    public FollowHandsHelper getFollowHandsHelper() {
        return followHelper;
    }

    @Override
    public void attachFollowHands(FollowHandsHelper followHandsHelper) {
        followHelper = followHandsHelper;
    }

    /**
     * Must be called before onActivityAttached, which needs the container id.
     */
    @Override
    public void initZeroScroll(Activity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
    }

    @Override
    public void addPageListener(ZeroScrollPageListener listener) {
        allAppsHost = listener;
    }

    /**
     * Adds the fragment only if it is not already added. commitAllowingStateLoss avoids the
     * exception thrown after the activity saved its state, and executePendingTransactions runs the
     * add at once, so onCreateView has run by the time this returns; any failure is only printed.
     */
    @Override
    public void onActivityAttached(Activity activity) {
        Logger.logDebug("ZeroScrollAZUpFragmentzsdebug onZeroScrollViewStart()-->");
        Logger.logDebug("ZeroScrollAZUpFragmentzsdebug addFragment()-->");
        if (isAdded()) {
            Logger.logDebug("ZeroScrollAZUpFragmentzsdebugaddFragment()--isAdded ->" + isAdded());
        } else if (activity != null) {
            try {
                Logger.logDebug("ZeroScrollAZUpFragmentzsdebug addFragment()-- add fragment->");
                activity.getFragmentManager().beginTransaction().add(containerId, this, "esc_az_up_fragment")
                        .commitAllowingStateLoss();
                activity.getFragmentManager().executePendingTransactions();
            } catch (Throwable ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * Lets the zero scroll view decide from the selection whether to move to full or zero
     * position, without animation.
     */
    @Override
    public void setVisibleForScroll(boolean selected) {
        if (zeroScrollView != null) {
            zeroScrollView.onScrollView2FullOrZero(zeroScrollView.isScrollDown(selected, true), false);
        }
    }

    @Override
    public void setZeroScrollListener(IZeroScroll listener) {
        parentScrollListener = listener;
    }

    @Override
    public View getZeroScrollView() {
        return zeroScrollView;
    }

    /**
     * Ignored while detached; otherwise the offset goes straight to the zero scroll view.
     */
    @Override
    public void setScrollOffset(float offset) {
        if (!isAdded()) {
            return;
        }
        if (zeroScrollView != null) {
            zeroScrollView.onZeroScrollView(offset);
        }
    }

    /**
     * Returns true and moves the page back to zero position when it is shown, which consumes the
     * back press; returns false while hidden so the host handles it.
     */
    @Override
    public boolean handleBack(boolean animated) {
        Logger.logDebug("ZeroScrollAZUpFragmentbackall-->ZeroScrollAZUpFragment-->back2AllApps() -immediately->" + animated);
        Logger.logDebug("ZeroScrollAZUpFragmentbackall-->ZeroScrollAZUpFragment-->back2AllApps() -isHidden->" + isHidden);
        if (!isHidden) {
            if (zeroScrollView != null) {
                zeroScrollView.onScrollView2FullOrZero(false, animated);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removing the fragment runs onDestroyView, which clears the store and the impression flags;
     * errors are only logged.
     */
    @Override
    public void resetScroll() {
        if (!isAdded()) {
            return;
        }
        if (activity != null) {
            try {
                activity.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                activity.getFragmentManager().executePendingTransactions();
            } catch (Throwable ex) {
                Logger.logDebug("ZeroScrollAZUpFragment removeFragment error = " + ex);
            }
        }
    }

    /**
     * Records the new visibility and, when the page becomes visible, sends each show event not yet
     * sent for this view. The entry, sub, hot-today and rec-today events need nothing more, while
     * play and rec also need data, so later data callbacks can still send them.
     */
    @Override
    public void onScrollSettled(boolean isHidden) {
        this.isHidden = isHidden;
        if (!isHidden) {
            if (entShown == 0 && !isHidden) {
                reportEvent("g_ent_show");
                entShown = 1;
            }
            reportPlayShown();
            if (!this.isHidden && subShown == 0) {
                reportEvent("g_sub_show");
                subShown = 1;
            }
            if (!this.isHidden && hotTodayShown == 0) {
                reportEvent("g_hot_today_show");
                hotTodayShown = 1;
            }
            reportRecShown();
            if (!this.isHidden && recTodayShown == 0) {
                reportEvent("g_rec_today_show");
                recTodayShown = 1;
            }
            // The network check runs on the first visible settle after each onCreateView, and the
            // toast appears only when there is no connection.
            if (needNetworkCheck) {
                needNetworkCheck = false;
                if (activity != null && !NetworkUtils.isNetworkConnected(activity)) {
                    AppHelper.showShortToastResId(activity, R.string.myesc_network_error);
                }
            }
        }
    }

    @Override
    public boolean isScrollable() {
        return true;
    }

    /**
     * Builds the page, binds placeholder listeners, creates the store and adapters, resets the
     * impression flags, starts the four feed requests and creates the UI handler; the returned
     * ZeroScrollView wraps the inflated layout.
     */
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        if (entShown == 0 && !isHidden) {
            reportEvent("g_ent_show");
            entShown = 1;
        }

        zeroScrollView = new ZeroScrollView(inflater.getContext());
        WindowManager windowManager = (WindowManager) inflater.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();
        Point size = new Point();
        display.getRealSize(size);
        // Width -1 is MATCH_PARENT; the height is the real display height, which includes the
        // system bars, so the page can cover the whole screen.
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(-1, size.y);
        zeroScrollView.setLayoutParams(lp);
        zeroScrollView.removeAllViews();
        if (activity == null) {
            activity = getActivity();
        }
        // Inflated with a null root and then added to the zero scroll view, so the layout_
        // attributes on the layout's root are not applied here.
        View rootView = inflater.inflate(R.layout.activity_entertainment_az_up_service, null);
        zeroScrollView.addView(rootView);
        topLayout = rootView.findViewById(R.id.rl_top);

        if (activity != null) {
            ViewGroup.LayoutParams rvLayoutParams = topLayout.getLayoutParams();
            LinearLayout.LayoutParams rvLinearParams = (LinearLayout.LayoutParams) rvLayoutParams;
            // The top block sits 1.5 status-bar heights down, for example 24 px gives 36 px; the
            // cast requires its parent to be a LinearLayout.
            rvLinearParams.topMargin = SystemBarUtils.getStatusBarHeight(activity) * 3 / 2;
        }

        recommendTitle = rootView.findViewById(R.id.tv_recommend_for_you);
        recentTitle = rootView.findViewById(R.id.tv_may_u_like_recent);
        todayRecommendImage = rootView.findViewById(R.id.rl_top_today_recommend);
        hotTodayImage = rootView.findViewById(R.id.rl_top_today_hot);
        hotTodayLayout = rootView.findViewById(R.id.rl_top_today_hot_rl);
        hotTodayBack = rootView.findViewById(R.id.rl_top_today_hot_back);
        hotTodayBakImage = rootView.findViewById(R.id.rl_top_today_hot_iv_bak);
        // The hot-today views stay hidden until onHotDataLoaded gets an icon; the back placeholder
        // shows until the bitmap is drawn.
        hotTodayLayout.setVisibility(View.GONE);
        hotTodayImage.setVisibility(View.GONE);
        hotTodayBakImage.setVisibility(View.GONE);
        hotTodayBack.setVisibility(View.VISIBLE);
        specialImage = rootView.findViewById(R.id.rl_top_today_special);
        if (activity != null) {
            // These first listeners carry no app or link, so taps do nothing until the data
            // callbacks install real ones.
            todayRecommendImage.setOnClickListener(new FlashAppClickListener(this, null, ""));
        }
        if (activity != null) {
            hotTodayBack.setOnClickListener(new FlashAppPositionClickListener(this, null, NO_ID));
        }
        if (activity != null) {
            specialImage.setOnClickListener(new FragmentUrlClickListener(this, null, ""));
        }

        recommendForYouList = rootView.findViewById(R.id.rv_recomment_for_you);
        recommendForYouList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        // Both lists have nested scrolling turned off, so the surrounding AZUPNestedScrollView
        // does the scrolling.
        recommendForYouList.setNestedScrollingEnabled(false);
        mayYouLikeList = rootView.findViewById(R.id.rv_may_you_like);
        mayYouLikeList.setOverScrollMode(RecyclerView.OVER_SCROLL_NEVER);
        mayYouLikeList.setNestedScrollingEnabled(false);
        azUpScrollView = rootView.findViewById(R.id.scoll_view_az);
        RelativeLayout rl = rootView.findViewById(R.id.activity_main);
        touchLayout = rootView.findViewById(R.id.rl_touch);
        touchUpIcon = rootView.findViewById(R.id.iv_touch_up);
        ViewGroup.LayoutParams touchParams = touchUpIcon.getLayoutParams();
        RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) touchParams;
        // When the keyboard is shown, the touch-up icon is raised by the navigation bar height.
        if (activity != null && com.transsion.widgetslistitemlayout.LauncherUtils.isKeyboardShown(activity)) {
            lParams.bottomMargin = SystemBarUtils.getNavigationBarHeight(activity);
        }

        // Posted so it runs after layout, when the touch bar's height is known.
        zeroScrollView.post(new ScrollViewSetupRunnable(this));

        if (activity == null) {
            activity = getActivity();
        }
        // The store starts empty with a new flash app list; the adapters below are built from the
        // store's lists.
        recommendData = new ProgramStore();
        List<ProgramData> gameList = new ArrayList<>(5);
        List<FlashApp> flashApps = new ArrayList<>();
        recommendData.setFlashApps(flashApps);

        recommendAdapter = new GameRecommendAdapter(recommendData.
                getTopPrograms(), activity, 16, 1, 1);

        // A horizontal grid with 2 rows; onRecommendForUDataLoaded later switches it between 1 and
        // 2 rows depending on the item count.
        GridLayoutManager glm = new GridLayoutManager(activity, 2);
        glm.setOrientation(GridLayoutManager.HORIZONTAL);
        recommendForYouList.setLayoutManager(glm);
        recommendForYouList.addItemDecoration(new ItemSpacingDecoration(8, 20, false));
        recommendForYouList.setAdapter(recommendAdapter);
        updateRecentTitle();
        mayLikeAdapter = new GameRecentAdapter(recommendData.getFlashApps(), recommendData.getHotPrograms(), activity, 1);
        GridLayoutManager glmMay = new GridLayoutManager(activity, 5);
        mayYouLikeList.setLayoutManager(glmMay);
        mayYouLikeList.setAdapter(mayLikeAdapter);
        // Clear impressions count.
        playShown = 0;
        entShown = 0;
        recShown = 0;
        subShown = 0;
        hotTodayShown = 0;
        recTodayShown = 0;
        // The callback is registered before the requests start, so every answer reaches this
        // fragment; nothing is requested without an activity.
        if (activity != null) {
            PushHelperDiscovery.getInstance(activity).setDataLoadCallback(this);
            PushHelperDiscovery.getInstance(activity).loadEntryPush("http://ins.vendor.example/instantApps", 0xc);
            PushHelperDiscovery.getInstance(activity).loadHotApps("http://ins.vendor.example/instantApps");
            PushHelperDiscovery.getInstance(activity).postTopicList("http://ins.vendor.example/instantApps");
            PushHelperDiscovery.getInstance(activity).loadRecommendForUPush("http://ins.vendor.example/instantApps", 0xc);
        }
        loadRecentApps(activity);
        needNetworkCheck = true;
        // Created on the UI thread in onCreateView, so ThirdFragmentListLoadTask runs on the main
        // looper.
        handler = new Handler();
        zeroScrollView.setFollowHandsHelper(followHelper);
        return zeroScrollView;
    }

    /**
     * Tears down the zero scroll view, drops the follow-hands helper with it, and tells the
     * all-apps host that the fragment is gone.
     */
    @Override
    public void onDestroy() {
        if (zeroScrollView != null) {
            zeroScrollView.onDestroy();
            zeroScrollView = null;
            followHelper = null;
        }
        if (allAppsHost != null) {
            ((AllAppsContainerView) allAppsHost).onZeroScrollFragmentDestroyed();
        }
        super.onDestroy();
    }

    /**
     * Resets the impression flags, empties the store so stale data is not shown later, and removes
     * all pending UI tasks so no queued list update touches the destroyed views. It assumes
     * onCreateView created the store.
     */
    @Override
    public void onDestroyView() {
        playShown = 0;
        entShown = 0;
        recShown = 0;
        subShown = 0;
        hotTodayShown = 0;
        recTodayShown = 0;
        recommendData.getTopPrograms().clear();
        recommendData.getFlashApps().clear();
        recommendData.getHotPrograms().clear();
        recommendData.clearPendingApp(null);
        recommendData.setCurrentApp(null);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroyView();
    }

    /**
     * A failed request only reports g_hot_today_req with 2. A response without an icon changes
     * nothing; with an icon it reports 1, shows the hot views, draws the icon with 8 dp rounded
     * corners, and hides the back placeholder once the bitmap arrives.
     */
    @Override
    public void onHotDataLoaded(boolean success, final RecommendHotResult recommendHotResult) {
        if (!success) {
            reportRequestEvent("g_hot_today_req", 2);
            return;
        }
        if (isAdded() && hotTodayImage != null && hotTodayImage.getContext() != null) {
            if (recommendHotResult != null && recommendHotResult.getData() != null && !TextUtils.isEmpty(recommendHotResult.getData().getSmallRoutineIcon())) {
                reportRequestEvent("g_hot_today_req", 1);
                hotTodayLayout.setVisibility(View.VISIBLE);
                hotTodayImage.setVisibility(View.VISIBLE);
                hotTodayBakImage.setVisibility(View.VISIBLE);
                Glide.with(hotTodayImage.getContext()).asBitmap()
                        .load(recommendHotResult.getData().getSmallRoutineIcon())
                        .dontAnimate().centerCrop().into(new BitmapImageViewTarget(hotTodayImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable roundedBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(hotTodayImage.getContext().getResources(), resource);
                        roundedBitmapDrawable.setCornerRadius(com.transsion.widgetslistitemlayout.LauncherUtils.dpToPx(8.0F));
                        hotTodayImage.setImageDrawable(roundedBitmapDrawable);
                        // Clears the placeholder background now that the rounded image is drawn.
                        hotTodayImage.setBackgroundResource(NO_ID);
                        hotTodayBack.setVisibility(View.GONE);
                    }
                });
                RecommendHotResult.DataBean dataBean = recommendHotResult.getData();
                int id = dataBean.getId();
                // An id of -1 is treated as no app: the icon is shown but no click target or
                // current app is set.
                if (id != -1) {
                    if (!isHidden && subShown == 0) {
                        reportEvent("g_sub_show");
                        subShown = 1;
                    }
                    // Copies the response fields into a FlashApp so the click listener can launch
                    // it directly.
                    FlashApp flashApp = new FlashApp();
                    flashApp.setId(id);
                    flashApp.setAppId(dataBean.getSmallRoutineDevId());
                    flashApp.setPushId(id);
                    flashApp.setMd5(dataBean.getMd5());
                    flashApp.setType(dataBean.getOpenMode());
                    flashApp.setName(dataBean.getSmallRoutineName());
                    flashApp.setDescription(dataBean.getSmallRoutineDescription());
                    flashApp.setUrl(dataBean.getUrl());
                    flashApp.setDeepLink(dataBean.getDeepLink());
                    flashApp.setIconUrl(dataBean.getSmallRoutineIcon());
                    flashApp.setMinSupportVersion(dataBean.getSdkVersion());
                    flashApp.setFirCategory(dataBean.getSmallRoutineFirstType());
                    flashApp.setButtonSwitch(dataBean.getButtonSwitch());
                    flashApp.setDetail(dataBean.getSmallRoutineBanner());
                    flashApp.setOpenedBy(dataBean.getOpenedBy());
                    flashApp.setShowLoading(dataBean.getShowLoading());
                    // Setting a current app makes the store non-empty, so the loadRecentApps call
                    // below goes ahead.
                    recommendData.setCurrentApp(flashApp);
                    if (activity != null) {
                        hotTodayImage.setOnClickListener(new FlashAppPositionClickListener(this, flashApp, recommendHotResult.getData().getSmallRoutineDevId()));
                    }
                }
                loadRecentApps(activity);
            }

        }
    }

    /**
     * Only the first entry of the list is used; a failure reports g_rec_today_req with 2, and an
     * entry without an image changes nothing.
     */
    @Override
    public void onTodayRecommendDataLoaded(boolean success, EntryPushResult entryPushResult) {
        if (!success) {
            reportRequestEvent("g_rec_today_req", 2);
            return;
        }
        if (isAdded() && todayRecommendImage != null && todayRecommendImage.getContext() != null) {
            if (entryPushResult != null && entryPushResult.getData() != null && entryPushResult.getData().getList() != null && entryPushResult.getData().getList().size() > 0 && entryPushResult.getData().getList().get(0) != null && !TextUtils.isEmpty(entryPushResult.getData().getList().get(0).getRecommendationImage())) {
                reportRequestEvent("g_rec_today_req", 1);
                Glide.with(todayRecommendImage.getContext()).asBitmap()
                        .load(entryPushResult.getData().getList().get(0).getRecommendationImage())
                        .dontAnimate().centerCrop().into(new BitmapImageViewTarget(todayRecommendImage) {
                    @Override
                    protected void setResource(Bitmap resource) {
                        RoundedBitmapDrawable roundedBitmapDrawable =
                                RoundedBitmapDrawableFactory.create(todayRecommendImage.getContext().getResources(), resource);
                        roundedBitmapDrawable.setCornerRadius(com.transsion.widgetslistitemlayout.LauncherUtils.dpToPx(8.0F));
                        todayRecommendImage.setImageDrawable(roundedBitmapDrawable);
                        todayRecommendImage.setBackgroundResource(NO_ID);
                    }
                });
                // The same entry is converted into a FlashApp and becomes the store's current app,
                // replacing any app set by the hot feed.
                ProgramData program = entryPushResult.getData().getList().get(0);
                int id = program.getId();
                if (id != -1) {
                    if (!isHidden && recTodayShown == 0) {
                        reportEvent("g_rec_today_show");
                        recTodayShown = 1;
                    }
                    FlashApp flashApp = com.transsion.widgetslistitemlayout.LauncherUtils.toFlashApp(program);
                    recommendData.setCurrentApp(flashApp);
                    if (activity != null) {
                        todayRecommendImage.setOnClickListener(new FlashAppClickListener(this, flashApp, "g_rec_today_click"));
                    }
                }
                loadRecentApps(activity);
            }
        }
    }

    /**
     * Uses only the first topic: its thumbnail fills the special image and a tap opens the topic's
     * link; a failure reports g_sub_req with 2.
     */
    @Override
    public void onTopicDataLoaded(boolean success, RecommendTopicListResult topicListResult) {
        if (!success) {
            reportRequestEvent("g_sub_req", 2);
            return;
        }
        if (topicListResult != null && topicListResult.getData() != null && isAdded() && specialImage != null && specialImage.getContext() != null) {
            if (topicListResult.getData().getList() != null && topicListResult.getData().getList().size() > 0 && topicListResult.getData().getList().get(0) != null) {
                reportRequestEvent("g_sub_req", 1);
                RecommendTopicListResult.DataBean.ListBean listBean = topicListResult.getData().getList().get(0);
                if (listBean != null && !TextUtils.isEmpty(listBean.getThumb_url())) {
                    Glide.with(specialImage.getContext()).asBitmap()
                            .load(listBean.getThumb_url())
                            .dontAnimate().centerCrop().into(new BitmapImageViewTarget(specialImage) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable roundedBitmapDrawable =
                                    RoundedBitmapDrawableFactory.create(specialImage.getContext().getResources(), resource);
                            roundedBitmapDrawable.setCornerRadius(com.transsion.widgetslistitemlayout.LauncherUtils.dpToPx(8.0F));
                            specialImage.setImageDrawable(roundedBitmapDrawable);
                            specialImage.setBackgroundResource(NO_ID);
                        }
                    });
                    // A topic with a thumbnail sends the g_hot_today_show event once when the page
                    // is visible.
                    if (!isHidden && hotTodayShown == 0) {
                        reportEvent("g_hot_today_show");
                        hotTodayShown = 1;
                    }

                    String link = listBean.getLink();
                    if (activity != null) {
                        specialImage.setOnClickListener(new FragmentUrlClickListener(this, link, "g_hot_todayt_click"));
                    }
                }
                loadRecentApps(activity);
            }
        }
    }

    @Override
    public void onBannerDataLoaded(boolean success, EntryPushResult entryPushResult) {

    }

    /**
     * On success with a non-empty list it shows the recommend section, makes the list the store's
     * top programs, sets the row count and refreshes the adapter, then builds the hot list from
     * the last four entries. removeInstalledPrograms always runs unless the request failed.
     */
    @Override
    public void onRecommendForUDataLoaded(boolean success, final EntryPushResult data) {
        if (!success) {
            reportRequestEvent("g_rec_req", 2);
            return;
        }
        List<ProgramData> mTartGameList = new ArrayList<>();
        List<ProgramData> lowGameList = new ArrayList<>();
        if (isAdded() && data != null && data.getData() != null && data.getData().getList() != null && data.getData().getList().size() > 0) {
            reportRequestEvent("g_rec_req", 1);
            recommendTitle.setVisibility(View.VISIBLE);
            recommendForYouList.setVisibility(View.VISIBLE);
            List<ProgramData> newGameList = data.getData().getList();

            // Without an activity this stays empty; otherwise it holds the programs from
            // PushHelperDiscovery whose first type is 0.
            List<ProgramData> oldList = new ArrayList<>();
            if (activity == null) {
                oldList = new ArrayList<>();
            } else {
                List<ProgramData> allList = PushHelperDiscovery.getInstance(activity).getProgramList();
                List<ProgramData> resultList = new ArrayList<>();

                for (ProgramData list : allList) {
                    if (list.getSmallRoutineFirstType() == 0) {
                        resultList.add(list);
                    }
                }
                oldList = resultList;
            }

            // Programs are added in order and skipped when their push id was already seen, so the
            // first one with a given push id is kept.
            HashSet<Object> gameIds = new HashSet<>();
            List<ProgramData> tartGameList = new ArrayList<>();
            if (!lowGameList.isEmpty()) {
                for (ProgramData game : lowGameList) {
                    if (!gameIds.contains(game.getPushId())) {
                        tartGameList.add(game);
                    }

                    gameIds.add(game.getPushId());
                }
            }
            if (!oldList.isEmpty()) {
                for (ProgramData oldGame : oldList) {
                    if (!gameIds.contains(oldGame.getPushId())) {
                        tartGameList.add(oldGame);
                    }

                    gameIds.add(oldGame.getPushId());
                }
            }
            // Longer lists are cut to the first 16; for example 20 programs keep entries 0 to 15.
            if (tartGameList.size() > 16) {
                tartGameList = tartGameList.subList(0, 16);
            }
            if (newGameList != null && !newGameList.isEmpty()) {
                recommendData.setTopPrograms(newGameList);
            }
            reportRecShown();
            // Up to 8 items use one row and more use two; for example 10 items in two horizontal
            // rows fill five columns.
            if (newGameList.size() <= 8) {
                GridLayoutManager layoutManager = (GridLayoutManager) recommendForYouList.getLayoutManager();
                layoutManager.setSpanCount(1);
            } else {
                GridLayoutManager layoutManager = (GridLayoutManager) recommendForYouList.getLayoutManager();
                layoutManager.setSpanCount(2);
            }

            recommendAdapter.notifyDataSetChanged();

            List<ProgramData> refreshFour = new ArrayList<>();
            try {
                if (!newGameList.isEmpty()) {
                    int size = newGameList.size();
                    if (size >= 4) {
                        // The last four entries in reverse order; for example a list a to f gives
                        // f, e, d, c. Fewer than four entries leave the list empty.
                        refreshFour = newGameList.subList(size - 4, size);
                        Collections.reverse(refreshFour);
                    }
                }
            } catch (Exception ex) {
                AppLog.error("initGameMayULike error=" + ex);
            }

            if (refreshFour.isEmpty()) {
                // A single placeholder with id -1 stands in when fewer than four programs came
                // back.
                ProgramData builder = new ProgramData(new ProgramData.Builder().setId(-1));
                refreshFour.add(builder);
            }
            if (!refreshFour.isEmpty()) {
                recommendData.setHotPrograms(refreshFour);
            }

            loadRecentApps(activity);
        }
        // Applied to the may-like adapter whenever the request succeeded, even when the response
        // held no programs.
        mayLikeAdapter.removeInstalledPrograms();
    }

    @Override
    public void onHotGameDataLoaded(boolean success, EntryPushResult entryPushResult) {

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Registers this fragment as the view's scroll listener, so its deltas reach onScrollDelta and
     * then the parent listener.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (zeroScrollView != null) {
            zeroScrollView.setIZeroScroll(this);
        }
    }

    @Override
    public void onScrollDelta(float delta) {
        // Deltas are dropped while no parent listener is set.
        if (parentScrollListener != null) {
            parentScrollListener.onScrollDelta(delta);
        }
    }

    /**
     * Returning to the page reloads the recent apps, so apps opened meanwhile appear in the list.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (activity == null) {
            activity = getActivity();
        }
        loadRecentApps(activity);
    }

    /**
     * Posted on the UI handler with the loaded recent flash apps: they replace the may-like list.
     */
    static class ThirdFragmentListLoadTask implements Runnable {
        private final ZeroScrollAZUpFragment fragment;
        private final List<FlashApp> flashApps;

        ThirdFragmentListLoadTask(Runnable loader, ZeroScrollAZUpFragment fragment, List<FlashApp> flashApps) {
            this.fragment = fragment;
            this.flashApps = flashApps;
        }

        /**
         * Does nothing once the fragment is detached. Otherwise it clears and refills the store's
         * flash app list in place, keeping the same list object, refreshes the may-like adapter,
         * and updates the title, which may also send the play impression.
         */
        @Override
        public void run() {
            if (!fragment.isAdded() || fragment.recommendData == null) {
                return;
            }
            List<FlashApp> apps = fragment.recommendData.getFlashApps();
            apps.clear();
            apps.addAll(flashApps);
            if (fragment.mayLikeAdapter != null) {
                fragment.mayLikeAdapter.notifyDataSetChanged();
            }
            fragment.updateRecentTitle();
        }
    }

    /** Opens the flash app shown in the view (none until its data came) and reports the click. */
    static class FlashAppClickListener implements View.OnClickListener {
        private final ZeroScrollAZUpFragment fragment;
        private final FlashApp app;
        private final String event;

        FlashAppClickListener(ZeroScrollAZUpFragment fragment, FlashApp app, String event) {
            this.fragment = fragment;
            this.app = app;
            this.event = event;
        }

        /**
         * Does nothing while no app is bound; otherwise it launches the app with source "4" and
         * position 0 and reports the event when one is given.
         */
        @Override
        public void onClick(View v) {
            if (app == null) {
                return;
            }
            FlashAppLauncher.launch(v.getContext(), app, "4", 0);
            if (!TextUtils.isEmpty(event)) {
                fragment.reportEvent(event);
            }
        }
    }

    /** Opens the hot flash app (none until its data came) at the given place. */
    static class FlashAppPositionClickListener implements View.OnClickListener {
        private final ZeroScrollAZUpFragment fragment;
        private final FlashApp app;
        private final int id;

        FlashAppPositionClickListener(ZeroScrollAZUpFragment fragment, FlashApp app, int id) {
            this.fragment = fragment;
            this.app = app;
            this.id = id;
        }

        @Override
        public void onClick(View v) {
            if (app == null) {
                return;
            }
            // The id given to the constructor is passed as the launch position; the hot-today
            // callback passes the app's developer id.
            FlashAppLauncher.launch(v.getContext(), app, "4", id);
        }
    }

    /** Opens the topic's link and reports the click. */
    static class FragmentUrlClickListener implements View.OnClickListener {
        private final ZeroScrollAZUpFragment fragment;
        private final String link;
        private final String event;

        FragmentUrlClickListener(ZeroScrollAZUpFragment fragment, String link, String event) {
            this.fragment = fragment;
            this.link = link;
            this.event = event;
        }

        /**
         * The click is reported only when both a link and an event name are present; openLink
         * itself also ignores the literal "null".
         */
        @Override
        public void onClick(View v) {
            openLink(fragment, link);
            if (!TextUtils.isEmpty(link) && !TextUtils.isEmpty(event)) {
                fragment.reportEvent(event);
            }
        }
    }

    /**
     * Runs once the page is laid out: hands the nested scroll view to the zero scroll view, less
     * the touch bar that covers its bottom.
     */
    static class ScrollViewSetupRunnable implements Runnable {
        private final ZeroScrollAZUpFragment fragment;

        ScrollViewSetupRunnable(ZeroScrollAZUpFragment fragment) {
            this.fragment = fragment;
        }

        /**
         * Does nothing if the page was destroyed before the post ran; a missing touch bar counts
         * as height 0.
         */
        @Override
        public void run() {
            if (fragment.zeroScrollView != null && fragment.azUpScrollView != null) {
                fragment.zeroScrollView.setAZUPScrollView(fragment.azUpScrollView,
                        fragment.touchLayout != null ? fragment.touchLayout.getHeight() : 0);
            }
        }
    }
}
