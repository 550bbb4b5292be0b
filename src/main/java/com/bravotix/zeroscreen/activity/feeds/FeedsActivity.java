/*
 * Shows the news feed full screen, outside the launcher, by hosting a ZeroScreenView that a
 * ContentManager builds in feeds-only mode. onCreate picks the entrance tag from the intent and
 * passes it to the manager, the view and the page-view report. It then stacks the view and an
 * empty-state view inside a pull-to-refresh layout. Lifecycle calls are forwarded to the view, and
 * a pull triggers a content refresh. The HostProxy callbacks, which assume a launcher host, return
 * fixed values or do nothing.
 */
package com.bravotix.zeroscreen.activity.feeds;

import com.bravotix.zeroscreen.util.ServerAddress;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.android.libraries.launcherclient.RecentAppInfo;
import com.google.android.libraries.launcherclient.ZsPlanAppInfo;
import com.bravotix.zeroscreen.data_report.ZSAthenaImpl;
import com.bravotix.zeroscreen.main.ContentManager;
import com.bravotix.zeroscreen.main.HostProxy;
import com.bravotix.zeroscreen.main.ZeroScreenProxy;
import com.bravotix.zeroscreen.main.ZeroScreenView;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;
import com.bravotix.zeroscreen.view.consecutivescroller.FeedsViewpagerItem;
import com.bravotix.zeroscreen.view.consecutivescroller.ViewpagerItem;
import com.scwang.smart.refresh.header.MaterialHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.scwang.smart.refresh.layout.simple.SimpleBoundaryDecider;

import app.hotness.HotNessHelper;
import com.transsion.itel.launcher.R;
import app.res.NewsErrorCode;
import app.systembar.NetworkUtils;
import app.launcher.util.SystemBarUtils;
import app.systembar.ToastUtils;

import java.util.List;

public class FeedsActivity extends AppCompatActivity implements HostProxy {
    public static final String TAG = "FeedsActivity";
    public static final String FEEDS_ENTRANCE = "feeds_entrance";

    private ZeroScreenView mZeroScreenView;
    private ContentManager contentManager;
    private SmartRefreshLayout mSmartRefreshLayout;
    private View mEmptyView;
    /**
     * Kept when the launching intent carries no entrance extra or an empty one.
     */
    private String mFeedsEntrance="bearer";



    /**
     * Shows a short toast when offline, then shows the empty view only if ZSAthenaImpl reports no
     * news. It runs on creation, after each successful load and at the start of each pull to
     * refresh.
     */
    private void changeEmptyViewVisible() {
        if (!NetworkUtils.isNetworkConnected(FeedsActivity.this)) {
            ToastUtils.showShortToast(FeedsActivity.this, this.getResources().getString(NewsErrorCode.no_network));
        }

        // Still null if onCreate returned before inflating it, so only the offline toast can
        // appear.
        if (mEmptyView==null) {
            return;
        }

        if (ZSAthenaImpl.isNewsEmpty()) {
                ZLog.d(TAG, "mEmptyView is VISIBLE");
                mEmptyView.setVisibility(View.VISIBLE);
        } else {
            ZLog.d(TAG, "mEmptyView is GONE");
            mEmptyView.setVisibility(View.GONE);
        }

    }

    /**
     * Called only from onCreate, after mZeroScreenView has been checked for null, because the load
     * listener is registered on it without a check.
     */
    private void initView(View activityView) {
        mZeroScreenView.setLoadSuccessListener(() -> changeEmptyViewVisible());
        mSmartRefreshLayout = activityView.findViewById(R.id.smart_refresh_act);
        MaterialHeader mAppInfoRefreshHeader = activityView.findViewById(R.id.refresh_header);
        mAppInfoRefreshHeader.setColorSchemeColors(Color.BLACK);
        // Stops a pull from starting a refresh while the feed list is not at its top; see
        // ZsSimpleBoundaryDecider.
        mSmartRefreshLayout.setScrollBoundaryDecider(new ZsSimpleBoundaryDecider());
        mSmartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // The empty state and offline toast are updated before the refresh is handed to
                // the manager, so an offline pull gets feedback at once.
                changeEmptyViewVisible();
                if(contentManager != null) {
                    contentManager.onRefresh();
                }
            }
        });
        if(mZeroScreenView != null){
            mZeroScreenView.setOnlyFeedsMode(mFeedsEntrance);
            mZeroScreenView.feedsIconActInit();
        }


    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ServerAddress.apply(this);
        ZLog.d(TAG, "onCreate");
        SystemBarUtils.setTranslucentStatusBar(this);
        getWindow().setBackgroundDrawableResource(R.color.zs_recent_app_color);
        // Dark status-bar icons are requested only when the app is not in dark theme, so they stay
        // readable on the light background.
        SystemBarUtils.applyStatusBarDarkMode(getWindow(), !Utils.isInDarkThemeMode(this));
        setNavigationBarColor();
        String feedsEntrance= getIntent().getStringExtra(FEEDS_ENTRANCE);
        // A null or empty extra leaves the default entrance in place.
        if(!TextUtils.isEmpty(feedsEntrance)){
            mFeedsEntrance=feedsEntrance;
        }

        // On a new instance the field is null, so a manager is always built here with the resolved
        // entrance.
        if (contentManager == null) {
            contentManager = new ContentManager(this,mFeedsEntrance);
        }

        mZeroScreenView = contentManager.getPreView();
        // With no view, no content view is set, the other lifecycle methods skip the view through
        // their null checks, and mEmptyView stays null.
        if (mZeroScreenView == null) {
            return;
        }

        mZeroScreenView.onCreate();
        mZeroScreenView.initView();
        // Inflated with no parent; it becomes attached through setContentView below.
        View activityView = LayoutInflater.from(this).inflate(R.layout.feeds_activity, null);

        FrameLayout frameLayout =activityView.findViewById(R.id.fl_feeds_act_container);
        mEmptyView = LayoutInflater.from(this).inflate(R.layout.zs_hot_news_empty_view, null);
        frameLayout.addView(mZeroScreenView);
        // Added after the feed view, so the empty view draws on top of it when visible.
        frameLayout.addView(mEmptyView);
        setContentView(activityView);
        // Sets the initial empty state before initView registers the load listener that updates it
        // later.
        changeEmptyViewVisible();
        initView(activityView);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ZLog.d(TAG, "onDestroy");
        // Drops this screen's "Feeds_icon_News" entry from the hotness daemon.
        HotNessHelper.getInstance().removeFromHotnessDaemon("Feeds_icon_News");

        if (mZeroScreenView != null) {
            // onExit is called before onDestroy on the view.
            mZeroScreenView.onExit();
            mZeroScreenView.onDestroy();
        }
        if (contentManager!=null){
            contentManager.onDestroy();
            // Cleared so nothing further is routed to a destroyed manager.
            contentManager = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        ZLog.d(TAG, "onResume");
        if (mZeroScreenView != null) {
            mZeroScreenView.onResume();
        }
        // 上报 athena
        ZSAthenaImpl.reportAthenaIconPV(this,mFeedsEntrance);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStart() {
        super.onStart();
        ZLog.d(TAG, "onStart");
        if (mZeroScreenView != null) {
            mZeroScreenView.onStart();
        }
    }

    /**
     * Stops the refresh header spinner. It relies on initView having already assigned
     * mSmartRefreshLayout.
     */
    public void endRefresh(){
        mSmartRefreshLayout.finishRefresh();
    }

    /**
     * The HostProxy methods from here on give fixed answers: no multi-window mode, null windows,
     * insets and app lists, zero memory rate, and no GDPR or widget support.
     */
    @Override
    public boolean isInMultiMode() {
        return false;
    }

    @Override
    public void hideOverlayFromActivity() {

    }

    @Override
    public Window getOverlayWindow() {
        return null;
    }

    /**
     * Not marked as an override and always returns null here.
     */
    public List<ZsPlanAppInfo> getPlanAppsData(boolean useCache) {
        return null;
    }

    @Override
    public List<RecentAppInfo> getRecentAppsData() {
        return null;
    }

    @Override
    public WindowManager.LayoutParams getWindowParams() {
        return null;
    }

    public boolean isPlanCardSupport() {
        return false;
    }

    @Override
    public void onZeroScreenInitFinish(ZeroScreenProxy zeroScreenProxy) {

    }

    @Override
    public void startActivityInLauncher(View view, Intent intent) {

    }

    @Override
    public void startSearchActivityInLauncher() {

    }

    @Override
    public void setLauncherGaoSiBg() {

    }

    @Override
    public float getMemoryRate() {
        return 0;
    }

    @Override
    public boolean needShowZsGdpr() {
        return false;
    }

    @Override
    public void zsGdprAgree() {

    }

    @Override
    public void zsGdprDisAgree() {

    }

    @Override
    public void addSharpNewsWidget() {

    }

    @Override
    public boolean hasSharpNewsWidget() {
        return false;
    }

    @Override
    public void updateMemoryPercentFromZeroScreen(float percent) {

    }

    @Override
    public Rect getInsets() {
        return null;
    }

    public void onPlanItemShow(int type, int position) {

    }

    public void onPlanItemClick(int type, int position) {

    }

    @Override
    public void setCurrentScreen(Activity activity, String screenClassOverride, String screenNameOverride) {

    }

    @Override
    public void setUserProperty(String name, String value) {

    }

    @Override
    public void postEvent(String eventName, Bundle bundle) {

    }

    @Override
    public void postAthenaEvent(int eventType, String eventId, Bundle bundle) {

    }

    @Override
    public void postAthenaCountEvent(int eventType, String eventId, String feature, int count, int duration) {

    }

    /**
     * Applies only where light system bars are supported: a white navigation bar with dark icons.
     * Elsewhere the system default is kept.
     */
    public void setNavigationBarColor() {
        if (SystemBarUtils.supportsLightBars()) {
            getWindow().setNavigationBarColor(ContextCompat.getColor(this, R.color.zs_activity_white_bg));
            SystemBarUtils.setNavigationBarDarkMode(this, true);
        }
    }

    /**
     * Allows a refresh only when the feed list cannot scroll further up. For example, with the
     * list scrolled three items down, canScrollVertically(-1) returns true, so refresh is refused
     * and the drag scrolls the list. At the top it returns false, and the default rule decides.
     */
    public class ZsSimpleBoundaryDecider extends SimpleBoundaryDecider {

        @Override
        public boolean canRefresh(View content) {

            if(mZeroScreenView != null) {
                ViewpagerItem viewpagerItem = mZeroScreenView.getViewpagerItem();
                if(viewpagerItem instanceof FeedsViewpagerItem) {
                    // Used only as a ViewGroup, to ask for its vertical scroll state.
                    ViewGroup viewGroup = (ViewGroup) ((FeedsViewpagerItem)viewpagerItem).getFeedsRecyclerView();
                    if (viewGroup!=null) {
                        boolean canScrollup = viewGroup.canScrollVertically(-1);
                        ZLog.d(TAG, "canScrollVertically: " + canScrollup);
                        if(canScrollup) {
                            return  false;
                        }
                    }
                }
            }
            // Also reached when the view, the feeds page or its list is absent, so the default
            // boundary rule applies then.
            return super.canRefresh(content);
        }
    }

}
