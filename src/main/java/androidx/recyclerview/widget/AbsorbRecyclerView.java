/*
 * Adds an over-scroll effect to a RecyclerView. Each time a non-null layout manager is set,
 * initOverScroll asks ListViewHelper for a decor matching the manager's scroll axis and keeps it
 * in mIOverScrollDecor. The enable methods then act on that decor through an OverScrollDecor cast,
 * and they do nothing until setup has returned a decor.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import app.overscroll.ListViewHelper;
import app.overscroll.OverScrollDecor;
import overscroll.decor.ICardService;

public class AbsorbRecyclerView extends RecyclerView {

    /**
     * Holds the decor from the latest initOverScroll call. It is null before any layout manager is
     * set or when setup returned nothing.
     */
    private ICardService mIOverScrollDecor;

    protected AbsorbRecyclerView(Context context) {
        this(context, null);
    }

    protected AbsorbRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    protected AbsorbRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Toggles the nested scroll mode of the over-scroll decor, if one is installed.
     *
     * @param enable The switch
     */
    public void enableNestedScrollMode(boolean enable) {
        // The stored decor is cast to OverScrollDecor, so a setup result of another ICardService
        // type would throw ClassCastException here.
        if (mIOverScrollDecor != null) {
            ((OverScrollDecor) mIOverScrollDecor).nestedScrollEnabled = enable;
        }
    }

    public void enableOverScroll(boolean enable) {
        if (mIOverScrollDecor != null) {
            if (enable) {
                ((OverScrollDecor) mIOverScrollDecor).enableOverScroll();
            } else {
                ((OverScrollDecor) mIOverScrollDecor).disableOverScroll();
            }
        }
    }

    public void initOverScroll(int orientation) {
        mIOverScrollDecor = ListViewHelper.setUpOverScroll(this, orientation);
        if (mIOverScrollDecor != null) {
            // A new decor starts with nested scroll mode off. setWillNotDraw(false) lets the
            // view's own drawing run alongside always-on over-scroll.
            enableNestedScrollMode(false);
            setOverScrollMode(View.OVER_SCROLL_ALWAYS);
            setWillNotDraw(false);
        }
    }

    @Override
    public void setLayoutManager(RecyclerView.LayoutManager layout) {
        super.setLayoutManager(layout);
        // Setting another layout manager builds a fresh decor for its axis and replaces the stored
        // one.
        if (layout != null) {
            // 1 selects the horizontal over-scroll orientation, 0 the vertical one
            initOverScroll(layout.canScrollHorizontally() ? 1 : 0);
        }
    }
}
