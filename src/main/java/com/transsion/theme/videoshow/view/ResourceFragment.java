/*
 * Shows a paged list of video items in a pull-to-refresh list. It fills the list first from a JSON
 * string cached in shared preferences, then from a presenter that answers through onLoadFailed and
 * onDataLoaded. Pulling down resets currentPage to 1. Stopping a scroll at the last row requests
 * the next page while currentPage is at most totalPages, and shows a footer row meanwhile. Each
 * request detaches both list listeners until its callback reattaches them, so only one request is
 * in flight. hasData decides whether errors fill the screen with the status panel or only show a
 * toast.
 */
package com.transsion.theme.videoshow.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import analytics.sdk.event.VideoStats;
import analytics.sdk.page.PageStats;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.transsion.theme.DrawableRes;
import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.StringRes;
import com.transsion.theme.common.BaseThemeFragment;
import com.transsion.theme.common.SharedPrefs;
import com.transsion.theme.common.ToastUtils;
import com.transsion.theme.common.customview.RefreshView;
import com.transsion.theme.common.customview.RootView;
import com.transsion.theme.common.utils.DebugConfig;
import com.transsion.theme.common.utils.NetworkUtils;
import com.transsion.theme.image.ImageLoader;
import com.transsion.theme.mvp.parser.ThemeJsonParser;
import com.transsion.theme.mvp.presenter.VideoPresenter;
import com.transsion.theme.mvp.view.RankingLoadListener;
import com.transsion.theme.videoshow.model.VideoAdapter;
import com.transsion.theme.videoshow.model.VideoItem;
import com.transsion.theme.videoshow.presenter.VideoPresenterImpl;

import java.util.ArrayList;

public class ResourceFragment extends BaseThemeFragment implements
        RankingLoadListener<VideoItem>, View.OnClickListener {
    private static final String TAG = ResourceFragment.class.getSimpleName();
    private PullToRefreshListView listView;
    /**
     * Page number sent with the next request; it is set to 1 on pull-down and grows by one after
     * each onDataLoaded, empty lists included, but not after a failure, so a failed page is asked
     * for again.
     */
    private int currentPage;
    /**
     * Page count reported by the latest onDataLoaded; the scroll listener compares currentPage
     * with it to decide whether more pages exist.
     */
    private int totalPages;
    private VideoPresenter presenter;
    private VideoAdapter adapter;
    private ImageLoader imageLoader;
    /**
     * True once the adapter holds items from cache or network; showStatus uses it to choose
     * between the full-screen panel and a toast.
     */
    private boolean hasData;
    private RefreshView refreshView;
    private ThemeJsonParser jsonParser;
    private RootView footerView;
    /**
     * Tracks whether footerView is attached, so the load callbacks remove it only when it was
     * added.
     */
    private boolean footerShown;

    /**
     * Pull-down restarts from page 1, and onDataLoaded then clears the adapter before adding,
     * which replaces any cached rows.
     */
    private final PullToRefreshBase.OnRefreshListener<ListView> refreshListener = new PullToRefreshBase.OnRefreshListener<ListView>() {
        @Override public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            currentPage = 1;
            loadPage();
        }
    };
    private final AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            // Acts only when scrolling has stopped and the last position in the list is visible.
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                // Example: with totalPages 3, loading page 3 leaves currentPage at 4, so the next
                // bottom scroll only shows the no-more-data toast.
                if (currentPage <= totalPages) {
                    if (NetworkUtils.isNetworkAvailable(getActivity())) {
                        // loadPage detaches this listener before the footer is added, so the
                        // footer is added once per request; both load callbacks remove it.
                        loadPage();
                        ((ListView) listView.getRefreshableView()).addFooterView(footerView, null, false);
                        footerShown = true;
                    } else ToastUtils.showToast(StringRes.text_no_network);
                } else {
                    // Past the last page, the toast still tells apart having no more data from
                    // having no network.
                    if (NetworkUtils.isNetworkAvailable(getActivity())) ToastUtils.showToast(StringRes.text_no_more_data);
                    else ToastUtils.showToast(StringRes.text_no_network);
                }
            }
        }

        @Override public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
    };

    /**
     * Disabling detaches the scroll listener, so no second page request can start while one is
     * pending. The refresh listener is detached as well. Enabling reattaches both
     * listeners.
     */
    private void setRefreshEnabled(boolean isEnabled) {
        if (DebugConfig.DEBUG) Log.d(TAG, "isEnabled=" + isEnabled);
        if (isEnabled) {
            listView.setOnScrollListener(scrollListener);
            listView.setOnRefreshListener(refreshListener);
        } else {
            listView.onRefreshComplete();
            listView.setOnScrollListener(null);
            listView.setOnRefreshListener(null);
        }
    }

    /**
     * Fills the adapter from the JSON saved under video_show_json. An empty or missing string
     * leaves the adapter and hasData untouched. A string that parses to no items sets hasData
     * false.
     */
    private void loadCachedData() {
        String video_show_json = (String) SharedPrefs.getValue(getActivity(), "xConfig", "video_show_json", "");
        if (!TextUtils.isEmpty(video_show_json)) {
            final ArrayList<VideoItem> list = jsonParser.parseVideoShowList(video_show_json);
            if (list.isEmpty()) {
                hasData = false;
            } else {
                hasData = true;
                adapter.addData(list);
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Hides the status panel, blocks further pull or scroll triggers, and asks the presenter for
     * currentPage with a page size of 30; the result comes back in onDataLoaded or onLoadFailed.
     */
    private void loadPage() {
        refreshView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        setRefreshEnabled(false);
        presenter.loadData(currentPage, 30, "");
    }

    /**
     * Without a network no refresh starts, and showStatus gets -3, which only reaches the screen
     * when no cached data was loaded.
     */
    private void autoRefresh() {
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            listView.setRefreshing();
        } else {
            showStatus(-3);
        }
    }

    /**
     * Builds a fragment whose arguments carry the given owner string under the key owner.
     */
    public static ResourceFragment I(String owner) {
        ResourceFragment fragment = new ResourceFragment();
        Bundle bundle = new Bundle();
        bundle.putString("owner", owner);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Without data, the list is swapped for refreshView showing the given status. With data, the
     * list stays and only a missing network is reported, as a toast, so other statuses are silent.
     */
    private void showStatus(int status) {
        if (!hasData) {
            listView.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
            refreshView.setTextInfo(status);
        } else if (!NetworkUtils.isNetworkAvailable(getActivity())) ToastUtils.showToast(StringRes.text_no_network);
    }

    /**
     * Ends the refresh spinner, reports the error, reattaches the listeners and drops the footer;
     * currentPage is left as is, so the next scroll retries the same page.
     */
    @Override public void onLoadFailed(int errorType) {
        listView.onRefreshComplete();
        showStatus(errorType);
        setRefreshEnabled(true);
        if (footerShown) {
            ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
            footerShown = false;
        }
    }

    @Override public void onDataLoaded(ArrayList<VideoItem> list, int pages) {
        if (DebugConfig.DEBUG) Log.d(TAG, "list.size()" + list.size());
        totalPages = pages;
        // An empty page only changes the screen when nothing was shown before; hasData is not
        // reset here.
        if (list.size() < 1) {
            showStatus(-5);
            listView.onRefreshComplete();
        } else {
            // Page 1 replaces everything, including rows added by loadCachedData.
            if (1 == currentPage) adapter.clearData();
            adapter.addData(list);
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            hasData = true;
        }
        setRefreshEnabled(true);
        if (footerShown) {
            ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
            footerShown = false;
        }
        // Advanced even for an empty list, so the next scroll asks for the following page.
        currentPage++;
    }

    @Override protected int getLayoutId() {
        return LayoutRes.resource_fragment_layout;
    }

    /**
     * Needs listView and refreshView from initViews. Cached rows are added before autoRefresh
     * runs, and autoRefresh's no-network status relies on the hasData value set by loadCachedData.
     */
    @Override protected void initData() {
        presenter = new VideoPresenterImpl(this, getActivity());
        imageLoader = new ImageLoader(Glide.with(this));
        jsonParser = new ThemeJsonParser();
        adapter = new VideoAdapter(getActivity(), imageLoader);
        listView.setAdapter(adapter);
        registerLocalReceiver(receiver, 3);
        loadCachedData();
        autoRefresh();
    }

    @Override protected void initListeners() {
        // Retry button on the status panel: with a network it brings the list back and starts
        // refreshing, otherwise it only shows a toast.
        refreshView.setButtonListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    listView.setVisibility(View.VISIBLE);
                    refreshView.setVisibility(View.GONE);
                    listView.setRefreshing();
                } else ToastUtils.showToast(StringRes.text_no_network);
            }
        });
    }

    @Override protected void initViews(View rootView) {
        listView = (PullToRefreshListView) rootView.findViewById(IdRes.resource_list);
        refreshView = (RefreshView) rootView.findViewById(IdRes.refresh_view);
        footerView = new RootView(getActivity());

        TextView titleTv = (TextView) rootView.findViewById(IdRes.theme_title_left_tv);
        titleTv.setText(getText(StringRes.video_show_text));
        ImageView backIcon = (ImageView) rootView.findViewById(IdRes.theme_title_left_iv);
        backIcon.setImageResource(DrawableRes.ic_theme_actionbar_back);
        backIcon.setOnClickListener(this);

        ((TextView) rootView.findViewById(IdRes.btn_refresh)).setOnClickListener(this);
        listView.setOnScrollListener(scrollListener);
        listView.setOnRefreshListener(refreshListener);
    }

    @Override public void onClick(View v) {
        int viewId = v.getId();
        // Only the back icon acts here, closing the hosting activity.
        if (viewId == IdRes.theme_title_left_iv) getActivity().finish();
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PageStats.onPageStart("MThemeVideoshowView");
        VideoStats.onEvent("th_video_show");
    }

    /**
     * Releases the image loader, cancels the presenter's pending request and detaches it, then
     * clears the list listeners and the local receiver; the getActivity check skips unregistering
     * when no activity is attached.
     */
    @Override public void onDestroy() {
        super.onDestroy();
        imageLoader.release();
        presenter.cancelRequest();
        presenter.detach();
        listView.onRefreshComplete();
        listView.setOnClickListener(null);
        listView.setOnScrollListener(null);
        if (getActivity() != null) LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Only this action is handled; it redraws the rows from the adapter's current data.
            if ("com.transsion.theme.broadcast_video".equals(action)) adapter.notifyDataSetChanged();
        }
    };

}
