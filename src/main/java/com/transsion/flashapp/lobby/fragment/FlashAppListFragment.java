/*
 * Shows one tab of the flash app lobby as a paged two-column grid with swipe-to-refresh, plus
 * loading, error and no-data panels. onViewCreated takes the list from the arguments when present;
 * otherwise it fetches page 1 through LobbyApiHelper. The shared callback replaces items on a
 * "request_refresh" result and appends on a "request_more" one. The package-private fields
 * adapter, page, items, refreshing and callback are the state that PagingScrollListener,
 * RefreshListener, RetryClickListener and TouchBlockListener read and change. When scrolling
 * settles, reportVisibleItems logs an exposure event for each fully visible item id not yet
 * reported.
 */
package com.transsion.flashapp.lobby.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.util.CommonUtils;

import com.transsion.flashapp.lobby.adapter.LobbyAdapter;
import com.transsion.flashapp.lobby.utils.LobbyApiHelper;
import com.transsion.flashapp.lobby.utils.ResultCallback;
import com.transsion.flashapp.lobby.widget.recycleview.GridLayoutManagerWrapper;
import com.transsion.flashapp.lobby.widget.recycleview.SpaceItemDecoration;
import com.transsion.flashapp.utils.WaterfallUtil;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.stats.EngineStats;
import com.transsion.xlauncher.library.engine.bean.info.FlashListBean;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class FlashAppListFragment extends Fragment {

    private RelativeLayout errorLayout;
    private Button retryButton;
    LinearLayout loadingLayout;
    private LinearLayout noDataLayout;
    RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;
    LobbyAdapter adapter;
    private GridLayoutManagerWrapper layoutManager;
    /**
     * Pages start at 1. Refresh and retry reset the page to 1, and reaching the end of the list
     * increments it before requesting; a failed request takes it back.
     */
    int page = 1;
    int tabType;
    /**
     * Null until data arrives from the arguments or a refresh; onError takes null to mean nothing
     * was ever loaded.
     */
    List<FlashListBean.DataBean.ResultBean> items = null;
    /**
     * True from a swipe refresh until its callback returns; TouchBlockListener reads it to hold
     * back list touches.
     */
    boolean refreshing = false;
    private Set<Integer> exposedPositions = new HashSet<>();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragmnet_layout, container, false);
    }

    /**
     * Item ids already logged as exposed; it is created anew in onViewCreated, so a recreated view
     * reports them again.
     */
    private List<Integer> reportedIds;

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        reportedIds = new ArrayList<>();
        retryButton = view.findViewById(R.id.loading_error_retry);
        retryButton.setOnClickListener(new RetryClickListener(this));
        errorLayout = (RelativeLayout) view.findViewById(R.id.ly_error);
        loadingLayout = (LinearLayout) view.findViewById(R.id.ly_loading);
        noDataLayout = (LinearLayout) view.findViewById(R.id.ly_nodata);
        refreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_refresh);
        refreshLayout.setOnRefreshListener(new RefreshListener(this));

        recyclerView = (RecyclerView) view.findViewById(R.id.content_rv);
        recyclerView.addItemDecoration(new SpaceItemDecoration(getActivity(), 16.0F, 16.0F,
                16.0F));
        layoutManager = new GridLayoutManagerWrapper(getActivity(), 2);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new LobbyAdapter();
        adapter.setHasStableIds(true);
        recyclerView.setAdapter(adapter);

        // Touches on the list are swallowed while a refresh is running.
        recyclerView.setOnTouchListener(new TouchBlockListener(this));
        recyclerView.addOnScrollListener(new PagingScrollListener(this));

        WaterfallUtil.waterfallResize(getContext(), recyclerView);

        Bundle args = getArguments();
        if (args != null) {
            tabType = args.getInt("tab_title"); //1-smallApp  0-smallgame
            // Tab 1 reads the app list and tab 0 the game list; any other value leaves items null,
            // which leads to a fetch below.
            if (tabType == 1) {
                items = (List<FlashListBean.DataBean.ResultBean>) args.getSerializable("app_beans");
            } else if (tabType == 0) {
                items = (List<FlashListBean.DataBean.ResultBean>) args.getSerializable("game_beans");
            }
        }

        // An empty list from the arguments shows the no-data panel without fetching.
        if (items != null) {
            if (items.size() > 0) {
                showState(2);
                adapter.addData(items);
            } else {
                showState(0);
            }
        } else {
            // With no preloaded list, the spinner is shown and page 1 is requested as a refresh,
            // so the callback builds items from scratch.
            page = 1;
            loadingLayout.setVisibility(View.VISIBLE);
            LobbyApiHelper.fetchSmallRoutines(getActivity(), callback, tabType, page,
                    "request_refresh", "fa_http_tag_lobby");
        }
    }

    // 0: no data, 1: error, 2: list, 3: all hidden
    final void showState(int state) {
        // The loading spinner is not touched here; callers show or hide it separately.
        if (state == 0) {
            noDataLayout.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        } else if (state == 1) {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        } else if (state == 2) {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        } else if (state == 3) {
            noDataLayout.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.GONE);
        }
    }

    ResultCallback callback = new ResultCallback() {
        @Override
        public <T> void onSuccess(List<T> datas, String requestType) {
            loadingLayout.setVisibility(View.GONE);
            // A "request_more" result is appended to items; exactly 10 results set footer state 2
            // and any other size sets 3, so a page of 7 ends with state 3.
            if (requestType.equals("request_more")) {
                if (datas != null) {
                    items.addAll((List<FlashListBean.DataBean.ResultBean>) datas);

                    // The adapter is handed items again only when 1 to 10 new entries arrived.
                    if (datas.size() > 0 && datas.size() <= 10) {
                        adapter.addData(items);
                    }

                    if (datas.size() == 10) {
                        showState(2);
                        adapter.setFooterState(2);
                    } else {
                        showState(2);
                        adapter.setFooterState(3);
                    }
                }
            } else if (requestType.equals("request_refresh")) {
                // Ends the swipe animation and lets list touches through again.
                refreshLayout.setRefreshing(false);
                refreshing = false;
                // A new list replaces the old one; an empty result leaves the adapter and the
                // shown panel unchanged.
                items = new ArrayList<>();
                items.addAll((List<FlashListBean.DataBean.ResultBean>) datas);
                if (items.size() > 0) {
                    adapter.addData(items);
                    showState(2);
                }
            }
        }

        @Override
        public void onError(String requestType) {
            refreshing = false;
            loadingLayout.setVisibility(View.GONE);
            // The error panel appears only when nothing was ever loaded; a refresh empties items
            // but keeps the list object, so after a failed refresh the grid stays up.
            if (items == null) {
                showState(1);
            }

            if (requestType.equals("request_more")) {
                // Undoes the increment made before the request; for example a failed page 3 puts
                // page back to 2, so the next end-reach asks for 3 again.
                page--;
                adapter.setFooterState(2);
            } else {
                // A failure of any other request type also stops the swipe animation.
                refreshLayout.setRefreshing(false);
            }
        }
    };

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void reportVisibleItems(RecyclerView rv) {
        List<Integer> exposedIds = new ArrayList<>();
        LinearLayoutManager layoutManager = (LinearLayoutManager) rv.getLayoutManager();
        if (layoutManager == null) {
            return;
        }

        // Only items completely on screen count as seen.
        int start = layoutManager.findFirstCompletelyVisibleItemPosition();
        int end = layoutManager.findLastCompletelyVisibleItemPosition();
        if (items == null) {
            return;
        }

        int size = items.size();

        // Negative positions mean no item is fully visible, so nothing is reported.
        if (start < 0 || end < 0 || start > end) {
            return;
        }

        // The index < size bound keeps positions past the loaded items from being read.
        for (int index = start; index <= end && index < size; index++) {
            int id = items.get(index).getId();
            // Each id is logged once per view; contains is a linear search over reportedIds.
            if (!reportedIds.contains(id)) {

                Bundle args = CommonUtils.newBundleTwoStrings("curPage", "list", "lastPage",
                        "az");
                args.putString("placement_id", "" + index);
                args.putString("itemid", "" + id);
                args.putString("itemname", items.get(index).getSmallRoutineName());
                args.putString("algoExpeIds", "");
                EngineStats.getInstance().logAthenaEvent(10348001, "a_z_ex", args);
                reportedIds.add(id);
            }

            if (id != 0) {
                exposedIds.add(id);
            }
        }
    }
}
