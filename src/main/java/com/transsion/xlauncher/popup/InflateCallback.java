package com.transsion.xlauncher.popup;

/**
 * A popup item view that finishes its setup once PopupContainer has inflated it.
 */
public interface InflateCallback {
    void onInflated();
}
