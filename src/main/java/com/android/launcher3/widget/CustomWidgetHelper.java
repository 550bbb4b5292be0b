package com.android.launcher3.widget;

import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;

/**
 * Makes the view of one of the launcher's own widgets (shown as an icon on a page) and handles a
 * tap on it.
 */
public abstract class CustomWidgetHelper {

    public abstract View createCustomWidgetView(ItemInfo itemInfo, ViewGroup parent, View.OnClickListener clickListener);

    public abstract void onCustomWidgetClick(Launcher launcher, BubbleTextView v);
}
