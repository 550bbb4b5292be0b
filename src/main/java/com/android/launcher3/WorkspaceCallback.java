package com.android.launcher3;

/**
 * What the workspace's page switch effects ask the paged view.
 */
public interface WorkspaceCallback {

    /**
     * Whether the view handles the current touch itself.
     */
    boolean isHandlingEvent();

    /**
     * Handles a page event of the effects; returns whether it was handled.
     */
    boolean handlePageEvent(int type, int from, int to);
}
