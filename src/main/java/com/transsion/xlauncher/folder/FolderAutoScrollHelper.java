package com.transsion.xlauncher.folder;

import androidx.core.widget.AutoScrollHelper;

/**
 * Auto-scrolls a FolderScrollView, applying each step through its scrollBy.
 */
public class FolderAutoScrollHelper extends AutoScrollHelper {
    private final FolderScrollView scrollView;

    public FolderAutoScrollHelper(FolderScrollView view) {
        super(view);
        scrollView = view;

        l(600);
        o(true);
        q(1500, 1500);
        s(0);
        t(300);
        u(0, 0.09f);
    }

    @Override
    public boolean a(int direction) {
        // We never want to scroll in this direction.
        return false;
    }

    @Override
    public boolean b(int direction) {
        // Scrolling continues only while the view can still move in that vertical direction.
        return scrollView.canScrollVertically(direction);
    }

    @Override
    public void scrollTargetBy(int deltaX, int deltaY) {
        scrollView.scrollBy(deltaX, deltaY);
    }

}
