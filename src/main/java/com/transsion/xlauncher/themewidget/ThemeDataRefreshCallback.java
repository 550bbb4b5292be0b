/*
 * Reloads the theme items when the preview dialog reports it has finished. The items are read on a
 * single-thread pool, and the result is applied on the main thread.
 */
package com.transsion.xlauncher.themewidget;

import com.android.launcher3.Utilities;
import com.transsion.theme.common.util.ThemeThreadUtils;

import java.util.ArrayList;

class ThemeDataRefreshCallback implements OnFinishedListener {
    final ThemeWidgetPanel owner;

    ThemeDataRefreshCallback(ThemeWidgetPanel panel) {
        owner = panel;
    }

    @Override
    public void onFinished() {
        ThemeThreadUtils.getSinglePool().execute(new Runnable() {
            @Override
            public void run() {
                ArrayList items = owner.loadThemeItems();
                Utilities.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        ArrayList<ThemeItem> data = ThemeWidgetPanel.applyCachedPoints(owner, items);
                        // The trailing More entry, present when showMoreItem is set, is not
                        // counted; for 5 themes plus More, itemCount is 5.
                        owner.itemCount = ThemeWidgetPanel.showMoreItem ? data.size() - 1 : data.size();
                        // Layout is recomputed and the list view restored only when the adapter
                        // reports that its data changed.
                        if (owner.themeAdapter.updateItems(data)) {
                            owner.themeAdapter.computeLayout();
                            ThemeWidgetPanel.showThemeList(owner);
                        }
                    }
                });
            }
        });
    }
}
