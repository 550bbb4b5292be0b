/*
 * ViewPager whose swipe handling can be switched off, and which applies its page transformer once
 * after the first layout in which every adapter page is attached. While swiping is disabled, both
 * intercept and touch handling return false without reaching ViewPager. The transformer is stored
 * in setPageTransformer so onLayout can call it.
 */
package com.transsion.xlauncher.guide;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

public class WallpaperViewPager extends ViewPager {

    /**
     * Swiping is on by default.
     */
    private boolean swipeEnabled = true;
    /**
     * Set once, so later layouts do not apply the transformer again.
     */
    private boolean firstLayoutComplete = false;
    private PageTransformer pageTransformer;

    public WallpaperViewPager(Context context) {
        super(context);
    }

    public WallpaperViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollble(boolean b){
        swipeEnabled = b;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return swipeEnabled && super.onTouchEvent(ev);
    }

    /**
     * The client width is the unit ViewPager positions are measured in.
     */
    private float getPagerClientWidth() {
        return getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Guide.logInfo("WallpaperViewPager onLayout " + getChildCount() + ";mFirstLayoutComplete:" + firstLayoutComplete);
        // Runs only once the child count equals the adapter's page count, meaning every page is
        // attached.
        if (getAdapter() != null && getChildCount() > 0 && getAdapter().getCount() == getChildCount() && !firstLayoutComplete) {
            firstLayoutComplete = true;
            // apply the transformer once after the first full layout
            if (pageTransformer != null) {
                Guide.logInfo("WallpaperViewPager transformerOnFirstLayout");
                int scrollX = getScrollX();
                int childCount = getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = getChildAt(i);
                    final ViewPager.LayoutParams lp = (ViewPager.LayoutParams) child.getLayoutParams();
                    // Decor views are not pages and keep their own placement.
                    if (lp.isDecor) {
                        continue;
                    }
                    // Example: with a client width of 270, a margin of 27 and scrollX 0, a child
                    // at left 297 gets position 1.1. The transformer then scales that to 1.
                    final float transformPos = (float) (child.getLeft() - scrollX) / getPagerClientWidth();
                    pageTransformer.transformPage(child, transformPos);
                }
            }
        }
    }

    @Override
    public void setPageTransformer(boolean reverseDrawingOrder, ViewPager.PageTransformer transformer) {
        super.setPageTransformer(reverseDrawingOrder, transformer);
        pageTransformer = transformer;
    }
}
