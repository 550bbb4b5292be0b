package com.transsion.xlauncher.zeroscroll;

/**
 * Takes part in the zero scroll of the app list: the list that holds the page and the page itself.
 */
public interface ZeroScrollHost {

    default boolean canHandleZeroScroll() {
        return false;
    }

    default void dismissPopup() {
    }

    default void scrollByDelta(float delta) {
    }

    /** The page is gone; it is built again when next shown. */
    default void releaseZeroScroll() {
    }
}
