/*
 * Theme-change callbacks: a worker-thread hook before the change, and UI-thread hooks after it and
 * for validity.
 */
package com.android.launcher3.theme;

import androidx.annotation.UiThread;
import androidx.annotation.WorkerThread;

public interface ThemeChangeListener {
    // 主题将要变化
    @WorkerThread
    void onPreThemeChange();

    // 主题变化后的回调
    @UiThread
    void onPosThemeChange();

    // 判断当前观察者是否有效
    @UiThread
    boolean isInvalidListener();

}
