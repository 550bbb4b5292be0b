/*
 * Shows a paged, pull-to-refresh list of downloadable resources for the owner named in the
 * fragment arguments. The list is first filled from a cached config string and then from the
 * presenter. A refresh resets page to 1, and a scroll stop on the last row requests the next page
 * while page does not exceed totalPages. loadData turns off both list listeners until
 * onLoadSuccess or onLoadFailed turns them back on and removes the loading footer. hasData decides
 * whether an error replaces the list with refreshView or only shows a toast, and onResume re-reads
 * the downloaded ids to update each listed item.
 */
package com.transsion.theme.discovery.view;

import android.app.Fragment;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.common.customview.RefreshView;
import com.transsion.theme.common.customview.RootView;
import com.transsion.theme.common.utils.DebugFlags;
import com.transsion.theme.common.utils.NetworkUtils;
import com.transsion.theme.image.ImageLoader;
import com.transsion.theme.mvp.model.ResourceModelParser;
import com.transsion.theme.mvp.presenter.ResourcePresenter;
import com.transsion.theme.mvp.view.ResourceView;
import com.transsion.theme.resource.list.ResourceAdapter;
import com.transsion.theme.resource.list.ResourceModel;
import com.transsion.theme.resource.presenter.ResourcePresenterImpl;
import support.log.text.util.LogUtils;

import java.util.ArrayList;
import java.util.Set;

public class ResourceFragment extends Fragment implements ResourceView<ResourceModel>, OnClickListener {
    private static final String TAG = ResourceFragment.class.getSimpleName();

    private PullToRefreshListView listView;
    private ResourceAdapter adapter;
    /**
     * Holds only pages received from the presenter; the cached list read in onCreateView goes
     * straight to the adapter, so items stays empty until the first successful load.
     */
    private ArrayList<ResourceModel> items = new ArrayList<ResourceModel>();
    /**
     * True from onCreate until the first onResume, which is skipped because onCreateView has just
     * read the downloaded state from the cached config.
     */
    private boolean skipFirstResume;

    private ResourcePresenter presenter;

    /**
     * Next page to request: 0 at creation, set to 1 by each refresh and advanced by onLoadSuccess;
     * e.g. after page 1 loads with total 3, page is 2 and totalPages is 3.
     */
    private int page;
    private int totalPages;
    /**
     * True once a non-empty cached list or any non-empty page has been shown; showError then keeps
     * the list visible instead of swapping in refreshView.
     */
    private boolean hasData;
    /**
     * Tracks whether footerView is attached, so the load callbacks remove it only when it was
     * added and only once.
     */
    private boolean footerAdded;

    private RefreshView refreshView;
    private ImageLoader imageLoader;
    private RootView footerView;
    private String owner;

    private final PullToRefreshBase.OnRefreshListener<ListView> refreshListener =
            new PullToRefreshBase.OnRefreshListener<ListView>() {

                @Override
                public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                    // Restarting at page 1 makes onLoadSuccess clear items, so the refreshed page
                    // replaces the old rows instead of being appended.
                    page = 1;
                    loadData();
                }
            };

    // Loads the next page once the list is scrolled to its last item.
    private final OnScrollListener scrollListener = new OnScrollListener() {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
                int position = view.getLastVisiblePosition();
                int count = view.getCount();
                // Only a stop with the very last row (index count - 1) visible starts paging; e.g.
                // once page 3 of 3 has loaded, page is 4, which exceeds totalPages, so the "no
                // more data" toast shows instead.
                if (position == count - 1) {
                    if (page <= totalPages) {
                        if (NetworkUtils.isNetworkAvailable(getActivity())) {
                            // The request starts before the non-selectable footer is attached, and
                            // onLoadSuccess or onLoadFailed later removes it through footerAdded.
                            loadData();
                            ((ListView) listView.getRefreshableView())
                                    .addFooterView(footerView, null, false);
                            footerAdded = true;
                        } else {
                            ThemeUtils.showToast(R.string.text_no_network);
                        }
                    } else {
                        if (NetworkUtils.isNetworkAvailable(getActivity())) {
                            ThemeUtils.showToast(R.string.text_no_more_data);
                        } else {
                            ThemeUtils.showToast(R.string.text_no_network);
                        }

                    }
                }
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                int visibleItemCount, int totalItemCount) {
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle; VlifeOnlineActivity supplies "vlife", and the value is
        // passed to the adapter.
        owner = getArguments().getString("owner");
        skipFirstResume = true;

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_kika_layout, container, false);
        listView = (PullToRefreshListView) view.findViewById(R.id.skin_list);
        refreshView = (RefreshView) view.findViewById(R.id.refresh_view);
        footerView = new RootView(getActivity());
        TextView textView = (TextView) view.findViewById(R.id.theme_title_left_tv);
        textView.setText(getText(R.string.lockscreen_text));
        ImageView backView = (ImageView) view.findViewById(R.id.theme_title_left_iv);
        backView.setImageResource(R.drawable.ic_theme_actionbar_back);
        backView.setOnClickListener(this);
        TextView refresh = ((TextView) view.findViewById(R.id.btn_refresh));
        refresh.setOnClickListener(this);
        refreshView.setButtonListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    listView.setVisibility(View.VISIBLE);
                    refreshView.setVisibility(View.GONE);
                    listView.setRefreshing();
                } else {
                    ThemeUtils.showToast(R.string.text_no_network);
                }
            }
        });

        presenter = new ResourcePresenterImpl(this, getActivity());
        imageLoader = new ImageLoader(Glide.with(this));
        adapter = new ResourceAdapter(getActivity(), imageLoader);
        adapter.setOwner(owner);
        listView.setAdapter(adapter);
        // Cached result string from the "xConfig" preferences; with the empty default nothing is
        // parsed and hasData stays false.
        String result = (String) ThemeUtils.getPrefValue(getActivity(),
                "xConfig",
                "vlife_lock_screen", "");
        SharedPreferences shared = PreferenceManager.getDefaultSharedPreferences(getActivity());
        if ((result != null) && (!result.equals(""))) {
            ResourceModelParser parser = new ResourceModelParser();
            // The stored downloaded-id set, which may be null, is given to the parser so cached
            // items start with their downloaded state.
            ArrayList<ResourceModel> list = parser.parse(result,
                    shared.getStringSet("vlife_download_ids", null));
            if (list.isEmpty()) {
                hasData = false;
            } else {
                hasData = true;
                adapter.setData(list);
                adapter.notifyDataSetChanged();
            }
        }
        listView.setOnScrollListener(scrollListener);
        listView.setOnRefreshListener(refreshListener);
        // Online, the list enters its refreshing state and refreshListener loads page 1. Offline,
        // showError either shows refreshView when no cached data exists or only a toast when the
        // cached list is displayed.
        if (NetworkUtils.isNetworkAvailable(getActivity())) {
            listView.setRefreshing();
        } else {
            showError(-3);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases image requests, cancels and detaches the presenter, then ends any refresh
        // animation and drops the list's listeners.
        imageLoader.clear();
        presenter.cancel();
        presenter.detach();
        listView.onRefreshComplete();
        listView.setOnClickListener(null);
        listView.setOnScrollListener(null);
    }

    /**
     * Hides refreshView and disables both listeners before asking for the current page, so neither
     * a scroll nor a pull can start a second request; the listeners come back in onLoadSuccess or
     * onLoadFailed.
     */
    private void loadData() {
        refreshView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        setListenersEnabled(false);
        presenter.loadResources("ResourceFragment", page, 30, "", "", "");

    }

    /**
     * Enabling sets both listeners again. Disabling clears both listeners so no further page load
     * or refresh starts while one is pending.
     */
    private void setListenersEnabled(boolean isEnabled) {
        if (DebugFlags.DEBUG) {
            LogUtils.logBoolean("isEnabled=", isEnabled, TAG);
        }
        if (isEnabled) {
            listView.setOnScrollListener(scrollListener);
            listView.setOnRefreshListener(refreshListener);
        } else {
            listView.onRefreshComplete();
            listView.setOnScrollListener(null);
            listView.setOnRefreshListener(null);
        }
    }

    @Override
    public void onLoadSuccess(ArrayList<ResourceModel> result, int total) {
        if (DebugFlags.DEBUG) {
            Log.d(TAG, LogUtils.newBuilder("list.size()").append(result.size()).toString());
        }

        // totalPages is updated even when the page comes back empty.
        totalPages = total;
        // An empty page leaves items untouched and shows an error, yet page still advances at the
        // end of this method.
        if (result.size() < 1) {
            showError(-5);
            listView.onRefreshComplete();
        } else {
            // page 1 means a refresh, so the old rows are dropped before the new ones are added.
            if (page == 1 && !items.isEmpty()) {
                items.clear();
            }
            items.addAll(result);
            adapter.setData(items);
            adapter.notifyDataSetChanged();
            listView.onRefreshComplete();
            hasData = true;
        }
        setListenersEnabled(true);
        if (footerAdded) {
            ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
            footerAdded = false;
        }
        // Only success advances page; onLoadFailed leaves it unchanged, so the next scroll or
        // refresh asks for the same page again.
        page++;

    }

    @Override
    public void onLoadFailed(int errorCode) {
        listView.onRefreshComplete();
        showError(errorCode);
        setListenersEnabled(true);
        if (footerAdded) {
            ((ListView) listView.getRefreshableView()).removeFooterView(footerView);
            footerAdded = false;
        }
    }

    private void showError(int errorCode) {
        // Without data on screen, the list is hidden and refreshView shows the error code with its
        // retry button. With data, only a no-network toast may appear; an online failure then
        // shows nothing.
        if (!hasData) {
            listView.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
            refreshView.setTextInfo(errorCode);
        } else {
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ThemeUtils.showToast(R.string.text_no_network);
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.theme_title_left_iv) {
            getActivity().finish();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume after creation is skipped; later resumes re-check the download state,
        // for example after returning from a download or detail screen.
        if (skipFirstResume) {
            skipFirstResume = false;
            return;
        } else {
            // Only presenter-loaded items are updated here; when items is empty, the cached rows
            // in the adapter are left as they are.
            if (items.isEmpty()) {
                return;
            }
            // Refresh the downloaded state of the listed items.
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(getActivity());
            ResourceModelParser parser = new ResourceModelParser();
            for (ResourceModel mode : items) {
                // If no downloaded-id set is stored, the item keeps its current flag.
                Set<String> names = sharedPreferences.getStringSet("vlife_download_ids", null);
                int id = mode.getId();
                if (names != null) {
                    // Both checks must pass: e.g. id 12 must appear as "12" in the set and its
                    // file must still exist, otherwise the item is marked not downloaded.
                    if (names.contains("" + id) && parser.isFileExist(mode.getFilePath())) {
                        mode.setDownloaded(true);
                    } else {
                        mode.setDownloaded(false);
                    }
                }

            }
            adapter.notifyDataSetChanged();
        }

    }
}
