package com.android.launcher3;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.transsion.launcher.LauncherLog;
import com.transsion.xlauncher.recentdock.RecentDockInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

/**
 * One page of the home screen (or the hotseat, or a folder's content): a grid of cells that holds
 * icons, folders and widgets. It keeps track of which cells are taken.
 */
public class CellLayout extends ViewGroup {

    private static final int REORDER_ANIMATION_DURATION = 150;
    private static final int REORDER_DELAY_STEP = 30;

    /**
     * Draws an extra layer (the memory-clean effect) over the page.
     */
    public interface ShowCleanLayer {
        boolean isLayerVisible();

        void drawLayer(Canvas canvas);
    }

    private final ShortcutAndWidgetContainer shortcutsAndWidgets;
    private final HashMap<View, Animator> reorderAnimators = new HashMap<>();
    private final int[] tmpPoint = new int[2];

    private int countX;
    private int countY;
    private int cellWidth;
    private int cellHeight;
    private int fixedCellWidth = -1;
    private int fixedCellHeight = -1;
    private int widthGap;
    private int heightGap;
    private int fixedWidth = -1;
    private int fixedHeight = -1;
    private boolean[][] occupied;

    private boolean isHotseat;
    private boolean isSpecialCellLayout;
    private boolean pageVisible = true;
    private boolean isReordering;
    private boolean canDraw = true;
    private boolean gaussianEnabled;
    private boolean gaussianBlur;
    private boolean dropPending;
    private boolean useTempCoords;
    private boolean folderAccepted;
    private int folderAcceptType;
    private float backgroundAlpha;
    private int maxReorderDelay;
    private ShowCleanLayer cleanLayer;
    private View.OnTouchListener interceptTouchListener;
    private DeviceProfile deviceProfile;

    public CellLayout(Context context) {
        this(context, null);
    }

    public CellLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CellLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);
        setClipToPadding(false);
        if (context instanceof Launcher && ((Launcher) context).getDeviceProfile() != null) {
            deviceProfile = ((Launcher) context).getDeviceProfile();
        }
        if (deviceProfile != null) {
            countX = deviceProfile.inv.numColumns;
            countY = deviceProfile.inv.numRows;
            cellWidth = deviceProfile.cellWidthPx;
            cellHeight = deviceProfile.cellHeightPx;
        } else {
            countX = 4;
            countY = 5;
        }
        occupied = new boolean[countX][countY];
        shortcutsAndWidgets = new ShortcutAndWidgetContainer(context);
        shortcutsAndWidgets.setCellDimensions(cellWidth, cellHeight, widthGap, heightGap, countX);
        addView(shortcutsAndWidgets);
    }

    public static class LayoutParams extends ViewGroup.MarginLayoutParams {
        public int cellX;
        public int cellY;
        public int cellHSpan = 1;
        public int cellVSpan = 1;
        /** The cell a reorder preview moves the child to, used while {@link #useTmpCoords}. */
        public int tmpCellX;
        public int tmpCellY;
        public boolean useTmpCoords;
        public boolean isLockedToGrid = true;
        public boolean canReorder = true;
        public boolean isFullScreen = false;
        public boolean isDropped;
        /** Whether the child keeps its own x and y instead of its cell's. */
        public boolean customPosition;
        public int x;
        public int y;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);
        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(LayoutParams source) {
            super(source);
            cellX = source.cellX;
            cellY = source.cellY;
            cellHSpan = source.cellHSpan;
            cellVSpan = source.cellVSpan;
        }

        public LayoutParams(int cellX, int cellY, int cellHSpan, int cellVSpan) {
            super(MATCH_PARENT, MATCH_PARENT);
            this.cellX = cellX;
            this.cellY = cellY;
            this.cellHSpan = cellHSpan;
            this.cellVSpan = cellVSpan;
        }

        /**
         * Works out the child's position and size from its cell.
         */
        public void setup(int cellWidth, int cellHeight, int widthGap, int heightGap, boolean invertHorizontally, int colCount) {
            if (isLockedToGrid && !customPosition) {
                int myCellX = useTmpCoords ? tmpCellX : cellX;
                int myCellY = useTmpCoords ? tmpCellY : cellY;
                if (invertHorizontally) {
                    myCellX = colCount - myCellX - cellHSpan;
                }
                width = cellHSpan * cellWidth + (cellHSpan - 1) * widthGap - leftMargin - rightMargin;
                height = cellVSpan * cellHeight + (cellVSpan - 1) * heightGap - topMargin - bottomMargin;
                x = myCellX * (cellWidth + widthGap) + leftMargin;
                y = myCellY * (cellHeight + heightGap) + topMargin;
            }
        }

        public int getX() {
            return x;
        }

        public int getY() {
            return y;
        }

        @Override
        public String toString() {
            return "(" + cellX + ", " + cellY + ")";
        }
    }

    /**
     * The view at a cell and where its item is: what a drag carries.
     */
    public static final class CellInfo {
        public View cell;
        public int cellX = -1;
        public int cellY = -1;
        public int spanX;
        public int spanY;
        public long screenId;
        public long container;
        public ItemInfo itemInfo;

        public CellInfo(View v, ItemInfo info) {
            cell = v;
            itemInfo = info;
            cellX = info.cellX;
            cellY = info.cellY;
            spanX = info.spanX;
            spanY = info.spanY;
            screenId = info.screenId;
            container = info.container;
        }

        @Override
        public String toString() {
            return "Cell[view=" + (cell == null ? "null" : cell.getClass()) + ", x=" + cellX + ", y=" + cellY + "]";
        }
    }

    public ShortcutAndWidgetContainer getShortcutsAndWidgets() {
        return shortcutsAndWidgets;
    }

    public int getShortcutsAndWidgetsChildCount() {
        return shortcutsAndWidgets.getChildCount();
    }

    public void setDeviceProfile(DeviceProfile profile) {
        deviceProfile = profile;
        setCellDimensions(profile.cellWidthPx, profile.cellHeightPx);
    }

    public void setGridSize(int x, int y) {
        countX = Math.max(1, x);
        countY = Math.max(1, y);
        occupied = new boolean[countX][countY];
        shortcutsAndWidgets.setCellDimensions(cellWidth, cellHeight, widthGap, heightGap, countX);
        for (int i = 0; i < shortcutsAndWidgets.getChildCount(); i++) {
            markCellsForView(shortcutsAndWidgets.getChildAt(i), true);
        }
        requestLayout();
    }

    public void setCellDimensions(int width, int height) {
        fixedCellWidth = cellWidth = width;
        fixedCellHeight = cellHeight = height;
        shortcutsAndWidgets.setCellDimensions(cellWidth, cellHeight, widthGap, heightGap, countX);
        requestLayout();
    }

    public void setFixedSize(int width, int height) {
        fixedWidth = width;
        fixedHeight = height;
        requestLayout();
    }

    public void setInvertIfRtl(boolean invert) {
        shortcutsAndWidgets.setInvertIfRtl(invert);
    }

    public int getCountX() {
        return countX;
    }

    public int getCountY() {
        return countY;
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    public int getWidthGap() {
        return widthGap;
    }

    public int getHeightGap() {
        return heightGap;
    }

    public int getDesiredWidth() {
        return getPaddingLeft() + getPaddingRight() + countX * cellWidth + Math.max(countX - 1, 0) * widthGap;
    }

    public int getDesiredHeight() {
        return getPaddingTop() + getPaddingBottom() + countY * cellHeight + Math.max(countY - 1, 0) * heightGap;
    }

    public void setHotseat(boolean hotseat) {
        isHotseat = hotseat;
        shortcutsAndWidgets.setIsHotseat(hotseat);
    }

    public boolean isHotseat() {
        return isHotseat;
    }

    /**
     * Marks this layout as one that is not a workspace page (the hotseat's or a folder's), so it
     * draws no page background.
     */
    public void setSpecialCellLayout() {
        isSpecialCellLayout = true;
        setBackground(null);
    }

    /**
     * Adds an item view at the cell of its layout params. Returns false when the cell lies
     * outside the grid.
     */
    public boolean addViewToCellLayout(View child, int index, int childId, LayoutParams params, boolean markCells) {
        final LayoutParams lp = params;
        if (lp.cellX >= 0 && lp.cellX <= countX - 1 && lp.cellY >= 0 && lp.cellY <= countY - 1) {
            if (lp.cellHSpan < 0) {
                lp.cellHSpan = countX;
            }
            if (lp.cellVSpan < 0) {
                lp.cellVSpan = countY;
            }
            child.setId(childId);
            if (child.getParent() instanceof ViewGroup) {
                ((ViewGroup) child.getParent()).removeView(child);
            }
            shortcutsAndWidgets.addView(child, index, lp);
            if (markCells) {
                markCellsForView(child, true);
            }
            return true;
        }
        return false;
    }

    public boolean addViewToCell(View child, int index, int childId, LayoutParams params, boolean markCells) {
        return addViewToCellLayout(child, index, childId, params, markCells);
    }

    @Override
    public void removeAllViews() {
        clearOccupiedCells();
        shortcutsAndWidgets.removeAllViews();
    }

    @Override
    public void removeAllViewsInLayout() {
        if (shortcutsAndWidgets.getChildCount() > 0) {
            clearOccupiedCells();
            shortcutsAndWidgets.removeAllViewsInLayout();
        }
    }

    @Override
    public void removeView(View view) {
        markCellsForView(view, false);
        shortcutsAndWidgets.removeView(view);
    }

    @Override
    public void removeViewAt(int index) {
        markCellsForView(shortcutsAndWidgets.getChildAt(index), false);
        shortcutsAndWidgets.removeViewAt(index);
    }

    @Override
    public void removeViewInLayout(View view) {
        markCellsForView(view, false);
        shortcutsAndWidgets.removeViewInLayout(view);
    }

    /**
     * Takes a view out of the grid without a layout pass, leaving its cells free.
     */
    public void detachFromLayout(View view) {
        removeViewInLayout(view);
    }

    private void clearOccupiedCells() {
        for (int x = 0; x < countX; x++) {
            for (int y = 0; y < countY; y++) {
                occupied[x][y] = false;
            }
        }
    }

    public void markCellsAsOccupiedForView(View view) {
        markCellsForView(view, true);
    }

    public void markCellsAsUnoccupiedForView(View view) {
        markCellsForView(view, false);
    }

    private void markCellsForView(View view, boolean value) {
        if (view == null || view.getParent() != shortcutsAndWidgets
                || !(view.getLayoutParams() instanceof LayoutParams)) {
            return;
        }
        LayoutParams lp = (LayoutParams) view.getLayoutParams();
        markCells(lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan, value);
    }

    /** The cell of an item as one number, row by row: cellY * columns + cellX. */
    public int getCellIndex(View view) {
        if (view.getLayoutParams() instanceof LayoutParams && view.getParent() == shortcutsAndWidgets) {
            LayoutParams lp = (LayoutParams) view.getLayoutParams();
            return lp.cellY * countX + lp.cellX;
        }
        ItemInfo info = view.getTag() instanceof ItemInfo ? (ItemInfo) view.getTag() : null;
        return info == null ? -1 : info.cellY * countX + info.cellX;
    }

    /** Frees the cell of the given index, as an item that left it; the reason is logged. */
    public void releaseCell(int cellIndex, String reason) {
        if (cellIndex < 0 || countX <= 0) {
            return;
        }
        LauncherLog.d("CellLayout releaseCell " + cellIndex + " from " + reason);
        markCells(cellIndex % countX, cellIndex / countX, 1, 1, false);
    }

    /** Marks the cells that an item's span covers now, as when a folder grows to 2x2. */
    public void occupyCells(View view) {
        ItemInfo info = view.getTag() instanceof ItemInfo ? (ItemInfo) view.getTag() : null;
        if (info != null) {
            markCells(info.cellX, info.cellY, info.spanX, info.spanY, true);
        } else {
            markCellsForView(view, true);
        }
    }

    /** Frees a spanX by spanY block at an item's cell, as when a big folder shrinks. */
    public void releaseCells(View view, int spanX, int spanY) {
        ItemInfo info = view.getTag() instanceof ItemInfo ? (ItemInfo) view.getTag() : null;
        if (info == null) {
            return;
        }
        markCells(info.cellX, info.cellY, spanX, spanY, false);
        markCells(info.cellX, info.cellY, info.spanX, info.spanY, true);
    }

    private void markCells(int cellX, int cellY, int spanX, int spanY, boolean value) {
        if (cellX < 0 || cellY < 0) {
            return;
        }
        for (int x = cellX; x < cellX + spanX && x < countX; x++) {
            for (int y = cellY; y < cellY + spanY && y < countY; y++) {
                occupied[x][y] = value;
            }
        }
    }

    public boolean isOccupied(int x, int y) {
        if (x < countX && y < countY && x >= 0 && y >= 0) {
            return occupied[x][y];
        }
        throw new RuntimeException("Position exceeds the bound of this CellLayout");
    }

    public View getChildAt(int x, int y) {
        return shortcutsAndWidgets.getChildAt(x, y);
    }

    public View getChildOnCell(int x, int y) {
        return getChildAt(x, y);
    }

    public boolean hasChild(View child) {
        return child != null && child.getParent() == shortcutsAndWidgets;
    }

    /**
     * Where the 1x1 item at the cell can grow to 2x2: the first free block of the four that hold
     * it (the one it starts first), else a solution that moves the 1x1 items of such a block to
     * the free cells outside it, in reading order. Null when no item stands at the cell.
     */
    public BigFolderInfo findBigFolderInfo(int cellX, int cellY) {
        View folder = getChildAt(cellX, cellY);
        if (folder == null) {
            return null;
        }
        BigFolderInfo info = new BigFolderInfo();
        for (int dy = 0; dy >= -1; dy--) {
            for (int dx = 0; dx >= -1; dx--) {
                int x = cellX + dx;
                int y = cellY + dy;
                if (x < 0 || y < 0 || x + 2 > countX || y + 2 > countY) {
                    continue;
                }
                java.util.LinkedHashSet<View> inBlock = new java.util.LinkedHashSet<>();
                boolean movable = true;
                for (int bx = x; bx < x + 2; bx++) {
                    for (int by = y; by < y + 2; by++) {
                        View v = getChildAt(bx, by);
                        if (v != null && v != folder) {
                            LayoutParams lp = (LayoutParams) v.getLayoutParams();
                            movable &= lp.cellHSpan == 1 && lp.cellVSpan == 1;
                            inBlock.add(v);
                        }
                    }
                }
                if (inBlock.isEmpty()) {
                    info.startX = x;
                    info.startY = y;
                    return info;
                }
                if (info.hasSolution() || !movable) {
                    continue;
                }
                java.util.HashMap<View, int[]> moves = new java.util.HashMap<>();
                java.util.Iterator<View> toMove = inBlock.iterator();
                for (int fy = 0; fy < countY && toMove.hasNext(); fy++) {
                    for (int fx = 0; fx < countX && toMove.hasNext(); fx++) {
                        boolean inside = fx >= x && fx < x + 2 && fy >= y && fy < y + 2;
                        if (!inside && !occupied[fx][fy]) {
                            moves.put(toMove.next(), new int[]{fx, fy});
                        }
                    }
                }
                if (!toMove.hasNext()) {
                    info.setSolution(x, y, moves);
                }
            }
        }
        return info;
    }

    /**
     * Moves the items of a solution to their cells; with commit the moves are kept and stored.
     */
    public void applySolution(java.util.HashMap<View, int[]> solution, View dragView, boolean commit) {
        for (java.util.Map.Entry<View, int[]> e : solution.entrySet()) {
            View child = e.getKey();
            if (child == dragView) {
                continue;
            }
            int[] cell = e.getValue();
            animateChildToPosition(child, cell[0], cell[1], REORDER_ANIMATION_DURATION, 0, commit, true);
            if (commit && child.getTag() instanceof ItemInfo) {
                ItemInfo info = (ItemInfo) child.getTag();
                LauncherModel.moveItemInDatabase(getContext(), info, info.container, info.screenId, cell[0], cell[1]);
            }
        }
    }

    public boolean isFull() {
        for (int x = 0; x < countX; x++) {
            for (int y = 0; y < countY; y++) {
                if (!occupied[x][y]) {
                    return false;
                }
            }
        }
        return true;
    }

    public boolean isPageEmpty() {
        return shortcutsAndWidgets.getChildCount() == 0;
    }

    /**
     * Finds the first free area of the given span, row by row. Returns false when there is none.
     */
    public boolean findNextVacantCell(int spanX, int spanY, int[] outXY) {
        return findCellForSpan(outXY, spanX, spanY);
    }

    public boolean findCellForSpan(int[] cellXY, int spanX, int spanY) {
        for (int y = 0; y + spanY <= countY; y++) {
            for (int x = 0; x + spanX <= countX; x++) {
                if (isAreaVacant(x, y, spanX, spanY)) {
                    if (cellXY != null) {
                        cellXY[0] = x;
                        cellXY[1] = y;
                    }
                    return true;
                }
            }
        }
        return false;
    }

    private boolean isAreaVacant(int cellX, int cellY, int spanX, int spanY) {
        for (int x = cellX; x < cellX + spanX; x++) {
            for (int y = cellY; y < cellY + spanY; y++) {
                if (occupied[x][y]) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The top left of the cell area of the given span nearest to the pixel, vacant or not.
     */
    public int[] findNearestArea(int pixelX, int pixelY, int spanX, int spanY, int[] result) {
        if (result == null) {
            result = new int[2];
        }
        double bestDistance = Double.MAX_VALUE;
        // The point given is the area's centre; the area's top left is compared.
        pixelX -= (cellWidth + widthGap) * (spanX - 1) / 2f;
        pixelY -= (cellHeight + heightGap) * (spanY - 1) / 2f;
        result[0] = -1;
        result[1] = -1;
        for (int y = 0; y < countY - (spanY - 1); y++) {
            for (int x = 0; x < countX - (spanX - 1); x++) {
                cellToCenterPoint(x, y, tmpPoint);
                double distance = Math.hypot(tmpPoint[0] - pixelX, tmpPoint[1] - pixelY);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    result[0] = x;
                    result[1] = y;
                }
            }
        }
        return result;
    }

    /**
     * The vacant cell area of the given span nearest to the pixel, or (-1, -1).
     */
    public int[] findNearestVacantArea(int pixelX, int pixelY, int spanX, int spanY, int[] result) {
        if (result == null) {
            result = new int[2];
        }
        double bestDistance = Double.MAX_VALUE;
        result[0] = -1;
        result[1] = -1;
        for (int y = 0; y < countY - (spanY - 1); y++) {
            for (int x = 0; x < countX - (spanX - 1); x++) {
                if (!isAreaVacant(x, y, spanX, spanY)) {
                    continue;
                }
                cellToCenterPoint(x, y, tmpPoint);
                double distance = Math.hypot(tmpPoint[0] - pixelX, tmpPoint[1] - pixelY);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    result[0] = x;
                    result[1] = y;
                }
            }
        }
        return result;
    }

    public void cellToPoint(int cellX, int cellY, int[] result) {
        result[0] = getPaddingLeft() + cellX * (cellWidth + widthGap);
        result[1] = getPaddingTop() + cellY * (cellHeight + heightGap);
    }

    public void cellToCenterPoint(int cellX, int cellY, int[] result) {
        cellToPoint(cellX, cellY, result);
        result[0] += cellWidth / 2;
        result[1] += cellHeight / 2;
    }

    /**
     * The cell under the pixel, clamped to the grid.
     */
    public void pointToCellExact(int x, int y, int[] result) {
        int hStartPadding = getPaddingLeft();
        int vStartPadding = getPaddingTop();
        result[0] = (x - hStartPadding) / Math.max(1, cellWidth + widthGap);
        result[1] = (y - vStartPadding) / Math.max(1, cellHeight + heightGap);
        result[0] = Math.max(0, Math.min(result[0], countX - 1));
        result[1] = Math.max(0, Math.min(result[1], countY - 1));
    }

    /**
     * The number of cells a widget of this pixel size covers on a workspace page.
     */
    public static int[] rectToCell(int width, int height, int[] result, Context context) {
        DeviceProfile grid = context instanceof Launcher ? ((Launcher) context).getDeviceProfile()
                : DeviceProfile.INSTANCE.get(context);
        int cellWidth = Math.max(1, grid.cellWidthPx);
        int cellHeight = Math.max(1, grid.cellHeightPx);
        int spanX = (int) Math.ceil(width / (float) cellWidth);
        int spanY = (int) Math.ceil(height / (float) cellHeight);
        if (result == null) {
            return new int[]{spanX, spanY};
        }
        result[0] = spanX;
        result[1] = spanY;
        return result;
    }

    /**
     * Moves a child to another cell with an animation. Returns false when the child is not here
     * or the cell is taken by another child.
     */
    public boolean animateChildToPosition(final View child, int cellX, int cellY, int duration, int delay,
            boolean permanent, boolean adjustOccupied) {
        if (!hasChild(child)) {
            return false;
        }
        final LayoutParams lp = (LayoutParams) child.getLayoutParams();
        if (cellX < 0 || cellY < 0 || cellX >= countX || cellY >= countY) {
            return false;
        }
        View occupant = getChildAt(cellX, cellY);
        if (occupant != null && occupant != child && adjustOccupied) {
            return false;
        }
        Animator previous = reorderAnimators.remove(child);
        if (previous != null) {
            previous.cancel();
        }
        final int oldX = lp.x;
        final int oldY = lp.y;
        if (adjustOccupied) {
            markCells(lp.cellX, lp.cellY, lp.cellHSpan, lp.cellVSpan, false);
            markCells(cellX, cellY, lp.cellHSpan, lp.cellVSpan, true);
        }
        if (permanent) {
            lp.cellX = cellX;
            lp.cellY = cellY;
            if (child.getTag() instanceof ItemInfo) {
                ItemInfo info = (ItemInfo) child.getTag();
                info.cellX = cellX;
                info.cellY = cellY;
            }
        } else {
            lp.tmpCellX = cellX;
            lp.tmpCellY = cellY;
        }
        lp.useTmpCoords = !permanent;
        shortcutsAndWidgets.measureChild(child);
        final int newX = lp.x;
        final int newY = lp.y;
        lp.x = oldX;
        lp.y = oldY;
        if (oldX == newX && oldY == newY) {
            lp.isLockedToGrid = true;
            return true;
        }
        lp.isLockedToGrid = false;
        ValueAnimator va = ValueAnimator.ofFloat(0f, 1f);
        va.setDuration(duration);
        va.setStartDelay(delay);
        va.addUpdateListener(animation -> {
            float r = (float) animation.getAnimatedValue();
            lp.x = (int) ((1 - r) * oldX + r * newX);
            lp.y = (int) ((1 - r) * oldY + r * newY);
            child.requestLayout();
        });
        va.addListener(new AnimatorListenerAdapter() {
            boolean cancelled = false;

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled) {
                    lp.isLockedToGrid = true;
                    child.requestLayout();
                }
                reorderAnimators.remove(child);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }
        });
        reorderAnimators.put(child, va);
        va.start();
        maxReorderDelay = Math.max(maxReorderDelay, delay + duration);
        return true;
    }

    public boolean moveChildTo(View child, int cellX, int cellY, int duration, int delay, boolean permanent,
            boolean adjustOccupied) {
        return animateChildToPosition(child, cellX, cellY, duration, delay, permanent, adjustOccupied);
    }

    public boolean isAnimating() {
        return !reorderAnimators.isEmpty();
    }

    /**
     * Moves the single-cell items up to fill the gaps, in reading order. Returns whether any item
     * moved.
     */
    public boolean startRealTimeReorder(int containerType, boolean isQuickAddPage) {
        return compactItems(isQuickAddPage);
    }

    public boolean arrangeItems(int screenIndex, boolean isCurrentScreen) {
        return compactItems(false);
    }

    private boolean compactItems(boolean keepFirstRow) {
        maxReorderDelay = 0;
        ArrayList<View> items = new ArrayList<>();
        for (int i = 0; i < shortcutsAndWidgets.getChildCount(); i++) {
            View child = shortcutsAndWidgets.getChildAt(i);
            LayoutParams lp = (LayoutParams) child.getLayoutParams();
            if (lp.cellHSpan == 1 && lp.cellVSpan == 1 && lp.canReorder) {
                items.add(child);
            }
        }
        Collections.sort(items, (a, b) -> {
            LayoutParams la = (LayoutParams) a.getLayoutParams();
            LayoutParams lb = (LayoutParams) b.getLayoutParams();
            return la.cellY != lb.cellY ? Integer.compare(la.cellY, lb.cellY) : Integer.compare(la.cellX, lb.cellX);
        });
        for (View item : items) {
            markCellsForView(item, false);
        }
        boolean moved = false;
        int delay = 0;
        int startY = keepFirstRow ? 1 : 0;
        for (View item : items) {
            LayoutParams lp = (LayoutParams) item.getLayoutParams();
            int[] cell = new int[2];
            boolean found = false;
            for (int y = startY; y < countY && !found; y++) {
                for (int x = 0; x < countX && !found; x++) {
                    if (!occupied[x][y]) {
                        cell[0] = x;
                        cell[1] = y;
                        found = true;
                    }
                }
            }
            if (!found) {
                markCellsForView(item, true);
                continue;
            }
            if (cell[0] != lp.cellX || cell[1] != lp.cellY) {
                markCells(cell[0], cell[1], 1, 1, true);
                animateChildToPosition(item, cell[0], cell[1], REORDER_ANIMATION_DURATION, delay, true, false);
                if (item.getTag() instanceof ItemInfo) {
                    ItemInfo info = (ItemInfo) item.getTag();
                    LauncherModel.moveItemInDatabase(getContext(), info, info.container, info.screenId,
                            info.cellX, info.cellY);
                }
                delay += REORDER_DELAY_STEP;
                moved = true;
            } else {
                markCellsForView(item, true);
            }
        }
        return moved;
    }

    public int getRealTimeReorderMaxAnimDelay() {
        return maxReorderDelay;
    }

    public boolean isQuickAddPage() {
        return false;
    }

    public void setIsReordering(boolean reordering) {
        isReordering = reordering;
    }

    public boolean isReordering() {
        return isReordering;
    }

    public void setPageVisible(boolean visible) {
        pageVisible = visible;
    }

    public boolean isPageVisible() {
        return pageVisible;
    }

    public void setCanDraw(boolean canDraw) {
        if (this.canDraw != canDraw) {
            this.canDraw = canDraw;
            invalidate();
        }
    }

    public void setGaussianEnabled(boolean enabled) {
        gaussianEnabled = enabled;
    }

    public void setGaussianBlur(boolean blur) {
        gaussianBlur = gaussianEnabled && blur;
        invalidate();
    }

    public void setBackgroundAlpha(float alpha) {
        if (backgroundAlpha != alpha) {
            backgroundAlpha = alpha;
            if (getBackground() != null) {
                getBackground().setAlpha((int) (alpha * 255));
            }
            invalidate();
        }
    }

    public float getBackgroundAlpha() {
        return backgroundAlpha;
    }

    public void enableHardwareLayer(boolean hasLayer) {
        shortcutsAndWidgets.setLayerType(hasLayer ? LAYER_TYPE_HARDWARE : LAYER_TYPE_NONE, null);
    }

    public void setDropPending(boolean pending) {
        dropPending = pending;
    }

    public boolean isDropPending() {
        return dropPending;
    }

    /**
     * Ends a reorder preview: with false, every child goes back to its own cell.
     */
    public void setUseTempCoords(boolean useTempCoords) {
        this.useTempCoords = useTempCoords;
        for (int i = 0; i < shortcutsAndWidgets.getChildCount(); i++) {
            LayoutParams lp = (LayoutParams) shortcutsAndWidgets.getChildAt(i).getLayoutParams();
            lp.useTmpCoords = useTempCoords;
        }
        shortcutsAndWidgets.requestLayout();
    }

    /**
     * Shows that the page (a folder's content) accepts the dragged item.
     */
    public void setFolderAcceptState(boolean accepted, int type) {
        folderAccepted = accepted;
        folderAcceptType = type;
        invalidate();
    }

    public void setShowCleanLayer(ShowCleanLayer layer) {
        cleanLayer = layer;
        invalidate();
    }

    /**
     * How far the page's content is moved by its current scale, for a point inside it.
     */
    public float[] adapterLocationForScale(int x, int y) {
        float scaleX = getScaleX();
        float scaleY = getScaleY();
        float pivotX = getPivotX();
        float pivotY = getPivotY();
        return new float[]{(x - pivotX) * (scaleX - 1), (y - pivotY) * (scaleY - 1)};
    }

    public void setOnInterceptTouchListener(View.OnTouchListener listener) {
        interceptTouchListener = listener;
    }

    public boolean hasOnInterceptTouchListener() {
        return interceptTouchListener != null;
    }

    public boolean onInterceptTouchListenerSetted() {
        return hasOnInterceptTouchListener();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return interceptTouchListener != null && interceptTouchListener.onTouch(this, ev);
    }

    /**
     * Removes the icons of the recent apps from the dock; with removeChild false they are only
     * hidden.
     */
    public void removeAllRecentDockViews(boolean removeChild) {
        for (BubbleTextView view : shortcutsAndWidgets.getAllRecentDockViews()) {
            if (removeChild) {
                removeView(view);
            } else {
                view.setVisibility(INVISIBLE);
            }
        }
    }

    /**
     * Shows the recent apps in the free cells of the dock, after its own icons.
     */
    public void updateRecentDockViews(Launcher launcher, ArrayList<RecentDockInfo> infos, boolean rearrange) {
        removeAllRecentDockViews(true);
        int[] cell = new int[2];
        for (RecentDockInfo info : infos) {
            if (!findCellForSpan(cell, 1, 1)) {
                break;
            }
            BubbleTextView view = (BubbleTextView) launcher.getLayoutInflater()
                    .inflate(com.transsion.itel.launcher.R.layout.app_icon, this, false);
            view.applyFromItemInfo(info);
            view.setOnClickListener(launcher);
            LayoutParams lp = new LayoutParams(cell[0], cell[1], 1, 1);
            info.cellX = cell[0];
            info.cellY = cell[1];
            info.position = rearrange ? cell[0] : info.position;
            addViewToCellLayout(view, -1, (int) info.id, lp, true);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        if (fixedWidth > 0 && fixedHeight > 0) {
            widthSize = fixedWidth;
            heightSize = fixedHeight;
        } else if (widthMode == MeasureSpec.UNSPECIFIED || heightMode == MeasureSpec.UNSPECIFIED) {
            widthSize = getDesiredWidth();
            heightSize = getDesiredHeight();
        }
        int childWidth = widthSize - getPaddingLeft() - getPaddingRight();
        int childHeight = heightSize - getPaddingTop() - getPaddingBottom();
        if (fixedCellWidth < 0 || fixedCellHeight < 0) {
            cellWidth = countX > 0 ? childWidth / countX : 0;
            cellHeight = countY > 0 ? childHeight / countY : 0;
        } else {
            int freeX = childWidth - countX * cellWidth;
            int freeY = childHeight - countY * cellHeight;
            widthGap = countX > 1 ? Math.max(0, freeX / (countX - 1)) : 0;
            heightGap = countY > 1 ? Math.max(0, freeY / (countY - 1)) : 0;
        }
        shortcutsAndWidgets.setCellDimensions(cellWidth, cellHeight, widthGap, heightGap, countX);
        shortcutsAndWidgets.measure(
                MeasureSpec.makeMeasureSpec(Math.max(0, childWidth), MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(Math.max(0, childHeight), MeasureSpec.EXACTLY));
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        shortcutsAndWidgets.layout(getPaddingLeft(), getPaddingTop(),
                r - l - getPaddingRight(), b - t - getPaddingBottom());
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        if (!canDraw) {
            return;
        }
        super.dispatchDraw(canvas);
        if (cleanLayer != null && cleanLayer.isLayerVisible()) {
            cleanLayer.drawLayer(canvas);
        }
    }

    @Override
    public boolean shouldDelayChildPressedState() {
        return false;
    }

    @Override
    public void cancelLongPress() {
        super.cancelLongPress();
        shortcutsAndWidgets.cancelLongPress();
    }

    @Override
    public ViewGroup.LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new LayoutParams(getContext(), attrs);
    }

    @Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
        return p instanceof LayoutParams;
    }

    @Override
    protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
        return new LayoutParams(p);
    }

    /**
     * The bounds of the cell area in this layout's coordinates.
     */
    public void cellToRect(int cellX, int cellY, int cellHSpan, int cellVSpan, Rect resultRect) {
        int x = getPaddingLeft() + cellX * (cellWidth + widthGap);
        int y = getPaddingTop() + cellY * (cellHeight + heightGap);
        resultRect.set(x, y, x + cellHSpan * cellWidth + (cellHSpan - 1) * widthGap,
                y + cellVSpan * cellHeight + (cellVSpan - 1) * heightGap);
    }

    public Point getCellSize() {
        return new Point(cellWidth, cellHeight);
    }

    /**
     * Whether the cell is free (or taken only by the ignored view).
     */
    public boolean isRegionVacant(View ignoreView, int cellX, int cellY) {
        if (cellX < 0 || cellY < 0 || cellX >= countX || cellY >= countY) {
            return false;
        }
        if (!occupied[cellX][cellY]) {
            return true;
        }
        return ignoreView != null && getChildAt(cellX, cellY) == ignoreView;
    }

    /**
     * Finds a free area for a widget, from its full span down to its minimum span. Writes the
     * found cell into result and the span into resultSpan; the cell is (-1, -1) when none fits.
     */
    public int[] findVacantArea(int minSpanX, int minSpanY, int spanX, int spanY, int[] result, int[] resultSpan) {
        if (result == null) {
            result = new int[2];
        }
        for (int x = spanX; x >= Math.max(1, minSpanX); x--) {
            for (int y = spanY; y >= Math.max(1, minSpanY); y--) {
                if (findCellForSpan(result, x, y)) {
                    if (resultSpan != null) {
                        resultSpan[0] = x;
                        resultSpan[1] = y;
                    }
                    return result;
                }
            }
        }
        result[0] = -1;
        result[1] = -1;
        return result;
    }

    /**
     * Like {@link #findVacantArea}, but takes the free area nearest to the pixel.
     */
    public int[] createArea(int pixelX, int pixelY, int minSpanX, int minSpanY, int spanX, int spanY,
            View dragView, int[] result, int[] resultSpan, int mode) {
        if (result == null) {
            result = new int[2];
        }
        for (int x = spanX; x >= Math.max(1, minSpanX); x--) {
            for (int y = spanY; y >= Math.max(1, minSpanY); y--) {
                findNearestVacantArea(pixelX, pixelY, x, y, result);
                if (result[0] >= 0) {
                    if (resultSpan != null) {
                        resultSpan[0] = x;
                        resultSpan[1] = y;
                    }
                    return result;
                }
            }
        }
        return result;
    }
}
