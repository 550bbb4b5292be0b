/*
 * Holds one app search result: display data (icon, badge, name), the launch intent and user, sort
 * keys, and links to launcher model objects such as ItemInfo, AppItem and ComponentKey. It is a
 * getter/setter bean extending MessageInfo so that it can sit in BaseListAdapter's list. It
 * contains no logic of its own.
 */
package com.transsion.xlauncher.search.bean;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.android.launcher3.ItemInfo;
import com.android.launcher3.compat.UserHandleCompat;
import com.android.launcher3.util.AppItem;
import com.android.launcher3.util.ComponentKey;
import com.transsion.xlauncher.push.bean.MessageInfo;

import com.transsion.xlauncher.dynamicIcon.BaseDynamicDrawable;

public class AppSearchInfo extends MessageInfo {

    private Drawable icon;
    private String name;
    private UserHandleCompat user;
    /**
     * Both sort keys start at -1, which marks a key that was never set and sets it apart from a
     * real order or group of zero.
     */
    private int sortOrder = -1;
    private int sortGroup = -1;
    private Intent intent;
    private ItemInfo itemInfo;
    private Drawable badge;
    private AppItem data;
    private ComponentKey componentKey;
    private BaseDynamicDrawable dynamicIcon;
    /**
     * The cell of the app's shortcut inside the folder that holds it on the workspace.
     */
    private int cellX;
    /**
     * Row half of the folder cell described above cellX; both default to 0 until set.
     */
    private int cellY;

    public AppItem getData() {
        return data;
    }

    public Drawable getBadge() {
        return badge;
    }

    public int getSortOrder() {
        return sortOrder;
    }

    public int getSortGroup() {
        return sortGroup;
    }

    public Intent getIntent() {
        return intent;
    }

    public ItemInfo getItemInfo() {
        return itemInfo;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public UserHandleCompat getUser() {
        return user;
    }

    public void setData(AppItem data) {
        this.data = data;
    }

    public void setBadge(Drawable badge) {
        this.badge = badge;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public void setSortGroup(int sortGroup) {
        this.sortGroup = sortGroup;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setItemInfo(ItemInfo itemInfo) {
        this.itemInfo = itemInfo;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setUser(UserHandleCompat user) {
        this.user = user;
    }

    public void setName(String name) {
        this.name = name;
    }


    public ComponentKey getComponentKey() {
        return componentKey;
    }

    public void setComponentKey(ComponentKey componentKey) {
        this.componentKey = componentKey;
    }

    /**
     * dynamicIcon, cellX and cellY can only be written here, since this class has no getter that
     * reads them back.
     */
    public void setDynamicIcon(BaseDynamicDrawable dynamicIcon) {
        this.dynamicIcon = dynamicIcon;
    }

    public void setCellX(int cellX) {
        this.cellX = cellX;
    }

    public void setCellY(int cellY) {
        this.cellY = cellY;
    }
}
