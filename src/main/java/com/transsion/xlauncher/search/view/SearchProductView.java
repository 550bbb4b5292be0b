/*
 * Hosts the product section of the search page: it inflates view_search_product, a fill-viewport
 * spring scroll view around a TouchFinishLinearLayout that holds the used app grid. updatePadding
 * reapplies side padding and asks the grid to recount its columns. Touch dispatch is wrapped so an
 * IndexOutOfBoundsException from a child ends that event as unhandled.
 */
package com.transsion.xlauncher.search.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.springview.SpringScrollView;

/**
 * 产品部分(大家都在用)的载体,内容撑满整个屏幕
 */
public class SearchProductView extends FrameLayout {
    private SpringScrollView scrollView;
    private TouchFinishLinearLayout touchFinishLayout;
    private SaUsedAppView  usedAppView;

    public SearchProductView(@NonNull Context context) {
        this(context, null);
    }

    public SearchProductView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchProductView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_product, this, true);
        scrollView = (SpringScrollView) findViewById(R.id.scroll_view);
        touchFinishLayout = (TouchFinishLinearLayout) findViewById(R.id.touch_finish_layout);
        usedAppView = (SaUsedAppView ) findViewById(R.id.use_view);
        // Fill viewport stretches the content to at least the scroll view's height, so blank space
        // below short content still belongs to the touch layout.
        scrollView.setFillViewport(true);
    }


    public void updatePadding() {
        if (touchFinishLayout != null) {
            final int top = touchFinishLayout.getPaddingTop();
            final int bottom = touchFinishLayout.getPaddingBottom();
            final int side = getContext().getResources().getDimensionPixelSize(R.dimen.search_interaction_view_top_start);
            // Only left and right padding change; top and bottom are read back and kept.
            touchFinishLayout.setPadding(side, top, side, bottom);
        }
        if(usedAppView!=null){
            usedAppView.refreshColumnCount();
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            return super.dispatchTouchEvent(ev);
        } catch (IndexOutOfBoundsException e) {
            // Returning false reports the event as not handled.
            return false;
        }
    }
}
