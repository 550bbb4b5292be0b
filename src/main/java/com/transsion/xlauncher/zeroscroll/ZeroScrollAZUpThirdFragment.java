/*
 * Builds and runs a zero-scroll entertainment page: a ZeroScrollView wraps an inflated layout with
 * a banner pager and three RecyclerViews (hot games, recommended, may-like/recent), and all of
 * them read from one ProgramStore. Data arrives through the IZeroDataLoad callbacks for banner,
 * hot game and recommend results. Each callback reports the request outcome, fills the store,
 * refreshes views and calls loadRecentData. loadRecentData reads recent flash apps on the
 * PushHelperDiscovery loader handler and posts them back through uiHandler. Exposure events wait
 * on `hidden`, which onScrollSettled sets, and on 0/1 flags that resetExposureState clears. The
 * host adds the fragment with initZeroScroll then onActivityAttached, and removes it with
 * resetScroll.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.allapps.AllAppsContainerView;
import com.transsion.flashapp.model.FlashModel;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.Logger;
import com.transsion.xlauncher.escenter.view.bannerview.BannerViewHolder;
import com.transsion.xlauncher.escenter.view.bannerview.BannerViewPager;
import com.transsion.xlauncher.escenter.view.bannerview.holder.HolderCreator;
import com.transsion.xlauncher.escenter.view.bannerview.indicator.DashRoundIndicatorView;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;
import com.transsion.xlauncher.push.PushHelperDiscovery;
import com.transsion.xlauncher.push.bean.EntryPushResult;
import com.transsion.xlauncher.push.bean.IZeroDataLoad;
import com.transsion.xlauncher.push.bean.ProgramData;
import com.transsion.xlauncher.push.bean.RecommendHotResult;
import com.transsion.xlauncher.push.bean.RecommendTopicListResult;
import com.transsion.xlauncher.zeroscroll.discovery.DiscoveryHelper;
import app.util.CommonUtils;
import flash.launch.FlashAppLauncher;
import analytics.AthenaTracker;
import app.launcher.ZeroScrollExposureTracker;
import app.recommend.ItemSpacingDecoration;
import app.recommend.game.GameRecentAdapter;
import app.recommend.game.GameRecommendAdapter;
import i.g.x.m.data.ProgramStore;
import app.log.AppLog;
import app.launcher.common.LauncherUtils;
import app.launcher.util.AppHelper;
import app.launcher.util.SystemBarUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ZeroScrollAZUpThirdFragment extends Fragment implements IZeroScroll, ZeroScrollObserver, ZeroScrollHost, IZeroDataLoad {

    /**
     * Set by addPageListener. onDestroy casts it to AllAppsContainerView, so any listener passed
     * in must be that type.
     */
    ZeroScrollPageListener allAppsListener;
    private Activity hostActivity;

    ZeroScrollView zeroScrollView;
    /**
     * Starts true and changes only in onScrollSettled. Item, section, banner-page and entrance
     * reports are dropped while it is true, and handleBack consumes back only while it is false.
     */
    boolean hidden = true;

    public static final int DEFAULT_CONTAINER_ID = 0;
    /**
     * Container view id that onActivityAttached passes to the add transaction; it comes from
     * initZeroScroll and stays 0 if that was never called.
     */
    private int containerId;

    /**
     * Nested scroll view from the layout, handed to zeroScrollView by ThirdFragmentScrollRunnable
     * and emptied in onDestroy.
     */
    AZUPNestedScrollView scrollView;

    private RecyclerView mayLikeView;
    private RecyclerView recommendView;
    private RecyclerView hotGamesView;
    private RelativeLayout touchLayout;
    private TextView recommendTitle;
    private TextView recentTitle;
    private IZeroScroll zeroScrollListener;
    private DiscoveryHelper zeroScrollHelper;
    private FollowHandsHelper followHandsHelper;
    GameRecentAdapter mayLikeAdapter;
    private BannerViewPager<ProgramData, BannerViewHolder> bannerPager;
    private DashRoundIndicatorView bannerIndicator;
    private ImageView gamesSizeBg;
    /**
     * One-shot flag for the offline toast. onCreateView sets it to true and the first visible
     * settle clears it, so the toast shows at most once per created view.
     */
    private boolean networkChecked = true;
    /**
     * Section-level one-shot flags: 0 means not yet reported, 1 means reported. The report methods
     * set them and resetExposureState puts them back to 0.
     */
    private int playShown = 0;
    private int entShown = 0;
    private int recentShown = 0;
    private int hotShown = 0;
    private int bannerShown = 0;
    private ImageView touchUpIcon;
    /**
     * These trackers get this fragment as their callback in onCreateView and are asked to log
     * visible items when the hot and recommend sections are first reported.
     */
    private ZeroScrollExposureTracker recommendExposureTracker;
    private ZeroScrollExposureTracker hotExposureTracker;
    /**
     * Replaced with a new store in each onCreateView, and its lists are cleared in onDestroyView.
     * All three adapters are built from its lists.
     */
    ProgramStore dataHolder;
    /**
     * Created in onCreateView on the calling thread's looper. onDestroyView clears it to null, and
     * background loads then drop their results.
     */
    private Handler uiHandler;

    // Per-position flags so each item's exposure is reported only once
    private int[] hotItemExposed = new int[6];
    /**
     * Positions at or past 16 are never reported, because reportItemShow checks against this
     * length before reading the flag.
     */
    private int[] recommendItemExposed = new int[16];
    private GameRecommendAdapter hotGamesAdapter;
    private GameRecommendAdapter recommendAdapter;

    /**
     * Fetches recent flash apps off the UI thread and replaces the may-like list with them. It is
     * called on view creation, on resume and after every successful data callback. Nothing is
     * loaded when the store or context is missing or the fragment isn't added. It also returns
     * early when all five store lists are non-null and empty. If any one list holds an item, or
     * any list is null, the load goes ahead.
     */
    private void loadRecentData(Context context) {
        AppLog.debug("ZeroScrollAZUpThirdFragmentloadOnlineMyGameRecently ()---->");
        if (dataHolder == null || context == null || !isAdded() || (dataHolder != null && dataHolder.getFlashApps() != null && dataHolder.getFlashApps().size() == 0 && dataHolder.getRecentPrograms() != null && dataHolder.getRecentPrograms().size() == 0
                && dataHolder.getTopPrograms() != null && dataHolder.getTopPrograms().size() == 0 && dataHolder.getHotPrograms() != null && dataHolder.getHotPrograms().size() == 0
                && dataHolder.getNewPrograms() != null && dataHolder.getNewPrograms().size() == 0)) {
            return;
        }

        // The work runs on the PushHelperDiscovery loader handler. The runnable holds the fragment only
        // weakly, so a pending load does not keep a destroyed fragment alive.
        PushHelperDiscovery.getInstance(context).getLoaderHandler().post(new WeakFragmentRunnable(this) {
            @Override
            public void run() {
                // recentList ends up null if the fragment was collected, which aborts the load. It
                // is an empty list when there is no context or the read throws. Otherwise it holds
                // at most five apps.
                List recentList;
                if (fragmentRef.get() != null) {
                    if (context == null) {
                        recentList = new ArrayList<>();
                    } else {
                        try {
                            recentList = FlashModel.getInstance(context).getRecentFlashApps();
                            if (recentList == null) {
                                recentList = new ArrayList<>();
                            }
                            // Only the five most recent apps are shown
                            if (recentList.size() > 5) {
                                // subList is a view of the model's list; ThirdFragmentDataLoadTask
                                // later copies its entries with addAll.
                                recentList = recentList.subList(0, 5);
                            }
                        } catch (Exception e) {
                            AppLog.error("getRecentData()--\u300b" + e.getMessage());
                            recentList = new ArrayList<>();
                        }
                    }
                } else {
                    recentList = null;
                }
                // A collected fragment means nothing is posted to the UI thread.
                if (recentList == null) {
                    return;
                }

                AppLog.debug("ZeroScrollAZUpThirdFragmentupdateRecentData ()---->");
                ZeroScrollAZUpThirdFragment fragment = fragmentRef.get();
                if (fragment != null) {
                    // The handler is read at run time rather than captured at post time. After
                    // onDestroyView has cleared it, the result is dropped.
                    Handler handler = fragment.uiHandler;
                    if (handler != null) {
                        // The task holds the fragment strongly, but it only runs on the UI thread
                        // and first checks isAdded and the store.
                        handler.post(new ThirdFragmentDataLoadTask(this, fragment, recentList));
                    }
                }
            }
        });
    }

    /**
     * Handles a tap on a banner page. With no network it only shows a toast. Otherwise it checks
     * the position against the banner list and scrolls the pager to the tapped page if it isn't
     * current. It then tries the program's deep link and falls back to a flash-app launch when the
     * link can't be opened. The click is reported with a 1-based place, so position 0 is sent as
     * place 1.
     */
    public static void onBannerClick(ZeroScrollAZUpThirdFragment fragment, View view, int position) {
        if (!LauncherUtils.isNetworkConnected(view.getContext())) {
            AppHelper.showShortToastResId(fragment.hostActivity, R.string.text_no_network);
            return;
        }

        ProgramStore programs = fragment.dataHolder;
        // The bounds check keeps a click on a stale page from reading past a banner list that has
        // since been replaced with a shorter one.
        if (programs != null && programs.getNewPrograms() != null && programs.getNewPrograms().size() > 0
                && position < programs.getNewPrograms().size()) {
            if (position != fragment.bannerPager.getCurrentItem()) {
                fragment.bannerPager.setCurrentItem(position, true);
            }
            ProgramData program = programs.getNewPrograms().get(position);
            FlashApp app = com.transsion.widgetslistitemlayout.LauncherUtils.toFlashApp(program);
            // Fall back to launching the flash app when the deep link can't be opened
            boolean launched = com.transsion.widgetslistitemlayout.LauncherUtils.openAhaDeepLink(view, app.getDeepLink());
            if (!launched) {
                com.transsion.widgetslistitemlayout.LauncherUtils.disableAhaApp(view.getContext());
                PushHelperDiscovery.getInstance(fragment.hostActivity).postSmallRoutineClick(app.getAppId());
                FlashAppLauncher.launch(view.getContext(), app, "4", 0);
            }
            fragment.reportAnalytics(-1, "g_ban_click", position + 1);
        }
    }

    /**
     * Passed to bannerPager.setHolderCreator in onCreateView.
     */
    public static class BannerPageListener implements HolderCreator<BannerViewHolder> {
    }

    /**
     * Posts a section-level event with plan 3. type is 1 when the store app is available and 2
     * otherwise. An id of -1 means event id 1034. place is added only when it is positive, so -1
     * and 0 both leave it out. Example: reportAnalytics(-1, "g_ban_click", 3) posts to 1034 with
     * place 3.
     */
    public void reportAnalytics(int id, String eventName, int place) {
        Bundle bundle = CommonUtils.newBundleInt("plan", 3);
        bundle.putInt("type", LauncherUtils.isStoreAppAvailable(getSafeContext()) ? 1 : 2);
        // The two nested checks together mean place > 0; callers pass -1 for no place.
        if (place != -1) {
            if (place > 0) {
                bundle.putInt("place", place);
            }
        }

        if (id == -1) {
            AthenaTracker.postEvent(1034, eventName, bundle);
        } else {
            AthenaTracker.postEvent(id, eventName, bundle);
        }
        AppLog.debug("ZeroScrollAZUpThirdFragmentreportAnalytis ()---->"
                + "plan:3"
                + ";type:"
                + bundle.getInt("type")
                + ";tid:"
                + id
                + ";eventName:" + eventName);
    }

    /**
     * Reports one item exposure for the recommend or hot list, chosen by which RecyclerView is
     * passed; any other view is ignored. The checks run in this order: the list has data, the page
     * is visible, the position is inside both the data list and the flag array, and the item has
     * not been reported yet. Only after the event is sent is the flag set. Example: if hot
     * position 2 becomes visible twice, the second call stops at the flag check.
     */
    public void reportItemShow(RecyclerView recyclerView, int itemPosition) {
        if (recyclerView == recommendView) {
            if (dataHolder != null && dataHolder.getTopPrograms() != null && dataHolder.getTopPrograms().size() > 0) {
                if (hidden) {
                    return;
                }

                if (itemPosition >= dataHolder.getTopPrograms().size()) {
                    return;
                }

                if (itemPosition >= recommendItemExposed.length) {
                    return;
                }
                if (recommendItemExposed[itemPosition] != 0) {
                    return;
                }
                AppLog.info("ZeroScrollAZUpThirdFragment reportViewItemsRemmendForUItemShow()  position："
                        + itemPosition);
                reportItemAnalytics(-1, "g_rec_show",
                        dataHolder.getTopPrograms().get(itemPosition).getSmallRoutineName(),
                        dataHolder.getTopPrograms().get(itemPosition).getId(), itemPosition);
                recommendItemExposed[itemPosition] = 1;
            }
        } else if (recyclerView == hotGamesView) {
            if (dataHolder != null && dataHolder.getHotPrograms() != null && dataHolder.getHotPrograms().size() > 0) {
                if (hidden) {
                    return;
                }

                if (itemPosition >= dataHolder.getHotPrograms().size()) {
                    return;
                }

                if (itemPosition >= hotItemExposed.length) {
                    return;
                }

                if (hotItemExposed[itemPosition] != 0) {
                    return;
                }

                AppLog.info("ZeroScrollAZUpThirdFragment reportViewItemsHotGamesItemShow()  position："
                        + itemPosition);
                reportItemAnalytics(-1, "g_hot_show",
                        dataHolder.getHotPrograms().get(itemPosition).getSmallRoutineName(),
                        dataHolder.getHotPrograms().get(itemPosition).getId(), itemPosition);
                hotItemExposed[itemPosition] = 1;
            }
        }
    }

    /**
     * Called from every banner page selection while the page is shown, with no one-shot flag, so
     * each swipe reports again. Because reportAnalytics drops a place of 0, the first page is
     * reported without a place.
     */
    static void reportBannerItemShow(ZeroScrollAZUpThirdFragment fragment, int itemPosition) {
        final ProgramStore programs = fragment.dataHolder;
        if (programs != null && programs.getNewPrograms() != null && fragment.dataHolder.getNewPrograms().size() > 0) {
            fragment.reportAnalytics(-1, "g_ban_show", itemPosition);
            AppLog.info("ZeroScrollAZUpThirdFragment reportBannersItemShow()  place："
                    + itemPosition);
        }
    }

    /**
     * Unlike reportAnalytics, place is always included here, even when it is 0, together with the
     * item's name and id.
     */
    private void reportItemAnalytics(int id, String eventName1, String name, int itemId, int place) {
        Bundle bundle = CommonUtils.newBundleInt("plan", 3);
        bundle.putInt("type", LauncherUtils.isStoreAppAvailable(getSafeContext()) ? 1 : 2);
        bundle.putString("name", name);
        bundle.putInt("id", itemId);
        bundle.putInt("place", place);

        if (id == -1) {
            AthenaTracker.postEvent(1034, eventName1, bundle);
        } else {
            AthenaTracker.postEvent(id, eventName1, bundle);
        }
        AppLog.debug(" reportViewsItemAnalytis ()---->"
                + "plan:3"
                + ";name:"
                + bundle.getString("name")
                + ";id:"
                + itemId
                + ";place:"
                + place
                + ";eventName:"
                + eventName1);
    }

    /**
     * Reports a data request outcome to event id 1034. The callbacks pass 1 for success and 2 for
     * failure.
     */
    public void reportRequest(String eventName2, int request) {
        Bundle bundle = CommonUtils.newBundleInt("plan", 3);
        bundle.putInt("type", LauncherUtils.isStoreAppAvailable(getSafeContext()) ? 1 : 2);
        bundle.putInt("request", request);
        AthenaTracker.postEvent(1034, eventName2, bundle);
        AppLog.debug("ZeroScrollAZUpThirdFragmentreportAnalytisReq ()---->"
                + "plan:3"
                + ";type:"
                + bundle.getInt("type")
                + ";request:"
                + bundle.getInt("request")
                + ";tid:1034"
                + ";eventName:"
                + eventName2);
    }


    @Override
    public FollowHandsHelper getFollowHandsHelper() {
        return followHandsHelper;
    }


    /**
     * The helper reaches the view only in onCreateView, so it must be attached before the view is
     * created to take effect. onDestroy clears it.
     */
    @Override
    public void attachFollowHands(FollowHandsHelper helper) {
        this.followHandsHelper = helper;
    }


    /**
     * Must run before onActivityAttached, because that method uses containerId for the add
     * transaction.
     */
    @Override
    public void initZeroScroll(Activity launcher, int containerId) {
        this.hostActivity = launcher;

        this.containerId = containerId;
    }

    @Override
    public void addPageListener(ZeroScrollPageListener listener) {
        this.allAppsListener = listener;
    }

    /**
     * Adds this fragment to the launcher's container under a fixed tag. It skips when already
     * added, when there is no launcher, or when a fragment with that tag already exists, so
     * repeated calls add it once. executePendingTransactions runs the add before this returns, and
     * any failure is logged and swallowed.
     */
    @Override
    public void onActivityAttached(Activity launcher) {

        if (isAdded() || launcher == null) {
            return;
        }

        final Fragment fragment = launcher.getFragmentManager().findFragmentByTag("esc_az_up_third_fragment");
        if (fragment != null) {
            return;
        }


        try {
            Logger.logDebug("ZeroScrollAZUpThirdFragment addFragment()-- add fragment->");
            launcher.getFragmentManager().beginTransaction()
                    .add(containerId, this, "esc_az_up_third_fragment")
                    .commitAllowingStateLoss();
            launcher.getFragmentManager().executePendingTransactions();

        } catch (Throwable e) {
            Logger.logError("ZeroScrollAZUpThirdFragment addFragment()-- add fragment->" + e.getMessage());
        }
    }

    /**
     * Base runnable that keeps the fragment only through a WeakReference. Its run does nothing, so
     * subclasses override it. apps is set only by the two-argument constructor.
     */
    public static class WeakFragmentRunnable implements Runnable {
        protected WeakReference<ZeroScrollAZUpThirdFragment> fragmentRef;
        protected List<FlashApp> apps;

        public WeakFragmentRunnable(ZeroScrollAZUpThirdFragment fragment) {
            fragmentRef = new WeakReference<>(fragment);
        }

        public WeakFragmentRunnable(ZeroScrollAZUpThirdFragment fragment, List<FlashApp> dEntryLists) {
            fragmentRef = new WeakReference<>(fragment);
            apps = dEntryLists;

        }

        @Override
        public void run() {

        }
    }


    /**
     * Turns the requested visibility into a scroll direction through isScrollDown and asks the
     * view to animate, not jump, to the full or zero position.
     */
    @Override
    public void setVisibleForScroll(boolean visible) {

        if (zeroScrollView != null) {
            zeroScrollView.onScrollView2FullOrZero(zeroScrollView.isScrollDown(visible, true), false);
        }
    }

    @Override
    public void setZeroScrollListener(IZeroScroll zero) {
        this.zeroScrollListener = zero;
    }

    @Override
    public View getZeroScrollView() {
        return zeroScrollView;
    }

    /**
     * Offsets are ignored until the fragment is added, because zeroScrollView is built in
     * onCreateView.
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
     * Consumes back only while the page is shown: it asks the view to scroll away, immediately or
     * animated as requested, and returns true. While hidden it returns false so the caller handles
     * back.
     */
    @Override
    public boolean handleBack(boolean immediate) {
        Logger.logDebug("ZeroScrollAZUpThirdFragmentZeroScrollAZUpThirdFragment backall-->back2AllApps() -isHidden->" + hidden);
        Logger.logDebug("ZeroScrollAZUpThirdFragmentbackall-->ZeroScrollAZUpThirdFragment-->back2AllApps() -immediately->" + immediate);
        if (!hidden) {
            if (zeroScrollView != null) {
                zeroScrollView.onScrollView2FullOrZero(false, immediate);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes this fragment from the host's FragmentManager and runs the transaction immediately;
     * errors are logged and swallowed. It does nothing if the fragment isn't added.
     */
    @Override
    public void resetScroll() {

        if (!isAdded()) {
            return;
        }

        if (hostActivity != null) {
            try {
                hostActivity.getFragmentManager()
                        .beginTransaction()
                        .remove(this)
                        .commitAllowingStateLoss();
                hostActivity.getFragmentManager().executePendingTransactions();

            } catch (Throwable e) {
                CommonUtils.logThrowable("ZeroScrollAZUpThirdFragment removeFragment error = ", e);
            }
        }
    }

    /**
     * Receives the settled visibility and stores it first, so the reports below see the new value.
     * Each settle to visible posts the view event, because that event has no flag. It then sends
     * the one-shot entrance event and the play, recommend, hot and banner show checks. Each
     * section reports only if it already has data, and a section still empty now is reported later
     * by its data callback.
     */
    @Override
    public void onScrollSettled(boolean hidden) {
        this.hidden = hidden;
        if (!hidden) {
            if (!this.hidden) {
                reportAnalytics(10348001, "MMyENTView", -1);
            }

            if (entShown == 0 && !this.hidden) {
                reportAnalytics(-1, "g_ent_show", -1);
                entShown = 1;
            }

            reportPlayShow();

            reportRecommendShow();

            reportHotShow();

            reportBannerShowIfReady();

            // Checked once per created view, so later settles don't repeat the offline toast.
            if (networkChecked) {
                networkChecked = false;
                if (hostActivity != null && !LauncherUtils.isNetworkConnected(hostActivity)) {
                    AppHelper.showShortToastResId(hostActivity, R.string.myesc_network_error);
                }
            }
        }
    }

    /**
     * Picks the title from the recent flash apps: "recent played" when there is at least one, "may
     * you like" otherwise. It then retries the play-show report, since that depends on the same
     * data.
     */
    final void updateMayLikeTitle() {
        if (!isAdded()) {
            return;
        }
        if (dataHolder != null && dataHolder.getFlashApps() != null && dataHolder.getFlashApps().size() > 0) {
            recentTitle.setText(getResources().getString(R.string.zero_az_up_recent_played));
        } else {
            recentTitle.setText(getResources().getString(R.string.zero_az_up_may_you_like));
        }

        reportPlayShow();
    }

    /**
     * Sends g_ban_show once when banner data exists and the page is visible. It is called on
     * settle and after banner data arrives, so whichever comes second triggers it.
     */
    private void reportBannerShowIfReady() {
        if (dataHolder != null && dataHolder.getNewPrograms() != null && dataHolder.getNewPrograms().size() > 0) {
            if (hidden) {
                return;
            }
            if (bannerShown == 0) {
                reportAnalytics(-1, "g_ban_show", -1);
                bannerShown = 1;
            }
        }
    }

    /**
     * The play section counts as shown when recent flash apps plus recent programs number more
     * than zero. Example: 0 flash apps and 4 recent programs gives 4, so it is reported. The flag
     * is set only while visible, so a call made while hidden leaves it for a later try.
     */
    private void reportPlayShow() {
        if (dataHolder != null) {
            final int size = dataHolder.getFlashApps().size();
            if (dataHolder.getRecentPrograms().size() + size > 0 && playShown == 0) {
                if (!hidden) {
                    playShown = 1;
                    reportAnalytics(-1, "g_play_show", -1);
                }
            }
        }
    }

    /**
     * One-shot g_hot_show once hot data exists and the page is visible. On that first report it
     * also asks an exposure tracker to log the items already on screen.
     */
    private void reportHotShow() {
        if (dataHolder != null && dataHolder.getHotPrograms() != null && dataHolder.getHotPrograms().size() > 0) {
            if (hidden) {
                return;
            }

            if (hotShown == 0) {
                reportAnalytics(-1, "g_hot_show", -1);
                recommendExposureTracker.logVisibleItems(recommendView, this);
                hotShown = 1;
            }
        }
    }

    /**
     * One-shot g_rec_show on the same terms as the hot section, also starting a visible-item pass
     * of an exposure tracker on the first report.
     */
    private void reportRecommendShow() {
        if (dataHolder != null && dataHolder.getTopPrograms() != null && dataHolder.getTopPrograms().size() > 0) {
            if (hidden) {
                return;
            }

            if (recentShown == 0) {
                reportAnalytics(-1, "g_rec_show", -1);
                hotExposureTracker.logVisibleItems(hotGamesView, this);
                this.recentShown = 1;
            }
        }
    }


    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Builds the whole page on each view creation. It makes a screen-height ZeroScrollView around
     * the inflated layout and configures the banner pager and three lists over a new ProgramStore.
     * It resets the exposure flags, registers for data callbacks and starts the discovery and
     * recent loads. The data callbacks later fill the lists and the banner.
     */
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // If the page is already visible when the view is rebuilt, the entrance event is sent
        // here, since no settle may follow.
        if (entShown == 0 && !hidden) {
            reportAnalytics(-1, "g_ent_show", -1);
            entShown = 1;
        }


        zeroScrollView = new ZeroScrollView(inflater.getContext());
        WindowManager wm = (WindowManager) inflater.getContext().getSystemService(Context.WINDOW_SERVICE);
        Display display = wm.getDefaultDisplay();
        Point screenSize = CommonUtils.realSize(display);
        // Height is the display's real size from CommonUtils.realSize, so the page fills the full
        // screen height.
        FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, screenSize.y);
        zeroScrollView.setLayoutParams(flp);
        zeroScrollView.removeAllViews();

        FrameLayout page = zeroScrollView;
        // Falls back to the attached activity when initZeroScroll was never called; later code
        // needs it for colors, adapters and the helper.
        if (hostActivity == null) {
            hostActivity = this.getActivity();
        }
        View view = inflater.inflate(R.layout.activity_entertainment_az_up_third_service, null);
        page.addView(view);
        // The layout was inflated with no parent, so addView gave it default FrameLayout params,
        // which is why this cast works.
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) view.getLayoutParams();
        int top = SystemBarUtils.getStatusBarHeight(getSafeContext());
        // A status bar height of 0 leaves the layout's own top margin unchanged.
        if (top != 0) {
            lp.topMargin = top + getResources().getDimensionPixelSize(R.dimen.search_item_spacing);
        }
        recommendTitle = view.findViewById(R.id.tv_recommend_for_you);
        recentTitle = view.findViewById(R.id.tv_may_u_like_recent);
        scrollView = view.findViewById(R.id.scoll_view_az);
        hotGamesView = view.findViewById(R.id.rv_hot_game);
        hotGamesView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        hotGamesView.setNestedScrollingEnabled(false);

        // The placeholder background stays visible and the pager hidden until onBannerDataLoaded
        // swaps them.
        gamesSizeBg = view.findViewById(R.id.banner_view_games_size_bg);
        gamesSizeBg.setVisibility(View.VISIBLE);
        bannerPager = view.findViewById(R.id.banner_view_games);
        bannerPager.setVisibility(View.GONE);
        bannerIndicator = view.findViewById(R.id.indicator_view_games);
        bannerIndicator.setVisibility(View.VISIBLE);
        bannerPager.setPageStyle(1);
        bannerPager.setPageMargin(getResources().getDimensionPixelOffset(R.dimen.dp_10));
        bannerPager.setRevealWidth(getResources().getDimensionPixelOffset(R.dimen.dp_0),
                getResources().getDimensionPixelOffset(R.dimen.dp_30));
        bannerPager.setHolderCreator(new BannerPageListener());
        bannerPager.setAutoPlay(true);
        bannerPager.setIndicatorStyle(8);
        bannerPager.setIndicatorSlideMode(1);
        bannerPager.setIndicatorView(bannerIndicator);
        bannerPager.setIndicatorColors(ContextCompat.getColor(hostActivity, R.color.discover_banner_indicator_normal),
                ContextCompat.getColor(hostActivity, R.color.discover_banner_indicator_checked));
        bannerPager.setIndicatorGap(getResources().getDimensionPixelOffset(R.dimen.dp_0));
        bannerPager.setIndicatorWidth(getResources().getDimensionPixelOffset(R.dimen.dp_12));
        // Taps go to onBannerClick, and page selections are reported through
        // ThirdFragmentPageChangeListener.
        bannerPager.setOnPageClickListener(new ThirdFragmentBannerListener(this));
        bannerPager.setInterval(3000);
        bannerPager.registerOnPageChangeCallback(new ThirdFragmentPageChangeListener(this));
        recommendView = view.findViewById(R.id.rv_recomment_for_you);
        recommendView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        recommendView.setNestedScrollingEnabled(false);
        mayLikeView = view.findViewById(R.id.rv_may_you_like);
        mayLikeView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mayLikeView.setNestedScrollingEnabled(false);

        touchUpIcon = view.findViewById(R.id.iv_touch_up);
        touchLayout = view.findViewById(R.id.rl_touch);
        RelativeLayout.LayoutParams iconLayoutParams = (RelativeLayout.LayoutParams) touchUpIcon.getLayoutParams();
        if (hostActivity != null && com.transsion.widgetslistitemlayout.LauncherUtils.isKeyboardShown(hostActivity)) {
            iconLayoutParams.bottomMargin = SystemBarUtils.getNavigationBarHeight(hostActivity);
        }

        // Posted so that it runs after layout, when touchLayout has a measured height.
        zeroScrollView.post(new ThirdFragmentScrollRunnable(this));

        dataHolder = new ProgramStore();


        // The flash-app list starts empty. ThirdFragmentDataLoadTask later refills the list
        // returned by getFlashApps in place rather than replacing it.
        List<FlashApp> mayLikRecentData = new ArrayList<>(5);
        mayLikRecentData = new ArrayList<>();
        dataHolder.setFlashApps(mayLikRecentData);

        hotGamesAdapter = new GameRecommendAdapter(dataHolder.getHotPrograms(),
                hostActivity, 10, true, 3, 2);

        // With horizontal orientation the span count is the number of rows, so hot games scroll
        // sideways in one row.
        GridLayoutManager manager1 = new GridLayoutManager(hostActivity, 1);
        manager1.setOrientation(LinearLayoutManager.HORIZONTAL);
        hotGamesView.setLayoutManager(manager1);
        hotGamesView.addItemDecoration(new ItemSpacingDecoration(10, 20, false));
        hotGamesView.setAdapter(hotGamesAdapter);
        recommendAdapter = new GameRecommendAdapter(dataHolder.getTopPrograms(),
                hostActivity, 16, 3, 1);
        // Starts with two rows; onRecommendForUDataLoaded drops this to one row when eight or
        // fewer items arrive.
        GridLayoutManager manager2 = new GridLayoutManager(hostActivity, 2);
        manager2.setOrientation(LinearLayoutManager.HORIZONTAL);
        recommendView.setLayoutManager(manager2);
        recommendView.addItemDecoration(new ItemSpacingDecoration(8, 20, false));

        recommendView.setAdapter(recommendAdapter);
        // Five columns, matching the five-app cap in loadRecentData.
        GridLayoutManager manager = new GridLayoutManager(hostActivity, 5);
        // Called before mayLikeAdapter exists; it touches only the title and the play-show check.
        updateMayLikeTitle();
        mayLikeAdapter = new GameRecentAdapter(dataHolder.getFlashApps(), dataHolder.getRecentPrograms(),
                hostActivity, 3);
        mayLikeView.setLayoutManager(manager);
        mayLikeView.setAdapter(mayLikeAdapter);

        recommendExposureTracker = new ZeroScrollExposureTracker();
        recommendExposureTracker.trackScroll(recommendView, this);
        hotExposureTracker = new ZeroScrollExposureTracker();
        hotExposureTracker.trackScroll(hotGamesView, this);

        // A new helper for each view. resetExposureState then clears every flag so the new view
        // reports its sections and items again.
        zeroScrollHelper = new DiscoveryHelper(hostActivity);
        resetExposureState();

        // Registers this fragment as the data callback before starting the load, so results reach
        // the On*Loaded methods. onDestroyView unregisters both.
        if (hostActivity != null) {
            PushHelperDiscovery.getInstance(hostActivity).setDataLoadCallback(this);
            getZeroScrollHelper().setDataListener(this);
            getZeroScrollHelper().loadDiscoveryData();
        }
        loadRecentData(hostActivity);
        networkChecked = true;
        uiHandler = new Handler();

        zeroScrollView.setFollowHandsHelper(followHandsHelper);

        return zeroScrollView;
    }

    /**
     * Clears every section flag and item flag. recommendItemExposed is rebuilt with 16 slots if
     * onDestroy cleared it to null; hotItemExposed is never cleared to null, so it needs no check.
     */
    private void resetExposureState() {
        playShown = 0;
        entShown = 0;
        recentShown = 0;
        hotShown = 0;
        bannerShown = 0;
        for (int i = 0; i < hotItemExposed.length; i++) {
            hotItemExposed[i] = 0;
        }
        if (recommendItemExposed == null) {
            recommendItemExposed = new int[16];
        }
        for (int i = 0; i < recommendItemExposed.length; i++) {
            recommendItemExposed[i] = 0;
        }
    }

    /**
     * Forwards scroll deltas to the listener set through setZeroScrollListener, if any.
     */
    @Override
    public void setScrollDelta(float delta) {
        if (this.zeroScrollListener != null) {
            this.zeroScrollListener.setScrollDelta(delta);
        }
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Lets the view call back into this fragment for scroll state.
        if (zeroScrollView != null) {
            zeroScrollView.setIZeroScroll(this);
        }

    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Reloads recent apps on every resume so apps played elsewhere show up; it uses getActivity
     * when no host was set.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (hostActivity == null) {
            hostActivity = this.getActivity();
        }
        loadRecentData(hostActivity);

    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Unregisters the data callbacks first so no result lands on the old views. It then clears the
     * flags and every store list, and drops pending UI posts. With uiHandler cleared, background
     * loads still in flight find no handler and discard their results.
     */
    @Override
    public void onDestroyView() {
        PushHelperDiscovery.getInstance(hostActivity).setDataLoadCallback(null);
        getZeroScrollHelper().setDataListener(null);
        resetExposureState();

        dataHolder.getTopPrograms().clear();
        dataHolder.getFlashApps().clear();
        dataHolder.getRecentPrograms().clear();
        dataHolder.getNewPrograms().clear();
        dataHolder.getHotPrograms().clear();

        if (uiHandler != null) {
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }
        super.onDestroyView();
    }

    /**
     * Creates the helper lazily when it is missing and a host is known; it returns null if neither
     * exists.
     */
    public DiscoveryHelper getZeroScrollHelper() {
        if (zeroScrollHelper == null && hostActivity != null) {
            zeroScrollHelper = new DiscoveryHelper(hostActivity);
        }
        return zeroScrollHelper;
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Stops the banner auto-play loop, empties the scroll view and tells the all-apps container
     * the page is gone. It clears the listener, the view, the follow-hands helper and the tracker.
     * recommendItemExposed is cleared here too, and resetExposureState rebuilds it.
     */
    @Override
    public void onDestroy() {
        if (bannerPager != null) {
            bannerPager.stopLoop();
        }

        if (scrollView != null) {
            scrollView.removeAllViews();
            scrollView = null;
        }
        zeroScrollListener = null;

        if (zeroScrollView != null) {
            zeroScrollView.onDestroy();
            zeroScrollView = null;
            followHandsHelper = null;
        }
        if (allAppsListener != null) {
            ((AllAppsContainerView) allAppsListener).onZeroScrollPageDestroyed();
        }
        allAppsListener = null;
        hotExposureTracker = null;
        recommendItemExposed = null;
        super.onDestroy();
    }


    /**
     * A failed banner load reports request 2 and stops. A success reports request 1 before
     * validating, so an empty list still counts as a successful request. Valid data is stored, the
     * banner show is reported, and the placeholder is swapped for the pager before the recent apps
     * are reloaded.
     */
    @Override
    public void onBannerDataLoaded(boolean success, EntryPushResult result) {
        if (!success) {
            reportRequest("g_ban_req", 2);
            return;
        }
        reportRequest("g_ban_req", 1);
        List<ProgramData> programList = new ArrayList<>();
        if (!isAdded() || result == null || result.getData() == null || result.getData().getList() == null
                || result.getData().getList().size() <= 0) {
            return;
        }
        programList = result.getData().getList();
        if (programList != null && !programList.isEmpty()) {
            dataHolder.setNewPrograms(programList);
        }
        reportBannerShowIfReady();

        // The fragment can be detached while the report above runs, and the views below belong to
        // the created view.
        if (!isAdded()) {
            return;
        }
        gamesSizeBg.setVisibility(View.GONE);
        bannerPager.setVisibility(View.VISIBLE);
        bannerPager.setData(dataHolder.getNewPrograms());
        loadRecentData(hostActivity);
    }

    @Override
    public void onTopicDataLoaded(boolean b, RecommendTopicListResult recommendTopicListResult) {

    }

    @Override
    public void onHotDataLoaded(boolean success, RecommendHotResult recommendHotResult) {

    }

    /**
     * A failed hot-game load reports request 2; a success reports 1 even when empty. With data, it
     * stores the hot list, tries the one-shot hot report and refreshes the hot adapter, then
     * reloads recent apps, which may now pass the all-empty check.
     */
    @Override
    public void onHotGameDataLoaded(boolean success, EntryPushResult result) {
        if (!success) {
            reportRequest("g_hot_req", 2);
            return;
        }
        reportRequest("g_hot_req", 1);
        List<ProgramData> hotList = new ArrayList<>();
        if (!isAdded() || result == null || result.getData() == null || result.getData().getList() == null
                || result.getData().getList().size() <= 0) {
            return;
        }
        recommendTitle.setVisibility(View.VISIBLE);
        recommendView.setVisibility(View.VISIBLE);
        hotList = result.getData().getList();
        if (hotList != null && !hotList.isEmpty()) {
            dataHolder.setHotPrograms(hotList);
        }
        reportHotShow();
        hotGamesAdapter.notifyDataSetChanged();
        loadRecentData(hostActivity);
    }


    /**
     * Handles the recommend result. A failure reports request 2; a success reports 1. An empty
     * result only prunes installed programs from the may-like list. With data, it stores the top
     * programs, reports the section and picks one or two rows. It then fills the may-like recent
     * programs from the last four items, reloads recent apps and prunes installed programs.
     */
    @Override
    public void onRecommendForUDataLoaded(boolean success, EntryPushResult result) {
        if (!success) {
            reportRequest("g_rec_req", 2);
            return;
        }
        reportRequest("g_rec_req", 1);

        List<ProgramData> recommendList = new ArrayList<>();
        List<ProgramData> recentSmallRoutineLists = new ArrayList<>();
        if (!isAdded() || result == null || result.getData() == null || result.getData().getList() == null
                || result.getData().getList().size() <= 0) {
            mayLikeAdapter.removeInstalledPrograms();
            return;
        }
        recommendTitle.setVisibility(View.VISIBLE);
        recommendView.setVisibility(View.VISIBLE);
        recommendList = result.getData().getList();
        List<ProgramData> dataList = new ArrayList<>();
        List<ProgramData> types = PushHelperDiscovery.getInstance(hostActivity).getProgramList();
        List<ProgramData> typeList = new ArrayList<>();
        for (ProgramData data : types) {
            if (data.getSmallRoutineFirstType() == 0) {
                typeList.add(data);
            }
        }
        Set<Object> pushSet = new HashSet<>();
        List<ProgramData> endList = new ArrayList<>();
        if (!dataList.isEmpty()) {
            for (ProgramData data : dataList) {
                if (!pushSet.contains(data.getPushId())) {
                    endList.add(data);
                }
                pushSet.add(data.getPushId());
            }
        }
        if (!typeList.isEmpty()) {
            for (ProgramData data : typeList) {
                if (!pushSet.contains(data.getPushId())) {
                    endList.add(data);
                }
                pushSet.add(data.getPushId());
            }
        }
        if (endList.size() > 16) {
            endList.subList(0, 16);
        }
        if (recommendList != null && !recommendList.isEmpty()) {
            dataHolder.setTopPrograms(recommendList);
        }
        reportRecommendShow();
        // Few items fit in a single row, otherwise use two rows
        if (recommendList.size() <= 8) {
            GridLayoutManager recommendManager = (GridLayoutManager) recommendView.getLayoutManager();
            recommendManager.setSpanCount(1);

        } else {
            GridLayoutManager recommendManager = (GridLayoutManager) recommendView.getLayoutManager();
            recommendManager.setSpanCount(2);
        }
       // Deferred to the view's queue, so the refresh runs after this callback has changed the
       // span count.
       recommendView.post(new Runnable() {
           @Override
           public void run() {
               if (recommendAdapter != null) {
                   recommendAdapter.notifyDataSetChanged();
               }
           }
       });
        // Takes the last four recommended items in reverse order. Example: with 10 items, indices
        // 6..9 become 9, 8, 7, 6. Because subList is a view, the reverse also reorders those
        // entries inside recommendList itself. Fewer than four items leaves the list empty.
        List<ProgramData> mayLikeList = new ArrayList<>();
        try {
            if (!recommendList.isEmpty()) {
                int size = recommendList.size();
                if (size >= 4) {
                    mayLikeList = recommendList.subList(size - 4, size);
                    Collections.reverse(mayLikeList);
                }
            }
        } catch (Exception e) {
            CommonUtils.logErrorException("initGameMayULike error=", e);
        }
        // An empty result becomes a single entry with id -1.
        if (mayLikeList.isEmpty()) {
            mayLikeList.add(new ProgramData(new ProgramData.Builder().setId(-1)));
        }
        if (mayLikeList != null && !mayLikeList.isEmpty()) {
            dataHolder.setRecentPrograms(mayLikeList);
        }
        loadRecentData(hostActivity);
        mayLikeAdapter.removeInstalledPrograms();
    }

    /**
     * Always true, so the zero-scroll container can always scroll this page.
     */
    @Override
    public boolean isScrollable() {
        return true;
    }

    @Override
    public void onTodayRecommendDataLoaded(boolean success, EntryPushResult result) {

    }

    /**
     * Returns the attached activity, or the launcher's application context once detached. It also
     * overwrites hostActivity with the current activity, which is null after detaching.
     */
    public Context getSafeContext() {
        Activity activity = getActivity();
        hostActivity = activity;
        if (activity == null) {
            LauncherAppState.ensureInstance();
            return LauncherAppState.getAppContext();
        } else {
            return activity;
        }
    }

    /**
     * Posted on the UI handler with the loaded recent flash apps: they replace the may-like list.
     */
    static class ThirdFragmentDataLoadTask implements Runnable {
        private final Runnable loader;
        private final ZeroScrollAZUpThirdFragment fragment;
        private final List recentList;

        ThirdFragmentDataLoadTask(Runnable loader, ZeroScrollAZUpThirdFragment fragment, List recentList) {
            this.loader = loader;
            this.fragment = fragment;
            this.recentList = recentList;
        }

        @Override
        public void run() {
            // Skips the update when the view was torn down between posting and running.
            if (!fragment.isAdded() || fragment.dataHolder == null) {
                return;
            }
            List<FlashApp> apps = fragment.dataHolder.getFlashApps();
            // Cleared and refilled in place so the same list object keeps the new apps.
            apps.clear();
            apps.addAll(recentList);
            if (fragment.mayLikeAdapter != null) {
                fragment.mayLikeAdapter.notifyDataSetChanged();
            }
            // Runs after the list changes so the title and the play-show report see the new count.
            fragment.updateMayLikeTitle();
        }
    }

    /**
     * Forwards banner taps from the pager to the static onBannerClick handler for this fragment.
     */
    static class ThirdFragmentBannerListener implements BannerViewPager.OnPageClickListener {
        private final ZeroScrollAZUpThirdFragment fragment;

        ThirdFragmentBannerListener(ZeroScrollAZUpThirdFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPageClick(View view, int position) {
            onBannerClick(fragment, view, position);
        }
    }

    /**
     * Reports each selected banner page while the page is shown.
     */
    static class ThirdFragmentPageChangeListener extends androidx.viewpager2.widget.ViewPager2.OnPageChangeCallback {
        private final ZeroScrollAZUpThirdFragment fragment;

        ThirdFragmentPageChangeListener(ZeroScrollAZUpThirdFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void onPageSelected(int position) {
            // Selections while hidden, such as auto-play turns off screen, are not reported.
            if (!fragment.hidden) {
                reportBannerItemShow(fragment, position);
            }
        }
    }

    /**
     * Runs once the page is laid out: hands the nested scroll view to the zero scroll view, less
     * the touch bar that covers its bottom.
     */
    static class ThirdFragmentScrollRunnable implements Runnable {
        private final ZeroScrollAZUpThirdFragment fragment;

        ThirdFragmentScrollRunnable(ZeroScrollAZUpThirdFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void run() {
            // Both views may already be cleared by onDestroy if this runs late; touchLayout falls
            // back to a height of 0.
            if (fragment.zeroScrollView != null && fragment.scrollView != null) {
                fragment.zeroScrollView.setAZUPScrollView(fragment.scrollView,
                        fragment.touchLayout != null ? fragment.touchLayout.getHeight() : 0);
            }
        }
    }
}
