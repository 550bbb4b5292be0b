/*
 * A settings row that shows the label of its selected key in a widget text view. A click opens a
 * popup listing every label in ascending key order. Picking an entry maps its title back to a key
 * and asks the OnValueSelectedListener, and the key changes only if that returns true. The text
 * and anchor views are held weakly and refreshed on bind. Any open popup is dismissed on destroy
 * and before a new one opens.
 */
package com.transsion.xlauncher.library.settingbase;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.transsion.itel.launcher.R;
import com.transsion.xlauncher.library.widget.PopupMenuHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class MenuPreference extends BaseSettingItem implements PopupMenu.OnMenuItemClickListener {
    protected OnValueSelectedListener listener;
    protected PopupMenuHelper.PopupMenuWrapper popup;
    protected int selectedKey;
    protected SparseArray<String> values;
    private WeakReference<View> textViewRef;
    private WeakReference<View> itemViewRef;

    public interface OnValueSelectedListener {
        boolean onValueSelected(MenuPreference menuPreference, int i);
    }

    /**
     * These tell the base item which widget layout to add, and give the id onBindViewHolder uses
     * to find the text view.
     */
    public MenuPreference() {
        this.widgetResId = R.layout.preference_item_menu;
        this.widgetId = R.id.widget_menu;
    }

    public int getSelectedKey() {
        return this.selectedKey;
    }

    /**
     * Keys are the stored choices and values are the labels shown. SparseArray keeps keys in
     * ascending order, so the popup lists labels in that order.
     */
    public void setValues(@NonNull SparseArray<String> sparseArray) {
        this.values = sparseArray;
    }

    public void setSelectedKey(int i) {
        this.selectedKey = i;
    }

    @Override
    public void onBindViewHolder(PreferenceAdapter.PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        TextView textView = preferenceViewHolder.findView(this.widgetId);
        if (this.textViewRef == null || this.textViewRef.get() != textView) {
            this.textViewRef = new WeakReference<>(textView);
        }
        View view = preferenceViewHolder.anchorView;
        if (this.itemViewRef == null || this.itemViewRef.get() != view) {
            this.itemViewRef = new WeakReference<>(view);
        }
        // The label is set only when the selected key is present in values. Otherwise the text
        // view keeps whatever text it already had.
        if (this.values != null && this.values.indexOfKey(this.selectedKey) >= 0) {
            textView.setText(this.values.get(this.selectedKey));
        }
        if (!TextUtils.isEmpty(null)) {
            textView.setText(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PopupMenuHelper.PopupMenuWrapper popupMenuWrapper = this.popup;
        if (popupMenuWrapper != null) {
            popupMenuWrapper.dismiss();
        }
    }

    @Override
    public boolean onItemClick() {
        super.onItemClick();
        // A collected or never-bound text view makes the click fall through with false, which lets
        // the fragment try the item's intent.
        if (this.textViewRef == null || this.textViewRef.get() == null || this.values == null) {
            return false;
        }
        View view = this.textViewRef.get();
        if (this.popup != null) {
            this.popup.dismiss();
        }
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < this.values.size(); i++) {
            arrayList.add(this.values.valueAt(i));
        }
        // If itemViewRef was never set, no popup opens, but the click still counts as handled.
        if (this.itemViewRef != null) {
            View anchorView = this.itemViewRef.get();
            if (anchorView == null) {
                anchorView = view;
            }
            this.popup = PopupMenuHelper.createMenu(anchorView, arrayList, this);
            this.popup.show();
        }
        return true;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int indexOfValue = this.values.indexOfValue(menuItem.getTitle().toString());
        int keyAt = this.values.keyAt(indexOfValue);
        // The row's text does not change here. The new label appears the next time the item is
        // bound.
        if (this.listener != null && this.listener.onValueSelected(this, keyAt)) {
            this.selectedKey = keyAt;
        }
        if (this.popup != null) {
            this.popup.dismiss();
            return true;
        }
        return true;
    }
}
