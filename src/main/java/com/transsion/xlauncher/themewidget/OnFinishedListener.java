/*
 * Callback with a single method, invoked when some operation has finished.
 */
package com.transsion.xlauncher.themewidget;

public interface OnFinishedListener {
    void onFinished();
}
