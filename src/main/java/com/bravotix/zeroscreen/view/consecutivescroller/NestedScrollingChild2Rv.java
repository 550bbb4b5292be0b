/*
 * Gives a LinearLayout the NestedScrollingChild2 role by passing every nested-scroll call to a
 * NestedScrollingChildHelper. It also watches its own height, and after a height change in
 * portrait, single-window mode it posts a task that gives the linked placeholder view the same
 * height. In news mode with the "zs" entrance, that task also asks the linked NestScrollingParent2
 * to recompute its range and animate to the scrolled end. setFeedsAndTranView must be called
 * first, or size changes only log.
 */
package com.bravotix.zeroscreen.view.consecutivescroller;

import android.content.Context;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.view.NestedScrollingChild2;
import androidx.core.view.NestedScrollingChildHelper;

import com.bravotix.zeroscreen.util.Utils;
import com.bravotix.zeroscreen.util.ZLog;

public class NestedScrollingChild2Rv extends LinearLayout implements NestedScrollingChild2 {
    private static final String TAG = "FlowView:NestedScrollingChild2Rv";
    /**
     * Created in every constructor; each NestedScrollingChild2 method forwards to it.
     */
    private NestedScrollingChildHelper mScrollingChildHelper;
    private NestScrollingParent2 mNestScrollFeed;
    private View mPlaceHolderView;
    private boolean mIsMultiMode;
    private boolean isNewsMode;
    private String mFeedsEntrance;
    /**
     * Written only by onConfigurationChanged; onSizeChanged works out its own orientation instead.
     */
    private boolean mIsPortrait;

    public NestedScrollingChild2Rv(Context context) {
        super(context);
        mScrollingChildHelper = new NestedScrollingChildHelper(this);
    }

    public NestedScrollingChild2Rv(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        mScrollingChildHelper = new NestedScrollingChildHelper(this);

    }

    public NestedScrollingChild2Rv(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mScrollingChildHelper = new NestedScrollingChildHelper(this);
    }

    @Override
    public void setNestedScrollingEnabled(boolean enabled) {
        mScrollingChildHelper.setNestedScrollingEnabled(enabled);
    }

    @Override
    public boolean isNestedScrollingEnabled() {
        return mScrollingChildHelper.isNestedScrollingEnabled();
    }

    @Override
    public boolean startNestedScroll(int axes, int type) {
        // started with the caller's scroll type (touch or non-touch)
        return mScrollingChildHelper.startNestedScroll(axes, type);
    }

    @Override
    public void stopNestedScroll(int type) {
        mScrollingChildHelper.stopNestedScroll(type);
    }

    @Override
    public boolean hasNestedScrollingParent(int type) {
        return mScrollingChildHelper.hasNestedScrollingParent(type);
    }

    @Override
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed,
                                        int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        return mScrollingChildHelper.dispatchNestedScroll(dxConsumed, dyConsumed,
                dxUnconsumed, dyUnconsumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        return mScrollingChildHelper.dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, type);
    }

    @Override
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        return mScrollingChildHelper.dispatchNestedFling(velocityX, velocityY, consumed);
    }

    @Override
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        return mScrollingChildHelper.dispatchNestedPreFling(velocityX, velocityY);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        ZLog.d(TAG, "onConfigurationChanged: " + Log.getStackTraceString(new Throwable()));
        // Counts as portrait only when the new configuration is present and reports portrait.
        mIsPortrait = newConfig != null && newConfig.orientation == Configuration.ORIENTATION_PORTRAIT;
        ZLog.d(TAG, "onConfigurationChanged mIsPortrait:" + mIsPortrait);
        ZLog.d(TAG, "onConfigurationChanged newConfig: " + newConfig);
        ZLog.d(TAG, "onConfigurationChanged orientation: " + newConfig.orientation);
        int orientation = getResources().getConfiguration().orientation;
        ZLog.d(TAG, "onConfigurationChanged getResources getConfiguration orientation: " + orientation);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        ZLog.d(TAG, "w: " + w + " ,h: " + h + " ,oldw: " + oldw + " ,oldh: " + oldh);
        int orientation = getContext().getResources().getConfiguration().orientation;
        // Any orientation other than landscape, including undefined, counts as portrait here.
        boolean isPortrait = orientation != Configuration.ORIENTATION_LANDSCAPE;
        ZLog.d(TAG, "onSizeChanged  getScreenWidth: " + Utils.getScreenWidth());
        ZLog.d(TAG, "onSizeChanged  getScreenHeight: " + Utils.getScreenHeight());
        ZLog.d(TAG, "onSizeChanged onConfigurationChanged isPortrait: " + isPortrait);
        orientation = getResources().getConfiguration().orientation;
        ZLog.d(TAG, "onSizeChanged getResources getConfiguration orientation: " + orientation);
        // Resizes only when the placeholder is linked, the height really changed, the device is in
        // portrait, the width fits the screen and the view is not in multi-window mode.
        if (mPlaceHolderView != null && h != oldh
                && isPortrait
                && w <= Utils.getScreenWidth()
                && !mIsMultiMode) {
            ZLog.d(TAG, "h:" + h + "---oldH:" + oldh);
            // Posted so the layout params change runs after the current size pass instead of
            // during it.
            mPlaceHolderView.post(new Runnable() {
                @Override
                public void run() {
                    // The cast requires the placeholder to sit directly in a ConstraintLayout.
                    ConstraintLayout.LayoutParams placeHolderViewLp = (ConstraintLayout.LayoutParams) mPlaceHolderView.getLayoutParams();
                    placeHolderViewLp.height = h;
                    mPlaceHolderView.setLayoutParams(placeHolderViewLp);
                    mPlaceHolderView.requestLayout();
                    // TextUtils.equals treats a null entrance as not matching, so no scroll
                    // happens before setNewsMode is called.
                    boolean isZsFeedsMode = TextUtils.equals(mFeedsEntrance, "zs");
                    if (mNestScrollFeed != null
                            && isNewsMode
                            && isZsFeedsMode) {
                        // Passing h makes the parent rebuild its range from this height, e.g. 900
                        // px gives 900 minus the tab height plus the card margin, before it
                        // animates to that end.
                        mNestScrollFeed.scrollTop(h);
                    }
                }
            });
        }
    }

    /**
     * Links the views used by onSizeChanged; until this is called, size changes are only logged.
     */
    public void setFeedsAndTranView(View placeHolderView, NestScrollingParent2 nestScrollFeed) {
        mPlaceHolderView = placeHolderView;
        mNestScrollFeed = nestScrollFeed;
    }

    public void setIsMultiMode(boolean multiMode) {
        // When true, onSizeChanged leaves the placeholder height unchanged.
        mIsMultiMode = multiMode;
    }

    public void setNewsMode(boolean newsMode, String feedsEntrance) {
        // Together with the entrance, decides whether a height change also scrolls the parent.
        isNewsMode = newsMode;
        mFeedsEntrance = feedsEntrance;
    }
}
