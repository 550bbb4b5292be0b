package com.android.launcher3;

import com.transsion.xlauncher.pageIndicator.PageIndicatorWrapper;

/**
 * Scrolls the workspace to the page whose marker was tapped in the page indicator.
 */
public class PageMarkerClickHandler implements PageIndicatorWrapper.MarkerClickListener {

    private final WorkspaceScreenPage page;

    public PageMarkerClickHandler(WorkspaceScreenPage page) {
        this.page = page;
    }

    @Override
    public void onMarkerClick(int index) {
        if (index >= 0 && index < page.getChildCount() && index != page.getCurrentPage()) {
            page.snapToPage(index, 300);
        }
    }
}
