/*
 * A zero-scroll page fragment that shows three lists: a horizontal hot-game strip, a
 * recommendation grid and a five-column recent or may-like grid. All three are fed from a
 * ProgramStore that onCreateView creates. onCreateView registers the fragment as
 * PushHelperDiscovery's data-load callback and starts the hot-game and recommendation requests.
 * Their callbacks put new lists into the store, notify the adapters and call loadRecentApps, which
 * reads recent flash apps on the loader handler and posts SecondFragmentLoadTask back through
 * uiHandler. Scroll, offset and back events pass between the host and ZeroScrollView.
 * onScrollSettled records visibility, which gates the exposure events sent through reportEvent.
 */
package com.transsion.xlauncher.zeroscroll;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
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
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.allapps.AllAppsContainerView;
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
import app.recommend.game.RecommendAdapter;
import i.g.x.m.data.ProgramStore;
import app.log.AppLog;
import app.launcher.common.LauncherUtils;
import app.launcher.util.AppHelper;
import app.launcher.util.ItelUtils;
import app.launcher.util.SystemBarUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class ZeroScrollAZUpSecondFragment extends Fragment implements IZeroScroll, ZeroScrollHost,
        IZeroDataLoad {

    /**
     * Created anew in each onCreateView, with its lists cleared in onDestroyView; it stays null
     * until the first view exists, which is why the report and load methods check it first.
     */
    ProgramStore dataModel;
    ZeroScrollView zeroScrollView;
    /**
     * onDestroy casts this to AllAppsContainerView, so the listener given to addPageListener must
     * be that type or onDestroy throws.
     */
    private ZeroScrollPageListener allAppsHost;
    private IZeroScroll zeroScrollListener;
    /**
     * Handed to zeroScrollView by SecondFragmentScrollRunnable once layout has run.
     */
    AZUPNestedScrollView scrollView;
    RelativeLayout touchLayout;

    private RecyclerView hotGameRecycler;
    private RecyclerView mayLikeRecycler;
    private RecyclerView recommendRecycler;

    private TextView recommendTitle;
    private TextView hotGameTitle;
    private TextView recentTitle;
    /**
     * Set by initZeroScroll and used as the container view id in onActivityAttached, so
     * initZeroScroll has to come first.
     */
    private int containerId;
    private Activity hostActivity;
    private FollowHandsHelper followHandsHelper;
    /**
     * Starts true and changes only in onScrollSettled; while true, handleBack declines and no
     * exposure event is sent.
     */
    private boolean isHidden = true;
    /**
     * Created at the end of onCreateView and nulled in onDestroyView; loader-thread results are
     * dropped while it is null.
     */
    private Handler uiHandler;
    /**
     * Reset to true on each view creation, so the offline toast can appear once per view lifetime,
     * on the first visible settle.
     */
    private boolean firstShow = true;

    /**
     * Exposure flags: 0 means the matching event has not been sent since the last reset, 1 means
     * it has.
     */
    private int  recentExposed = 0;
    private int entryExposed = 0;
    private int recommendExposed = 0;
    private int hotExposed = 0;
    private ImageView touchImage;
    GameRecentAdapter mayLikeAdapter;
    private GameRecommendAdapter hotGameAdapter;
    private RecommendAdapter recommendAdapter;

    public static final int DEFAULT_INDEX = 0;

    /**
     * Sends g_rec_show at most once per reset, and only when top programs exist and the page is
     * visible. It is called both on settle and after recommendation data arrives, so whichever
     * comes second sends it. For example, data that arrives while hidden sends nothing, and the
     * next visible settle sends it.
     */
    private void reportRecommendExposure() {
        if (dataModel != null && dataModel.getTopPrograms() != null
                && dataModel.getTopPrograms().size() > 0 && !isHidden) {
            if (0 == recommendExposed) {
                recommendExposed = 1;
                reportEvent("g_rec_show");
            }
        }
    }

    /**
     * Returns early when detached because getResources needs an attached fragment. The title reads
     * as recently played when any flash app is stored, and as may-like otherwise. onCreateView
     * calls this once before any data loads, and SecondFragmentLoadTask calls it again after each
     * load.
     */
    final void updateRecentTitle() {
        if (!isAdded()) {
            return;
        }
        if (dataModel != null && dataModel.getFlashApps() != null && dataModel.getFlashApps().size() > 0) {
            recentTitle.setText(getResources().getString(R.string.zero_az_up_recent_played));
        } else {
            recentTitle.setText(getResources().getString(R.string.zero_az_up_may_you_like));
        }
        reportPlayExposure();
    }

    /**
     * Holds the fragment through a WeakReference so that queued loader work does not keep it
     * reachable after it is gone.
     */
    public abstract static class RecentAppsTask implements Runnable {
        protected WeakReference<ZeroScrollAZUpSecondFragment> fragmentRef;
        protected List<FlashApp> recentApps;

        public RecentAppsTask(ZeroScrollAZUpSecondFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public RecentAppsTask(ZeroScrollAZUpSecondFragment fragment, List<FlashApp> recentApps) {
            fragmentRef = new WeakReference<>(fragment);
            this.recentApps = recentApps;
        }
    }

    /**
     * Recent flash apps are read on PushHelperDiscovery's loader handler and the result is posted back
     * through uiHandler. Nothing is queued while the flash, hot and top lists are all empty, so
     * this does nothing until a network callback has filled one of them.
     */
    private void loadRecentApps(final Context hostContext) {
        AppLog.debug("ZeroScrollAZUpSecondFragment"+"loadOnlineMyGameRecently ()---->");
        if (dataModel != null) {
            if (hostContext != null && isAdded()) {
                if (dataModel != null && dataModel.getFlashApps().size() == 0
                        && dataModel.getHotPrograms().size() == 0 && dataModel.getTopPrograms().size() == 0) {
                    return;
                }
                // The read runs off the UI thread on the loader handler; the result comes back
                // through SecondFragmentLoadTask on uiHandler.
                PushHelperDiscovery.getInstance(hostContext).getLoaderHandler().post(new RecentAppsTask(this) {
                    @Override
                    public void run() {
                        List<FlashApp> recentApps = null;
                        // If the fragment has been collected, recentApps stays null and nothing is
                        // posted back.
                        if (fragmentRef.get() != null) {
                            final int defaultIndex = DEFAULT_INDEX;
                            List<FlashApp> list = new ArrayList<>();
                            if (hostContext == null) {
                                recentApps = list;
                            } else {
                                try {
                                    List<FlashApp> data = FlashModel.getInstance(hostContext).getRecentFlashApps();
                                    if (data != null) {
                                        list = data;
                                    }
                                    // Caps the list at five entries, matching the five-column
                                    // grid. For example, eight recent apps become the first five.
                                    if (list.size() > 5) {
                                        list = list.subList(0, 5);
                                    }
                                    recentApps = list;
                                } catch (Exception e) {
                                    AppLog.error("getRecentData()--》" + e.getMessage());
                                    recentApps = new ArrayList<>();
                                }
                            }
                        }
                        if (recentApps != null) {
                            AppLog.debug("ZeroScrollAZUpSecondFragment"+"updateRecentData ()---->");
                            ZeroScrollAZUpSecondFragment fragment = fragmentRef.get();
                            // After onDestroyView nulls uiHandler, the result is dropped.
                            if (fragment != null && fragment.uiHandler != null) {
                                fragment.uiHandler.post(new SecondFragmentLoadTask(this, fragment, recentApps));
                            }
                        }
                    }
                });
            }
        }

    }

    /**
     * Counts flash apps plus hot programs. The one-entry placeholder hot list that
     * onRecommendForUDataLoaded may add is enough to send g_play_show, for example with 0 flash
     * apps and 1 placeholder.
     */
    private void reportPlayExposure() {
        if (dataModel != null) {
            if (dataModel.getFlashApps().size() +
                    dataModel.getHotPrograms().size() > 0) {
                if (recentExposed == 0 && !isHidden) {
                    recentExposed = 1;
                    reportEvent("g_play_show");
                }
            }
        }
    }

    /**
     * Checks recentPrograms, which holds the hot-game list set by onHotGameDataLoaded.
     */
    private void reportHotExposure() {
        if (dataModel != null && dataModel.getRecentPrograms() != null
                && dataModel.getRecentPrograms().size() > 0 && !isHidden) {
            if (0 == hotExposed) {
                reportEvent("g_hot_show");
                hotExposed = 1;
            }
        }
    }

    @Override
    public FollowHandsHelper getFollowHandsHelper() {
        return followHandsHelper;
    }

    @Override
    public void attachFollowHands(FollowHandsHelper helper) {
        followHandsHelper = helper;
    }

    /**
     * Must run before onActivityAttached, which uses the stored container id.
     */
    @Override
    public void initZeroScroll(Activity activity, int id) {
        hostActivity = activity;
        containerId = id;
    }

    @Override
    public void addPageListener(ZeroScrollPageListener pageListener) {
        allAppsHost = pageListener;
    }

    /**
     * Adds the fragment only if it is not already added, under a fixed tag.
     * commitAllowingStateLoss lets the add go through even after the activity's state has been
     * saved. executePendingTransactions runs it at once instead of on a later pass. Errors are
     * printed and swallowed.
     */
    @Override
    public void onActivityAttached(Activity activity) {
        Logger.logDebug("ZeroScrollAZUpSecondFragmentdevuser1 "+"addFragment()-->");
        if (!isAdded()) {
            if (activity != null) {
                try {
                    Logger.logDebug("ZeroScrollAZUpSecondFragmentdevuser1 "+"addFragment()-- add fragment->");
                    activity.getFragmentManager().beginTransaction().add(
                            containerId, this, "esc_az_up_second_fragment").commitAllowingStateLoss();
                    activity.getFragmentManager().executePendingTransactions();
                } catch (Throwable throwable) {
                    throwable.printStackTrace();
                }
            }

        } else {
            Logger.logDebug("ZeroScrollAZUpSecondFragmentdevuser1"+"addFragment()--isAdded ->" + isAdded());
        }

    }

    /**
     * zeroScrollView.isScrollDown turns the requested visibility into a full-or-zero target; the
     * false argument asks for a non-immediate move.
     */
    @Override
    public void setVisibleForScroll(boolean visible) {
        if (zeroScrollView != null) {
            zeroScrollView.onScrollView2FullOrZero(zeroScrollView.isScrollDown(visible, true), false);
        }
    }

    @Override
    public void setZeroScrollListener(IZeroScroll listener) {
        zeroScrollListener = listener;
    }

    @Override
    public View getZeroScrollView() {
        return zeroScrollView;
    }

    /**
     * Offsets that arrive before the fragment is attached are ignored.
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
     * Returns false while hidden so the caller handles back itself. Otherwise it scrolls the page
     * to zero, at once or not as asked, and consumes the event.
     */
    @Override
    public boolean handleBack(boolean immediately) {
        Logger.logDebug("ZeroScrollAZUpSecondFragment"+"ZeroScrollAZUpSecondFragment "
                + "backall-->back2AllApps() -isHidden->" + isHidden);
        Logger.logDebug("ZeroScrollAZUpSecondFragment" + "backall-->"
                + "ZeroScrollAZUpSecondFragment-->back2AllApps() -immediately->" + immediately);
        if (isHidden) {
            return false;
        }
        if (zeroScrollView != null) {
            zeroScrollView.onScrollView2FullOrZero(false, immediately);
        }
        return true;
    }

    /**
     * Removes the fragment from its activity, falling back to getActivity when no host was given.
     * After this, isAdded is false and onActivityAttached can add it again.
     */
    @Override
    public void resetScroll() {
        if (!isAdded()) {
            return;
        }
        if (hostActivity == null) {
            hostActivity = getActivity();
        }
        if (hostActivity != null) {
            try {
                hostActivity.getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                hostActivity.getFragmentManager().executePendingTransactions();
            } catch (Throwable throwable) {
                Logger.logDebug("ZeroScrollAZUpSecondFragment removeFragment error = " + throwable);
            }
        }
    }

    /**
     * Passes scroll deltas from ZeroScrollView on to the registered listener.
     */
    @Override
    public void onScrollDelta(float delta) {
        if (zeroScrollListener != null) {
            zeroScrollListener.onScrollDelta(delta);
        }
    }

    @Override
    public boolean isScrollable() {
        return true;
    }

    /**
     * A visible settle sends the entry event once and rechecks the other three exposures, because
     * their data may have arrived while the page was hidden.
     */
    @Override
    public void onScrollSettled(boolean hidden) {
        isHidden = hidden;
        if (!hidden) {
            if (entryExposed == 0 && !hidden) {
                reportEvent("g_ent_show");
                entryExposed = 1;
            }

            reportPlayExposure();
            reportRecommendExposure();
            reportHotExposure();

            // 第一次显示的时候判断网络，没有联网时提示

            if (firstShow && hostActivity != null) {
                firstShow = false;
                if (!LauncherUtils.isNetworkConnected(hostActivity)) {
                    AppHelper.showShortToastResId(hostActivity, R.string.myesc_network_error);
                }
            }
        }
    }

    /**
     * Builds the page, wires the adapters to a fresh ProgramStore, starts the network loads and
     * creates uiHandler, in that order.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Sends the entry event only if the page is already visible at creation. The flags are
        // reset to 0 further down, so a later visible settle can send it again.
        if (entryExposed == 0 && !isHidden) {
            reportEvent("g_ent_show");
            entryExposed = 1;
        }

        // The page is as tall as the real display, system bars included. For example, a 1080×2400
        // panel gives a 2400 px high view.
        zeroScrollView = new ZeroScrollView(inflater.getContext());
        WindowManager manager = (WindowManager) inflater.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = manager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, point.y);
        zeroScrollView.setLayoutParams(lp);
        zeroScrollView.removeAllViews();
        if (hostActivity == null) {
            hostActivity = getActivity();
        }
        View resultView = inflater.inflate(R.layout.activity_entertainment_az_up_second_service, null);
        zeroScrollView.addView(resultView);

        hotGameTitle = resultView.findViewById(R.id.tv_hot_game);
        if (hostActivity != null) {
            LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) hotGameTitle.getLayoutParams();
            // Puts the hot-game title one and a half status-bar heights from the top; a 48 px
            // status bar gives a 72 px margin.
            params1.topMargin = (SystemBarUtils.getStatusBarHeight(hostActivity) * 3) / 2;
        }
        recommendTitle = resultView.findViewById(R.id.tv_recommend_for_you);
        recentTitle = resultView.findViewById(R.id.tv_may_u_like_recent);
        scrollView = resultView.findViewById(R.id.scoll_view_az);
        hotGameRecycler = resultView.findViewById(R.id.rv_hot_game);
        hotGameRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        hotGameRecycler.setNestedScrollingEnabled(false);

        recommendRecycler = resultView.findViewById(R.id.rv_recomment_for_you);
        recommendRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recommendRecycler.setNestedScrollingEnabled(false);

        mayLikeRecycler = resultView.findViewById(R.id.rv_may_you_like);
        mayLikeRecycler.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mayLikeRecycler.setNestedScrollingEnabled(false);

        RelativeLayout mainViewLayout = resultView.findViewById(R.id.activity_main);
        touchLayout = resultView.findViewById(R.id.rl_touch);
        touchImage = resultView.findViewById(R.id.iv_touch_up);
        RelativeLayout.LayoutParams touchParams = (RelativeLayout.LayoutParams) touchImage.getLayoutParams();

        // When LauncherUtils reports the keyboard as shown, the touch image is lifted by the
        // navigation bar height.
        if (hostActivity != null && com.transsion.widgetslistitemlayout.LauncherUtils.isKeyboardShown(hostActivity)) {
            int bottomHeight = SystemBarUtils.getNavigationBarHeight(hostActivity);
            touchParams.bottomMargin = bottomHeight;
        }
        // Posted so that it runs after layout, when touchLayout has a measured height.
        zeroScrollView.post(new SecondFragmentScrollRunnable(this));
        if (hostActivity == null) {
            hostActivity = getActivity();
        }
        // Each view gets a new store; the flash list starts empty with room for five entries.
        dataModel = new ProgramStore();
        final int maxSize = 5;
        List<FlashApp> recentApps = new ArrayList<>(maxSize);
        dataModel.setFlashApps(recentApps);
        // The hot adapter is given the store's current recent-program list and maxSize * 2, that
        // is 10, along with two further arguments of 2.
        hotGameAdapter = new GameRecommendAdapter(dataModel.getRecentPrograms(), hostActivity, maxSize * 2, 2, 2);
        // A one-span grid laid out horizontally gives a single scrolling row.
        LinearLayoutManager hotManager = new GridLayoutManager(hostActivity, 1);
        hotManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotGameRecycler.setLayoutManager(hotManager);
        hotGameRecycler.addItemDecoration(new ItemSpacingDecoration(10, 20, false));
        hotGameRecycler.setAdapter(hotGameAdapter);
        recommendAdapter = new RecommendAdapter(dataModel.getTopPrograms(), hostActivity, 16);
        // Two spans horizontally means two rows; onRecommendForUDataLoaded switches this to one
        // row for short lists.
        GridLayoutManager gridViewManager = new GridLayoutManager(hostActivity, 2);
        gridViewManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendRecycler.setLayoutManager(gridViewManager);
        recommendRecycler.addItemDecoration(new ItemSpacingDecoration(8, 20, false));
        recommendRecycler.setAdapter(recommendAdapter);
        // Runs before any recent apps are loaded, so the may-like title shows first unless the
        // store already holds flash apps.
        updateRecentTitle();
        mayLikeAdapter = new GameRecentAdapter(dataModel.getFlashApps(),
                dataModel.getHotPrograms(), hostActivity, 2);
        mayLikeRecycler.setLayoutManager(new GridLayoutManager(hostActivity, 5));
        mayLikeRecycler.setAdapter(mayLikeAdapter);
        // Clears the exposure flags for this view, including an entry event that may have been
        // sent above.
        recentExposed = 0;
        entryExposed = 0;
        recommendExposed = 0;
        hotExposed = 0;
        if (hostActivity == null) {
            hostActivity = getActivity();
        }
        if (hostActivity != null) {
            // The callback is registered before the two requests of 12 items each, so their
            // results reach this fragment.
            PushHelperDiscovery.getInstance(hostActivity).setDataLoadCallback(this);

            PushHelperDiscovery.getInstance(hostActivity).loadHotGames("https://ins.apps.example/instantApps",
                    12);
            PushHelperDiscovery.getInstance(hostActivity)
                    .loadRecommendForUPush("https://ins.apps.example/instantApps", 12);
        }

        loadRecentApps(hostActivity);
        firstShow = true;
        // uiHandler is created after loadRecentApps, but the posted task only uses it once the
        // loader thread has finished.
        uiHandler = new Handler();
        zeroScrollView.setFollowHandsHelper(followHandsHelper);
        return zeroScrollView;
    }

    /**
     * Tears down the scroll view and its follow-hands helper, then tells the all-apps container
     * that the page is gone.
     */
    @Override
    public void onDestroy() {
        if (zeroScrollView != null) {
            zeroScrollView.onDestroy();
            zeroScrollView = null;
            followHandsHelper = null;
        }
        if (allAppsHost != null) {
            ((AllAppsContainerView) allAppsHost).onZeroScrollPageDestroyed();
        }
        super.onDestroy();
    }

    /**
     * Resets the exposure flags and empties the four store lists in place. It removes all pending
     * uiHandler work so that no SecondFragmentLoadTask runs against the destroyed view. It assumes
     * onCreateView has created dataModel.
     */
    @Override
    public void onDestroyView() {
        recentExposed = 0;
        entryExposed = 0;
        recommendExposed = 0;
        hotExposed = 0;
        dataModel.getRecentPrograms().clear();
        dataModel.getTopPrograms().clear();
        dataModel.getFlashApps().clear();
        dataModel.getHotPrograms().clear();
        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onBannerDataLoaded(boolean success, EntryPushResult result) {

    }

    @Override
    public void onHotDataLoaded(boolean success, RecommendHotResult result) {

    }

    /**
     * The request outcome is reported before any state check: 2 for failure, 1 for success, even
     * when detached. Only a non-empty list replaces recentPrograms, so an empty success keeps the
     * earlier hot games.
     */
    @Override
    public void onHotGameDataLoaded(boolean success, EntryPushResult pushResult) {
        if (!success) {
            reportRequest("g_hot_req", 2);
            return;
        }
        reportRequest("g_hot_req", 1);
        List<ProgramData> hotGameList = new ArrayList<>();
        if (isAdded() && (pushResult != null) && (pushResult.getData() != null) && (pushResult.getData()
                .getList() != null)) {
            if (pushResult.getData().getList().size() > 0) {
                recommendTitle.setVisibility(View.VISIBLE);
                recommendRecycler.setVisibility(View.VISIBLE);
                hotGameList = pushResult.getData().getList();
                if (hotGameList != null && !hotGameList.isEmpty()) {
                    dataModel.setRecentPrograms(hotGameList);
                }
                reportHotExposure();
                // Hot data now exists, so the recent-app load, which skips while every list is
                // empty, can proceed.
                loadRecentApps(hostActivity);
                hotGameAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onTopicDataLoaded(boolean success, RecommendTopicListResult result) {

    }

    @Override
    public void onTodayRecommendDataLoaded(boolean success,
                                           EntryPushResult pushResult) {

    }

    @Override
    public void onPause() {
        Logger.logDebug("ZeroScrollAZUpSecondFragment--onPause() — —> ");
        super.onPause();
    }

    /**
     * Reports the request outcome, then stores a non-empty recommendation list as top programs. It
     * sizes the grid to the list, derives the hot programs from its tail and reloads recent apps.
     * removeInstalledPrograms runs after every successful response, empty or not.
     */
    @Override
    public void onRecommendForUDataLoaded(boolean success,
                                          EntryPushResult pushResult) {

        if (!success) {
            reportRequest("g_rec_req", 2);
            return;
        }
        reportRequest("g_rec_req", 1);
        List<ProgramData> recommendForUList = new ArrayList<>();
        List<ProgramData> recommendForUPInstallList = new ArrayList<>();
        if (isAdded() && (pushResult != null) && (pushResult.getData() != null) && (pushResult.getData()
                .getList() != null)) {
            if (pushResult.getData().getList().size() > 0) {

                recommendTitle.setVisibility(View.VISIBLE);
                recommendRecycler.setVisibility(View.VISIBLE);
                recommendForUList = pushResult.getData().getList();

                List<ProgramData> unInstallList = new ArrayList<>();
                if (hostActivity == null) {
                    unInstallList = new ArrayList<>();
                } else {
                    List<ProgramData> programListAll = PushHelperDiscovery.getInstance(hostActivity)
                            .getProgramList();
                    List<ProgramData> programList = new ArrayList<>();
                    for (ProgramData data : programListAll) {
                        if (data.getSmallRoutineFirstType() == 0) {
                            programList.add(data);
                        }
                    }
                    unInstallList = programList;
                }
                HashSet<Integer> pushIds = new HashSet<>();
                List<ProgramData> unInstallRemoveList = new ArrayList<>();
                if (!recommendForUPInstallList.isEmpty()) {
                    for (ProgramData recommendData : recommendForUPInstallList) {
                        if (!pushIds.contains(recommendData.getPushId())) {
                            unInstallRemoveList.add(recommendData);
                        }
                        pushIds.add(recommendData.getPushId());
                    }
                }
                if (!unInstallList.isEmpty()) {
                    for (ProgramData data : unInstallList) {
                        if (!pushIds.contains(data.getPushId())) {
                            unInstallRemoveList.add(data);
                        }
                        pushIds.add(data.getPushId());
                    }
                }
                final int maxSize = 16;
                if (unInstallRemoveList.size() > maxSize) {
                    unInstallRemoveList.subList(0, maxSize);
                }
                if (recommendForUList != null && !recommendForUList.isEmpty()) {
                    dataModel.setTopPrograms(recommendForUList);
                }

                reportRecommendExposure();
                // Lists of up to 8 items use one row; longer lists use two, so 12 items fill two
                // rows of six columns.
                if (recommendForUList.size() <= 8) {
                    ((GridLayoutManager) recommendRecycler.getLayoutManager()).setSpanCount(1);
                } else {
                    ((GridLayoutManager) recommendRecycler.getLayoutManager()).setSpanCount(2);
                }
                recommendAdapter.notifyDataSetChanged();

                // The last four recommendations, reversed, become the hot programs. For example,
                // with 10 items, indexes 6 to 9 are shown as 9, 8, 7, 6. A list of fewer than four
                // items yields none.
                List<ProgramData> hotGanes = new ArrayList<>();
                try {
                    if (!recommendForUList.isEmpty()) {
                        int hotGamesSize = recommendForUList.size();
                        if (hotGamesSize >= 4) {
                            int firstIndex = hotGamesSize - 4;
                            int endIndex = hotGamesSize;
                            hotGanes = recommendForUList.subList(firstIndex, endIndex);
                            Collections.reverse(hotGanes);
                        }
                    }
                } catch (Exception e) {
                    AppLog.error("initGameMayULike error=" + e);
                }
                // With no tail, a single entry with id -1 is stored, so the hot list is never left
                // empty here.
                if (hotGanes.isEmpty()) {
                    hotGanes.add(new ProgramData(new ProgramData.Builder().setId(-1)));
                }
                if (!hotGanes.isEmpty()) {
                    dataModel.setHotPrograms(hotGanes);
                }
                loadRecentApps(hostActivity);
            }
        }
        mayLikeAdapter.removeInstalledPrograms();
    }

    /**
     * Reloads recent apps on each resume, so the recent grid reflects apps opened while the
     * launcher was in the background.
     */
    @Override
    public void onResume() {
        Logger.logDebug("ZeroScrollAZUpSecondFragment--onResume() — —> ");
        if (hostActivity == null) {
            hostActivity = getActivity();
        }
        super.onResume();
        loadRecentApps(hostActivity);
    }

    /**
     * Registers this fragment as the view's IZeroScroll so that ZeroScrollView can call back with
     * deltas and settle states.
     */
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        if (zeroScrollView != null) {
            zeroScrollView.setIZeroScroll(this);
        }
    }

    /**
     * A screen counts as large when ItelUtils.isSupported is set and the width exceeds 1023
     * dp, that is, 1024 dp or more. This also overwrites hostActivity with getActivity(), which
     * may be null. When detached, the application context is used for the measurement.
     */
    public boolean isLargeScreen() {
        Activity activity = getActivity();
        Context hostContext = activity;
        hostActivity = activity;
        if (hostContext == null) {
            LauncherAppState.ensureInstance();
            hostContext = LauncherAppState.getAppContext();
        }

        int isPad = DeviceMetrics.getScreenWidthDp(hostContext);
        final int largeSreenLimit = 1023;
        if (ItelUtils.isSupported && (isPad > largeSreenLimit)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Every event carries plan 2 and type 1 on a large screen or 2 otherwise, and is posted under
     * id 1034. Each call runs isLargeScreen, which also reassigns hostActivity.
     */
    public void reportEvent(String eventName) {
        Bundle bundle = new Bundle();
        bundle.putInt("plan", 2);
        if (isLargeScreen()) {
            bundle.putInt("type", 1);
        } else {
            bundle.putInt("type", 2);
        }
        AthenaTracker.postEvent(1034, eventName, bundle);
        AppLog.debug("ZeroScrollAZUpSecondFragment"+"reportAnalytis ()---->plan:2;type:"
                + bundle.getInt("type") + ";tid:1034;eventName:" + eventName);
    }

    /**
     * Same bundle as reportEvent plus the request field, which callers set to 1 on success and 2
     * on failure.
     */
    public void reportRequest(String eventName, int request) {
        Bundle bundle = new Bundle();
        bundle.putInt("plan", 2);
        if (isLargeScreen()) {
            bundle.putInt("type", 1);
        } else {
            bundle.putInt("type", 2);
        }
        bundle.putInt("request", request);
        AthenaTracker.postEvent(1034, eventName, bundle);
        AppLog.debug("ZeroScrollAZUpSecondFragment"+"reportAnalytisReq ()---->plan:2;type:" + bundle.getInt(
                "type") + ";request:" + bundle.getInt("request") + ";tid:1034;eventName:"
                + eventName);
    }

    /**
     * Posted on the UI handler with the loaded recent flash apps: they replace the may-like list.
     */
    static class SecondFragmentLoadTask implements Runnable {
        private final ZeroScrollAZUpSecondFragment fragment;
        private final List<FlashApp> recentApps;

        SecondFragmentLoadTask(Runnable loader, ZeroScrollAZUpSecondFragment fragment, List<FlashApp> recentApps) {
            this.fragment = fragment;
            this.recentApps = recentApps;
        }

        @Override
        public void run() {
            // Stops if the fragment was removed or its store is gone before the post ran.
            if (!fragment.isAdded() || fragment.dataModel == null) {
                return;
            }
            // Refills the store's existing flash list in place instead of assigning a new list.
            List<FlashApp> apps = fragment.dataModel.getFlashApps();
            apps.clear();
            apps.addAll(recentApps);
            if (fragment.mayLikeAdapter != null) {
                fragment.mayLikeAdapter.notifyDataSetChanged();
            }
            fragment.updateRecentTitle();
        }
    }

    /**
     * Runs once the page is laid out: hands the nested scroll view to the zero scroll view, less
     * the touch bar that covers its bottom.
     */
    static class SecondFragmentScrollRunnable implements Runnable {
        private final ZeroScrollAZUpSecondFragment fragment;

        SecondFragmentScrollRunnable(ZeroScrollAZUpSecondFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // The view may have been destroyed before this post ran; a missing touch bar counts as
            // 0 px.
            if (fragment.zeroScrollView != null && fragment.scrollView != null) {
                fragment.zeroScrollView.setAZUPScrollView(fragment.scrollView,
                        fragment.touchLayout != null ? fragment.touchLayout.getHeight() : 0);
            }
        }
    }
}
