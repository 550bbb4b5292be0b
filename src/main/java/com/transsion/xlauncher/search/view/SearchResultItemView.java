/*
 * Shows one search result page: it inflates item_search_result into a fill-viewport spring scroll
 * view whose content is a TouchFinishLinearLayout. dispatchTouchEvent sees every touch first,
 * hides the soft keyboard once the finger has moved vertically more than the touch slop from its
 * down point, then passes the event on. fitSystemWindows puts the bottom inset into either the
 * view's margin or the content padding, depending on whether gesture navigation is in use.
 */
package com.transsion.xlauncher.search.view;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.launcher3.Utilities;
import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.springview.SpringScrollView;
import com.transsion.xlauncher.search.SearchHelper;

/**
 * 功能：搜索结果的展示视图，滑动时收起输入法。
 */
public class SearchResultItemView extends FrameLayout {
    private InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
    private TouchFinishLinearLayout contentLayout;
    private int downY;
    /**
     * Scaled touch slop in pixels, read once at construction.
     */
    private int touchSlop;


    public SearchResultItemView(@NonNull Context context) {
        this(context, null);
    }

    public SearchResultItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchResultItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        LayoutInflater.from(getContext()).inflate(R.layout.item_search_result, this, true);
        ScrollView scrollView = (SpringScrollView) findViewById(R.id.scroll_view);
        contentLayout = (TouchFinishLinearLayout) findViewById(R.id.ll_layout);
        scrollView.setFillViewport(true);
    }

    public void updatePadding() {
        if (contentLayout != null) {
            final int top = contentLayout.getPaddingTop();
            final int bottom = contentLayout.getPaddingBottom();
            final int side = getContext().getResources().getDimensionPixelSize(R.dimen.search_interaction_view_top_start);
            contentLayout.setPadding(side, top, side, bottom);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // getAction is compared unmasked, so a second finger's pointer down and up events match
        // neither case.
        final int ma = ev.getAction();
        switch (ma) {
            case MotionEvent.ACTION_DOWN: {
                downY = (int) ev.getY();
                break;
            }
            case MotionEvent.ACTION_MOVE: {
                int deltaY = (int) ev.getY() - downY;
                // Example: with a 24 px slop, a move from y 300 to 330 is 30 px and hides the
                // keyboard, while 300 to 320 does not; direction does not matter.
                if(Math.abs(deltaY) > touchSlop) {
                    if (SearchHelper.isInputShowing()) {
                        SearchHelper.hideInput(inputMethodManager, getWindowToken());
                    }
                }
                break;
            }
        }
        try {
            // IndexOutOfBoundsException from children is swallowed and the event reported as
            // unhandled.
            return super.dispatchTouchEvent(ev);
        } catch (IndexOutOfBoundsException e) {
            return false;
        }
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        if (contentLayout != null) {
            //修改图文区域padding，避免被导航条遮挡。
            int sideLeft = contentLayout.getPaddingLeft();
            int sideTop = contentLayout.getPaddingTop();
            int sideRight = contentLayout.getPaddingRight();
            Rect oldRect = new Rect(sideLeft, sideTop, sideRight, contentLayout.getPaddingBottom());
            // The bottom inset size alone decides whether gesture navigation is in use.
            boolean hasNavBar = Utilities.isGestureNavBar(insets.bottom);
            // Example: a non-gesture bottom inset of 126 px gives a 126 px margin and no extra
            // padding; with gesture navigation the margin is 0 and the padding is scrubber_height.
            int bottomMargPx = hasNavBar ? 0 : insets.bottom;
            int bottomPadPx = hasNavBar ? getResources().getDimensionPixelSize(R.dimen.scrubber_height) : 0;

            // The parent must supply MarginLayoutParams, or this cast throws.
            ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
            lp.bottomMargin = bottomMargPx;
            setLayoutParams(lp);

            oldRect.bottom = bottomPadPx;
            contentLayout.setPadding(oldRect.left, oldRect.top, oldRect.right, bottomPadPx);
        }
        // Insets still go to the default handling after margin and padding are set.
        return super.fitSystemWindows(insets);
    }
}
