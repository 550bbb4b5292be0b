/*
 * First-loading placeholder for the recent apps card, built on BaseCardView. initView inflates the
 * layout, attaches a RecentAppAdapter to the grid and fills the animation list with the grid.
 * Until initView has run, both the list and rootLayout are null, so getSupportAnimView returns a
 * new empty list and updateBg does nothing.
 */
package com.bravotix.zeroscreen.firstLoadingAnim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;

import androidx.annotation.Nullable;

import com.bravotix.zeroscreen.adpter.RecentAppAdapter;
import com.bravotix.zeroscreen.base.BaseCardView;
import com.transsion.itel.launcher.R;

import app.launcher.util.FoldableScreenUtils;

import java.util.ArrayList;

import org.jetbrains.annotations.NotNull;

public class ZsFirstLoadingRecentAppView extends BaseCardView {
    private FrameLayout rootLayout;
    private GridView gridView;
    private ArrayList<View> supportAnimViews;

    public ZsFirstLoadingRecentAppView(Context context) {
        super(context);
    }

    public @NotNull
    ArrayList<View> getSupportAnimView() {
        return supportAnimViews == null ? new ArrayList<>() : supportAnimViews;
    }

    @Override
    public void initView() {
        FrameLayout.inflate(getContext(), R.layout.firtst_loading_recent_apps, this);
        rootLayout = findViewById(R.id.fl_recent_apps_root);
        gridView = findViewById(R.id.blur_target);
        RecentAppAdapter recentAppAdapter = new RecentAppAdapter                (getContext(), true);
        gridView.setAdapter(recentAppAdapter);
        // Five columns on folding screens and four otherwise; the same count goes to the adapter
        // and to the grid so they agree.
        int columns = FoldableScreenUtils.isFoldingScreen(mContext) ? 5 : 4;
        recentAppAdapter.setColumns(columns);
        gridView.setNumColumns(columns);
        supportAnimViews = new ArrayList<>();
        supportAnimViews.add(gridView);
    }





    /**
     * true sets the card shape background, and false removes any background.
     */
    public void updateBg(boolean hasTodoTask) {
        if (rootLayout != null) {
            if (hasTodoTask) {
                rootLayout.setBackgroundResource(R.drawable.zs_card_view_shape_bg);
            }else {
                rootLayout.setBackground(null);
            }
        }
    }

    public ZsFirstLoadingRecentAppView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }
}
