/*
 * A frame layout that sets its top inset to the status bar height before handing the insets to
 * InsettableFrameLayout.setInsets.
 */
package com.transsion.xlauncher.hide;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.android.launcher3.InsettableFrameLayout;

import app.launcher.util.SystemBarUtils;

public class HideAppsRootView extends InsettableFrameLayout {

    public HideAppsRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected boolean fitSystemWindows(Rect insets) {
        insets.top = SystemBarUtils.getStatusBarHeight(getContext());
        setInsets(insets);
        // Returning true consumes the insets here.
        return true;
    }
}
