/*
 * An end-side drawer that shows a paged list of flash app history, 25 items per page, in a
 * recycler view with an empty-state layout. openHistoryDrawer requests the page at pageIndex from
 * FlashModel. The callback merges that page into the shared flashApps list, which the lazily built
 * adapter reads. Scrolling to the bottom increments pageIndex and requests the next page until a
 * footer marks the end. Closing resets pageIndex to 0 and scrolls back to the top. Swipes are
 * locked while the drawer is closed, and switching to landscape closes it.
 */
package com.transsion.xlauncher.h5center.history;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.transsion.core.utils.ScreenUtil;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.h5center.game.FlashModel;
import com.transsion.xlauncher.h5center.H5SwitchUtils;
import com.transsion.xlauncher.h5center.game.HotGameModel;
import com.transsion.xlauncher.library.common.view.CommonRecycleView;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;

import analytics.Analytics;
import flash.FlashAppLauncher;
import lib.common.service.report.EventParamsBuilder;
import shared.launcher.common.ui.recycler.adapter.AdapterViewHolder;
import shared.launcher.common.ui.recycler.adapter.BaseHistoryAdapter;

import java.util.ArrayList;
import java.util.List;

public class GameHistoryDrawerLayout extends DrawerLayout {
    /**
     * Zero-based page number passed to FlashModel; while it is 0 a non-empty result replaces the
     * list instead of appending to it.
     */
    private int pageIndex = 0;
    /**
     * Passed by reference to the adapter, so clearing or adding here changes what the adapter
     * shows once it is notified.
     */
    private ArrayList<FlashApp> flashApps = new ArrayList<>();
    private BaseHistoryAdapter<FlashApp> historyAdapter;
    private LinearLayout emptyLayout;
    private TextView clickMoreView;
    private CommonRecycleView recycleView;
    /**
     * Set when a page arrives while isDrawerOpen is false; onDrawerOpened clears it and notifies
     * the adapter at that point.
     */
    private boolean needsRefresh = false;

    public GameHistoryDrawerLayout(Context context) {
        this(context, null);
    }

    public GameHistoryDrawerLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameHistoryDrawerLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean isFeatureAvailable() {
        return H5SwitchUtils.isDiscoverEnabled(getContext());
    }

    /**
     * Page 0 replaces the list and later pages append. A page shorter than 25 is the last one, so
     * the footer is set, and a present footer stops onReachedBottom from asking for more. A null or
     * empty page also sets the footer if items exist; with no items, the empty layout shows.
     */
    private void onHistoryLoaded(List history) {
        if (history != null && !history.isEmpty()) {
            if (pageIndex == 0) {
                flashApps.clear();
            }
            // Example: pages of 25 and then 10 items leave 35 entries, and the second page sets
            // the end footer.
            flashApps.addAll(history);
            if (history.size() < 25) {//没有更多数据
                getHistoryAdapter().setFooterView(R.layout.az_history_nomore);
            } else {
                if (getHistoryAdapter().hasFooterView()) {
                    getHistoryAdapter().removeFooterView();
                }
            }
        } else if (!flashApps.isEmpty()) {
            getHistoryAdapter().setFooterView(R.layout.az_history_nomore);
        }

        // Visibility follows the merged list, not the latest page, so an empty later page keeps
        // earlier items on screen.
        emptyLayout.setVisibility(flashApps.isEmpty() ? VISIBLE : GONE);
        recycleView.setVisibility(flashApps.isEmpty() ? GONE : VISIBLE);
        if (!flashApps.isEmpty()) {
            if (isDrawerOpen(Gravity.END)) {
                getHistoryAdapter().notifyDataSetChanged();
            } else {
                // Refreshed once the drawer is opened
                needsRefresh = true;
            }
        }
    }

    /**
     * Created on first call over flashApps and bound to recycleView if that view has already been
     * found; every later call returns the same instance.
     */
    private BaseHistoryAdapter getHistoryAdapter() {
        if (historyAdapter == null) {
            historyAdapter = new BaseHistoryAdapter<FlashApp>(flashApps,
                    new BaseHistoryAdapter.AdapterItemListener<FlashApp>() {
                        @Override
                        public void onBindItem(FlashApp app, final AdapterViewHolder adapterViewHolder,
                                      int position, int itemViewType) {
                            ImageView imageView = (ImageView) adapterViewHolder.getView(R.id.icon);
                            // With an empty URL no load is started, so the ImageView keeps
                            // whatever its previous binding left in it.
                            if (!TextUtils.isEmpty(app.getIconUrl())) {
                                // Center-crops and then rounds the corners by 12dp converted to
                                // pixels; the default shape shows while loading and on failure.
                                Glide.with(imageView).asBitmap().load(app.getIconUrl())
                                        .apply(new RequestOptions()
                                                .transform(new CenterCrop(), new RoundedCorners(ScreenUtil.dip2px(12.0f))))
                                        .placeholder(R.drawable.shape_history_icon_defualt)
                                        .error(R.drawable.shape_history_icon_defualt)
                                        .into(imageView);
                            }
                            adapterViewHolder.setText(R.id.title, app.getName());
                        }

                        @Override
                        public void onItemClick(FlashApp flashApp, int position) {
                            super.onItemClick(flashApp, position);
                            // Launches the app with "4" and its list position, then reports a
                            // click event carrying the push id and the current HotGameModel A/B
                            // test id.
                            FlashAppLauncher.startFlashApp(getContext(), flashApp, "4", position);
                            EventParamsBuilder params = EventParamsBuilder.create();
                            params.putString("itemid", "" + flashApp.getPushId());
                            params.put("ABTESTID", HotGameModel.abTestId);
                            Analytics.reportFbEvent("az_detailpage_game_cl", params.build());
                        }

                        @Override
                        public int getItemLayoutId(int position) {
                            return R.layout.az_game_history_item;
                        }
                    });

            if (recycleView != null) {
                recycleView.setAdapter(historyAdapter);
            }

        }
        return historyAdapter;
    }

    private void loadHistory() {
        try {
            // The result comes back through the lambda into onHistoryLoaded; an exception thrown
            // here is only printed, and the list stays as it was.
            FlashModel.getInstance(getContext()).getHistoryFlashApps(0, pageIndex, 25, list -> onHistoryLoaded(list));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void closeHistoryDrawer() {
        try {
            // Failures are printed and swallowed, so a close attempted from a posted callback
            // cannot crash.
            closeDrawer(Gravity.END);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isEndDrawerClosed() {
        return !isDrawerOpen(Gravity.END);
    }

    public void openHistoryDrawer() {
        // If isDrawerOpen is still false when the page arrives, onHistoryLoaded defers the notify
        // through needsRefresh, and onDrawerOpened applies it.
        openDrawer(Gravity.END);
        loadHistory();
        // The discover switch is checked again on each open, so the "more" link follows its
        // current state.
        clickMoreView.setVisibility(isFeatureAvailable() ? VISIBLE : GONE);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Posting defers the close until after the current configuration pass; changing to
            // portrait leaves the drawer as it is.
            post(this::closeHistoryDrawer);
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // No drawer swipes
        setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        emptyLayout = findViewById(R.id.layout_empty);
        clickMoreView = findViewById(R.id.click_more);

        recycleView = findViewById(R.id.recycle);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false);
        recycleView.setLayoutManager(layoutManager);
        recycleView.setAdapter(getHistoryAdapter());
        recycleView.setScrollListener(new CommonRecycleView.ScrollListener() {
            @Override
            public void onReachedBottom() {
                super.onReachedBottom();
                // The next page is requested only when no end footer is set and at least one item
                // is shown, so an empty history or a finished list stops paging.
                if (historyAdapter != null) {
                    if (!historyAdapter.hasFooterView()) {
                        if (!historyAdapter.getData().isEmpty()) {
                            pageIndex++;
                            loadHistory();
                        }
                    }
                }
            }
        });
        addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                // Unlocked while open so the drawer can be swiped shut; onDrawerClosed locks it
                // again.
                setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                if (!flashApps.isEmpty()) {
                    if (needsRefresh) {
                        needsRefresh = false;
                        getHistoryAdapter().notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                // The next open reloads page 0, which clears and refills flashApps; the end footer
                // stays until a reload returns a full 25-item page.
                pageIndex = 0;
                setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                if (!flashApps.isEmpty()) {
                    recycleView.scrollToPosition(0);
                }
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {

            }
        });

    }

}
