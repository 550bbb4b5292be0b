package com.android.launcher3;

/**
 * Turns pages while a dragged item is held at the edge of the screen.
 */
public interface DragScroller {

    void scrollLeft();

    void scrollRight();

    /**
     * The drag entered the scroll area of the given direction; returns whether a page turn may
     * follow.
     */
    boolean onEnterScrollArea(int x, int y, int direction);

    /**
     * The drag left the scroll area; returns whether the exit was handled.
     */
    boolean onExitScrollArea();
}
