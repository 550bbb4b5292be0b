/*
 * Shows the built-in headline backgrounds as a horizontal carousel that snaps to one page, opens
 * on the page given by the "position" extra and saves the centered page when the set button is
 * pressed. onCreate reads the screen size, loads thumbnail and preview name lists from package
 * resources, turns them into beans for the adapter and scrolls to the start page. The button asks
 * the snap helper for the centered view, takes its view holder and stores "configRes:" plus that
 * bean's drawable name before finishing. The toolbar overrides skip their work when the toolbar or
 * action bar is absent.
 */
package com.bravotix.zeroscreen.activity.bgselect;

import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.appcompat.app.ActionBar;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.PagerSnapHelper;

import app.resources22.PackageResources;
import app.util.CommonUtils;

import com.bravotix.zeroscreen.base.BaseActivity;
import com.bravotix.zeroscreen.util.BuildInBgUtil;
import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZsSpUtil;
import com.transsion.itel.launcher.R;

import java.util.ArrayList;

public class SettingsBgPreviewActivity  extends BaseActivity {

    public static final String TAG = "SettingBgPreviewActivity";

    /**
     * Filled from CommonUtils.realSize in onCreate, and both stay 0 if no WindowManager is
     * returned; the width is passed to the adapter.
     */
    private int mScreenWidth;
    private SettingsBgPreviewAdapter mBgPreviewAdapter;
    private RecyclerView mRecyclerView;
    private Button mSetButton;
    private int mStartPosition = 0;
    private LinearLayoutManager mLinearLayoutManager;
    private int mScreenHeight;
    public ArrayList<String> mZeroTopBgPreviews;
    public ArrayList<String> mZeroTopBgThumbnails;
    private Toolbar mToolbar;

    /**
     * Must run after setContentView, because it looks up the toolbar in the inflated layout, and
     * setSupportActionBar must come before the action bar calls that follow, which otherwise find
     * no action bar.
     */
    protected void initToolbar() {
        mToolbar = findViewById(R.id.toolbar);
        if (mToolbar != null) {
            setSupportActionBar(mToolbar);
        }
        setDisplayHomeAsUpEnabled(true);
        setToolbarBackpress();
        setActionBarColor();
        setToolbarTitle(getResources().getString(R.string.official_recommendation));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Index of the page to open on; it is 0 when the extra is absent.
        mStartPosition = getIntent().getIntExtra("position", 0);
        WindowManager windowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
        if (windowManager != null) {
            Point point = CommonUtils.realSize(windowManager.getDefaultDisplay());
            mScreenWidth = point.x;
            mScreenHeight = point.y;
        }
        setContentView(R.layout.settting_bg_preview_activity);
        initToolbar();
        mRecyclerView = findViewById(R.id.content_rv);
        mSetButton = findViewById(R.id.btn_set);
        mLinearLayoutManager = new LinearLayoutManager(this);
        mLinearLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        // Settles each scroll with one item centered, and later tells the set button which item
        // that is.
        final PagerSnapHelper helper = new PagerSnapHelper();
        helper.attachToRecyclerView(mRecyclerView);
        mRecyclerView.addItemDecoration(new AverageGapItemDecoration(this, 0, 0, 6));
        mRecyclerView.setLayoutManager(mLinearLayoutManager);
        Resources resources = PackageResources.getPackageResources(this);
        mZeroTopBgThumbnails = PackageResources.getBuildInTopBgThumbnails(this, resources);
        mZeroTopBgPreviews = PackageResources.getBuildInTopBgPreviews(this, resources);
        // Builds the beans from both name lists; the saved value later uses each bean's
        // drawableName.
        final ArrayList<BuildInBgBean> bgBeans = BuildInBgUtil.createPreviewFormRes(mZeroTopBgThumbnails, mZeroTopBgPreviews);
        mBgPreviewAdapter = new SettingsBgPreviewAdapter(this, bgBeans, mScreenWidth);
        // Stable ids let RecyclerView keep item identity across updates, which requires the
        // adapter to give each item its own id.
        mBgPreviewAdapter.setHasStableIds(true);
        mRecyclerView.setAdapter(mBgPreviewAdapter);

        // Places the start item 20 dp from the leading edge instead of snapping it; at a density
        // of 3 that is 60 px.
        mLinearLayoutManager.scrollToPositionWithOffset(mStartPosition, Utils.dp2px(this, 20));

        mSetButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 获取当前居中的 item
                final View snapView = helper.findSnapView(mLinearLayoutManager);
                // 获取该 item viewHolder
                if (snapView != null) {
                    final RecyclerView.ViewHolder viewHolder = mRecyclerView.getChildViewHolder(snapView);
                    // A view holder of another type saves nothing and keeps the screen open, as
                    // does a null snap view, which only logs.
                    if (viewHolder instanceof SettingsBgPreviewAdapter.BgPreviewViewHolder) {
                        // 写到 SharedPreferences,内容是背景资源名
                        ZsSpUtil.putStringApply("zs_sp_key_headline_background", "configRes:"+((SettingsBgPreviewAdapter.BgPreviewViewHolder) viewHolder).getBuildInBgBean().drawableName);
                        finish();
                    }
                } else {
                    Log.e("zero", "snap view is null.");
                }
            }
        });
    }



    @Override
    protected void setActionBarColor() {
        if (mToolbar != null) {
            mToolbar.setNavigationIcon(AppCompatResources.getDrawable(this, R.drawable.os_ic_back));
        }
    }

    @Override
    protected void setDisplayHomeAsUpEnabled(boolean isEnabled) {
        ActionBar actionBar = getSupportActionBar();
        if(actionBar != null){
            actionBar.setDisplayHomeAsUpEnabled(isEnabled);
            // Shows the up arrow but hides the home icon.
            actionBar.setDisplayShowHomeEnabled(false);
        }
    }

    @Override
    public void setToolbarBackpress() {
        if (mToolbar != null) {
            // Sends the toolbar's navigation click through onBackPressed, so normal back handling
            // runs and nothing is saved.
            mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });
        }
    }

    @Override
    public void setToolbarTitle(String title) {
        // The title is set through the action bar, which exists only after setSupportActionBar has
        // installed the toolbar.
        if(mToolbar != null && getSupportActionBar() != null){
            getSupportActionBar().setTitle(title);
        }
    }
}
