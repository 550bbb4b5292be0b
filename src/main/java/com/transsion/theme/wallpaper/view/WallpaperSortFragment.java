/*
 * Builds a screen of wallpaper categories in rows of three cover tiles, first from cached JSON
 * under "wp_json_sort_data", then from SortListPresenter results. Rows alternate between two
 * layouts, each with one wide cover and two narrow ones, and tapping a tile opens
 * WallpaperSortDetailActivity for that category. Tile sizes are computed once from the screen
 * width in onCreateView. onViewCreated shows the cache and starts refreshing; onDataLoaded
 * replaces the category list and rebuilds the rows, while onItemSelected ends refreshing and shows
 * a status only when nothing is loaded. Bound views and cover image views are tracked so they can
 * be released in onDestroyView and onDestroy.
 */
package com.transsion.theme.wallpaper.view;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.transsion.itel.launcher.R;
import com.transsion.theme.ThemeUtils;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.WallpaperSortView;
import com.transsion.theme.common.customview.RefreshView;
import com.transsion.theme.common.model.ThemeInfo;
import com.transsion.theme.common.util2.EnvironmentUtil;
import com.transsion.theme.listener2.GridListener;
import com.transsion.theme.mvp.presenter.SortListApi;
import com.transsion.theme.mvp.presenter.SortListPresenter;

import java.util.ArrayList;
import java.util.HashMap;

public class WallpaperSortFragment extends Fragment implements GridListener<ThemeInfo> {
    private LinearLayout container;
    private PullToRefreshScrollView scrollView;
    private ArrayList<ThemeInfo> sorts = new ArrayList();
    /**
     * Every bound tile view; each one is recycled in onDestroy.
     */
    private ArrayList<WallpaperSortView> sortViews = new ArrayList();
    private RefreshView refreshView;
    private ImageLoader imageLoader;
    /**
     * Cover image view mapped to its URL; onDestroyView uses the keys to clear bitmaps.
     */
    private HashMap<ImageView, String> coverUrls = new HashMap<ImageView, String>();
    private int itemPadding = 0;
    private String currentCoverUrl;
    private int contentWidth = 0;
    private int wideCoverWidth = 0;
    private int narrowCoverWidth = 0;
    private int smallItemHeight = 0;
    private int wideCoverHeight = 0;
    /**
     * The tile tag is its index into sorts. That entry's path is sent as sortType, and the result
     * for request code 1012 goes to the host activity.
     */
    private View.OnClickListener itemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (!EnvironmentUtil.isNetworkConnected(getActivity())) {
                ThemeUtils.showToastByCode(R.string.text_no_network);
                return;
            }
            int position = (Integer) view.getTag();
            String type = sorts.get(position).getPath();
            Intent intent = new Intent(getActivity(), WallpaperSortDetailActivity.class);
            // The host's comeFrom extra is forwarded only when it is not empty.
            String comeFrom = getActivity().getIntent().getStringExtra("comeFrom");
            if (!TextUtils.isEmpty(comeFrom)) {
                intent.putExtra("comeFrom", comeFrom);
            }
            intent.putExtra("sortType", type);
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            getActivity().startActivityForResult(intent, 1012);
        }
    };

    private SortListApi requester;
    private View.OnClickListener retryListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // With a network connection, hides the status view, shows the refreshing state and
            // requests the list.
            if (EnvironmentUtil.isNetworkConnected(getActivity())) {
                refreshView.setVisibility(View.GONE);
                scrollView.setRefreshing();
                requestSorts();
            } else {
                ThemeUtils.showToastByCode(R.string.text_no_network);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallpaper_sort_fragment_layout, container, false);
        int screenWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
        itemPadding = getResources().getDimensionPixelSize(R.dimen.theme_common_item_padding);
        // Example: a 1080 px screen, 10 px item padding and 20 px screen padding give
        // 1080-10-40=1030. Narrow is 1030/3=343 and wide is 343*2=686. Dividing first drops the
        // remainder, so wide plus narrow is 1029.
        contentWidth = screenWidth - itemPadding - 2* getResources().getDimensionPixelSize(R.dimen.wp_sort_screen_padding);
        wideCoverWidth = contentWidth / 3 * 2;
        narrowCoverWidth  = contentWidth / 3;
        smallItemHeight = getResources().getDimensionPixelSize(R.dimen.wp_sort_small_item_height);
        // A wide cover spans two stacked small tiles plus the gap between them.
        wideCoverHeight = smallItemHeight * 2 + itemPadding;
        this.container = view.findViewById(R.id.wallpaper_sort_layout);
        requester = new SortListPresenter(this,getActivity(),"wallpaper");
        scrollView = view.findViewById(R.id.wallpaper_scroll_view);
        imageLoader = new ImageLoader(Glide.with(this));
        refreshView = view.findViewById(R.id.refresh_view);
        refreshView.setButtonListener(retryListener);
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (sortViews != null) {

            if (sortViews.size()>0) {
                for (WallpaperSortView view : sortViews) {
                    view.recycle();
                }
                sortViews.clear();
            }

            sortViews = null;
        }
        if (imageLoader != null) {
            imageLoader.clearMemory();
        }

        if (requester != null) {
            ((SortListPresenter)requester).loadTypeList();
            ((SortListPresenter)requester).release();
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the bitmaps on tracked cover views. Nulling container makes any later renderSorts
        // return early.
        for (ImageView imageView : coverUrls.keySet()) {
            if (imageView != null) {
                imageView.setImageBitmap(null);
            }
        }
        coverUrls.clear();
        if (container != null) {
            container.removeAllViews();
            container = null;
        }

        super.onDestroyView();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        String data = preferences.getString("wp_json_sort_data", "");
        // Offline with no cache shows status code -3.
        if (!EnvironmentUtil.isNetworkConnected(getActivity()) && TextUtils.isEmpty(data)) {
            setLoadingState(true, -3);
        }
        if (!TextUtils.isEmpty(data)) {
            sorts = ThemeUtils.parseCoverInfos(data);
            renderSorts();
        }
        scrollView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ScrollView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ScrollView> refreshView) {
                if (EnvironmentUtil.isNetworkConnected(getActivity())) {
                    requestSorts();
                } else {
                    ThemeUtils.showToastByCode(R.string.text_no_network);
                    scrollView.onRefreshComplete();
                }
            }
        });
        // Enters the refreshing state at once; renderSorts or the callbacks end it with
        // onRefreshComplete.
        scrollView.setRefreshing();
    }

    /**
     * request wallpaper category list.
     */
    public void requestSorts() {
        ((SortListPresenter)requester).loadSortList("wallpaper");
    }


    /**
     * append some wallpaper sort cover item.
     */
    private void renderSorts() {
        if(container == null){
            return;
        }
        container.removeAllViews();
        boolean add = true;
        // Only full groups of three are drawn. Example: 8 categories make 2 rows, and the last 2
        // are not shown.
        int times = sorts.size() / 3;
        for (int i = 0; i < times; i++) {
            // If the fragment is detached, every row is skipped, but refreshing is still completed
            // below.
            if (!isAdded()) {
                continue;
            }
            try {
                // Rows alternate: even rows use the first layout (wide tile first), odd rows the
                // second (wide tile last). Example: i=1 gives begin=3 and tiles for sorts 3 to 5.
                if (add) {
                    addFirstRow(i * 3);
                } else {
                    addSecondRow(i * 3);
                }
                // The status view is hidden as soon as any row builds.
                refreshView.setVisibility(View.GONE);
                add = !add;
            } catch (Exception e) {
                // a row that fails to build is skipped
            }
        }

        scrollView.onRefreshComplete();
    }

    private void addFirstRow(int begin) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.wallpaper_sort_first_item, null);

        WallpaperSortView sortView1 = layout.findViewById(R.id.wsv_1);
        WallpaperSortView sortView2 = layout.findViewById(R.id.wsv_2);
        WallpaperSortView sortView3 = layout.findViewById(R.id.wsv_3);

        bindSortView(sortView1, begin, false);
        bindSortView(sortView2, begin + 1, true);
        bindSortView(sortView3, begin + 2, true);

        container.addView(layout);

        sortViews.add(sortView1);
        sortViews.add(sortView2);
        sortViews.add(sortView3);
    }

    private void addSecondRow(int begin) {
        RelativeLayout layout = (RelativeLayout) LayoutInflater.from(getActivity()).inflate(R.layout.wallpaper_sort_second_item, null);

        WallpaperSortView sortView1 = layout.findViewById(R.id.wsv_1);
        WallpaperSortView sortView2 = layout.findViewById(R.id.wsv_2);
        WallpaperSortView sortView3 = layout.findViewById(R.id.wsv_3);

        bindSortView(sortView1, begin, true);
        bindSortView(sortView2, begin + 1, true);
        bindSortView(sortView3, begin + 2, false);

        container.addView(layout);

        sortViews.add(sortView1);
        sortViews.add(sortView2);
        sortViews.add(sortView3);
    }

    /**
     * Sizes the tile as narrow or wide. The title comes from getPath and the cover URL from
     * getTitle. The index is stored as the click tag.
     */
    private void bindSortView(WallpaperSortView view, int index, boolean isSmall) {
        view.setCoverSize(isSmall? narrowCoverWidth: wideCoverWidth ,isSmall? smallItemHeight:wideCoverHeight);

        view.setmSortTitle(sorts.get(index).getPath());
        int size = getResources().getDimensionPixelSize(R.dimen.five_dp);
        view.setmSortTitleTextSize(size);
        view.setmSortTitleTextColor(Color.WHITE);

        view.setTag(index);
        view.setOnClickListener(itemClickListener);
        currentCoverUrl = sorts.get(index).getTitle();
        coverUrls.put(view.getmSortImageView(), currentCoverUrl);
        imageLoader.loadUrl(currentCoverUrl, view.getmSortImageView());
    }


    /**
     * Unlike the ranking screen, the scroll view's visibility is left untouched here.
     */
    private void setLoadingState(boolean isShow, int tag) {
        if (refreshView != null) {
            if (isShow) {
                refreshView.setVisibility(View.VISIBLE);
                refreshView.setTextInfo(tag);
            } else {
                if (refreshView.getVisibility() != View.GONE) {
                    refreshView.setVisibility(View.GONE);
                }
            }
        }

    }

    @Override
    public void onItemSelected(int state) {
        scrollView.onRefreshComplete();
        // If an earlier load already shows categories, the failure state is not shown over them.
        if (sorts.isEmpty()) {
            setLoadingState(true, state);
        }
    }

    @Override
    public void onDataLoaded(ArrayList<ThemeInfo> data, int pageCount) {
        // Replaces the list wholesale. Refreshing is also completed here because renderSorts
        // returns before doing so when container is null.
        sorts = data;
        renderSorts();
        scrollView.onRefreshComplete();
        setLoadingState(false, 0);
    }
}
