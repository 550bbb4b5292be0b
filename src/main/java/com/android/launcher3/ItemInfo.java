package com.android.launcher3;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;

import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.compat.UserManagerCompat;
import com.android.launcher3.util.ComponentKey;

import java.util.ArrayList;

/**
 * An item of the launcher: an app, shortcut, folder or widget, with its place on the workspace or
 * in the hotseat or a folder. Persisted as one row of the favorites table.
 */
public class ItemInfo {
    public static final int NO_ID = -1;

    public static final int ITEM_TYPE_APPLICATION = 0;
    public static final int ITEM_TYPE_SHORTCUT = 1;
    public static final int ITEM_TYPE_FOLDER = 2;
    public static final int ITEM_TYPE_APPWIDGET = 4;
    public static final int ITEM_TYPE_CUSTOM_APPWIDGET = 5;
    public static final int ITEM_TYPE_DEEP_SHORTCUT = 6;

    public static final int CONTAINER_DESKTOP = -100;
    public static final int CONTAINER_HOTSEAT = -101;

    /** The row id in the favorites table, NO_ID until the item is stored. */
    public long id = NO_ID;
    public int itemType;
    /** CONTAINER_DESKTOP, CONTAINER_HOTSEAT or the id of the folder holding the item. */
    public long container = NO_ID;
    public long screenId = -1;
    public int cellX = -1;
    public int cellY = -1;
    public int spanX = 1;
    public int spanY = 1;
    public int minSpanX = 1;
    public int minSpanY = 1;
    /** The position within a folder or the hotseat. */
    public int rank = 0;
    public CharSequence title;
    public CharSequence contentDescription;
    public UserHandleCompat user;
    /** The app category, as the folder assorter gives it. */
    public int cateoryType;
    /** A hash of the package name, used as the key of the category cache. */
    public long packageHash;
    /** Non-zero for an item added by a batch (97 for a folder batch, 98 for a sort). */
    public int sourceType;
    /** The screens of the batch the item was added with. */
    public ArrayList<Long> screenIdList;
    /** The app's version code, for reports. */
    public int version;
    /** Non-zero when the item cannot be launched; a mask of the disable reasons. */
    public int isDisabled = 0;
    /** The view id given to the item's view on the workspace. */
    public int viewId = -1;
    /** Set by the grid placement once the item has a cell. */
    public boolean placed;
    /** The item's position changed and must be written back. */
    public boolean requiresDbUpdate;

    private int unreadNum;
    private int showedUnreadNum;
    private boolean showUnreadBadge = true;

    public ItemInfo() {
        user = UserHandleCompat.myUserHandle();
    }

    public ItemInfo(ItemInfo info) {
        copyFrom(info);
    }

    public void copyFrom(ItemInfo info) {
        id = info.id;
        cellX = info.cellX;
        cellY = info.cellY;
        spanX = info.spanX;
        spanY = info.spanY;
        minSpanX = info.minSpanX;
        minSpanY = info.minSpanY;
        rank = info.rank;
        screenId = info.screenId;
        itemType = info.itemType;
        container = info.container;
        user = info.user;
        contentDescription = info.contentDescription;
        cateoryType = info.cateoryType;
        version = info.version;
        isDisabled = info.isDisabled;
    }

    public Intent getIntent() {
        return null;
    }

    /** The component the item launches, from its intent; null when it has none. */
    public ComponentName getTargetComponent() {
        Intent intent = getIntent();
        return intent == null ? null : intent.getComponent();
    }

    public ComponentName getComponentName() {
        return getTargetComponent();
    }

    /** The package the item belongs to: its component's, or else its intent's. */
    public String getTargetPackage() {
        ComponentName component = getTargetComponent();
        if (component != null) {
            return component.getPackageName();
        }
        Intent intent = getIntent();
        return intent == null ? null : intent.getPackage();
    }

    public String getPackageName() {
        return getTargetPackage();
    }

    public ComponentKey getComponentKey() {
        ComponentName component = getTargetComponent();
        return component == null ? null : new ComponentKey(component, user);
    }

    public boolean isDisabled() {
        return isDisabled != 0;
    }

    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int num) {
        unreadNum = num;
    }

    /** The count the badge shows now; it trails getUnreadNum until the badge is refreshed. */
    public int getShowedUnreadNum() {
        return showUnreadBadge ? showedUnreadNum : 0;
    }

    public void setShowedUnreadNum(int num) {
        showedUnreadNum = num;
    }

    public void setShowUnreadBadge(boolean show) {
        showUnreadBadge = show;
    }

    public static boolean isHotseatItem(Object tag) {
        return tag instanceof ItemInfo && ((ItemInfo) tag).container == CONTAINER_HOTSEAT;
    }

    /** Writes the item's columns of the favorites table. */
    public void onAddToDatabase(Context context, ContentValues values) {
        values.put(LauncherSettings.Favorites.ITEM_TYPE, itemType);
        values.put(LauncherSettings.Favorites.CONTAINER, container);
        values.put(LauncherSettings.Favorites.SCREEN, screenId);
        values.put(LauncherSettings.Favorites.CELLX, cellX);
        values.put(LauncherSettings.Favorites.CELLY, cellY);
        values.put(LauncherSettings.Favorites.SPANX, spanX);
        values.put(LauncherSettings.Favorites.SPANY, spanY);
        values.put(LauncherSettings.Favorites.RANK, rank);
        values.put(LauncherSettings.Favorites.CATEGORY, cateoryType);
        UserHandleCompat u = user == null ? UserHandleCompat.myUserHandle() : user;
        values.put(LauncherSettings.Favorites.PROFILE_ID,
                UserManagerCompat.getInstance(context).getSerialNumberForUser(u));
    }

    /** Writes the title column; used by the items that store one. */
    static void writeTitle(ContentValues values, CharSequence title) {
        values.put(LauncherSettings.Favorites.TITLE, title == null ? null : title.toString());
    }

    protected String dumpProperties() {
        return "id=" + id + " type=" + itemType + " container=" + container + " screen=" + screenId
                + " cell(" + cellX + "," + cellY + ") span(" + spanX + "," + spanY + ")"
                + " rank=" + rank + " user=" + user;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(title=" + title + " " + dumpProperties() + ")";
    }
}
