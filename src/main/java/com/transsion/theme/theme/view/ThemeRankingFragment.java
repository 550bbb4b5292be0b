/*
 * Shows a paged grid of ranked themes with two tabs, weekly downloads and total downloads, each
 * backed by a cached JSON first page in the default shared preferences. Requests go through
 * ThemeListPresenter, which is built with this fragment and answers through the GridEditListener
 * callbacks: onDataLoaded with a page of themes, or onItemSelected with a code that drives the
 * error view. Both callbacks feed the shared themes and themeIds lists through appendThemes, stop
 * the spinner and re-enable the tabs. The page field holds the next page to request, and page 1
 * means the next result replaces the list. Tab clicks reset page, switch rankType and use the
 * cache and the per-tab loaded flags to decide whether to fetch again.
 */
package com.transsion.theme.theme.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.customview.RefreshView;
import com.transsion.theme.common.util.ColumnConfig;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.listener2.GridEditListener;
import com.transsion.theme.network.DataParser;
import com.transsion.theme.applyhost.ThemeListPresenter;
import com.transsion.theme.theme.model.ThemeDetail;
import com.transsion.theme.theme.model.ThemeListAdapter;
import com.transsion.xaccounter.AccountProvider;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;

public class ThemeRankingFragment extends Fragment implements View.OnClickListener, GridEditListener<ThemeDetail>,
        PullLoadMoreRecyclerView.PullLoadMoreListener {
    private PullLoadMoreRecyclerView themeList;
    private ThemeListAdapter adapter;
    private RefreshView refreshView;
    /**
     * Next page number to request, starting at 1; it is advanced only by onDataLoaded, or set to 2
     * by onClick when cached data stands in for page 1.
     */
    private int page;
    /**
     * Page limit checked by onLoadMore, taken from the server's totalCount or from the parser
     * after reading cached JSON.
     */
    private int totalPages;
    private ArrayList<ThemeDetail> themes = new ArrayList<>();
    /**
     * Resource ids, as strings, of every theme already in themes, used to drop duplicates across
     * pages; cleared together with themes whenever page is 1.
     */
    private ArrayList<String> themeIds = new ArrayList<>();
    private TextView totalDownloadRankingButton;
    private TextView weeklyDownloadRankingButton;
    private SharedPreferences preferences;
    private ThemeListPresenter presenter;
    private DataParser parser;
    private ImageLoader imageLoader;
    /**
     * Ranking sent to the server, which also picks the cache key: cycle_time_dlcount goes with
     * th_json_rank_data (weekly tab, tag 4) and download_count with th_json_total_rank_data (total
     * tab, tag 0). It starts on the weekly ranking, matching selectRankTab(4) in onCreateView.
     */
    private String rankType = "cycle_time_dlcount";

    /**
     * Set once a network page has arrived for each ranking; onClick skips the refetch only when
     * the tab has both this flag and cached JSON.
     */
    private boolean cycleCountLoaded;
    private boolean downloadCountLoaded;

    /**
     * The tabs are disabled while a request is in flight and re-enabled in both onDataLoaded and
     * onItemSelected.
     */
    private void setRankButtonsEnabled(boolean enabled) {
        totalDownloadRankingButton.setEnabled(enabled);
        weeklyDownloadRankingButton.setEnabled(enabled);
    }

    /**
     * Redraws the grid when the theme broadcast arrives; it is registered with
     * LocalBroadcastManager in onCreateView and unregistered in onDestroy.
     */
    private final BroadcastReceiver themeChangeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.transsion.theme.broadcast_theme".equals(action)) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Retry button on the error view: with a network, it swaps the error view for the list and
     * starts the list's first refresh; without one, it only shows a toast.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (EnvironmentUtil.isNetworkConnected(getActivity())) {
                refreshView.setVisibility(View.GONE);
                themeList.setVisibility(View.VISIBLE);
                themeList.setFirstRefreshing();
            } else {
                ThemeUtils.showToastByCode(R.string.text_no_network);
            }
        }
    };

    /**
     * Tag 0 selects only the total tab and tag 4 only the weekly tab; any other id clears both.
     */
    private void selectRankTab(int id) {
        totalDownloadRankingButton.setSelected(id == 0);
        weeklyDownloadRankingButton.setSelected(4 == id);
    }

    /**
     * The page count is read from the parser after parsing, so parseNormalThemes must run first.
     */
    private void loadCachedThemes(String json) {
        ArrayList<ThemeDetail> serverThemes = parser.parseNormalThemes(json);
        totalPages = parser.getPageCount();
        appendThemes(serverThemes);
    }

    /**
     * At page 1 both lists are emptied first, so a fresh load replaces the items instead of adding
     * to them. Themes whose resource id is already held are skipped. For example, with ids 5 and 7
     * shown and a page containing 7 and 9, only 9 is added. The adapter then gets the same themes
     * list and the error view is hidden.
     */
    private void appendThemes(final ArrayList<ThemeDetail> serverThemes) {
        if (page == 1) {
            themes.clear();
            themeIds.clear();
        }
        ArrayList<ThemeDetail> tempThemes = new ArrayList<>();
        for (ThemeDetail themeDetail : serverThemes) {
            if (!themeIds.contains(String.valueOf(themeDetail.getResourceId()))) {
                tempThemes.add(themeDetail);
                themeIds.add(String.valueOf(themeDetail.getResourceId()));
            }
        }
        themes.addAll(tempThemes);
        adapter.setItems(themes);
        refreshView.setVisibility(View.GONE);
        themeList.setVisibility(View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    /**
     * Switches between the error view, which shows text for retCode, and the list. It returns
     * early while refreshView has not been bound by onCreateView.
     */
    private void showRefreshView(final boolean show, int retCode) {
        LinearLayout refreshLayout = refreshView;
        if (refreshLayout == null) {
            return;
        }

        if (show) {
            refreshLayout.setVisibility(View.VISIBLE);
            refreshView.setTextInfo(retCode);
            themeList.setVisibility(View.GONE);
        } else {
            if (refreshLayout.getVisibility() != View.GONE) {
                refreshView.setVisibility(View.GONE);
            }
            themeList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * When the first page fails, the tab's cached JSON is shown if present. For example, rankType
     * download_count with an empty th_json_total_rank_data shows the error view with retCode. For
     * later pages the error view appears only if no theme is held. page is not advanced, so
     * load-more asks for the same page again.
     */
    @Override
    public void onItemSelected(int retCode) {
        if (page == 1) {
            String cachedThemes = "";
            if ("cycle_time_dlcount".equals(rankType)) {
                cachedThemes = preferences.getString("th_json_rank_data", "");
            } else if ("download_count".equals(rankType)) {
                cachedThemes = preferences.getString("th_json_total_rank_data", "");
            }
            if (!TextUtils.isEmpty(cachedThemes)) {
                loadCachedThemes(cachedThemes);
                showRefreshView(false, 0);
            } else {
                showRefreshView(true, retCode);
            }
        } else if (themes.isEmpty()) {
            showRefreshView(true, retCode);
        }
        themeList.setPullLoadMoreCompleted();
        setRankButtonsEnabled(true);
    }

    @Override
    public void onEditModeChanged(boolean isEditMode) {

    }

    /**
     * totalCount is stored as the page limit. appendThemes runs while page still holds the
     * requested number, so a page-1 response replaces the list, and page is advanced only
     * afterwards. The loaded flag of the current rankType is set so that onClick can reuse this
     * tab's cache later.
     */
    @Override
    public void onDataLoaded(final ArrayList<ThemeDetail> serverThemes, int totalCount) {
        totalPages = totalCount;
        showRefreshView(false, 0);
        appendThemes(serverThemes);
        themeList.setPullLoadMoreCompleted();
        if ("download_count".equals(rankType)) {
            downloadCountLoaded = true;
        } else {
            cycleCountLoaded = true;
        }
        page = page + 1;
        setRankButtonsEnabled(true);
    }

    /**
     * Requests the page held in page, 30 themes at a time, while page is within totalPages. For
     * example, page 3 with totalPages 2 only shows the no-more-data toast. The early return leaves
     * the spinner running until a presenter callback stops it; every other branch stops it here.
     */
    @Override
    public void onLoadMore() {
        if (page <= totalPages) {
            if (EnvironmentUtil.isNetworkConnected(getActivity())) {
                setRankButtonsEnabled(false);
                presenter.onDownloadResult("ThemeRankingFragment", page, 30, rankType, "", "");
                return;
            } else {
                ThemeUtils.showToastByCode(R.string.text_no_network);
            }
        } else {
            if (EnvironmentUtil.isNetworkConnected(getActivity())) {
                ThemeUtils.showToastByCode(R.string.text_no_more_data);
            } else {
                ThemeUtils.showToastByCode(R.string.text_no_network);
            }
        }
        themeList.setPullLoadMoreCompleted();
    }

    /**
     * Tab switch: the view tag picks the ranking (0 for total, 4 for weekly). The list is scrolled
     * to the top, page resets to 1, and the tab's cached JSON is shown at once if present. Offline
     * with no cache, the error view shows code -3. Online, a fetch starts unless this tab has both
     * cache and an earlier network load.
     */
    @Override
    public void onClick(View v) {
        int id = (int) v.getTag();
        if (DebugConfig.debugLogEnabled) {
            Log.d("ThemeRankingFragment", "onClick rank theme tag = " + id);
        }
        boolean hasNetwork = EnvironmentUtil.isNetworkConnected(getActivity());
        boolean hasCachedData = false;
        String json = "";
        themeList.setPullLoadMoreCompleted();
        presenter.onComplete();
        themeList.getRecyclerView().scrollToPosition(0);
        switch (id) {
            case 0:
                page = 1;
                rankType = "download_count";
                selectRankTab(0);
                presenter.setType(2);
                json = preferences.getString("th_json_total_rank_data", "");
                hasCachedData = !TextUtils.isEmpty(json);
                break;
            case 4:
                page = 1;
                rankType = "cycle_time_dlcount";
                selectRankTab(4);
                presenter.setType(1);
                json = preferences.getString("th_json_rank_data", "");
                hasCachedData = !TextUtils.isEmpty(json);
                break;
            default:
                break;
        }

        if (!hasNetwork) {
            if (!hasCachedData) {
                showRefreshView(true, -3);
            } else {
                showRefreshView(false, 0);
                loadCachedThemes(json);
            }
        } else {
            showRefreshView(false, 0);
            if (hasCachedData) {
                loadCachedThemes(json);
            }
            boolean fetchData;
            if ("download_count".equals(rankType)) {
                fetchData = !downloadCountLoaded || !hasCachedData;
            } else {
                fetchData = !cycleCountLoaded || !hasCachedData;
            }
            if (fetchData) {
                themeList.setFirstRefreshing();
            } else {
                // The cached first page is already shown and this tab was fetched before, so the
                // next load-more asks for page 2 without refetching page 1.
                page = 2;
            }
        }
    }

    /**
     * Builds the presenter, parser, adapter and views, starting on the weekly tab. Cached weekly
     * JSON is shown if present. A first refresh always starts while the fragment has a context,
     * even offline, where onRefresh only shows a toast. The error view appears only when offline
     * with no cache.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.theme_ranking_fragment_layout, container, false);
        presenter = new ThemeListPresenter(this, getActivity(), "ThemeRankingFragment", 1);
        parser = new DataParser();
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        page = 1;
        themeList = (PullLoadMoreRecyclerView) view.findViewById(R.id.theme_list);
        themeList.setGridLayout(ColumnConfig.getThemeListItemColumn());
        totalDownloadRankingButton = (TextView) view.findViewById(R.id.total_download_ranking_bt);
        weeklyDownloadRankingButton = (TextView) view.findViewById(R.id.weekly_download_ranking_bt);
        totalDownloadRankingButton.setOnClickListener(this);
        // onClick reads these tags back to choose the tab.
        totalDownloadRankingButton.setTag(0);
        weeklyDownloadRankingButton.setOnClickListener(this);
        weeklyDownloadRankingButton.setTag(4);
        selectRankTab(4);
        imageLoader = new ImageLoader(Glide.with(this));
        adapter = new ThemeListAdapter(getActivity(), imageLoader);
        themeList.setAdapter(adapter);
        refreshView = (RefreshView) view.findViewById(R.id.refresh_view);
        refreshView.setButtonListener(retryClickListener);
        IntentFilter it = new IntentFilter();
        it.addAction("com.transsion.theme.broadcast_theme");
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(themeChangeReceiver, it);
        String json = preferences.getString("th_json_rank_data", "");
        boolean networkAvailable = EnvironmentUtil.isNetworkConnected(getActivity());
        if (!networkAvailable && TextUtils.isEmpty(json)) {
            showRefreshView(true, -3);
        }
        themeList.setOnPullLoadMoreListener(this);
        if (getContext() != null) {
            if (!TextUtils.isEmpty(json)) {
                ArrayList<ThemeDetail> serverThemes = parser.parseNormalThemes(json);
                totalPages = parser.getPageCount();
                appendThemes(serverThemes);
                showRefreshView(false, 0);
            }
            themeList.setFirstRefreshing();
        }
        return view;
    }

    /**
     * Unregisters the receiver added in onCreateView and frees image memory; themes is cleared and
     * then set to null.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onComplete();
            presenter.onStart();
        }
        if (themes != null) {
            themes.clear();
            themes = null;
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(themeChangeReceiver);
        if (imageLoader != null) {
            imageLoader.clearMemory();
        }
    }

    /**
     * Reloads page 1 of the current ranking, so the response replaces the list; rankType is copied
     * before the request is made. When the account reports a signed-in user, the callback also
     * calls presenter.purchaseTheme with the account's open id, apart from the ranking request.
     */
    @Override
    public void onRefresh() {
        if (EnvironmentUtil.isNetworkConnected(getActivity())) {
            showRefreshView(false, 0);
            String type = rankType;
            setRankButtonsEnabled(false);
            page = 1;
            AccountProvider.getAccount().isUserLoggedIn(isLoggedIn -> {
                if (null != presenter && isLoggedIn) {
                    presenter.purchaseTheme(AccountProvider.getAccount().getProfile().accountOpenId, "theme");
                }
            });
            presenter.onDownloadResult("ThemeRankingFragment", 1, 30, type, "", "");
        } else {
            ThemeUtils.showToastByCode(R.string.text_no_network);
            themeList.setPullLoadMoreCompleted();
        }
    }
}
