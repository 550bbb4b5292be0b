/*
 * Callback contract: readiness check, completion signal, and page-change notification.
 */
package com.transsion.theme.diy.ui;

public interface ItemCallback {

    public boolean isReady();

    public void onFinish();

    public void onPageChanged(int index);
}
