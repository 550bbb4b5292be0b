/*
 * Shows a list of recommended apps in a four-column grid, or a text saying there are none. The
 * data come from the AppRecommendManager singleton, which fills them in through dataCallback. The
 * callback replaces the contents of the apps list in place, so the same list object passed to the
 * manager and to the adapter stays in use. Building the view inflates the layout and shows
 * whatever is cached. refreshData then decides whether to fetch from the network. The grid and its
 * adapter are created on the first display with data and updated after that.
 */
package com.transsion.xlauncher.appprecommend;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;

import com.android.launcher3.SearchHistoryUtils;
import com.bravotix.zeroscreen.callback.IDataCallBack;
import com.bravotix.zeroscreen.cards.AppPromotionView;
import com.bravotix.zeroscreen.util.ZsSpUtil;
import com.transsion.itel.launcher.R;
import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.jsonMapping.apprecommend_config.AppRecommendBean;
import com.transsion.xlauncher.jsonMapping.apprecommend_config.attribution.AppAttributeHelper;

import java.util.ArrayList;
import java.util.List;

public class AppRecommendView extends FrameLayout implements View.OnClickListener {

    private List<AppRecommendBean> apps = new ArrayList<>();
    private AppRecommendManager manager;
    private TextView noAppsText;
    private TextView hotAppTitle;
    private AppPromotionView hotAppRecycler;
    private AppRecommendAdapter appAdapter;
    private boolean forcePicThemeReload = false;
    private boolean isShowGet;

    private IDataCallBack<List<AppRecommendBean>> dataCallback = new IDataCallBack<List<AppRecommendBean>>() {
        @Override
        public void getDataSuccess(List<AppRecommendBean> appRecommendBeans) {
            // Clearing and refilling keeps the list object handed to the adapter and the manager.
            apps.clear();
            apps.addAll(appRecommendBeans);
            postDataToUI(true);
        }

        @Override
        public void getDataFailed(int i) {
            // On failure the grid stays if earlier data exist; otherwise the empty text is shown.
            if (null == apps || apps.size() <= 0) {
                setNoAppsVisible(true);
            } else {
                setNoAppsVisible(false);
            }
        }

        @Override
        public void getDataFailed(String s) {
            if (null == apps || apps.size() <= 0) {
                setNoAppsVisible(true);
            } else {
                setNoAppsVisible(false);
            }
        }
    };

    private AppRecommendAdapter.AdapterClickListener adapterClickListener = new AppRecommendAdapter.AdapterClickListener() {


        @Override
        public void onClick(View v) {

        }


        @Override
        public void onItemClick(String pakageName, String closeUrl, int position) {
            // The adapter position indexes straight into apps; the report uses a position that
            // starts at 1.
            AppRecommendBean appRecommendBean = apps.get(position);
            manager.onAppClick(appRecommendBean);
            AppAttributeHelper.reportItem(2, position + 1, "file_distribute", appRecommendBean);
        }
    };

    public AppRecommendView(Context context) {
        super(context);
        initView();
    }

    public AppRecommendView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();

    }

    public AppRecommendView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void loadData(boolean fetch, boolean adaption) {
        LauncherLog.d("AppRecommendView initDatas()  starts");
        if (null == manager) {
            manager = AppRecommendManager.getInstance(getContext());
        }

        // Fetching is asynchronous and ends in dataCallback; without a fetch, the current list is
        // shown at once. A disabled manager hides the whole view.
        if (manager.isEnabled()) {
            if (fetch)
                manager.requestData(dataCallback, apps, adaption);
            else {
                postDataToUI(fetch);
            }
            setVisibility(VISIBLE);
        } else {
            setVisibility(GONE);
        }
    }

    private void postDataToUI(boolean form) {
        LauncherLog.d("AppRecommendView postDataToUI starts");
        if (null != apps && apps.size() > 0) {
            initAppsRecommend(form);
            setNoAppsVisible(false);
        } else {
            setNoAppsVisible(true);
        }

    }

    private void updateTitleVisibility() {
        // Posting to the text view runs the check later on the UI thread. The title is hidden on
        // screens at mdpi density or smaller.
        noAppsText.post(new Runnable() {
            @Override
            public void run() {
                if (SearchHistoryUtils.isMdpiOrSmallerScreen(getContext().getResources())) {
                    LauncherLog.d("AppRecommendView setNoAppsVisible()  isMdpiOrSmallerScreen");
                    hotAppTitle.setVisibility(View.GONE);
                } else {
                    LauncherLog.d("AppRecommendView setNoAppsVisible()  maxMdpi");
                    hotAppTitle.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setNoAppsVisible(boolean visible) {

        if (visible) {
            noAppsText.setVisibility(VISIBLE);
            // The grid is null until data first arrive, so before then only the text is toggled.
            if (null != hotAppRecycler) {
                hotAppRecycler.setVisibility(GONE);
            }
        } else {
            noAppsText.setVisibility(GONE);
            if (null != hotAppRecycler) {
                hotAppRecycler.setVisibility(VISIBLE);
            }
        }
    }

    public void release() {
        if (null != manager) {
            manager.release();
        }
    }

    public void initAppsRecommend(boolean form) {


        LauncherLog.d("AppRecommendView initAppsRecommend starts-isShowGet->" + isShowGet);

        // The first call sets up the grid and its adapter. Later calls pass the new list to the
        // existing adapter.
        if (hotAppRecycler == null) {
            hotAppRecycler = findViewById(R.id.hot_app_recycler);
            RelativeLayout.LayoutParams hotAppRecyclerParams = (RelativeLayout.LayoutParams) hotAppRecycler.getLayoutParams();
            if (hotAppRecyclerParams != null) {
                hotAppRecyclerParams.bottomMargin = 0;
            }
            final int column = 4;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), column);
            hotAppRecycler.setLayoutManager(gridLayoutManager);
            appAdapter = new AppRecommendAdapter(getContext(), apps, adapterClickListener, column, isShowGet);
            hotAppRecycler.setAdapter(appAdapter);
            hotAppRecycler.scrollTo(0, 0);
        } else {
            appAdapter.updateData(apps, isShowGet);
        }

        if (null != appAdapter) {
            // Only a display that follows a fetch clears the reload flag and redraws every item.
            if (form) {
                LauncherLog.d("AppRecommendView initAppsRecommend mAppAdapter-isShowGet->" + "notifyDataSetChanged");
                setForcePicThemeReload(false);
                appAdapter.notifyDataSetChanged();
            }
        }
    }

    public void initView() {
        LauncherLog.d("AppRecommendView initView()  starts");
        View.inflate(getContext(), R.layout.x_folder_recommend_apps, this);
        noAppsText = findViewById(R.id.tv_no_recommend_apps);
        RelativeLayout.LayoutParams noCheckinViewParams = (RelativeLayout.LayoutParams) noAppsText.getLayoutParams();
        if (noCheckinViewParams != null) {
            noCheckinViewParams.bottomMargin = 0;
        }
        hotAppTitle = findViewById(R.id.tv_hot_app);
        updateTitleVisibility();
        // Shows cached data without fetching, so a new view with no data shows the empty text.
        loadData(false, false);

    }

    public boolean hasApps() {
        return apps != null && !apps.isEmpty();
    }

    @Override
    public void onClick(View v) {

    }


    public void notifyAdapterChanged() {
        if (null != appAdapter) {
            appAdapter.notifyDataSetChanged();
        }
    }


    public void refreshData(boolean adaption) {
        LauncherLog.d("AppRecommendView refreshData ()---->");
        // With data already shown, a fetch happens only when adaption is true. With no data, a
        // fetch is always made.
        if (null != apps && apps.size() > 0) {
            loadData(adaption, adaption);
        } else {
            loadData(true, adaption);
        }
    }

    public void setForcePicThemeReload(boolean forcePicThemeReload) {
        this.forcePicThemeReload = forcePicThemeReload;
        if (forcePicThemeReload) {
            // Writes the current time under this key, so anything reading it sees a changed value.
            ZsSpUtil.putStringApply("folder_app_pic_version", "" + System.currentTimeMillis());
        }

    }
}
