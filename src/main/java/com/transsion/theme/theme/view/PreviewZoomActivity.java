/*
 * Shows theme preview images full screen as a horizontal pager with a row of page dots. The URL
 * list and start page come from the Intent, or from the saved state after recreation. A
 * PagerSnapHelper makes the RecyclerView move one page at a time. A SnapPageScrollListener reports
 * each snapped page to updatePageIndicator. The window stays immersive because the same system UI
 * flags are re-applied when the visibility changes back and whenever focus returns.
 */
package com.transsion.theme.theme.view;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SnapHelper;
import androidx.recyclerview.widget.PagerSnapHelper;

import com.bumptech.glide.Glide;
import com.transsion.itel.launcher.R;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.BaseThemeEmptyActivity;
import com.transsion.theme.common.SnapPageScrollListener;
import com.transsion.theme.common.customview.WrapContentLinearLayoutManager;
import com.transsion.theme.adapter.ZoomAdapter;

import app.util.CommonUtils;

import java.util.ArrayList;

public class PreviewZoomActivity extends BaseThemeEmptyActivity {
    /**
     * The page now shown. It is saved under pos_tag, so recreation returns to the same page.
     */
    private int currentPosition;
    private ImageLoader imageLoader;
    private ArrayList<String> themeUrls = new ArrayList();
    private LinearLayout pointLayout;
    private ZoomAdapter zoomAdapter;
    private RecyclerView zoomPager;

    /**
     * Records the page and redraws the dots. The first call creates one dot per adapter item, with
     * 3dp margins on each side. Later calls only swap drawables on the existing children, so the
     * dot count stays at the item count of that first call.
     */
    private void updatePageIndicator(int currentPosition) {
        this.currentPosition = currentPosition;
        int count = this.zoomAdapter.getItemCount();
        if (this.pointLayout != null) {
            int i;
            ImageView imageView;
            LinearLayout.LayoutParams params;
            int w;
            if (this.pointLayout.getChildCount() == 0) {
                for (i = 0; i < count; i++) {
                    imageView = new ImageView(this);
                    Resources resources = getResources();
                    int dotRes = currentPosition == i ? R.drawable.ic_page_selected : R.drawable.ic_page_normal;
                    imageView.setImageDrawable(resources.getDrawable(dotRes));
                    params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    w = getResources().getDimensionPixelOffset(R.dimen.three_dp);
                    params.rightMargin = w;
                    params.leftMargin = w;
                    this.pointLayout.addView(imageView, params);
                }
            } else {
                // From here, positions are counted over the existing children. Any child that is
                // not an ImageView is skipped but still takes up a position.
                count = this.pointLayout.getChildCount();
                for (w = 0; w < count; w++) {
                    View view = this.pointLayout.getChildAt(w);
                    if (view instanceof ImageView) {
                        ImageView iv = (ImageView) view;
                        Resources resources2 = getResources();
                        i = currentPosition == w ? R.drawable.ic_page_selected : R.drawable.ic_page_normal;
                        iv.setImageDrawable(resources2.getDrawable(i));
                    }
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 5894: immersive sticky full screen with hidden navigation
        getWindow().getDecorView().setSystemUiVisibility(5894);
        getWindow().getDecorView().setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // Re-applies the flags only when bit 4 of the new visibility is cleared, and only
                // while the window and decor view still exist.
                if ((visibility & 4) == 0 && PreviewZoomActivity.this.getWindow() != null && PreviewZoomActivity.this.getWindow().getDecorView() != null) {
                    PreviewZoomActivity.this.getWindow().getDecorView().setSystemUiVisibility(5894);
                }
            }
        });
        setContentView(R.layout.activity_preview_zoom_layout);
        this.imageLoader = new ImageLoader(Glide.with(this));
        if (savedInstanceState != null) {
            ArrayList<String> urlTemp = savedInstanceState.getStringArrayList("url_list");
            // finish() does not stop this method, so the setup below still runs with the empty
            // list.
            if (urlTemp == null || urlTemp.isEmpty()) {
                finish();
            } else {
                this.themeUrls.clear();
                this.themeUrls.addAll(urlTemp);
                this.currentPosition = savedInstanceState.getInt("pos_tag");
            }
        } else {
            Intent intent = getIntent();
            // This replaces the list object with the Intent's list instead of copying into the
            // existing one.
            this.themeUrls = intent.getStringArrayListExtra("themeDetailUrl");
            this.currentPosition = intent.getIntExtra("themeDetailTag", 0);
        }
        this.pointLayout = (LinearLayout) findViewById(R.id.point_layout);
        this.zoomPager = (RecyclerView) findViewById(R.id.detail_zoom_viewPager);
        LinearLayoutManager manager = new WrapContentLinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        this.zoomPager.setLayoutManager(manager);
        SnapHelper snapHelper = new PagerSnapHelper();
        // Snapping turns the free-scrolling horizontal list into one-page-at-a-time paging.
        snapHelper.attachToRecyclerView(this.zoomPager);
        SnapPageScrollListener listener = new SnapPageScrollListener(new SnapPageScrollListener.PageChangeListener() {
            @Override
            public void onPageScrollState(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onPageSelected(int page) {
                PreviewZoomActivity.this.updatePageIndicator(page);
            }
        });
        // The listener gets the same snap helper that controls paging.
        listener.setSnapHelper(snapHelper);
        this.zoomPager.addOnScrollListener(listener);
        this.zoomAdapter = new ZoomAdapter(this, this.imageLoader);
        Point realSize = CommonUtils.realSize(((WindowManager) getSystemService("window")).getDefaultDisplay());
        int wd = realSize.x;
        int ht = realSize.y;
        double ratio = (((double) ht) * 1.0d) / ((double) wd);
        int wantedHeight = ht;
        // Screens taller than 16:9 get a height capped at width*16/9. For example, 1080x2400 has a
        // ratio of 2.22 and gives 1080*16/9 = 1920. A 16:9 or shorter screen keeps its full
        // height.
        if (ratio > 1.7777777777777777d) {
            wantedHeight = (int) (((long) ((wd * 16) / 9)));
        }
        realSize = CommonUtils.realSize(((WindowManager) getSystemService("window")).getDefaultDisplay());
        wd = realSize.x;
        double ratio2 = (((double) wd) * 1.0d) / ((double) realSize.y);
        int wantedWidth = wd;
        // The same check from the width side: screens wider than 9:16 get a width of height*9/16.
        // For 1080x2400 the ratio is 0.45, so the width stays 1080 and the cover is 1080x1920.
        if (ratio2 > 0.5625d) {
            wantedWidth = (int) (((long) ((realSize.y * 9) / 16)));
        }
        this.zoomAdapter.setCoverSize(wantedWidth, wantedHeight);
        this.zoomAdapter.setItems(this.themeUrls);
        this.zoomPager.setAdapter(this.zoomAdapter);
        // A start page past 0 is reached by scrolling, which leaves the dots to the page listener.
        // At page 0 no scroll happens, so the dots are built here.
        if (this.currentPosition > 0) {
            this.zoomPager.smoothScrollToPosition(this.currentPosition);
        } else {
            updatePageIndicator(this.currentPosition);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (this.imageLoader != null) {
            // Releases the images that the loader holds for this screen.
            this.imageLoader.clearMemory();
        }
        if (this.themeUrls != null) {
            this.themeUrls.clear();
        }
        View rootView = getWindow().getDecorView();
        if (rootView != null) {
            // Removes the listener so the decor view no longer refers to this activity.
            rootView.setOnSystemUiVisibilityChangeListener(null);
        }
    }

    @Override
    protected void onSaveInstanceState(@NonNull Bundle outState) {
        // Saves the URL list and the page so a recreated activity can rebuild the pager.
        outState.putStringArrayList("url_list", this.themeUrls);
        outState.putInt("pos_tag", this.currentPosition);
        super.onSaveInstanceState(outState);
    }

    @Override
    @SuppressLint({"NewApi"})
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            // Focus can come back after dialogs or app switches, so the immersive flags are set
            // again.
            getWindow().getDecorView().setSystemUiVisibility(5894);
        }
    }
}
