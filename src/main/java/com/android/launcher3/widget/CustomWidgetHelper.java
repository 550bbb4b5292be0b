package com.android.launcher3.widget;

import android.view.View;
import android.view.ViewGroup;

import com.android.launcher3.BubbleTextView;
import com.android.launcher3.IntentItemInfo;
import com.android.launcher3.ItemInfo;
import com.android.launcher3.Launcher;

/**
 * Makes the view of one of the launcher's own widgets (shown as an icon on a page) and handles a
 * tap on it.
 */
public abstract class CustomWidgetHelper {

    public View createCustomWidgetView(ItemInfo itemInfo, ViewGroup parent, View.OnClickListener clickListener) {
        return createWidgetView((IntentItemInfo) itemInfo, parent, clickListener);
    }

    public void onCustomWidgetClick(Launcher launcher, BubbleTextView v) {
        clickCustomWidget(launcher, v);
    }

    /** The view, under the name some helpers give it. */
    protected View createWidgetView(IntentItemInfo info, ViewGroup group, View.OnClickListener listener) {
        return null;
    }

    /** The tap, under the name some helpers give it. */
    protected void clickCustomWidget(Launcher launcher, BubbleTextView view) {
    }
}
