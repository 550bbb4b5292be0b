/*
 * Scrolls a FolderScrollView vertically while a drag is held near its top or bottom edge zone, 9%
 * of the view height, with no horizontal zone. Scrolling starts after a 600 ms hold, ramps up over
 * 300 ms and stops at once when released.
 */
package com.transsion.xlauncher.folder;

import androidx.core.widget.AutoScrollHelper;

public class FolderAutoScrollHelper extends AutoScrollHelper {
    private final FolderScrollView scrollView;

    public FolderAutoScrollHelper(FolderScrollView view) {
        super(view);
        scrollView = view;

        setActivationDelay(600);
        setExclusive(true);
        setMaximumVelocity(1500, 1500);
        setRampDownDuration(0);
        setRampUpDuration(300);
        setRelativeEdges(0, 0.09f);
    }

    @Override
    public boolean canTargetScrollHorizontally(int direction) {
        // We never want to scroll in this direction.
        return false;
    }

    @Override
    public boolean canTargetScrollVertically(int direction) {
        // Auto-scroll stops at either end because the view reports it cannot scroll further that
        // way.
        return scrollView.canScrollVertically(direction);
    }

    @Override
    public void scrollTargetBy(int deltaX, int deltaY) {
        scrollView.scrollBy(deltaX, deltaY);
    }

}
