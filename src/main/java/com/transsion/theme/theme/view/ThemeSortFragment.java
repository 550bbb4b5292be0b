/*
 * Shows theme categories in a pull-to-refresh grid; tapping one opens ThemeListActivity with that
 * category's path as the sortType extra. Categories cached under th_json_sort_data are shown right
 * away in onCreateView. When online, a refresh then asks SortListPresenter for the theme sort
 * list. The presenter answers through onDataLoaded with new items or onItemSelected with a code,
 * and the error view with its retry button appears only when no categories are held.
 */
package com.transsion.theme.theme.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.customview.RefreshView;
import com.transsion.theme.common.model.ThemeInfo;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.listener2.GridListener;
import com.transsion.theme.mvp.presenter.SortListApi;
import com.transsion.theme.mvp.presenter.SortListPresenter;
import com.transsion.theme.theme.model.ThemeSortAdapter;

import java.util.ArrayList;

public class ThemeSortFragment extends Fragment implements GridListener<ThemeInfo> {

    private PullToRefreshGridView gridView;
    private ThemeSortAdapter adapter;
    private ImageLoader imageLoader;
    private RefreshView refreshView;
    private SortListApi sortRequester;
    /**
     * Categories now shown, replaced as a whole by each load; whether it is empty decides if a
     * failure shows the error view.
     */
    private ArrayList<ThemeInfo> sorts = new ArrayList<>();

    /**
     * A negative id is ignored; any other id is used as the index into the adapter's items.
     * Offline taps only show a toast. FLAG_ACTIVITY_SINGLE_TOP reuses ThemeListActivity when it is
     * already on top.
     */
    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (id < 0) {
                return;
            }
            if (!EnvironmentUtil.isNetworkConnected(getActivity())) {
                ThemeUtils.showToastByCode(R.string.text_no_network);
                return;
            }
            String packageName = getActivity().getPackageName();
            String sortType = adapter.getSortItem((int) id).getPath();
            Activity activity = getActivity();
            int enterType = Utilities2.ZERO;
            Intent intent = new Intent();
            intent.putExtra("sortType", sortType);
            intent.setClassName(packageName, "com.transsion.theme.theme.view.ThemeListActivity");
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            activity.startActivity(intent);
        }
    };

    /**
     * Retry with a network starts the grid's refresh, which runs onRefreshRequested; without one,
     * only a toast is shown.
     */
    private View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (EnvironmentUtil.isNetworkConnected(getActivity())) {
                gridView.setRefreshing();
            } else {
                ThemeUtils.showToastByCode(R.string.text_no_network);
            }
        }
    };

    /**
     * Only the error view is toggled here; the grid's own visibility is never changed. It returns
     * early while refreshView is unbound.
     */
    private void showRefreshView(final boolean show, int retCode) {
        LinearLayout refreshLayout = refreshView;
        if (refreshLayout == null) {
            return;
        }

        if (show) {
            refreshLayout.setVisibility(View.VISIBLE);
            refreshView.setTextInfo(retCode);
        } else {
            if (refreshLayout.getVisibility() != View.GONE) {
                refreshView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * On a failed load the spinner stops, and the error view with retCode appears only when no
     * categories are held, so cached ones stay visible.
     */
    @Override
    public void onItemSelected(int retCode) {
        gridView.onRefreshComplete();
        if (sorts.isEmpty()) {
            showRefreshView(true, retCode);
        }
    }

    /**
     * The held list is replaced by the server's items, and the same list is given to the adapter.
     */
    @Override
    public void onDataLoaded(final ArrayList<ThemeInfo> serverItems, int totalCount) {
        sorts = serverItems;
        adapter.setSortItems(serverItems);
        gridView.onRefreshComplete();
        adapter.notifyDataSetChanged();
    }

    /**
     * Refresh listener of the grid: online, it hides the error view and asks the presenter for the
     * theme list; offline, it stops the spinner and shows a toast.
     */
    public void onRefreshRequested(PullToRefreshBase b) {
        if (EnvironmentUtil.isNetworkConnected(getActivity())) {
            showRefreshView(false, 0);
            ((SortListPresenter) sortRequester).loadSortList("theme");
        } else {
            ThemeUtils.showToastByCode(R.string.text_no_network);
            gridView.onRefreshComplete();
        }
    }

    /**
     * Offline with no cache, the no-network text is shown; cached categories are parsed and hide
     * the error view again. The refresh listener is attached before setRefreshing, so the online
     * refresh reaches onRefreshRequested.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.theme_sort_fragment_layout, container, false);
        sortRequester = new SortListPresenter(this, getActivity(), "theme");
        imageLoader = new ImageLoader(Glide.with(this));
        adapter = new ThemeSortAdapter(getActivity(), imageLoader);
        gridView = (PullToRefreshGridView) view.findViewById(R.id.sort_theme_list);
        gridView.setOnItemClickListener(itemClickListener);
        gridView.setAdapter(adapter);
        refreshView = (RefreshView) view.findViewById(R.id.refresh_view);
        refreshView.setButtonListener(retryClickListener);

        String cachedSorts = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
                .getString("th_json_sort_data", "");
        if (!EnvironmentUtil.isNetworkConnected(getActivity()) && TextUtils.isEmpty(cachedSorts)) {
            refreshView.setTextInfo(getResources().getText(R.string.text_no_network));
            refreshView.setVisibility(View.VISIBLE);
        }
        if (!TextUtils.isEmpty(cachedSorts)) {
            ArrayList<ThemeInfo> sortList = ThemeUtils.parseCoverInfos(cachedSorts);
            sorts = sortList;
            adapter.setSortItems(sortList);
            refreshView.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
        }
        gridView.setOnRefreshListener(this::onRefreshRequested);
        if (EnvironmentUtil.isNetworkConnected(getActivity())) {
            gridView.setRefreshing();
        }
        return view;
    }

    /**
     * Calls loadTypeList and release on the presenter, stops any running refresh, drops the
     * adapter and clears image memory.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (sortRequester != null) {
            ((SortListPresenter) sortRequester).loadTypeList();
            ((SortListPresenter) sortRequester).release();
        }
        if (gridView != null) {
            gridView.onRefreshComplete();
        }
        if (adapter != null) {
            adapter = null;
        }
        if (imageLoader != null) {
            imageLoader.clearMemory();
        }
    }
}
