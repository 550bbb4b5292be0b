/*
 * A load-more footer for SmartRefreshLayout whose only visible part is a ProgressBar. The bar is
 * hidden when the layout initializes the footer, shown when the loading animation starts, and
 * hidden again in onFinish. Every other callback is empty. The footer supports no horizontal drag,
 * never opens by itself, and reports no support for a no-more-data state.
 */
package com.bravotix.zeroscreen.view.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.scwang.smart.refresh.layout.api.RefreshFooter;
import com.scwang.smart.refresh.layout.api.RefreshKernel;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;
import com.scwang.smart.refresh.layout.constant.SpinnerStyle;
import com.transsion.itel.launcher.R;

public class ZsSmartRefreshFooter extends LinearLayout implements RefreshFooter {

    private ProgressBar mProgerssBar;

    /**
     * 在代码里面new该类时会被调用
     *
     * @param context context
     */
    public ZsSmartRefreshFooter(Context context) {
        super(context);

        initView(context);
    }

    /**
     * 在布局xml使用时，通过反射调用
     *
     * @param context  context
     * @param attrs    attrs
     */
    public ZsSmartRefreshFooter(Context context, @Nullable AttributeSet attrs) {
        super(context,attrs);

        initView(context);
    }

    public ZsSmartRefreshFooter(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context);
    }



    private void initView(Context context) {

        // On a null context nothing is inflated and mProgerssBar stays null.
        if (context == null) {
            return;
        }
        // Inflating with this as the root attaches the layout's children to the footer itself, so
        // rootView is this view.
        View rootView = inflate(context, R.layout.zs_smart_refresh_footer, this);
        mProgerssBar = rootView.findViewById(R.id.refresh_footer_progress_bar);
    }

    @Override
    public void onInitialized(@NonNull RefreshKernel kernel, int height, int maxDragHeight) {
        // Starts hidden until the layout begins loading more.
        mProgerssBar.setVisibility(GONE);
    }

    @Override
    public void onMoving(boolean isDragging, float percent, int offset, int height, int maxDragHeight) {

    }

    @Override
    public void onReleased(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {

    }

    @Override
    public void onStartAnimator(@NonNull RefreshLayout refreshLayout, int height, int maxDragHeight) {
        mProgerssBar.setVisibility(VISIBLE);
    }

    @Override
    public int onFinish(@NonNull RefreshLayout refreshLayout, boolean success) {
        mProgerssBar.setVisibility(GONE);
        // A zero delay lets the footer close immediately.
        return 0;
    }

    @Override
    public void onHorizontalDrag(float percentX, int offsetX, int offsetMax) {

    }

    @Override
    public boolean isSupportHorizontalDrag() {
        return false;
    }

    @Override
    public void onStateChanged(@NonNull RefreshLayout refreshLayout, @NonNull RefreshState oldState, @NonNull RefreshState newState) {

    }

    @Override
    public boolean setNoMoreData(boolean noMoreData) {
        // Returning false tells the layout this footer does not handle a no-more-data state.
        return false;
    }

    @NonNull
    @Override
    public View getView() {
        return this;//真实的视图就是自己，不能返回null
    }

    @NonNull
    @Override
    public SpinnerStyle getSpinnerStyle() {
        // FixedFront keeps the footer in place, drawn in front of the content, instead of moving
        // with the drag.
        return SpinnerStyle.FixedFront;//不能null
    }

    @Override
    public void setPrimaryColors(int... colors) {

    }

    /** The footer opens only by dragging. */
    @Override
    public boolean autoOpen(int duration, float dragRate, boolean animationOnly) {
        return false;
    }

}
