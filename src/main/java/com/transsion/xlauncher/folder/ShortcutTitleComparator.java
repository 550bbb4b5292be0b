package com.transsion.xlauncher.folder;

import android.view.View;

import com.android.launcher3.LauncherAppState;
import com.android.launcher3.ItemInfo;
import com.transsion.launcher.Logger;

import java.util.Comparator;

/**
 * Orders views by the title of their ItemInfo tag, using titleSorter's title comparison.
 * descending reverses the sign.
 */
class ShortcutTitleComparator implements  Comparator {
    final LauncherAppState titleSorter;
    final boolean descending;

    @Override
    public int compare(Object o, Object o2) {
        View v1 = (View)o;
        int retVal = 0;
        View v2 = (View)o2;
        // A null view, or a tag that is not a ItemInfo, is logged and compares as equal
        // (0) rather than throwing during the sort.
        if (v1 != null && v2 != null) {
            if (v1.getTag() != null && v2.getTag() != null && v1.getTag() instanceof ItemInfo && v2.getTag() instanceof ItemInfo) {
                ItemInfo info1 = (ItemInfo)v1.getTag();
                ItemInfo info2 = (ItemInfo)v2.getTag();
                retVal = (this.descending ? -1 : 1) * this.titleSorter.compareTitles(String.valueOf(info1.title), String.valueOf(info2.title));
            } else {
                com.transsion.launcher.Logger.logError("sortShortcuts sort error o1.tag=" + v1.getTag() + ", o2.tag=" + v2.getTag());
            }
        } else {
            com.transsion.launcher.Logger.logError("sortShortcuts sort error o1=" + v1 + ", o2=" + v2);
        }

        return retVal;
    }

    ShortcutTitleComparator(final Folder folder, final LauncherAppState titleSorter, final boolean descending) {
        super();
        this.titleSorter = titleSorter;
        this.descending = descending;
    }
}
