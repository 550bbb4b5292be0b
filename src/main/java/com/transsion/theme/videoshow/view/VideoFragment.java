/*
 * Screen fragment that lists online video-show resources in a paged, pull-to-refresh grid.
 * initListeners builds the presenter and the adapter, first shows any list cached as JSON in
 * preferences, and then starts a refresh when online. Refresh and load-more both call
 * requestVideos, and the presenter answers through onDataLoaded with a page of results or through
 * onItemSelected with a status code. The page counter is shared: onRefresh resets it to 1,
 * onDataLoaded increments it, and onLoadMore stops once it passes totalPages. initListeners relies
 * on columns and the views that initView sets.
 */
package com.transsion.theme.videoshow.view;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.util.CommonUtils;

import com.bumptech.glide.Glide;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.BaseThemeFragment;
import com.transsion.theme.common.customview.RefreshView;
import com.transsion.theme.common.util.ColumnConfig;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.listener2.GridListener;
import com.transsion.theme.network.DataParser;
import com.transsion.theme.mvp.presenter.ListingApi;
import com.transsion.theme.videoshow.download.VideoShowPresenter;
import com.transsion.theme.videoshow.model.VideoAdapter;
import com.transsion.theme.videoshow.model.VideoInfo;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import java.util.ArrayList;

public class VideoFragment extends BaseThemeFragment implements GridListener<VideoInfo> , View.OnClickListener {

    private int totalPages;
    private final static String TAG = VideoFragment.class.getSimpleName();
    private PullLoadMoreRecyclerView listView;
    private RefreshView refreshView;
    /**
     * Next page to request; set to 1 by a refresh and increased by each onDataLoaded.
     */
    private int page;
    private VideoAdapter adapter;
    /**
     * True once any list is in the adapter; it decides whether errors replace the grid with
     * RefreshView or only show a toast.
     */
    private boolean hasData;
    private ListingApi presenter;
    private ImageLoader imageLoader;
    private DataParser jsonParser;
    private int columns;

    @Override
    protected int getLayoutId() {
        return R.layout.resource_fragment_layout;
    }

    @Override
    protected void initView(View view) {
        columns = ColumnConfig.getVideoShowListColumn();
        listView = (PullLoadMoreRecyclerView) view.findViewById(R.id.resource_list);
        listView.setGridLayout(columns);
        refreshView = (RefreshView) view.findViewById(R.id.refresh_view);

        TextView textView = view.findViewById(R.id.theme_title_left_tv);
        textView.setText(getText(R.string.video_show_text));
        ImageView imageView = view.findViewById(R.id.theme_title_left_iv);
        imageView.setImageResource(R.drawable.ic_theme_actionbar_back);
        imageView.setOnClickListener(this);

        TextView textView2 = view.findViewById(R.id.btn_refresh);
        textView2.setOnClickListener(this);

        listView.setOnPullLoadMoreListener(new PullLoadMoreRecyclerView.PullLoadMoreListener() {
            @Override
            public void onRefresh() {
                page = 1;
                requestVideos(VideoFragment.this);
            }

            @Override
            public void onLoadMore() {
                // After a page is loaded, page already points past it, so with totalPages 2 the
                // third load-more finds page 3 and only reports no network or no more data.
                if (page > totalPages){
                    listView.setPullLoadMoreCompleted();
                    if (!EnvironmentUtil.isNetworkConnected(getActivity())){
                        ThemeUtils.showToastByCode(R.string.text_no_network);
                        return;
                    }
                    ThemeUtils.showToastByCode(R.string.text_no_more_data);
                } else {
                    requestVideos(VideoFragment.this);
                }
            }
        });

    }

    @Override
    protected void initData() {
        refreshView.setButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry does nothing while offline; otherwise it brings the grid back and starts a
                // first refresh on it.
                if (!EnvironmentUtil.isNetworkConnected(getActivity())) {
                    ThemeUtils.showToastByCode(R.string.text_no_network);
                    return;
                }
                listView.setVisibility(View.VISIBLE);
                refreshView.setVisibility(View.GONE);
                listView.setFirstRefreshing();
            }
        });
    }

    @Override
    protected void initListeners() {
        presenter = new VideoShowPresenter(this, getActivity());

        imageLoader = new ImageLoader(Glide.with(this));
        jsonParser = new DataParser();
        adapter = new VideoAdapter(getActivity(), imageLoader, columns);
        listView.setAdapter(adapter);
        registerThemeReceiver(videoReceiver, 3);

        // A list cached in the "video_show_json" preference is shown at once, so the grid has
        // content before any network answer or without one; an empty parse leaves hasData false.
        String videoJson = (String) ThemeUtils.getPreferenceValue(getActivity(), "xConfig", "video_show_json", "");
        if (!TextUtils.isEmpty(videoJson)) {
            ArrayList<VideoInfo> data = jsonParser.parseAllResources(videoJson);
            if (data.isEmpty()) {
                hasData = false;
            } else {
                hasData = true;
                adapter.addVideos(data);
                adapter.notifyDataSetChanged();
            }
        }
        // Offline, the status view appears only if the cache gave no data; with cached data only a
        // toast shows.
        if (EnvironmentUtil.isNetworkConnected(getActivity())) {
            listView.setFirstRefreshing();
        } else {
            showStatus(-3);
        }
    }

    static void requestVideos(VideoFragment videoFragment) {
        if (!EnvironmentUtil.isNetworkConnected(videoFragment.getActivity())) {
            videoFragment.listView.setPullLoadMoreCompleted();
            ThemeUtils.showToastByCode(R.string.text_no_network);
            return;
        }
        // Requests the current page with a page size of 30 through the presenter, which is cast to
        // VideoShowPresenter; while offline, the pull is ended and only a toast is shown.
        videoFragment.refreshView.setVisibility(View.GONE);
        videoFragment.listView.setVisibility(View.VISIBLE);
        ((VideoShowPresenter) videoFragment.presenter).loadVideoShow(videoFragment.page, 30, "");
    }

    private final BroadcastReceiver videoReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Other actions are ignored; rebinding every cell recomputes each downloaded marker
            // from the files on disk.
            if ("com.transsion.theme.broadcast_video".equals(intent.getAction())) {
                adapter.notifyDataSetChanged();
            }
        }
    };

    private void showStatus(int code) {
        // With nothing listed, the code goes to RefreshView in place of the grid; with a list
        // shown, the grid stays and a toast appears only when offline.
        if (!hasData) {
            listView.setVisibility(View.GONE);
            refreshView.setVisibility(View.VISIBLE);
            refreshView.setTextInfo(code);
        } else {
            if (!EnvironmentUtil.isNetworkConnected(getActivity())) {
                ThemeUtils.showToastByCode(R.string.text_no_network);
            }
        }
    }

    @Override
    public void onItemSelected(int code) {
        listView.setPullLoadMoreCompleted();
        showStatus(code);
    }

    @Override
    public void onDataLoaded(ArrayList<VideoInfo> list, int totalPages) {
        if (DebugConfig.debugLogEnabled) Log.d(TAG, CommonUtils.newBuilderWithString("list.size()").append(list.size()).toString());
        this.totalPages = totalPages;
        // An empty answer keeps the current list and reports status -5, which shows the refresh
        // view only if nothing is listed yet.
        if (list.size() < 1) {
            showStatus(-5);
            listView.setPullLoadMoreCompleted();
        } else {
            // Page 1 means a refresh, so the old list, including a cached one, is replaced rather
            // than added to.
            if (page == 1) {
                adapter.clear();
            }
            adapter.addVideos(list);
            adapter.notifyDataSetChanged();
            listView.setPullLoadMoreCompleted();
            hasData = true;
        }
        // The counter advances even after an empty answer.
        page++;
    }

    @Override
    public void onClick(View view) {
        // The refresh text button also uses this listener, and its clicks return here without
        // doing anything.
        if (view.getId() != R.id.theme_title_left_iv) {
            return;
        }
        getActivity().finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Frees cached images, stops pending requests, releases the presenter, and unregisters the
        // receiver only while an activity is still attached.
        imageLoader.clearMemory();
        ((VideoShowPresenter)presenter).cancelRequest();
        ((VideoShowPresenter)presenter).release();
        if (getActivity() != null) {
            LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(videoReceiver);
        }
    }
}
