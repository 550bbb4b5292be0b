/*
 * Callback told whether a drop is currently in progress.
 */
package com.transsion.xlauncher.toolbar;

public interface DropStateListener {
    void onDropStateChanged(boolean beingDrop);
}
