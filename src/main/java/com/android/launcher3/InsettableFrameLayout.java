package com.android.launcher3;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A frame layout that hands the window insets down to its children: an {@link Insettable} child
 * gets them directly, any other child has its margins shifted by them.
 */
public class InsettableFrameLayout extends FrameLayout implements ViewGroup.OnHierarchyChangeListener, Insettable {

    protected final Rect insets = new Rect();

    public InsettableFrameLayout(Context context) {
        this(context, null);
    }

    public InsettableFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnHierarchyChangeListener(this);
    }

    public Rect getInsets() {
        return insets;
    }

    @Override
    public void setInsets(Rect newInsets) {
        if (newInsets.equals(insets)) {
            return;
        }
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            setFrameLayoutChildInsets(getChildAt(i), newInsets, insets);
        }
        insets.set(newInsets);
    }

    public void setFrameLayoutChildInsets(View child, Rect newInsets, Rect oldInsets) {
        if (child instanceof Insettable) {
            ((Insettable) child).setInsets(newInsets);
        } else if (child.getLayoutParams() instanceof FrameLayout.LayoutParams
                && !(child.getLayoutParams() instanceof LayoutParams
                        && ((LayoutParams) child.getLayoutParams()).ignoreInsets)) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) child.getLayoutParams();
            lp.topMargin += newInsets.top - oldInsets.top;
            lp.leftMargin += newInsets.left - oldInsets.left;
            lp.rightMargin += newInsets.right - oldInsets.right;
            lp.bottomMargin += newInsets.bottom - oldInsets.bottom;
            child.setLayoutParams(lp);
        }
    }

    /**
     * Layout params of a child that may keep its place whatever the insets (ignoreInsets).
     */
    public static class LayoutParams extends FrameLayout.LayoutParams {
        public boolean ignoreInsets = false;

        public LayoutParams(int width, int height) {
            super(width, height);
        }

        public LayoutParams(ViewGroup.LayoutParams lp) {
            super(lp);
        }

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        /** Keeps the gravity (the hotseat sits at the bottom by its layout_gravity). */
        public LayoutParams(FrameLayout.LayoutParams lp) {
            super(lp);
        }
    }

    /** Children inflated into this layout get its own params, which callers cast to. */
    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        if (p instanceof FrameLayout.LayoutParams) {
            return new LayoutParams((FrameLayout.LayoutParams) p);
        }
        return new LayoutParams(p);
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        setFrameLayoutChildInsets(child, insets, new Rect());
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
    }
}
