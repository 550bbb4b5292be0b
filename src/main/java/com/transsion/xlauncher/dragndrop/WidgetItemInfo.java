/*
 * Sortable entry describing a widget provider or a shortcut configuration activity, with a trimmed
 * label and a grid span; AddItemActivity uses it for the dialog title and the preview. Widget
 * entries clamp the provider spans to the grid, while shortcut entries are always 1x1 and have no
 * provider info. compareTo orders items of the process's own user first, then by locale-aware
 * label, then by area and height.
 */
package com.transsion.xlauncher.dragndrop;

import android.content.pm.PackageManager;
import android.os.Process;
import android.os.UserHandle;

import com.android.launcher3.InvariantDeviceProfile;
import com.android.launcher3.LauncherAppWidgetProviderInfo;
import com.android.launcher3.Utilities;
import com.android.launcher3.compat.ShortcutConfigActivityInfo;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.util.AppItem;

import java.text.Collator;

public class WidgetItemInfo extends AppItem implements Comparable {
    /**
     * The process user and the collator are created together on the first comparison and are
     * shared by all instances.
     */
    private static UserHandle currentUser;
    private static Collator collator;
    public final String label;
    public final LauncherAppWidgetProviderInfo providerInfo;
    public final ShortcutConfigActivityInfo shortcutInfo;
    public final int spanX;
    public final int spanY;

    public WidgetItemInfo(LauncherAppWidgetProviderInfo widgetInfo,
                          PackageManager pm, InvariantDeviceProfile profile) {
        super(widgetInfo.provider, UserHandleCompat.fromUser(widgetInfo.getProfile()));
        this.label = Utilities.trim(widgetInfo.getLabel(pm));
        this.providerInfo = widgetInfo;
        this.shortcutInfo = null;
        this.spanX = Math.min(widgetInfo.spanX, profile.numColumns);
        this.spanY = Math.min(widgetInfo.spanY, profile.numRows);
    }

    @Override
    public int compareTo(Object another) {
        WidgetItemInfo widgetItemInfo = (WidgetItemInfo) another;
        if (currentUser == null) {
            currentUser = Process.myUserHandle();
            collator = Collator.getInstance();
        }
        // Each flag is true when that item belongs to a user other than the process's; if only one
        // does, that item sorts after the other, e.g. a work-profile item compared with a personal
        // one returns 1.
        boolean isCurrentUser = !currentUser.equals(user);
        boolean isAnotherUser = !currentUser.equals(widgetItemInfo.user);
        if (isCurrentUser ^ isAnotherUser) {
            return isCurrentUser ? 1 : -1;
        }

        int result = collator.compare(label, widgetItemInfo.label);
        if (result == 0) {
            // Equal labels fall back to span area, then to height: 4x1 and 2x2 both cover 4 cells,
            // and 4x1 sorts first because its spanY is smaller.
            int area = spanX * spanY;
            int anotherArea = widgetItemInfo.spanX * widgetItemInfo.spanY;
            result = area == anotherArea ? Integer.compare(spanY, widgetItemInfo.spanY) : Integer.compare(area, anotherArea);
        }
        return result;
    }

    public WidgetItemInfo(ShortcutConfigActivityInfo shortcutInfo) {
        super(shortcutInfo.getComponent(), UserHandleCompat.fromUser(shortcutInfo.getUser()));
        label = Utilities.trim(shortcutInfo.getLabel());
        providerInfo = null;
        this.shortcutInfo = shortcutInfo;
        spanX = 1;
        spanY = 1;
    }
}
