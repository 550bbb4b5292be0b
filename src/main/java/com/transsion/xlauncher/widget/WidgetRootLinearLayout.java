/*
 * LinearLayout that forwards each configuration change, after the standard handling, to one
 * registered callback so the owner can rebuild its UI. With no callback set, changes are handled
 * only by the base layout.
 */
package com.transsion.xlauncher.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

public class WidgetRootLinearLayout extends LinearLayout {

    public WidgetRootLinearLayout(Context context) {
        super(context);
    }

    public WidgetRootLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WidgetRootLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private WidgetCallback widgetCallback;

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (widgetCallback != null) {
            widgetCallback.refreshUI(newConfig);
        }
    }

    /**
     * Only one callback is held; setting another replaces it, and null stops forwarding.
     */
    public void setWidgetCallback(WidgetCallback widgetCallback) {
        this.widgetCallback = widgetCallback;
    }

    public interface WidgetCallback {
        void refreshUI(Configuration config);
    }


}
