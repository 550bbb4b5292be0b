package com.android.quickstep.src.com.android.launcher3.uioverrides.touch;

/**
 * The drag of a recents card (task view) that the touch controllers share: whether one is being
 * dragged, and how fast the drag moves the card.
 */
final class CardInterface {

    /** How far a card moves per pixel of finger travel; a fast drag moves it further. */
    static float dragSpeedFactor = 1f;

    private static boolean dragging;

    private CardInterface() {
    }

    static boolean isDragging() {
        return dragging;
    }

    static void setDragging(boolean isDragging) {
        dragging = isDragging;
    }
}
