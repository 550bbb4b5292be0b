/*
 * Shows paged search results in a grid and keeps them current. search resets the list and asks a
 * SearchResultPresenter for page 1 in pages of 30. The presenter answers through onResults or
 * onError; the first page replaces the grid and later pages are appended. A local broadcast
 * receiver and ResultHandler refresh the grid when a download for one of the shown items finishes.
 * An EventBus subscription scrolls to a selected item. Everything registered in onViewCreated is
 * released in onDestroy, and the host must be a SearchActivity.
 */
package com.transsion.theme.search.view;

import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.bumptech.glide.Glide;
import com.transsion.itel.launcher.R;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.MyGridLayoutManager;
import com.transsion.theme.common.util.ColumnConfig;
import com.transsion.theme.common.util2.DebugConfig;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.diy.ui.ThemeItemAnimator;
import com.transsion.theme.holder.SelectionHolder;
import com.transsion.theme.search.SearchItem;
import com.transsion.theme.search.SearchResultAdapter;
import com.transsion.theme.search.SearchResultContract;
import com.transsion.theme.search.SearchResultListener;
import com.transsion.theme.search.SearchResultPresenter;
import com.wuxiaolong.pullloadmorerecyclerview.PullLoadMoreRecyclerView;

import app.util.CommonUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ResultFragment extends Fragment implements SearchResultListener {
    private ImageLoader imageLoader;
    /**
     * Acts only on the broadcast that matches this fragment's type, so a wallpaper search ignores
     * theme downloads. A positive downloadId is forwarded as the message's what value, and the
     * handler checks it against the shown items.
     */
    private final BroadcastReceiver receiver =  new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            boolean isRefresh = ("wallpaper".equals(type) && "com.transsion.theme.broadcast_wallpaper".equals(action))
                    || ("theme".equals(type) && "com.transsion.theme.broadcast_theme".equals(action))
                    || ("ugc".equals(type) && "com.transsion.theme.DIY_THEME_DOWNLOAD_FINISH".equals(action));
            if (isRefresh) {
                int downloadId = intent.getIntExtra("downloadId", 0);
                if (downloadId > 0) {
                    Message message = new Message();
                    message.what = downloadId;
                    handler.sendMessage(message);
                }
            }
        }
    };
    private ArrayList<SearchItem> items = new ArrayList<>();
    private ResultHandler handler = new ResultHandler(this);
    PullLoadMoreRecyclerView recyclerView;
    SearchResultAdapter adapter;
    MyGridLayoutManager layoutManager;
    SearchResultContract presenter;
    /**
     * page is the next page to request, and pageCount is the page total last reported by the
     * presenter.
     */
    int page;
    int pageCount;
    String keyword;
    String type;
    private View loadingView;
    private int highlightColor;
    private int spanCount;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_result, null);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ((SearchResultPresenter) presenter).release();
        // Undoes the EventBus and receiver registrations made in onViewCreated and drops queued
        // refresh messages before clearing the lists.
        EventBus.getDefault().unregister(this);
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
        if (imageLoader != null) {
            imageLoader.clearMemory();
        }
        if(items!=null){
            items.clear();
        }
        if (adapter != null) {
            adapter.clear();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When hidden, the spinner is hidden and any request still running in the presenter is
        // cancelled.
        if(hidden){
            if(loadingView!=null&&loadingView.isShown()){
                loadingView.setVisibility(View.GONE);
            }
            if(presenter!=null){
                ((SearchResultPresenter) presenter).cancel();
            }
        }
        CommonUtils.logDebugBoolean("hidden =", hidden, "ResultFragment");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        type = getArguments().getString("type");
        // Wallpaper results use three columns; other types take the column count from
        // ColumnConfig. The adapter receives the same count.
        spanCount = type.equals("wallpaper")? 3 :ColumnConfig.getSearchThemeListColumn();
        recyclerView = view.findViewById(R.id.result_list);
        // Pull-to-refresh is off; only loading more is handled, through ResultLoadMoreListener.
        recyclerView.setPullRefreshEnable(false);
        layoutManager = new MyGridLayoutManager(getActivity(), spanCount);
        layoutManager.setOrientation(MyGridLayoutManager.VERTICAL);
        layoutManager.setSpanSizeLookup(new ResultSpanSizeLookup(this));
        recyclerView.getRecyclerView().setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new ThemeItemAnimator());
        recyclerView.setOnPullLoadMoreListener(new ResultLoadMoreListener(this));
        loadingView = view.findViewById(R.id.loading_progress);
        highlightColor = getResources().getColor(R.color.purple);
        imageLoader = new ImageLoader(Glide.with(this));
        adapter = new SearchResultAdapter(getActivity(), imageLoader, type, spanCount);
        recyclerView.setAdapter(adapter);
        presenter = new SearchResultPresenter(this, getActivity());
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.transsion.theme.broadcast_theme");
        filter.addAction("com.transsion.theme.DIY_THEME_DOWNLOAD_FINISH");
        filter.addAction("com.transsion.theme.broadcast_wallpaper");
        // The actions registered here are the three the receiver tests for.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, filter);
        EventBus.getDefault().register(this);

    }

    /**
     * Passes its flag straight to setInputEnabled: search passes false when a request starts, and
     * onResults and onError pass true when it ends. Does nothing once the activity is finishing or
     * destroyed.
     */
    private void setSearchLoading(boolean isLoading){
        SearchActivity activity =  (SearchActivity) getActivity();
        if(activity!=null&&!activity.isDestroyed()&&!activity.isFinishing()){
            activity.setInputEnabled(isLoading);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void Event(final SelectionHolder holder) {
        int value = holder.getValue();
        // Shifted by one because adapter position 0 holds the title item that showResultList
        // inserts, so a value of 0 scrolls to position 1.
        recyclerView.getLayoutManager().scrollToPosition(value+1);
    }

    /**
     * Ends the load-more indicator. On the first page an empty list is shown, so the title reads
     * as no data; a failed later page leaves existing results as they are.
     */
    @Override
    public void onError() {
        setSearchLoading(true);
        recyclerView.setPullLoadMoreCompleted();
        ArrayList<SearchItem> arrayList = new ArrayList<>();
        if (page == 1) {
            showResultList(arrayList, 0);
        }
    }

    @Override
    public void onResults(ArrayList<SearchItem> arrayList, int totalResults, int pageCount) {
        setSearchLoading(true);
        recyclerView.setPullLoadMoreCompleted();
        this.pageCount = pageCount;
        // search already cleared the adapter, so the first page fills it from scratch.
        if (page == 1) {
            if (arrayList.isEmpty()) {
                showResultList(arrayList, 0);
            } else {
                showResultList(arrayList, totalResults);
            }
        } else {
            // Later pages are appended and only the new range is announced. For example, a title
            // plus 30 results and 30 new items gives an insert of 30 at position 31.
            int oldSize = adapter.getItemCount();
            if (!arrayList.isEmpty()) {
                items.addAll(arrayList);
                adapter.addItems(arrayList);
                adapter.notifyItemRangeInserted(oldSize, adapter.getItemCount() - oldSize);
            }
        }
        // A page shorter than 30 ends paging by moving page past pageCount; for example, 12
        // results with pageCount 4 sets page to 5. A full page just advances page by one.
        if (arrayList.size() < 30) {
            page = this.pageCount + 1;
        } else {
            page++;
        }
    }

    /**
     * Clears both item lists, shows the spinner and restarts at page 1. Only keys made of ASCII
     * letters, digits and spaces reach the presenter. Any other key goes straight to onError,
     * which at page 1 shows the no-data title.
     */
    public void search(String key, String type) {
        if (adapter != null) {
            adapter.setType(type);
        }
        items.clear();
        if (adapter != null) {
            adapter.clear();
            adapter.notifyDataSetChanged();
        }
        if (loadingView != null) {
            loadingView.setVisibility(View.VISIBLE);
        }
        this.keyword = key;
        page = 1;
        int pageSize = Utilities2.ZERO;
        if (key.matches("^[a-z0-9A-Z ]+$")) {
            if (DebugConfig.debugLogEnabled) {
                Log.d("ResultFragment", "isLetterDigitOrSpace true");
            }
            ((SearchResultPresenter) presenter).search(key, type, page, 30);
            setSearchLoading(false);
        } else {
            if (DebugConfig.debugLogEnabled) {
                Log.d("ResultFragment", "isLetterDigitOrSpace false");
            }
            onError();
        }
    }

    public void showResultList(ArrayList<SearchItem> searchList,int allCount){
        if (loadingView.isShown()) {
            loadingView.setVisibility(View.INVISIBLE);
        }
        // items receives only the results, before the title is inserted, so ResultHandler never
        // compares the title item. More pages are offered unless the presenter reported a single
        // page.
        if (!searchList.isEmpty()) {
            items.addAll(searchList);
            recyclerView.setHasMore(pageCount == 1 ? false : true);
        }
        CharSequence title;
        // A count of zero shows the no-data message. Otherwise the result line is formatted with
        // the keyword.
        if (allCount == 0) {
            title = getResources().getString(R.string.theme_no_search_data);
        } else {
            // Highlight every occurrence of the keyword in the result title
            SpannableString spannable = new SpannableString(getString(R.string.theme_search_result_info, keyword));
            try {
                // Pattern.quote makes the keyword match literally, so every occurrence in the
                // formatted text is coloured.
                Matcher matcher = Pattern.compile(Pattern.quote("" + keyword)).matcher(spannable);
                while (matcher.find()) {
                    spannable.setSpan(new ForegroundColorSpan(highlightColor), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            } catch (Exception e) {
                if (DebugConfig.debugLogEnabled) {
                    CommonUtils.logErrorWithTag("matcherSearchTitle error =", e, "KeyWordUtils");
                }
            }
            title = spannable;
        }
        // The title is carried by a SearchItem built with 0 and placed at the front of searchList,
        // so the caller's list is changed here.
        SearchItem resultItem = new SearchItem(0);
        resultItem.setTitle(title);
        searchList.add(0,resultItem);
        // While results are shown, the host's go button reads cancel.
        if (getActivity() != null) {
            ((SearchActivity) getActivity()).setGoButtonText(getResources().getString(android.R.string.cancel));
        }
        // On the first page the adapter was emptied by search, so the title lands at position 0.
        adapter.addItems(searchList);
        adapter.notifyDataSetChanged();
    }

    private static class ResultHandler extends Handler {
        private WeakReference<ResultFragment> fragmentRef;

        public ResultHandler(ResultFragment fragment) {
            this.fragmentRef = new WeakReference<>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // what holds the download id. The first shown item with that id triggers a full
            // adapter refresh, and ids not shown are ignored.
            int id = msg.what;
            ResultFragment fragment = fragmentRef != null ? fragmentRef.get() : null;
            if (fragment == null) {
                return;
            }
            for (int i = 0; i < fragment.items.size(); i++) {
                SearchItem item = fragment.items.get(i);
                if (item.getId() == id) {
                    fragment.adapter.notifyDataSetChanged();
                    break;
                }
            }
        }
    }

}
