/*
 * Shows a pull-to-refresh list of theme topics, filled first from JSON stored in the default
 * shared preferences and then from a TopicPresenter that loads topics for the device language and
 * reports back through onLoadSuccess or onLoadFailed. onCreateView must run before onViewCreated,
 * because it creates the preferences and image loader that the adapter and the cache read use. A
 * RefreshView error panel appears when loading fails with an empty list, or when offline with
 * nothing stored, and its retry button starts a new refresh. Tapping a row opens a topic detail
 * activity, and onDestroy cancels and detaches the presenter and releases the image loader.
 */
package com.transsion.theme.theme.view;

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
import com.transsion.theme.mvp.presenter.TopicPresenter;
import com.transsion.theme.mvp.presenter.TopicPresenterImpl;
import com.transsion.theme.mvp.view.RankingLoadListener;
import com.transsion.theme.theme.model.ThemeItem;
import com.transsion.theme.theme.model.TopicListAdapter;

import java.util.ArrayList;

public class ThemeTopicFragment extends Fragment implements RankingLoadListener<TopicInfo> {
    private TopicListAdapter adapter;
    private SharedPreferences preferences;
    private PullToRefreshListView topicList;
    private RefreshView refreshView;
    /**
     * Starts empty, so onLoadFailed shows the error panel unless cached topics were parsed;
     * onLoadSuccess replaces the whole list.
     */
    private ArrayList<TopicInfo> topics = new ArrayList<>();
    private ImageLoader imageLoader;
    private TopicPresenter dataLoader;

    private final AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Rows with a negative id are skipped; the id rather than the position is used as the
            // adapter index.
            if (id < 0) {
                return;
            }
            final ThemeItem adapterItem = (ThemeItem) adapter.getItem((int) id);
            // The detail screen needs the network, so offline taps only show a toast.
            if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                ToastUtils.showToast(StringRes.text_no_network);
                return;
            }
            final TopicInfo topic = adapterItem.getTopic();
            final String id_ = topic.getTopicId();
            final String title_ = topic.getTitle();
            final int style_ = topic.getStyle();
            String packageName = getActivity().getPackageName();
            // The detail activity is started by class name with the topic's id, title and style.
            ActivityUtils.startActivityWithTopic(getActivity(), packageName,
                    "com.transsion.theme.theme.view.ThemeTopicDetailActivity", id_, title_, style_);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(LayoutRes.theme_topic_fragment_layout, container, false);

        // The presenter gets this fragment as its listener, so load results arrive in
        // onLoadSuccess and onLoadFailed.
        dataLoader = new TopicPresenterImpl(this, getActivity(), "theme");
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity()
                .getApplicationContext());
        imageLoader = new ImageLoader(Glide.with(this));

        refreshView = (RefreshView) root.findViewById(IdRes.refresh_view);
        refreshView.setButtonListener(retryClickListener);

        // show the error view when offline and nothing is cached
        String jsonData = preferences.getString("th_json_topic_data", "");
        if (!NetworkUtils.isNetworkAvailable(getActivity())
                && TextUtils.isEmpty(jsonData)) {
            // Code -3 is handed to the error panel, which picks its text from it.
            updateEmptyView(true, -3);
        }
        return root;
    }


    private void loadTopicData() {
        final String language = NetworkUtils.getLanguage(getActivity());
        dataLoader.loadData(language, "theme");
    }

    /**
     * Rebuilds the adapter's list from scratch, wrapping each TopicInfo in a new ThemeItem, so 5
     * topics give 5 items and none from the previous list remain.
     */
    private void refreshAdapter() {
        ArrayList<ThemeItem> nTopics = new ArrayList<>();
        ThemeItem item;
        for (TopicInfo topic : topics) {
            item = new ThemeItem();
            item.setTopic(topic);
            nTopics.add(item);
        }
        adapter.setData(nTopics);
        adapter.notifyDataSetChanged();
    }

    /**
     * When hiding, the code argument is ignored.
     */
    private void updateEmptyView(boolean isShow, int code) {
        if (refreshView != null) {
            if (isShow) {
                refreshView.setVisibility(View.VISIBLE);
                refreshView.setTextInfo(code);
            } else {
                if (refreshView.getVisibility() != View.GONE) {
                    refreshView.setVisibility(View.GONE);
                }
            }
        }
    }

    private View.OnClickListener retryClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (NetworkUtils.isNetworkAvailable(getActivity())) {
                updateEmptyView(false, 0);
                // Starting the refresh fires the onRefresh listener set in onViewCreated, which
                // performs the actual load.
                topicList.setRefreshing();
            } else {
                ToastUtils.showToast(StringRes.text_no_network);
            }
        }
    };

    @Override
    public void onLoadFailed(int errCode) {
        topicList.onRefreshComplete();
        // A failed refresh keeps any topics already listed and only shows the error panel when
        // there is nothing to display.
        if (topics.isEmpty()) {
            updateEmptyView(true, errCode);
        }
    }

    @Override
    public void onLoadSuccess(ArrayList<TopicInfo> data, int resCode) {
        topicList.onRefreshComplete();
        // The presenter's list is used directly, without copying.
        topics = data;
        refreshAdapter();
        updateEmptyView(false, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (topicList != null) {
            // Stops a spinner that may still be running if the fragment is destroyed mid-load.
            topicList.onRefreshComplete();
        }
        if (dataLoader != null) {
            // Cancelling and detaching keeps a late result from calling back into this destroyed
            // fragment.
            dataLoader.cancel();
            dataLoader.detach();
        }
        if (adapter != null) {
            adapter = null;
        }
        if (imageLoader != null) {
            imageLoader.release();
        }
        if (dataLoader != null) {
            dataLoader.cancel();
            dataLoader.detach();
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        
        topicList = (PullToRefreshListView) view.findViewById(IdRes.theme_topic_list);
        adapter = new TopicListAdapter(getActivity(), imageLoader);
        topicList.setAdapter(adapter);
        topicList.setOnItemClickListener(onItemClickListener);

        String jsonData = preferences.getString("th_json_topic_data", "");
        if (!TextUtils.isEmpty(jsonData)) {
            // Cached topics are shown at once, before the network refresh below finishes.
            topics = com.transsion.theme.parser.JsonParser.parseTopicList(jsonData);
            refreshAdapter();
        }

        topicList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                if (NetworkUtils.isNetworkAvailable(getActivity())) {
                    loadTopicData();
                } else {
                    ToastUtils.showToast(StringRes.text_no_network);
                    // Without this the spinner would keep running, since no load result will
                    // arrive to end it.
                    topicList.onRefreshComplete();
                }
            }
        });
        // Every view creation starts a network refresh automatically, even when cached topics are
        // already shown.
        topicList.setRefreshing();
    }
}
