/*
 * Single-method callback for a destroy notification.
 */
package com.transsion.xlauncher.zeroscroll;

public interface AZUpDestroyListener {
    void onAZUpDestory();
}
