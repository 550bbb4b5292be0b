/*
 * Shows an edge-to-edge panel with transparent system bars. It lists up to three recent flash apps
 * in a fixed row and the favourite apps in a four-column grid inside a NestedScrollView. Both
 * lists are read from FlashModel in onCreate and again in every onResume, which also runs right
 * after creation. showFavorites chooses between the grid, a no-favourites tip and a no-recent tip,
 * then posts refreshGradient through the handler 300 ms later; this shows a gradient while the
 * grid's last visible item is cut off. A touch layer that stops above the navigation bar takes
 * clicks and swipes, and the handler is cleared in both finish and onDestroy.
 */
package com.transsion.flashapp.lobby;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.flashapp.lobby.adapter.FavoriteFlashAppAdapter;
import com.transsion.flashapp.lobby.adapter.MyInstantAppAdapter;
import com.transsion.flashapp.lobby.utils.LobbyApiHelper;
import com.transsion.flashapp.lobby.widget.recycleview.NoScrollGridLayoutManager;
import com.transsion.flashapp.lobby.widget.recycleview.NoScrollLinearLayoutManager;
import com.transsion.flashapp.model.FlashModel;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.engine.bean.info.FlashApp;

import java.lang.ref.WeakReference;
import java.util.List;

import app.launcher.util.AppHelper;

public class FlashAppMyInstantAppActivity extends BaseActivity {

    @Override
    protected void onLowStorage() {
        AppHelper.showShortToastResId(getApplicationContext(), R.string.space_warning);
        finish();
    }

    float touchDownX;
    float touchDownY;

    private RecyclerView recentRecycler;
    private RecyclerView mineRecycler;

    private MyInstantAppAdapter recentAdapter;

    private FavoriteFlashAppAdapter mineAdapter;

    private NestedScrollView scrollView;

    private View gradientView;

    private RelativeLayout touchLayer;

    private TextView noFavoriteTip;

    private TextView noRecentTip;

    private LinearLayout recentLayout;

    ActivityHandler handler;

    public static final int DEFAULT_FLAG = 0;

    /**
     * Holds the activity weakly so the handler itself does not keep a finished activity reachable;
     * a message arriving after the activity is collected is ignored.
     */
    static class ActivityHandler extends Handler {
        private WeakReference<Activity> activityRef;
        public ActivityHandler(Activity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            final Activity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            int msgId = msg.what;
        }
    };

    /**
     * Caps the row at three: five apps show the first three through a subList view of the model's
     * list, while two apps show both. A null or empty list hides the whole recent section.
     */
    private void showRecent(List<FlashApp> flashApps) {
        if (flashApps != null && flashApps.size() > 0) {
            List<FlashApp> list = flashApps;
            if (flashApps.size() >= 3){
                list = flashApps.subList(0, 3);
            }
            recentAdapter.addData(list);
            recentLayout.setVisibility(View.VISIBLE);
        } else {
            recentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Has three outcomes. Favourites present show the grid. No favourites but some recents show
     * the no-favourites tip inside the scroll view. Neither hides the scroll view and shows the
     * no-recent tip. Recents are fetched again here rather than passed in.
     */
    final void showFavorites(List<FlashApp> flashApps) {
        if (flashApps == null || flashApps.size() <= 0) {
            List<FlashApp> resultRecentList = FlashModel.getInstance(this).getRecentFlashApps();
            if (resultRecentList != null && resultRecentList.size() > 0) {
                noFavoriteTip.setVisibility(View.VISIBLE);
                mineRecycler.setVisibility(View.GONE);

                scrollView.setVisibility(View.VISIBLE);
                noRecentTip.setVisibility(View.GONE);
            } else {
                scrollView.setVisibility(View.GONE);
                noRecentTip.setVisibility(View.VISIBLE);
            }
        } else {
            mineAdapter.addData(flashApps);
            noFavoriteTip.setVisibility(View.GONE);
            mineRecycler.setVisibility(View.VISIBLE);
            scrollView.setVisibility(View.VISIBLE);
            noRecentTip.setVisibility(View.GONE);
        }
        // The gradient check waits 300 ms so the grid has laid out the data just added; measuring
        // earlier could read item views that do not yet reflect it.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshGradient(FlashAppMyInstantAppActivity.this);
            }
        }, 300);
    }

    @Override
    public void finish() {
        super.finish();
        // handler is null when onLowStorage calls finish from BaseActivity.onCreate, before this
        // class creates it. Clearing it drops a pending gradient refresh.
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (lowStorage){
            return;
        }
        ViewGroup mContentView = (ViewGroup) findViewById(android.R.id.content);
        // The first child of the content frame is the inflated layout root; turning off
        // fitsSystemWindows lets it extend under the transparent bars instead of being padded.
        if (mContentView.getChildCount() > 0) {
            ViewGroup mRootView = (ViewGroup) mContentView.getChildAt(0);
            if (mRootView != null) {
                mRootView.setFitsSystemWindows(false);
            }
        }
        LobbyApiHelper.setTransparentStatusBar(this);
        LobbyApiHelper.setStatusBarDarkMode(this, 3, true);

        Window window = getWindow();
        // These flags lay the content out behind both bars while leaving them shown;
        // setSystemUiVisibility replaces the decor view's earlier flags.
        int mSystemUiVis = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        window.getDecorView().setSystemUiVisibility(mSystemUiVis);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setNavigationBarColor(Color.TRANSPARENT); // 这里将navigation调成透明色

        recentLayout = findViewById(R.id.ly_recently);

        handler = new ActivityHandler(this);

        gradientView = findViewById(R.id.v_gradient);

        touchLayer = findViewById(R.id.rl_touch);
        FrameLayout.LayoutParams touchLayerParams = (FrameLayout.LayoutParams)touchLayer.getLayoutParams();
        Resources resources = this.getResources();
        // Holds the platform navigation bar height; used as the touch layer's bottom margin, it
        // keeps the layer above the navigation bar that the content is drawn under.
        int statusBarHeight = resources.getDimensionPixelSize(resources.getIdentifier("navigation_bar_height",
                "dimen", "android"));
        touchLayerParams.bottomMargin = statusBarHeight;
        touchLayer.setLayoutParams(touchLayerParams);
        touchLayer.setOnClickListener(new MyInstantAppCloseListener(this));
        touchLayer.setOnTouchListener(new SwipeDismissTouchListener(this));

        recentRecycler = findViewById(R.id.rv_recent);

        noFavoriteTip = findViewById(R.id.tv_nofavorite_tip);
        noRecentTip = findViewById(R.id.tv_no_favorite_recently_tip);

        // Scrolling is turned off both ways, so the row shows only what fits; showRecent already
        // limits it to three items.
        NoScrollLinearLayoutManager linearLayoutManager = new NoScrollLinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        linearLayoutManager.setCanScrollHorizontally(false);
        linearLayoutManager.setCanScrollVertically(false);
        recentRecycler.setLayoutManager(linearLayoutManager);

        recentAdapter = new MyInstantAppAdapter(this);
        recentRecycler.setAdapter(recentAdapter);
        recentAdapter.setFavoriteListener(new FavoritesRefreshCallback(this));

        mineRecycler = findViewById(R.id.rv_mine);
        // A four-column grid with scrolling off, leaving vertical scrolling to the
        // NestedScrollView.
        NoScrollGridLayoutManager gridLayoutManager = new NoScrollGridLayoutManager(this, 4);
        gridLayoutManager.setCanScrollHorizontally(false);
        gridLayoutManager.setCanScrollVertically(false);
        mineRecycler.setLayoutManager(gridLayoutManager);

        mineAdapter = new FavoriteFlashAppAdapter(this);
        mineRecycler.setAdapter(mineAdapter);
        mineAdapter.setCallback(new FavoritesInitCallback(this));

        scrollView = (NestedScrollView)findViewById(R.id.nestscrollview);
        scrollView.setOnScrollChangeListener(new MyInstantAppScrollListener(this));

        List<FlashApp> flashApps = FlashModel.getInstance(this).getRecentFlashApps();
        showRecent(flashApps);

        List<FlashApp> favoriteFlashApps = FlashModel.getInstance(this).getMyFavoriteFlashApps();
        showFavorites(favoriteFlashApps);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(null != handler){
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * On low storage, finish runs inside onCreate and Android then skips onResume, so these views
     * have been looked up whenever this runs. Both adapters receive addData again on each resume.
     */
    @Override
    protected void onResume() {
        super.onResume();
        List<FlashApp> flashApps = FlashModel.getInstance(this).getRecentFlashApps();
        showRecent(flashApps);

        List<FlashApp> favoriteFlashApps = FlashModel.getInstance(this).getMyFavoriteFlashApps();
        showFavorites(favoriteFlashApps);

    }

    @Override
    protected int getStatusBarColor() {
        return 0;
    }

    /**
     * Static, with the activity passed in. The cast requires the grid's manager to be a
     * GridLayoutManager and the item root to be a LinearLayout. With an empty grid the position is
     * -1 (NO_POSITION), findViewByPosition returns null and nothing changes.
     */
    static void refreshGradient(FlashAppMyInstantAppActivity my) {
        GridLayoutManager gridLayoutManager = (GridLayoutManager) my.mineRecycler.getLayoutManager();
        int intemPosition = gridLayoutManager.findLastVisibleItemPosition();
        LinearLayout view = (LinearLayout) gridLayoutManager.findViewByPosition(intemPosition);
        my.setFixHideForGradientLayout(view);
    }

    public void setFixHideForGradientLayout(View view) {
        if (view == null) {
            return;
        }
        // Example: a 200 px item whose top 120 px are on screen gives rect.bottom 120, which is
        // below 200, so the gradient appears; a fully visible item gives 200 and hides it.
        int itemHeight = view.getHeight();
        Rect rect = new Rect();
        view.getLocalVisibleRect(rect);
        // Show the gradient only while the last visible item is cut off
        if (rect.bottom < itemHeight) {
            gradientView.setVisibility(View.VISIBLE);
        } else {
            gradientView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_my_instant_app;
    }
}
