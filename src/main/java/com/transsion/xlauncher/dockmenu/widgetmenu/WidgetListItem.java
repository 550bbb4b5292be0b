/*
 * One list row: its source object, id, styled label and, when grouped, its package's items.
 */
package com.transsion.xlauncher.dockmenu.widgetmenu;

import android.text.SpannableString;

import java.util.ArrayList;

class WidgetListItem {
    int id;
    Object info;
    SpannableString label;
    ArrayList<Object> packageItems;

    boolean grouped;
}
