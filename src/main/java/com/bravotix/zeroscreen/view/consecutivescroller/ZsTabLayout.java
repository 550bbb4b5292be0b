/*
 * Tab strip that keeps its parent from taking its touches and records whether a gesture is in
 * progress on it, exposing that flag through IZsViewTouchCallBack so a containing layout can read
 * or reset it.
 */
package com.bravotix.zeroscreen.view.consecutivescroller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.tabs.TabLayout;
import com.bravotix.zeroscreen.callback.IZsViewTouchCallBack;

public class ZsTabLayout extends TabLayout implements IZsViewTouchCallBack {
    public static final String TAG = "ZsTabLayout";
    private boolean zsTabViewTouch;

    public ZsTabLayout(@NonNull Context context) {
        super(context);
    }

    public ZsTabLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ZsTabLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Asked on every event, DOWN included, so the parent does not take over a gesture that
        // starts on the tabs.
        getParent().requestDisallowInterceptTouchEvent(true);
        switch (ev.getAction()) {
            // The flag is true from DOWN through MOVE and false after UP or CANCEL; other actions,
            // such as extra pointers, leave it as it is.
            case MotionEvent.ACTION_UP:
                zsTabViewTouch = false;
                break;
            case MotionEvent.ACTION_DOWN:
                zsTabViewTouch = true;
                break;
            case MotionEvent.ACTION_MOVE:
                zsTabViewTouch = true;
                break;
            case MotionEvent.ACTION_CANCEL:
                zsTabViewTouch = false;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public boolean isZsViewTouch() {
        return zsTabViewTouch;
    }

    @Override
    public void setZsViewTouch(boolean touch) {
        zsTabViewTouch = touch;
    }
}
