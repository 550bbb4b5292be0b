/*
 * ViewPager for the all-apps pages whose scrolling can be switched off. While scrolling is
 * disabled, scrollTo calls are dropped and the overscroll touch listener is removed. Enabling it
 * again reinstalls overscroll through ListViewHelper. Child drawing order lookups fall back to the
 * last child when the base class throws.
 */
package com.android.launcher3.allapps;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

import app.overscroll.ListViewHelper;

import com.transsion.launcher.Logger;

public class AllAppsViewPager extends ViewPager {
    private boolean scrollable = true;

    public AllAppsViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        // This is the fallback used when the base lookup throws: every draw position maps to the
        // last child.
        int index = childCount - 1;
        try {
            index = super.getChildDrawingOrder(childCount, i);
        } catch (Exception e) {
            Logger.logError("AllAppsViewPager getChildDrawingOrder error.." +
                    "childCount is " + childCount + ", i is " + i);
        }
        return index;
    }

    public boolean getScrollable() {
        return scrollable;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Keep scrolling enabled while the size changes.
        boolean lastScrollable = scrollable;
        // ViewPager moves its scroll offset to match the new size inside onSizeChanged. Forcing
        // the flag on keeps that adjustment from being dropped, and the saved value is restored
        // afterwards.
        scrollable = true;
        super.onSizeChanged(w, h, oldw, oldh);
        scrollable = lastScrollable;
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        // When scrolling is disabled, every page move that goes through scrollTo is ignored.
        if (scrollable) {
            super.scrollTo(x, y);
        }
    }

    public void setScrollable(boolean scrollable) {
        this.scrollable = scrollable;
        // Enabling installs the overscroll effect. Disabling clears any touch listener, including
        // the overscroll one.
        if (scrollable) {
            ListViewHelper.setUpOverScroll(this);
        } else {
            setOnTouchListener(null);
        }
    }
}
