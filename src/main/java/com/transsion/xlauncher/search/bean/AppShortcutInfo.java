/*
 * Plain mutable holder for one app shortcut search result: its launch intent, display name,
 * package, small and large icons, owning user and a rank. The accessors only store and return
 * values, so callers fill it through the setters before reading. Nothing here validates or copies
 * what is stored.
 */
package com.transsion.xlauncher.search.bean;

import android.content.Intent;
import android.graphics.drawable.Drawable;

import com.android.launcher3.compat.UserHandleCompat;
import com.transsion.xlauncher.push.bean.MessageInfo;

public class AppShortcutInfo extends MessageInfo {

    private Intent intent;
    private String name;
    private String packageName;
    private Drawable icon;
    private Drawable largeIcon;
    /**
     * User profile the shortcut belongs to; it stays null until setUser is called.
     */
    private UserHandleCompat user;
    /**
     * Ordering value kept exactly as given; this class applies no range check or comparison to it.
     */
    private int rank;

    public Drawable getLargeIcon() {
        return largeIcon;
    }

    public Intent getIntent() {
        return intent;
    }

    public Drawable getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getPackageName() {
        return packageName;
    }

    public UserHandleCompat getUser() {
        return user;
    }

    public int getRank() {
        return rank;
    }

    public void setLargeIcon(Drawable largeIcon) {
        this.largeIcon = largeIcon;
    }

    public void setIntent(Intent intent) {
        this.intent = intent;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setUser(UserHandleCompat user) {
        this.user = user;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
