/*
 * Receives clamped scroll deltas and the end result, and reports whether the content is at its
 * bottom.
 */
package com.transsion.xlauncher.zeroscroll;

public interface ZeroScrollListener {
    void onZeroScrolling(float progress);

    void onZeroScrollEnd(boolean isToFull);

    boolean isScrollBottom();
}
