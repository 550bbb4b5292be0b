/*
 * Holds the public data for one widget-menu entry: title, tag, count and item list.
 */
package com.transsion.xlauncher.dockmenu.widgetmenu;

import android.text.SpannableString;

import java.util.ArrayList;

public class WidgetItemInfo {
    public SpannableString title;
    public Object tag;
    public int count;
    public ArrayList<Object> items;
    public WidgetItemInfo() {
    }
}
