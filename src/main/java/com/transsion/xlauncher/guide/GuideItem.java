/*
 * Plain holder for one guide entry: icon, badge icon, position index and title. The constructor
 * always starts it enabled.
 */
package com.transsion.xlauncher.guide;

import android.graphics.drawable.Drawable;

public class GuideItem {

    public Drawable icon;
    public Drawable badgeIcon;
    public int index;
    public String title;
    public boolean enabled;

    public GuideItem(Drawable icon, Drawable badgeIcon, int index, String title) {
        super();
        this.icon = icon;
        this.badgeIcon = badgeIcon;
        this.index = index;
        this.title = title;
        this.enabled = true;
    }

}
