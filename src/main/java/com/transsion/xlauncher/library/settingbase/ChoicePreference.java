/*
 * A settings row that lets the user pick one value from a key-to-label map through a popup menu.
 * Binding records the summary and anchor views weakly and shows the selected label. A click builds
 * the popup from the labels in ascending key order, anchored on the row. Picking an entry maps its
 * title back to a key, stores the label, and asks the listener whether to accept the key. Any open
 * popup is dismissed on destroy and before a new one opens.
 */
package com.transsion.xlauncher.library.settingbase;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;

import com.transsion.xlauncher.library.widget.PopupMenuHelper;
import com.transsion.xlauncher.setting.GestureSettingsFragment;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ChoicePreference extends BaseSettingItem implements PopupMenu.OnMenuItemClickListener {
    protected ChoiceListener listener;
    protected PopupMenuHelper.PopupMenuWrapper popup;
    /**
     * setSelectedKey keeps selectedKey and selectedText together. setSelectedText, however, can
     * change the label without touching the key.
     */
    protected int selectedKey;
    private String selectedText;
    protected SparseArray<String> values;
    /**
     * Weak references keep a recycled row view from being held alive. Each is replaced on bind
     * only when the holder gives a different view.
     */
    private WeakReference<View> textViewRef;
    private WeakReference<View> itemViewRef;

    public interface ChoiceListener {
    }

    public int getSelectedKey() {
        return this.selectedKey;
    }

    public void setSelectedText(String selectedText) {
        this.selectedText = selectedText;
    }

    /**
     * The label is looked up only when the key exists in values. For example, with values {1:"A",
     * 2:"B"}, setSelectedKey(3) stores key 3 but keeps the previous label.
     */
    public void setSelectedKey(int selectedKey) {
        this.selectedKey = selectedKey;
        SparseArray<String> sparseArray = this.values;
        if (sparseArray != null && sparseArray.indexOfKey(this.selectedKey) >= 0) {
            this.selectedText = this.values.get(this.selectedKey);
        }
    }

    @Override
    public void onBindViewHolder(PreferenceAdapter.PreferenceViewHolder preferenceViewHolder) {
        super.onBindViewHolder(preferenceViewHolder);
        View view = preferenceViewHolder.summaryView;
        if (this.textViewRef == null || this.textViewRef.get() != view) {
            this.textViewRef = new WeakReference<>(view);
        }
        View anchorView = preferenceViewHolder.anchorView;
        if (this.itemViewRef == null || this.itemViewRef.get() != anchorView) {
            this.itemViewRef = new WeakReference<>(anchorView);
        }
        // An empty label leaves the summary that the base bind already set.
        if (!TextUtils.isEmpty(this.selectedText)) {
            preferenceViewHolder.summaryView.setText(this.selectedText);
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

    /**
     * Returns false when there are no values or no live view to anchor on, so the fragment can
     * fall back to the item's intent. Returns true otherwise, even if itemViewRef was never set
     * and no popup opens.
     */
    @Override
    public boolean onItemClick() {
        super.onItemClick();
        if (this.values == null) {
            return false;
        }
        PopupMenuHelper.PopupMenuWrapper popupMenuWrapper = this.popup;
        if (popupMenuWrapper != null) {
            popupMenuWrapper.dismiss();
        }
        ArrayList<String> arrayList = new ArrayList<>();
        for (int i = 0; i < this.values.size(); i++) {
            arrayList.add(this.values.valueAt(i));
        }
        View view = null;
        if (this.itemViewRef != null) {
            View anchorView = this.itemViewRef.get();
            if (this.textViewRef != null) {
                view = this.textViewRef.get();
            }
            if (anchorView == null && view == null) {
                return false;
            }
            // If the row's anchor view has been collected, the summary view serves as the anchor
            // instead.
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
        // The label changes before the listener runs. The key changes only if the listener returns
        // true.
        this.selectedText = this.values.get(keyAt);
        ChoiceListener choiceListener = this.listener;
        if (choiceListener != null && ((GestureSettingsFragment) choiceListener).onMenuItemSelected(this, keyAt)) {
            this.selectedKey = keyAt;
        }
        PopupMenuHelper.PopupMenuWrapper popupMenuWrapper = this.popup;
        if (popupMenuWrapper != null) {
            popupMenuWrapper.dismiss();
            return true;
        }
        return true;
    }
}
