/*
 * Loads the locally installed themes and turns each ThemeBean into a ThemeItem, then into an
 * IconStyleItem whose constructor renders the preview. The finished list is posted to the UI
 * thread for setStyleItems, built fully before posting, so the activity receives it in one step.
 */
package com.transsion.xlauncher.iconstyle;

import com.android.launcher3.Utilities;
import com.transsion.theme.common.util2.Utilities2;
import com.transsion.theme.theme.model.ThemeBean;
import com.transsion.xlauncher.themewidget.ThemeItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

class ThemeLoadTask implements Runnable
{
    final IconStyleManager manager;
    final IconStyleSettingActivity activity;

    ThemeLoadTask(IconStyleManager iconStyleManager, IconStyleSettingActivity iconStyleSettingActivity)
    {
        this.manager = iconStyleManager;
        this.activity = iconStyleSettingActivity;
    }

    @Override
    public void run()
    {
        ArrayList<ThemeItem> tempList = new ArrayList<>();
        List<ThemeBean> themeList = Utilities2.loadLocalThemes(activity, true);
        ThemeBean themeBean;
        ThemeItem themeItem;
        Iterator<ThemeBean> iterator = themeList.iterator();
        while (iterator.hasNext()) {
            themeBean = iterator.next();
            themeItem = new ThemeItem();
            themeItem.setSortIndex(themeBean.getThemeId());
            themeItem.setName(themeBean.getName());
            // The path becomes the id, which IconStyleItem uses to find the archive package and,
            // by its suffix, the theme type.
            themeItem.setId(themeBean.getPath());
            themeItem.setInUse(themeBean.isUsing());
            themeItem.setTitle(themeBean.getStringId());
            // Type 0 marks built-in themes; support for coloring is stored as the pending flag,
            // which IconStyleItem.isCustom reports.
            themeItem.setBuiltIn(themeBean.getType() == 0);
            themeItem.setPending(themeBean.isSupportColoring());
            tempList.add(themeItem);
        }

        ArrayList<IconStyleItem> list = new ArrayList<>();
        for (int i = 0; i < tempList.size(); i++) {
            ThemeItem item = tempList.get(i);
            IconStyleItem styleItem = new IconStyleItem(item);
            list.add(styleItem);
        }
        final ArrayList<IconStyleItem> finalList = list;

        // Whatever thread runs this task, setStyleItems runs on the UI thread, and finalList is
        // not modified after this point.
        Utilities.postToUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                activity.setStyleItems(finalList);
            }
        });
    }
}
