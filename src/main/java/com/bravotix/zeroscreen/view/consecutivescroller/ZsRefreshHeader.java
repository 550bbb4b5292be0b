/*
 * A pull-to-refresh header for SmartRefreshLayout that shows an OSLoadingView. Pull progress does
 * not come from onMoving, which is empty. A caller must pass the drag distance to setDistance,
 * which maps it to a 0–1 fill for the indicator. onStateChanged resets, fills or animates the
 * indicator as the refresh moves through its states, and onFinish stops the animation. The header
 * never opens by itself and ignores horizontal drags.
 */
package com.bravotix.zeroscreen.view.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravotix.zeroscreen.util.ZLog;
import com.scwang.smart.refresh.layout.api.RefreshHeader;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.transsion.itel.launcher.R;
import com.transsion.widgetslib.view.OSLoadingView;

public class ZsRefreshHeader extends LinearLayout implements RefreshHeader {

    private OSLoadingView mOSLoadingView;
    private int mHeightRefreshLayout;
    /**
     * Makes the indicator fill at two thirds of the loading-title height. For example, with a
     * height of 90 px and a distance of 60: 60 × 1.5 / 90 = 1.0.
     */
    private static final float PERCENT_BASE = 1.5f;

    public ZsRefreshHeader(Context context) {
        this(context, null);
    }

    public ZsRefreshHeader(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ZsRefreshHeader(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        // Inflated with no parent, then added with MATCH_PARENT width and WRAP_CONTENT height.
        View headerView = inflate(context, R.layout.zs_refresh_header_view, null);
        mOSLoadingView = headerView.findViewById(R.id.loading_view);
        mOSLoadingView.setPullPercent(0f);
        mOSLoadingView.setDotColor(R.color.white);
        // The divisor used by setDistance.
        mHeightRefreshLayout = context.getResources().getDimensionPixelSize(R.dimen.os_damping_layout_loading_title);
        addView(headerView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    @NonNull
    @Override
    public View getView() {
        return this;//真实的视图就是自己，不能返回null
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        return SpinnerStyle.FixedFront;//不能null
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int headerHeight, int extendHeight) {//初始化
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int headerHeight, int extendHeight, int mHeightRefreshLayout) {
    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int headerHeight, int mHeightRefreshLayout) {//刷新开始
    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {
    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    /** The header opens only by pulling. */
    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {//刷新结束
        ZLog.d("ZsRefreshHeader", "onFinish");
        mOSLoadingView.stopLoadingAnimation();
        // The layout reads the returned value as a delay in milliseconds before the header closes,
        // so 0 closes it at once.
        return 0;
    }


    /**
     * Clamped only at the top: a negative distance yields a negative percent, which is passed on
     * unchanged.
     */
    public void setDistance(float distance) {
        ZLog.d("ZsRefreshHeader", "onStateChanged   distance = " + distance
                + "---mHeightRefreshLayout = " + mHeightRefreshLayout);
        float percent = (distance * PERCENT_BASE) / mHeightRefreshLayout;
        mOSLoadingView.setPullPercent(Math.min(percent, 1f));
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {
        ZLog.d("ZsRefreshHeader", "onStateChanged  newState = " + newState);
        // States not listed here leave the indicator as it is.
        switch (newState) {
            case None:
                // 刷新完毕.
                mOSLoadingView.stopLoadingAnimation();
                break;
            case PullDownToRefresh:
                mOSLoadingView.setPullPercent(0f);
                break;
            // There is no break here, so a cancelled pull also fills the indicator and starts the
            // animation, the same as RefreshReleased.
            case PullDownCanceled:
                //下拉取消.
            case RefreshReleased:
                // 释放后，开始刷新.
                mOSLoadingView.setPullPercent(1f);
                mOSLoadingView.startLoadingAnimation();
                break;
        }
    }
}
