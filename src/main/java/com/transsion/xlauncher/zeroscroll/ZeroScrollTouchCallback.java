package com.transsion.xlauncher.zeroscroll;

/**
 * Told when a touch opens or closes the zero scroll page.
 */
public interface ZeroScrollTouchCallback {
    void onZeroScrollToggle(boolean open);
}
