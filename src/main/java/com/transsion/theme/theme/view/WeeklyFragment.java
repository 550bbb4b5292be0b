/*
 * Shows a vertical list of weekly collections, two per page, with a floating button that opens
 * DiyOnlineThemesActivity. The first page is cached in the xConfig preferences under
 * week_first_page_json and shown before any request. Requests go through
 * ThemeNetControlImp.requestWeeklyDetails with one shared WeeklyResponseCallback. That callback
 * reads and writes this fragment's package-visible page, totalPages, weeklies, weeklyList and
 * adapter fields directly. Broadcasts about themes, wallpapers and DIY downloads redraw the list.
 */
package com.transsion.theme.theme.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.BaseThemeFragment;
import com.transsion.theme.common.ThemeForumConfig;
import com.transsion.theme.common.customview.FloatingOvalButton;
import com.transsion.theme.common.customview.RefreshView;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.diy.DiyOnlineThemesActivity;
import com.transsion.theme.net.ApiCallback;
import com.transsion.theme.net.DownloadCallback;
import com.transsion.theme.net.ThemeNetControlImp;
import com.transsion.theme.net.WeeklyDetailsResponse;
import com.transsion.theme.net.WeeklyListBean;
import com.transsion.theme.adapter.WeeklyAdapter;
import com.transsion.xaccounter.AccountProvider;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class WeeklyFragment extends BaseThemeFragment implements View.OnClickListener {
    /**
     * Package-visible so that WeeklyResponseCallback can stop its spinner.
     */
    PullLoadMoreRecyclerView weeklyList;
    private RefreshView refreshView;

    WeeklyAdapter adapter;

    private DownloadCallback weeklyRequester;
    /**
     * Given to the adapter at construction and changed in place here and by the callback, after
     * which the adapter is notified.
     */
    List<WeeklyListBean> weeklies = new ArrayList<>();
    /**
     * Page last requested, starting at 1; onLoadMore increments it before requesting, and the
     * callback decrements it on failure.
     */
    int page = 1;
    /**
     * Number of two-item pages, from ceilDivide(count, 2); for example, a count of 5 gives 3
     * pages.
     */
    int totalPages;
    private ApiCallback callback;
    /**
     * Set as soon as a cached first-page string exists, before it is parsed; showEmptyState then
     * never hides the list.
     */
    private boolean hasCachedData;

    /**
     * Wallpaper broadcasts redraw the list only when isDownload is false or downloadId is 0 or
     * more. For example, isDownload true with no downloadId (default -1) is ignored.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.transsion.theme.broadcast_theme".equals(action)) {
                adapter.notifyDataSetChanged();
            } else if ("com.transsion.theme.broadcast_wallpaper".equals(action)) {
                boolean isDownload = intent.getBooleanExtra("isDownload", true);
                int downloadId = intent.getIntExtra("downloadId", -1);
                if (!isDownload || downloadId >= 0) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.transsion.theme.DIY_THEME_DOWNLOAD_FINISH".equals(action)) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_weekly;
    }

    /**
     * The DIY button's bottom margin is one eight_dp step with a three-button navigation bar and
     * two steps otherwise; the ThemeForumConfig value is overwritten before use.
     */
    @Override
    protected void initView(View view) {
        weeklyList = view.findViewById(R.id.weekly_list);
        weeklyList.setLinearLayout();
        refreshView = view.findViewById(R.id.refresh_view);
        int marginHeight = ThemeForumConfig.defaultValue;
        FloatingOvalButton btnDiy = view.findViewById(R.id.diy_icon);
        RelativeLayout.LayoutParams btnDiyLayoutParams = (RelativeLayout.LayoutParams) btnDiy.getLayoutParams();
        marginHeight = getResources().getDimensionPixelSize(R.dimen.eight_dp);
        if (Utilities2.hasNavigationBar(getActivity())) {
            btnDiyLayoutParams.bottomMargin = Utilities2.isThreeButtonNavHeight(getActivity()) ?
                    marginHeight : marginHeight * 2;
        } else {
            btnDiyLayoutParams.bottomMargin = marginHeight * 2;
        }
        btnDiy.setVisibility(View.VISIBLE);
        btnDiy.setOnClickListener(this);
    }

    /**
     * Creates the requester and adapter, then shows the cached first page if it parses to a
     * non-empty list, setting totalPages from its count. Online, a first refresh follows; offline
     * with no cache, the error view shows code -3.
     */
    @Override
    protected void initListeners() {
        weeklyRequester = new ThemeNetControlImp(getActivity(), false);
        adapter = new WeeklyAdapter(getActivity(), weeklies, new ImageLoader(Glide.with(getActivity())));
        weeklyList.setAdapter(adapter);

        String jsonWeekList =
                (String) ThemeUtils.getPreferenceValue(getActivity(), "xConfig", "week_first_page_json", "");
        if (!TextUtils.isEmpty(jsonWeekList)) {
            hasCachedData = true;
            Gson gson = new Gson();
            WeeklyDetailsResponse mWeeklyBean = gson.fromJson(jsonWeekList, WeeklyDetailsResponse.class);
            if (mWeeklyBean != null) {
                if (mWeeklyBean.getData() != null
                        && mWeeklyBean.getData().getWeeklyList() != null
                        && mWeeklyBean.getData().getWeeklyList().size() > 0) {
                    totalPages = EnvironmentUtil.ceilDivide(mWeeklyBean.getData().getCount(), 2);
                    weeklies.addAll(mWeeklyBean.getData().getWeeklyList());
                    adapter.notifyDataSetChanged();
                }
            }
        }
        if (EnvironmentUtil.isNetworkConnected(getActivity())) {
            weeklyList.setVisibility(View.VISIBLE);
            refreshView.setVisibility(View.GONE);
            weeklyList.setFirstRefreshing();
        } else {
            if (!hasCachedData) {
                showEmptyState(-3);
            }
        }
        registerThemeReceiver(receiver, 2);
    }

    @Override
    protected void initData() {
        // Refresh resets page to 1 and turns load-more back on before asking for page 1 with a
        // page size of 2. The callback is created once and then reused by both refresh and
        // load-more.
        weeklyList.setOnPullLoadMoreListener(
                new PullLoadMoreRecyclerView.PullLoadMoreListener() {
                    @Override
                    public void onRefresh() {
                        if (EnvironmentUtil.isNetworkConnected(getContext())) {
                            page = 1;
                            weeklyList.setHasMore(true);

                            if (callback == null) {
                                callback = new WeeklyResponseCallback(WeeklyFragment.this);
                            }
                            ((ThemeNetControlImp) weeklyRequester).requestWeeklyDetails(page, 2, callback,
                                    AccountProvider.getAccount().needRetry());
                        } else {
                            ThemeUtils.showToastByCode(R.string.text_no_network);
                            weeklyList.setPullLoadMoreCompleted();
                        }
                    }

                    @Override
                    public void onLoadMore() {
                        if (EnvironmentUtil.isNetworkConnected(getActivity())) {
                            page += 1;
                            if (page <= totalPages) {
                                if (callback == null) {
                                    callback = new WeeklyResponseCallback(WeeklyFragment.this);
                                }
                                ((ThemeNetControlImp) weeklyRequester).requestWeeklyDetails(page, 2, callback,
                                        AccountProvider.getAccount().needRetry());
                                return;
                            } else {
                                weeklyList.setHasMore(false);
                                ThemeUtils.showToastByCode(R.string.text_no_more_data);
                            }
                        } else {
                            ThemeUtils.showToastByCode(R.string.text_no_network);
                        }
                        weeklyList.setPullLoadMoreCompleted();
                    }
                });
        // Retry with a network shows the list again and starts its first refresh; without one, it
        // only shows a toast.
        refreshView.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (EnvironmentUtil.isNetworkConnected(getActivity())) {
                    weeklyList.setVisibility(View.VISIBLE);
                    refreshView.setVisibility(View.GONE);
                    weeklyList.setFirstRefreshing();
                } else {
                    ThemeUtils.showToastByCode(R.string.text_no_network);
                }
            }
        });
    }

    /**
     * Called by the callback on failure; it does nothing when a cached first page exists, so the
     * cached items stay visible.
     */
    public void showEmptyState(int retCode) {
        if (!hasCachedData) {
            weeklyList.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
            refreshView.setTextInfo(retCode);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.diy_icon) {
            // open theme activity
            startActivity(new Intent(getContext(), DiyOnlineThemesActivity.class));
        }
    }

    /**
     * Unregisters the broadcast receiver and drops the callback; weeklies is cleared and set to
     * null only when it holds items.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        if (callback != null) {
            callback = null;
        }
        if (weeklies != null && weeklies.size() > 0) {
            weeklies.clear();
            weeklies = null;
        }
        ((ThemeNetControlImp) weeklyRequester).prefetchByType(1);
    }

    /**
     * The pause state goes to the adapter and is cleared again in onResume.
     */
    @Override
    public void onPause() {
        super.onPause();
        adapter.setPaused(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        adapter.setPaused(false);
    }
}
