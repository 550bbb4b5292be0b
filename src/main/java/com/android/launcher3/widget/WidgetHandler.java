package com.android.launcher3.widget;

import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.Launcher;
import com.android.launcher3.ItemInfo;

/**
 * Makes the view of a launcher widget item and handles a tap on it.
 */
public abstract class WidgetHandler {

    public abstract View createWidgetView(ItemInfo item, ViewGroup container, View.OnClickListener listener);

    public abstract void onWidgetClick(Launcher launcher, BubbleTextView icon);
}
