/*
 * A preference row that shows the chosen option's title in a text view from its menu widget layout
 * and opens a popup menu of all option titles when clicked. Options map int keys to titles; a
 * clicked menu item is mapped back to its key, and the listener decides whether it becomes
 * selectedKey. The row views are held weakly and refreshed on each bind, so the popup anchors to
 * whatever views are bound now. onBindViewHolder must run before onItemClick can show a menu.
 */
package com.transsion.xlauncher.library.settingbase;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import app.resources2.LayoutIds;
import app.resources2.ViewIds;

import com.transsion.xlauncher.library.widget.PopMenuHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MenuChoicePreference extends PreferenceItem implements PopupMenu.OnMenuItemClickListener {
    protected OnMenuOptionSelectedListener selectListener;
    protected SparseArray<String> options;//the value is key's title
    protected int selectedKey;
    protected PopMenuHelper.PopMenuWrapper popupList;
    private String displayValue;
    /**
     * Held weakly so a recycled row view can still be garbage-collected; either reference may read
     * as null later.
     */
    private WeakReference<View> valueViewRef;
    private WeakReference<View> anchorViewRef;

    public MenuChoicePreference() {
        // widgetId names the widget text view that displays the selection and anchors the
        // popup.
        widgetResId = LayoutIds.preference_item_menu;
        widgetId = ViewIds.widget_menu;
    }

    public interface OnMenuOptionSelectedListener {

        /**
         * option selected
         *
         * @param preference
         * @param key
         * @return return true if you want to select this, false otherwise
         */
        boolean onOptionSelected(MenuChoicePreference preference, int key);
    }

    public int getSelectedKey() {
        return selectedKey;
    }

    public void setOptions(SparseArray<String> options) {
        this.options = options;
    }

    /**
     * Array indices become the keys, so {"Low","High"} gives 0 -> "Low" and 1 -> "High"; any
     * earlier options are replaced.
     */
    public void setOptions(String[] options) {
        this.options = new SparseArray<String>(options.length);
        for (int i = 0; i < options.length; i++) {
            this.options.put(i, options[i]);
        }
    }

    public void setSelectListener(OnMenuOptionSelectedListener listener) {
        selectListener = listener;
    }

    /**
     * The key is stored unchecked; a key missing from options leaves the widget text unchanged on
     * the next bind.
     */
    public void setSelectedKey(int key) {
        selectedKey = key;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // The menu is built from titles alone, so the clicked item is matched back to its key
        // through its title text.
        int position = options.indexOfValue(item.getTitle().toString());
        int key = options.keyAt(position);
        // The selection changes only when a listener exists and returns true; otherwise the click
        // just dismisses the popup. The widget text updates on the next bind.
        if (selectListener != null && selectListener.onOptionSelected(this, key)) {
            selectedKey = key;
        }
        if (popupList != null) {
            popupList.dismiss();
        }
        return true;
    }

    @Override
    public void onBindViewHolder(PreferenceAdapter.PreferenceViewHolder viewHolder) {
        super.onBindViewHolder(viewHolder);
        TextView anchor = (TextView) viewHolder.findView(widgetId);
        // The weak reference is rebuilt only when a different view is bound, so repeated binds of
        // the same row reuse it.
        if (valueViewRef == null || valueViewRef.get() != anchor) {
            valueViewRef = new WeakReference<View>(anchor);
        }
        View anchor1 = viewHolder.anchorView;
        if (anchorViewRef == null || anchorViewRef.get() != anchor1) {
            anchorViewRef = new WeakReference<View>(anchor1);
        }
        // The selected option's title is written first; a non-empty displayValue then overrides
        // it.
        if (options != null && options.indexOfKey(selectedKey) >= 0) {
            anchor.setText(options.get(selectedKey));
        }
        /* Display Value should set in summaryTV is more reasonable. */
        if (!TextUtils.isEmpty(displayValue)) {
            anchor.setText(displayValue);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (popupList != null) {
            popupList.dismiss();
        }
    }

    @Override
    public boolean onItemClick() {
        super.onItemClick();
        // With no bound value view or no options there is nothing to anchor or list, so the click
        // is reported unhandled.
        if (valueViewRef == null || valueViewRef.get() == null || options == null) {
            return false;
        }
        View anchor = valueViewRef.get();
        // Any popup still showing is dismissed so only one menu is open at a time.
        if (popupList != null) {
            popupList.dismiss();
        }
        ArrayList<String> showItemArray = new ArrayList<>();
        // Menu items follow SparseArray index order, which is ascending key order.
        for (int i = 0; i < options.size(); i++) {
            showItemArray.add(options.valueAt(i));
        }
        if (null != anchorViewRef) {
            View anchorView = anchorViewRef.get();
            // The holder's anchorView is preferred; the value text view is the fallback once that
            // has been collected.
            popupList = PopMenuHelper.createMenu(anchorView != null ? anchorView : anchor, showItemArray, this);
            popupList.show();
        }
        return true;
    }
}
