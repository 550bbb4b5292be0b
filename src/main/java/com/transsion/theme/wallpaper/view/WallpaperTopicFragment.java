/*
 * Shows wallpaper topics in a pull-to-refresh list, first from cached JSON and then from the
 * network. onCreateView builds the presenter, image loader, status view and list. onViewCreated,
 * which must run after it, attaches the adapter, loads the cached topics and starts a refresh.
 * That refresh calls the presenter, which answers through onLoadSuccess or onLoadError. Those
 * callbacks end the spinner and then either rebuild the adapter items or show the status view.
 * Tapping a row opens the topic's detail screen, and the status view's button restarts the
 * refresh.
 */
package com.transsion.theme.wallpaper.view;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.transsion.theme.IdRes;
import com.transsion.theme.LayoutRes;
import com.transsion.theme.StringRes;
import com.transsion.theme.common.ToastUtils;
import com.transsion.theme.common.bean.TopicInfo;
import com.transsion.theme.common.customview.RefreshView;
import com.transsion.theme.common.utils.ActivityUtils;
import com.transsion.theme.common.utils.NetworkUtils;
import com.transsion.theme.image.ImageLoader;
import com.transsion.theme.mvp.listener.RankingLoadListener;
import com.transsion.theme.mvp.presenter.TopicPresenter;
import com.transsion.theme.mvp.presenter.TopicPresenterImpl;
import com.transsion.theme.parser.JsonParser;
import com.transsion.theme.wallpaper.model.TopicAdapter;
import com.transsion.theme.wallpaper.model.TopicItem;

import java.util.ArrayList;

public class WallpaperTopicFragment extends Fragment implements RankingLoadListener<TopicInfo> {
    private PullToRefreshListView listView;

    private TopicAdapter adapter;
    private ImageLoader imageLoader;
    /**
     * The topic list currently shown. It starts empty so the isEmpty check in onLoadError works
     * before any load. It is replaced as a whole by the cache or by presenter results.
     */
    private ArrayList<TopicInfo> topics;
    private RefreshView refreshView;
    private TopicPresenter presenter;

    public WallpaperTopicFragment() {
        this.topics = new ArrayList<TopicInfo>();
    }

    private final AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            // The network check runs before the id check, so while offline a tap on any row,
            // header rows included, only shows the toast.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.showToast(StringRes.text_no_network);
                return;
            }

            // Rows that are not adapter items, such as list header or footer rows, report negative
            // ids and are ignored.
            if (id < 0) {
                return;
            }

            // open the detail screen of the clicked topic
            TopicItem item = (TopicItem) adapter.getItem((int) id);
            TopicInfo info = item.getTopicInfo();
            String title = info.getTitle();
            String topicId = info.getId();
            int viewStyle = info.getType();
            // The host app's own package name is used, and the detail activity is named by its
            // full class name. Title, id and type are passed as extras.
            String activityName =  getActivity().getPackageName();
            ActivityUtils.launchActivity(getActivity(), activityName
                    ,"com.transsion.theme.wallpaper.view.WallpaperTopicDetailActivity",
                    title, topicId, viewStyle);
        }

    };

    private View.OnClickListener retryClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The status view is hidden before listView.setRefreshing() runs. While offline it stays visible
            // and only a toast appears.
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                showStatus(false, 0);
                // setRefreshing fires the refresh listener set in onViewCreated, which in turn
                // calls requestTopics.
                listView.setRefreshing();
            } else {
                ToastUtils.showToast(StringRes.text_no_network);
            }
        }
    };


    /**
     * The reply comes back through onLoadSuccess or onLoadError, because the presenter was built
     * with this fragment as its listener.
     */
    private void requestTopics() {
        presenter.loadTopics(-1, "wallpaper");
    }

    /**
     * Wraps each TopicInfo in a TopicItem in the same order. An empty topics list empties the
     * adapter. The adapter must already exist, so call this only after onViewCreated.
     */
    private void refreshAdapter() {
        ArrayList<TopicItem> items = new ArrayList<TopicItem>();
        for (TopicInfo topic : topics) {
            TopicItem item = new TopicItem();
            item.setTopicInfo(topic);
            items.add(item);
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    /**
     * info is a status code handed to the RefreshView, and is ignored when hiding. The null check
     * covers calls made before onCreateView.
     */
    private void showStatus(boolean displayed, int info) {
        if (refreshView != null) {
            if (displayed) {
                refreshView.setVisibility(View.VISIBLE);
                refreshView.setTextInfo(info);
            } else {
                if (refreshView.getVisibility() != View.GONE) {
                    refreshView.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onLoadError(int status) {
        // The spinner is stopped first. If topics already holds cached or earlier data, that data
        // stays on screen and no error view appears.
        listView.onRefreshComplete();
        if (topics.isEmpty()) {
            showStatus(true, status);
        }
    }

    @Override
    public void onLoadSuccess(ArrayList<TopicInfo> datas, int count) {
        listView.onRefreshComplete();
        // The new list replaces the old one rather than merging with it, so items missing from the
        // reply disappear.
        this.topics = datas;
        refreshAdapter();
        showStatus(false, 0);
    }


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View v =  inflater.inflate(LayoutRes.wallpaper_topic_fragment_layout, container, false);
        // The presenter gets this fragment as its listener, so its results arrive in onLoadSuccess
        // and onLoadError.
        presenter = new TopicPresenterImpl(this,getActivity(),"wallpaper");
        imageLoader = new ImageLoader(Glide.with(this));
        refreshView = (RefreshView) v.findViewById(IdRes.refresh_view);
        refreshView.setButtonListener(retryClickListener);
        listView = (PullToRefreshListView) v.findViewById(IdRes.wallpaper_listview1);
        return v;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (listView != null) {
            listView.onRefreshComplete();
        }
        if (adapter != null) {
            adapter = null;
        }

        if (imageLoader != null) {
            imageLoader.clear();
        }

        if (presenter != null) {
            // The presenter's view is detached before it is destroyed.
            presenter.detachView();
            presenter.destroy();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        adapter = new TopicAdapter(getActivity(), imageLoader);
        listView.setOnItemClickListener(itemClickListener);
        listView.setAdapter(adapter);
        // cached topic data from an earlier load
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        String topicInfoStr = pref.getString("wp_json_topic_data", "");
        // The status view with code -3 appears only when the device is offline and nothing is
        // cached. If cached data exists, it is shown instead.
        if (!NetworkUtils.isNetworkAvailable(getActivity()) && TextUtils.isEmpty(topicInfoStr)) {
            showStatus(true, -3);
        }

        if (!TextUtils.isEmpty(topicInfoStr)) {
            // Cached JSON stored under "wp_json_topic_data" replaces topics before the first
            // network load.
            topics = JsonParser.parseTopicList(topicInfoStr);
            refreshAdapter();
        }
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    requestTopics();
                } else {
                    // While offline the refresh is ended at once so the spinner does not keep
                    // turning.
                    ToastUtils.showToast(StringRes.text_no_network);
                    listView.onRefreshComplete();
                }
            }
        });
        // Starts a refresh right away. The listener must be registered before this line, or no
        // request would be made.
        listView.setRefreshing();
    }

}
