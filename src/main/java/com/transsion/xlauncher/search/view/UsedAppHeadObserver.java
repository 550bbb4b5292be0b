/*
 * Forwards each observed change to SaUsedAppView.setHeadViewData with true as the first argument;
 * the value is cast to ArrayList, so any other type throws.
 */
package com.transsion.xlauncher.search.view;

import androidx.lifecycle.Observer;

import java.util.ArrayList;

/**
 * 功能：观察常用应用头部数据的变更
 */
public final class UsedAppHeadObserver implements Observer {
    public final SaUsedAppView usedAppView;

    @Override
    public final void onChanged(Object value) {
        usedAppView.setHeadViewData(true, (ArrayList) value);
    }

    public UsedAppHeadObserver(SaUsedAppView usedAppView) {
        this.usedAppView = usedAppView;
    }
}
