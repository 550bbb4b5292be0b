/*
 * Callback pair that ThemeApplyAction invokes when an apply starts and when it finishes.
 */
package com.transsion.theme.apply;

public interface ApplyCallback {
    void onApplyStart();

    void onApplyEnd();
}
