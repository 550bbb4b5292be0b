/*
 * Hosts the dock's CellLayout and keeps its grid shaped as a single row, or a single column on
 * vertical layouts, sized to the hotseat count from the launcher's config. Callers must wait for
 * onFinishInflate, which finds the inner layout and sets an empty grid; resetLayout and
 * refreshHotSeatGrid later resize it and clear the views so the model can bind items again. The
 * rank helpers convert between cell coordinates and the item order the model stores, reversing the
 * column order when transposed. It also relays folding changes to the recent dock and blocks
 * touches while the launcher says they are blocked.
 */
package com.android.launcher3;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;

import com.android.launcher3.util.BackgroundExecutor;
import com.google.android.material.R;
import com.transsion.xlauncher.recentdock.RecentDockGuide;
import com.transsion.xlauncher.recentdock.RecentDockHelper;
import app.config.FeatureFlags;
import container.ContainerInfoSource;

public class HotSeat extends FrameLayout implements ContainerInfoSource {

    /**
     * Stays null until onFinishInflate finds it, and stays null for good if the context was not a
     * Launcher, so every method that touches it needs inflation to have finished.
     */
    private CellLayout layout;
    private Launcher launcher;
    /**
     * The count last passed to setHotSeatGrid; resetLayout and refreshHotSeatGrid compare it with
     * the config count to decide whether to resize.
     */
    private int hotseatSize;
    /**
     * Read once in the constructor from isVerticalLayout and never updated, so the coordinate and
     * rank mappings keep the orientation the view was created with.
     */
    private boolean transposed;

    public HotSeat(Context context) {
        this(context, null);
    }

    public HotSeat(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HotSeat(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        if (context instanceof Launcher) {
            launcher = (Launcher) context;
            transposed = launcher.deviceProfile.isVerticalLayout();
        }
    }

    /**
     * Walks up the parent chain recursively and returns the first HotSeat, or null once the
     * parents stop being Views.
     */
    public static @Nullable
    View findHotSeat(View v) {
        View result = null;
        if (v instanceof HotSeat) {
            result = v;
        } else {
            final ViewParent parent = v.getParent();
            if (parent instanceof View) result = findHotSeat((View) parent);
        }
        return result;
    }

    int toLogicalX(int x) {
        return transposed ? 0 : x;
    }

    /**
     * Counts from the bottom when transposed: with 5 rows, y = 0 maps to 4 and y = 4 maps to 0.
     */
    int toLogicalY(int y) {
        return transposed ? layout.getCountY() - (y + 1) : 0;
    }

    @Override
    public void fillInContainerInfo(Bundle recipient) {
        recipient.putString("container", "hotseat");
    }

    public int toLogicalCell(int x, int y) {
        return transposed ? layout.getCountY() - y - 1 : x;
    }

    /**
     * Returns true if the hotseat can fit another icon or widget.
     *
     * @return true if the hotseat can fit another icon or widget.
     */
    public boolean hasFreeSpace() {
        return !layout.isFull();
    }

    public CellLayout getLayout() {
        return layout;
    }

    /**
     * With recent dock support, the task list request is posted to the background executor after a
     * delay; otherwise the guide is dismissed and the dock refreshed at once.
     */
    public void onFoldingStateChanged() {
        if (launcher == null) {
            return;
        }
        if (RecentDockHelper.supportRecentDock(launcher)) {
            BackgroundExecutor.INSTANCE.postDelayed(() -> {
                // Checked again inside the task because the launcher or its dock may be gone by
                // the time the delayed task runs.
                if (launcher == null || launcher.getRecentDock() == null) return;
                launcher.getRecentDock().requestRecentTasksList("Request_Scene_FoldingStateChange");
            }, 500L);
        } else {
            RecentDockGuide.dismissGuide(launcher);
            if (launcher.getRecentDock() != null) {
                launcher.getRecentDock().refreshRecentDock();
            }
        }
    }

    public boolean isFoldingActive() {
        return false;
    }

    /**
     * Unless the config marks the grid as changed, the grid is resized only when the icon limit
     * covers the new count and that count differs from the current size, or when the recent dock
     * is supported; in every other case the views are just cleared.
     */
    public void refreshHotSeatGrid() {
        DeviceProfile profile = launcher.deviceProfile;
        int hotSeatNumber = launcher.getHotseatConfig().getHotseatCount();
        if (!launcher.getHotseatConfig().isHotseatGridChanged()) {
            int oldHotseatCount = hotseatSize;
            boolean standardUi = FeatureFlags.isStandardUi;
            // For example, 5 allowed icons with a new count of 4 and a current size of 5 gives
            // true; a count equal to hotseatSize gives false.
            boolean isIncrementMode = profile.gridOption.numHotseatIcons >= hotSeatNumber && oldHotseatCount != hotSeatNumber;
            if (!isIncrementMode && !RecentDockHelper.supportRecentDock(launcher)) {
                layout.removeAllViewsInLayout();
                return;
            }
        }
        // The flag is cleared before resizing, so the next call goes back to the increment check
        // unless something sets it again.
        launcher.getHotseatConfig().setHotseatGridChanged(false);
        setHotSeatGrid(hotSeatNumber, profile.isVerticalLayout() && !profile.forceHorizontalHotseat);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (launcher == null) return;
        DeviceProfile profile = launcher.deviceProfile;
        layout = findViewById(R.id.layout);
        boolean vertical = profile.isVerticalLayout() && !profile.forceHorizontalHotseat;
        // Starts with a zero-sized grid; the real count is applied later through resetLayout or
        // refreshHotSeatGrid.
        setHotSeatGrid(0, vertical);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (launcher.isTouchBlocked()) return true;// intercept touch event
        return false;
    }

    /**
     * Vertical gives 1 column by N rows, otherwise N columns by 1 row; either way every child view
     * is removed, so the caller has to bind items again afterwards.
     */
    public void setHotSeatGrid(int hotseatNumber, boolean resizeOnVertical) {
        if (resizeOnVertical) {
            layout.setGridSize(1, hotseatNumber);
        } else {
            layout.setGridSize(hotseatNumber, 1);
        }

        hotseatSize = hotseatNumber;
        layout.setHotseat(true);
        layout.setSpecialCellLayout();
        layout.removeAllViewsInLayout();
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        layout.setOnLongClickListener(l);
    }

    /**
     * The rank of a cell in the hotseat, which the model stores as the item's screen id.
     */
    public int getOrderInHotseat(int x, int y) {
        // Same mapping as toLogicalCell: transposed with 5 rows, cell (0, 3) gives rank 1;
        // otherwise the rank is just x.
        return transposed ? layout.getCountY() - y - 1 : x;
    }

    public int getCellXFromOrder(int rank) {
        return transposed ? 0 : rank;
    }

    public int getCellYFromOrder(int rank) {
        // Inverse of getOrderInHotseat: with 5 rows, rank 1 gives y = 5 - 2 = 3.
        return transposed ? layout.getCountY() - (rank + 1) : 0;
    }

    public ShortcutAndWidgetContainer getShortcutsAndWidgets() {
        return layout.getShortcutsAndWidgets();
    }

    /**
     * Empties the hotseat before the model binds its items again.
     */
    public void resetLayout() {
        layout.removeAllViewsInLayout();
        int count = launcher.getHotseatConfig().getHotseatCount();
        // Only resizes when the configured count differs; setHotSeatGrid clears the views again,
        // which does no harm here.
        if (count != hotseatSize) {
            setHotSeatGrid(count, launcher.getDeviceProfile().isVerticalLayout()
                    && !launcher.getDeviceProfile().forceHorizontalHotseat);
        }
    }

    /**
     * Shows again the dock icons that a cancelled drag hid.
     */
    public void restoreDraggedItems(java.util.List<DropTarget.DragObject> dragObjects) {
        ShortcutAndWidgetContainer container = layout.getShortcutsAndWidgets();
        for (DropTarget.DragObject d : dragObjects) {
            for (int i = 0; i < container.getChildCount(); i++) {
                View child = container.getChildAt(i);
                // Matches by reference, so only the exact item object carried by the drag shows
                // its view again.
                if (d.dragInfo != null && child.getTag() == d.dragInfo) {
                    child.setVisibility(VISIBLE);
                    // Marks the cells as taken again so that later drops do not treat them as
                    // free.
                    layout.markCellsAsOccupiedForView(child);
                }
            }
        }
    }
}
