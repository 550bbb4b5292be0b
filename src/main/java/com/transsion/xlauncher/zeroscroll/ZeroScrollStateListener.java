package com.transsion.xlauncher.zeroscroll;

/**
 * Told how far the zero scroll page has moved, and when it rests.
 */
public interface ZeroScrollStateListener {
    void onZeroScrollIdle(boolean visible);

    void onZeroScrollProgress(float progress);
}
