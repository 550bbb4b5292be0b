/*
 * Drives edge auto-scrolling of a FolderScrollView: once a touch lingers near its top or bottom
 * edge, the helper scrolls that view by calling its scrollBy. Horizontal scrolling is always
 * refused.
 */
package com.transsion.xlauncher.folder;

import androidx.core.widget.AutoScrollHelper;

public class FolderScrollHelper  extends AutoScrollHelper {

    private final FolderScrollView scrollView ;


    public FolderScrollHelper(FolderScrollView scrollView) {
        super(scrollView);
        this.scrollView = scrollView;

        setActivationDelay(600);
        setExclusive(true);
        setMaximumVelocity(1500.0f, 1500.0f);
        setRampDownDuration(0);
        setRampUpDuration(300);
        // The horizontal edge zone has zero width, and each vertical edge zone covers 9% of the
        // view's height.
        setRelativeEdges(0.0f, 0.09f);

    }

    @Override
    public boolean canTargetScrollVertically(int i) {
        return scrollView.canScrollVertically(i);
    }

    @Override
    public void scrollTargetBy(int dx, int dy) {
        scrollView.scrollBy(dx, dy);
    }

    @Override
    public boolean canTargetScrollHorizontally(int i) {
        return false;
    }
}
