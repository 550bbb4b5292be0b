package com.transsion.flashapp.lobby.widget.slidetab;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * The row of page titles over a view pager: one tab per page, a tap on a tab opens its page, and
 * a rounded bar under the tabs follows the pager as it is swiped. Thin dividers stand between the
 * tabs.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {
    private static final int SELECTED_COLOR = 0xFF1A73E8;
    private static final int NORMAL_COLOR = 0xFF5F6368;

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF indicatorRect = new RectF();
    private ViewPager pager;
    private int currentPosition;
    private float currentOffset;
    private int indicatorHeight;
    private float indicatorRoundRadius;
    private int dividerPaddingTopBottom;
    private int tabPaddingLeftRight;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setWillNotDraw(false);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indicatorHeight = dp(3);
        dividerPaddingTopBottom = dp(12);
        tabPaddingLeftRight = dp(24);
        indicatorPaint.setColor(SELECTED_COLOR);
        dividerPaint.setColor(Color.LTGRAY);
        dividerPaint.setStrokeWidth(dp(1));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    /** The gap, in dp, between the dividers and the top and bottom of the strip. */
    public void setDividerPaddingTopBottom(int dp) {
        dividerPaddingTopBottom = dp(dp);
        invalidate();
    }

    /** The corner radius, in dp, of the bar under the selected tab. */
    public void setIndicatorRoundRadius(float dp) {
        indicatorRoundRadius = dp(dp);
        invalidate();
    }

    /** The space, in dp, left and right of each title. */
    public void setTabPaddingLeftRight(int dp) {
        tabPaddingLeftRight = dp(dp);
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            View tab = tabsContainer.getChildAt(i);
            tab.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, 0);
        }
    }

    /** Makes one tab per page of the pager's adapter, which must be set first. */
    public void setViewPager(ViewPager pager) {
        this.pager = pager;
        PagerAdapter adapter = pager.getAdapter();
        if (adapter == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        pager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                currentPosition = position;
                currentOffset = positionOffset;
                invalidate();
            }

            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                currentOffset = 0;
                updateTabStyles();
                invalidate();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        tabsContainer.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine();
            tab.setPadding(tabPaddingLeftRight, 0, tabPaddingLeftRight, 0);
            final int position = i;
            tab.setOnClickListener(v -> this.pager.setCurrentItem(position));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.MATCH_PARENT, 1.0F));
        }
        currentPosition = pager.getCurrentItem();
        updateTabStyles();
    }

    private void updateTabStyles() {
        int selected = pager == null ? 0 : pager.getCurrentItem();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selected ? SELECTED_COLOR : NORMAL_COLOR);
            tab.setSelected(i == selected);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int count = tabsContainer.getChildCount();
        if (count == 0 || currentPosition >= count) {
            return;
        }
        int height = getHeight();
        View current = tabsContainer.getChildAt(currentPosition);
        float left = current.getLeft();
        float right = current.getRight();
        // Between two pages the bar slides from one tab towards the next.
        if (currentOffset > 0 && currentPosition < count - 1) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += currentOffset * (next.getLeft() - left);
            right += currentOffset * (next.getRight() - right);
        }
        indicatorRect.set(left, height - indicatorHeight, right, height);
        canvas.drawRoundRect(indicatorRect, indicatorRoundRadius, indicatorRoundRadius, indicatorPaint);
        for (int i = 0; i < count - 1; i++) {
            float x = tabsContainer.getChildAt(i).getRight();
            canvas.drawLine(x, dividerPaddingTopBottom, x, height - dividerPaddingTopBottom, dividerPaint);
        }
    }
}
