/*
 * Horizontal RecyclerView base for game cards whose constructors each call the overridable
 * initView hook, which does nothing here. initAdapter installs a horizontal LinearLayoutManager
 * once, since mLayoutManager is checked for null first. The remaining methods show or hide the
 * list, turn off item animations, and tear down child views when destroyView is called.
 */
package com.bravotix.zeroscreen.cards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.SimpleItemAnimator;

public class BaseGameView extends RecyclerView {
    protected LinearLayoutManager mLayoutManager;

    public BaseGameView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public BaseGameView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BaseGameView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }
    public void initView(Context context){}


    protected void initAdapter(Context context) {
        setLayoutManager(context);
    }

    /**
     * The null check turns repeat calls into no-ops, so the context from the first call is kept.
     * setHasFixedSize(true) tells RecyclerView that its own size does not depend on the adapter
     * contents.
     */
    private void setLayoutManager(Context context) {
        if (mLayoutManager == null) {
            mLayoutManager = new LinearLayoutManager(context);
            mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            setHasFixedSize(true);
            setLayoutManager(mLayoutManager);
        }
    }

    /**
     * 消除效果
     */
    public void clearItemAnimation() {
        if (getItemAnimator() != null && getItemAnimator() instanceof SimpleItemAnimator) {
            ((SimpleItemAnimator) getItemAnimator()).setSupportsChangeAnimations(false);
        }
        // Setting a null animator turns off every item animation. Before that, change animations
        // are switched off on a SimpleItemAnimator.
        setItemAnimator(null);
    }

    /**
     * 移除子View，释放资源
     */
    protected void removeChildView() {
        // Each child's background is dropped before the children are removed. clearAnimation acts
        // on this list itself, not on its children.
        final int childCount = getChildCount();
        //清除所有的子View的background
        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child != null) {
                child.setBackground(null);
            }
        }
        clearAnimation();
        removeAllViews();
    }

    /**
     * Showing also raises this view above its siblings. Hiding uses INVISIBLE, so the view keeps
     * its layout space.
     */
    public void setViewsShow(boolean isVisible) {
        if (isVisible) {
            setVisibility(VISIBLE);
            bringToFront();
        } else {
            setVisibility(INVISIBLE);
        }
    }
    public void destroyView(){
        removeChildView();
        // clearDisappearingChildren also drops children that are still drawn for a removal
        // animation.
        clearDisappearingChildren();
    }

}
