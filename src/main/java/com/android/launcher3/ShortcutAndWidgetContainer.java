package com.android.launcher3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.transsion.xlauncher.recentdock.RecentDockInfo;

import java.util.ArrayList;

/**
 * The children of a {@link CellLayout}: the icons, folders and widgets, each placed by the cell
 * of its {@link CellLayout.LayoutParams}.
 */
public class ShortcutAndWidgetContainer extends ViewGroup {

    private int cellWidth;
    private int cellHeight;
    private int widthGap;
    private int heightGap;
    private int countX;
    private boolean invertIfRtl = false;
    private boolean isHotseat = false;

    public ShortcutAndWidgetContainer(Context context) {
        super(context);
    }

    public void setCellDimensions(int cellWidth, int cellHeight, int widthGap, int heightGap, int countX) {
        this.cellWidth = cellWidth;
        this.cellHeight = cellHeight;
        this.widthGap = widthGap;
        this.heightGap = heightGap;
        this.countX = countX;
    }

    /** Whether cells are laid out right to left, mirrored for a right-to-left language. */
    public boolean invertLayoutHorizontally() {
        return invertIfRtl && getLayoutDirection() == LAYOUT_DIRECTION_RTL;
    }

    public void setInvertIfRtl(boolean invert) {
        invertIfRtl = invert;
    }

    public void setIsHotseat(boolean hotseat) {
        isHotseat = hotseat;
    }

    /**
     * The child that covers the cell, or null.
     */
    public View getChildAt(int x, int y) {
        final int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
            if (lp.cellX <= x && x < lp.cellX + lp.cellHSpan
                    && lp.cellY <= y && y < lp.cellY + lp.cellVSpan) {
                return child;
            }
        }
        return null;
    }

    public View getChildAtCell(int x, int y) {
        return getChildAt(x, y);
    }

    /**
     * The icons of the recent apps shown in the dock.
     */
    public ArrayList<BubbleTextView> getAllRecentDockViews() {
        ArrayList<BubbleTextView> views = new ArrayList<>();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof BubbleTextView && child.getTag() instanceof RecentDockInfo) {
                views.add((BubbleTextView) child);
            }
        }
        return views;
    }

    public boolean hasRecentDockViews() {
        return !getAllRecentDockViews().isEmpty();
    }

    /**
     * The recent-app entry whose launch cookie (its item id) is given, or null.
     */
    public RecentDockInfo getRecentDockInfo(int launchCookieId) {
        for (BubbleTextView view : getAllRecentDockViews()) {
            RecentDockInfo info = (RecentDockInfo) view.getTag();
            if ((int) info.id == launchCookieId) {
                return info;
            }
        }
        return null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        int widthSpecSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSpecSize = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(widthSpecSize, heightSpecSize);
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child);
            }
        }
    }

    public void measureChild(View child) {
        CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
        if (!lp.isFullScreen) {
            lp.setup(cellWidth, cellHeight, widthGap, heightGap, invertIfRtl && getLayoutDirection() == LAYOUT_DIRECTION_RTL, countX);
        } else {
            lp.x = 0;
            lp.y = 0;
            lp.width = getMeasuredWidth();
            lp.height = getMeasuredHeight();
        }
        int childWidthMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, lp.width), MeasureSpec.EXACTLY);
        int childHeightMeasureSpec = MeasureSpec.makeMeasureSpec(Math.max(0, lp.height), MeasureSpec.EXACTLY);
        child.measure(childWidthMeasureSpec, childHeightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                CellLayout.LayoutParams lp = (CellLayout.LayoutParams) child.getLayoutParams();
                int childLeft = lp.x;
                int childTop = lp.y;
                child.layout(childLeft, childTop, childLeft + lp.width, childTop + lp.height);
            }
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        if (child != null) {
            android.graphics.Rect r = new android.graphics.Rect();
            child.getDrawingRect(r);
            requestRectangleOnScreen(r);
        }
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).cancelLongPress();
        }
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof CellLayout.LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new CellLayout.LayoutParams(p);
    }

    public boolean isHotseat() {
        return isHotseat;
    }
}
