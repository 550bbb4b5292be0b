/*
 * Hook run by BaseThemePresenter.release() after it drops its view and context references.
 */
package com.transsion.theme.theme.presenter;

public interface ReleaseCallback {
    void onRelease();
}
