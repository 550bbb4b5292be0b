/*
 * Notifies the caller when a theme apply starts and when it finishes.
 */
package com.transsion.theme.theme.action;

public interface ThemeApplyCallback {
    void onApplyStarted();
    void onApplyFinished();
}
