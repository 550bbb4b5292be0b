/*
 * Receives the start, per-move deltas and final direction of an all-apps drag.
 */
package com.transsion.xlauncher.zeroscroll;

public interface AllAppsScrollListener {

    void onAllAppsScrollStart();

    void onAllAppsScrolling(float dy);

    void onAllAppsScrollEnd(boolean scrollDown);
}
