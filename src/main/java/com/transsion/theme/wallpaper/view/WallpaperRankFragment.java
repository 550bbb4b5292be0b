/*
 * Shows a paged three-column grid of wallpapers ranked by weekly or total downloads, with two tab
 * buttons to switch between the rankings. Cached JSON from default shared preferences is shown
 * first: "wp_json_rank_data" for weekly and "wp_json_total_rank_data" for total. Pull-to-refresh
 * and load-more then ask rankRequester for pages of 30 items, and the results come back through
 * onDataLoaded or, on other outcomes, onItemSelected. currentPage, totalPages, wallpapers and
 * loadedKeys are shared by every path. Page 1 replaces the list and resets duplicate tracking, and
 * each page that arrives advances currentPage. Tabs are disabled while a request is pending, and
 * either callback enables them again.
 */
package com.transsion.theme.wallpaper.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.customview.RefreshView;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.listener2.GridListener;
import com.transsion.theme.network.DataParser;
import com.transsion.theme.holder.IndexHolder;
import com.transsion.theme.wallpaper.WallpaperListRequest;
import com.transsion.theme.wallpaper.model.WallpaperItem;
import com.transsion.theme.wallpaper.model.WallpaperSortDetailAdapter;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class WallpaperRankFragment extends Fragment implements View.OnClickListener, GridListener<WallpaperItem>, PullLoadMoreRecyclerView.PullLoadMoreListener {
    /**
     * Next page to request. It starts at 1 and onDataLoaded increments it; while it equals 1,
     * appended results replace the list instead of extending it.
     */
    private int currentPage;
    /**
     * Page count reported by the parser or by onDataLoaded; onLoadMore sends a request only while
     * currentPage is at most this value.
     */
    private int totalPages;
    private ArrayList<WallpaperItem> wallpapers = new ArrayList();
    private WallpaperSortDetailAdapter adapter;
    private PullLoadMoreRecyclerView listView;
    private TextView totalRankButton;
    private TextView weeklyRankButton;
    private RefreshView refreshView;
    private ImageLoader imageLoader;
    /**
     * Sent as the request type; it also selects which cache key is read and which loaded flag is
     * set.
     */
    private String rankType = "byWeeklyDownload";
    private WallpaperListRequest rankRequester;
    private SharedPreferences preferences;
    private DataParser dataParser;
    /**
     * Set once a network page arrives for the total tab (weeklyLoaded for the weekly tab); onClick
     * uses these flags to skip a refetch when a cache exists.
     */
    private boolean totalLoaded;
    private boolean weeklyLoaded;
    /**
     * String ids of every item shown since the last page-1 reset; appendWallpapers checks it to
     * drop duplicates.
     */
    private List<String> loadedKeys = new ArrayList<>();

    /**
     * Called with false before each request and with true in both callbacks, so the tab cannot
     * change while a page is pending.
     */
    private void setTabsEnabled(boolean enabled){
        totalRankButton.setEnabled(enabled);
        weeklyRankButton.setEnabled(enabled);
    }

    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With a network connection, hides the status view and starts the first refresh;
            // otherwise it only shows a toast.
            if (EnvironmentUtil.isNetworkConnected(getActivity())) {
                setLoadingState(false, 0);
                listView.setFirstRefreshing();
            }else{
                ThemeUtils.showToastByCode(R.string.text_no_network);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallpaper_rank_fragment_layout, container, false);

        dataParser = new DataParser();
        // Requester type 1 matches the weekly default, the same value onClick sets for the weekly
        // tab.
        rankRequester = new WallpaperListRequest(this, getActivity(),"WallpaperRankFragment",1);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());

        currentPage = 1;
        listView = view.findViewById(R.id.grid_view);
        listView.setGridLayout(3);
        refreshView = view.findViewById(R.id.refresh_view);
        refreshView.setButtonListener(retryListener);


        totalRankButton = view.findViewById(R.id.total_download_ranking_bt);
        weeklyRankButton = view.findViewById(R.id.weekly_download_ranking_bt);
        totalRankButton.setOnClickListener(this);
        // Tags 0 and 4 are read back in onClick to tell the tabs apart; 4 is weekly, the initial
        // selection.
        totalRankButton.setTag(0);
        weeklyRankButton.setOnClickListener(this);
        weeklyRankButton.setTag(4);
        updateTabState(4);
        listView.setOnPullLoadMoreListener(this);
        imageLoader = new ImageLoader(Glide.with(this));
        adapter = new WallpaperSortDetailAdapter(getActivity(), imageLoader, getActivity().getIntent().getStringExtra("comeFrom"));
        listView.setAdapter(adapter);
        // Only the weekly cache is read here because the weekly tab is selected first.
        String data = preferences.getString("wp_json_rank_data", "");
        // Offline with no cache, the status view shows code -3 instead of an empty grid.
        if (!EnvironmentUtil.isNetworkConnected(getActivity()) && TextUtils.isEmpty(data)) {
            setLoadingState(true, -3);
        }
        // currentPage is still 1, so the cached items replace whatever the list holds.
        if (!TextUtils.isEmpty(data)) {
            ArrayList<WallpaperItem> wallpaperItems = dataParser.parseNormalWallpapers(data);
            totalPages = dataParser.getPageCount();
            appendWallpapers(wallpaperItems);
            setLoadingState(false, 0);
        }

        // A refresh always starts; when offline, onRefresh only shows a toast and ends the pull
        // state.
        listView.setFirstRefreshing();
        return view;
    }

    private void updateTabState(int tag) {
        totalRankButton.setSelected(tag == 0);
        weeklyRankButton.setSelected(4 == tag);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.transsion.theme.broadcast_wallpaper");
        // Registered here and unregistered in onDestroy, so the receiver lives for the fragment's
        // whole lifetime, not just its view.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(networkReceiver, intentFilter);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (rankRequester != null) {
            rankRequester.onComplete();
            rankRequester.onStart();
        }
        if (imageLoader != null) {
            imageLoader.clearMemory();
        }
        if (loadedKeys != null) {
            loadedKeys.clear();
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(networkReceiver);
    }

    /**
     * Parses stored JSON and takes the page count from the parser; currentPage is left unchanged.
     */
    private void parseAndShow(String json) {
        ArrayList<WallpaperItem> wallpaperItems = dataParser.parseNormalWallpapers(json);
        totalPages = dataParser.getPageCount();
        appendWallpapers(wallpaperItems);
    }

    /**
     * Removes duplicates by id across pages. Example: page 1 has ids 5 and 7, and page 2 has 7 and
     * 9; only 9 is appended. On page 1 both the list and the key set are cleared first.
     */
    private void appendWallpapers(ArrayList<WallpaperItem> tmpWallpaper) {
        if (1 == currentPage) {
            wallpapers.clear();
            loadedKeys.clear();
        }
        ArrayList<WallpaperItem> newdata = new ArrayList();
        String key;
        for (WallpaperItem wi : tmpWallpaper) {
            key = new StringBuilder("").append(wi.getId()).toString();
            if (!loadedKeys.contains(key)) {
                loadedKeys.add(key);
                newdata.add(wi);
            }
        }

        wallpapers.addAll(newdata);
        // The adapter is told to reset when this is page 1, then it receives the full accumulated
        // list.
        adapter.appendWallpapers(newdata, 1 == currentPage);
        adapter.setItems(wallpapers);
    }

    /**
     * Shows the status view with the given code and hides the grid, or does the reverse.
     */
    private void setLoadingState(boolean isShow, int tag) {
        if (refreshView != null) {
            if (isShow) {
                refreshView.setVisibility(View.VISIBLE);
                refreshView.setTextInfo(tag);
                listView.setVisibility(View.GONE);
            } else {
                if (refreshView.getVisibility() != View.GONE) {
                    refreshView.setVisibility(View.GONE);
                }
                listView.setVisibility(View.VISIBLE);
            }
        }

    }

    private final BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if ("com.transsion.theme.broadcast_wallpaper".equals(action)) {
                // When isDownload is true or absent, a missing downloadId (-1) means nothing is
                // redrawn; a false isDownload always redraws so the grid reflects the change.
                boolean downloadSuccess = intent.getBooleanExtra("isDownload", true);
                if (downloadSuccess) {
                    long downloadId = intent.getIntExtra("downloadId", -1);
                    if (downloadId < 0) {
                        return;
                    }
                }
                adapter.notifyDataSetChanged();
            }

        }
    };

    /**
     * Scrolls the grid to the position carried by an IndexHolder posted on EventBus, delivered on
     * the main thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(IndexHolder indexHolder) {
        int value = indexHolder.getValue();
        listView.getRecyclerView().scrollToPosition(value);
    }

    /**
     * Requester callback for outcomes other than data. On page 1 it falls back to the current
     * tab's cache; later pages show the state only if nothing is on screen.
     */
    @Override
    public void onItemSelected(int state) {
        listView.setPullLoadMoreCompleted();
        if (currentPage == 1) {
            String data = "";
            if ("byWeeklyDownload".equals(rankType)) {
                data = preferences.getString("wp_json_rank_data", "");
            } else if ("byDownload".equals(rankType)) {
                data = preferences.getString("wp_json_total_rank_data", "");
            }
            if (!TextUtils.isEmpty(data)) {
                parseAndShow(data);
                setLoadingState(false, 0);
            } else {
                setLoadingState(true, state);
            }
        } else if (wallpapers.isEmpty()) {
            setLoadingState(true, state);
        }
        setTabsEnabled(true);
    }

    /**
     * Example: page 1 arrives with pageCount 3, so currentPage becomes 2 and load-more may request
     * pages 2 and 3.
     */
    @Override
    public void onDataLoaded(ArrayList<WallpaperItem> data, int pageCount) {
        listView.setPullLoadMoreCompleted();
        totalPages = pageCount;
        appendWallpapers(data);
        setLoadingState(false, 0);
        currentPage++;
        if ("byDownload".equals(rankType)) {
            totalLoaded = true;
        } else {
            weeklyLoaded = true;
        }
        setTabsEnabled(true);

    }

    @Override
    public void onLoadMore() {
        if (!EnvironmentUtil.isNetworkConnected(getActivity())) {
            ThemeUtils.showToastByCode(R.string.text_no_network);
            listView.setPullLoadMoreCompleted();
            return;
        }
        // Example: with totalPages 3, once page 3 has loaded currentPage is 4, so only the
        // no-more-data toast is shown.
        if(currentPage <= totalPages){
            setTabsEnabled(false);
            rankRequester.onDownloadResult("WallpaperRankFragment", currentPage, 30, rankType, "", "");
        }else{
            listView.setPullLoadMoreCompleted();
            ThemeUtils.showToastByCode(R.string.text_no_more_data);
        }

    }

    @Override
    public void onRefresh() {
        if (EnvironmentUtil.isNetworkConnected(getActivity())) {
            setLoadingState(false, 0);
            // Going back to page 1 makes the next appendWallpapers replace the list.
            currentPage = 1;
            setTabsEnabled(false);
            rankRequester.onDownloadResult("WallpaperRankFragment", currentPage, 30, rankType, "", "");
        } else {
            ThemeUtils.showToastByCode(R.string.text_no_network);
            listView.setPullLoadMoreCompleted();
        }
    }

    @Override
    public void onClick(View view) {
        // Only tags 4 and 0 change the tab; any other tag leaves rankType, page and cache
        // unchanged.
        int mode = (int) view.getTag();
        boolean netResult = EnvironmentUtil.isNetworkConnected(getActivity());
        boolean cashResult = false;
        String data = "";
        listView.setPullLoadMoreCompleted();
        rankRequester.onComplete();
        // Only wallpapers is cleared here; loadedKeys and the adapter are reset when the next
        // page-1 append runs.
        wallpapers.clear();
        listView.getRecyclerView().scrollToPosition(0);
        switch (mode) {
            case 4:
                rankType = "byWeeklyDownload";
                currentPage = 1;
                updateTabState(4);
                // Requester type 1 goes with weekly and 2 with total, paired with rankType.
                rankRequester.setType(1);
                data = preferences.getString("wp_json_rank_data", "");
                cashResult = !TextUtils.isEmpty(data);
                break;

            case 0:
                rankType = "byDownload";
                currentPage = 1;
                updateTabState(0);
                rankRequester.setType(2);
                data = preferences.getString("wp_json_total_rank_data", "");
                cashResult = !TextUtils.isEmpty(data);
                break;

            default:
                break;
        }

        // Offline: shows the tab's cache if there is one, otherwise the -3 status.
        if (!netResult) {
            if (!cashResult) {
                setLoadingState(true, -3);
            } else {
                setLoadingState(false, 0);
                parseAndShow(data);
            }
        } else {
            setLoadingState(false, 0);
            if (cashResult) {
                parseAndShow(data);
            }

            // refresh unless this tab was already loaded and has cached data
            cashResult = ("byDownload".equals(rankType) ? (!totalLoaded || !cashResult) : (!weeklyLoaded || !cashResult));
            // Example: the total tab loaded earlier and its cache is not empty, so no refresh
            // starts and currentPage becomes 2; the next load-more asks for page 2 after the
            // cached page 1.
            if (cashResult) {
                listView.setFirstRefreshing();
            } else {
                currentPage = 2;
            }
        }

    }
}
