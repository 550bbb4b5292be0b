/*
 * Bean for one shortcut search result, read by AppAdapter: the name gives the label, the badge or
 * icon gives the image, and the intent with the user launches it. It extends MessageInfo so that
 * BaseListAdapter can hold it, and every field starts null.
 */
package com.transsion.xlauncher.search.bean;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.android.launcher3.compat.UserHandleCompat;
import com.transsion.xlauncher.push.bean.MessageInfo;

public class SearchShortcutInfo extends MessageInfo {

    private String name;
    private Intent intent;
    private Drawable icon;
    /**
     * When set, AppAdapter shows this instead of icon and sizes its bounds to the adapter's icon
     * size.
     */
    private Drawable badge;
    private UserHandleCompat user;

    public Drawable getBadge() {
        return badge;
    }

    public Intent getIntent() {
        return intent;
    }

    public Drawable getIcon() {
        return icon;
    }

    public UserHandleCompat getUser() {
        return user;
    }

    public void setBadge(Drawable badge) {
        this.badge = badge;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public void setUser(UserHandleCompat user) {
        this.user = user;
    }

    public void setName(String name) {
        this.name = name;
    }

}
