/*
 * A preference row that shows its chosen option's title in the row summary and opens a popup menu
 * of all titles when clicked. setSelectedKey and an accepted menu click both copy the option title
 * into displayValue, which onBindViewHolder writes to the summary view. Views are tracked through
 * weak references refreshed on each bind; the popup anchors to anchorView, else the summary view,
 * and the click reports unhandled if both are gone.
 */
package com.transsion.xlauncher.library.settingbase;

import android.text.TextUtils;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.transsion.xlauncher.library.widget.PopMenuHelper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class PopupChoicePreference extends PreferenceItem implements PopupMenu.OnMenuItemClickListener {
    protected OnOptionSelectedListener selectListener;
    protected SparseArray<String> options;//the value is key's title
    protected int selectedKey;
    protected PopMenuHelper.PopMenuWrapper popupList;
    /**
     * Summary text; it is set directly, by setSelectedKey, or by an accepted menu click, so after
     * setDisplayValue it can differ from selectedKey's title.
     */
    private String displayValue;
    private WeakReference<View> valueViewRef;
    private WeakReference<View> anchorViewRef;

    public interface OnOptionSelectedListener {

        /**
         * option selected
         *
         * @param preference
         * @param key
         * @return return true if you want to select this, false otherwise
         */
        boolean onOptionSelected(PopupChoicePreference preference, int key);
    }

    public int getSelectedKey() {
        return selectedKey;
    }

    public void setOptions(SparseArray<String> options) {
        this.options = options;
    }

    public void setSelectListener(OnOptionSelectedListener listener) {
        selectListener = listener;
    }

    public void setDisplayValue(String value) {
        this.displayValue = value;
    }

    /**
     * displayValue follows the key only if options are already set and contain it, so call
     * setOptions first: options {1:"On"} then setSelectedKey(1) shows "On".
     */
    public void setSelectedKey(int key) {
        selectedKey = key;
        if (options != null && options.indexOfKey(selectedKey) >= 0) {
            displayValue = options.get(selectedKey);
        }
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Titles are all the menu holds, so the key is recovered by looking up the clicked item's
        // title.
        int position = options.indexOfValue(item.getTitle().toString());
        int key = options.keyAt(position);
        // The shown text and selectedKey change only when the listener accepts the option.
        if (selectListener != null && selectListener.onOptionSelected(this, key)) {
            // The summary view itself is refreshed on the next bind, not here.
            displayValue = options.get(key);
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
        TextView anchor = viewHolder.summaryView;
        // The weak reference is replaced only when a different summary view is bound.
        if (valueViewRef == null || valueViewRef.get() != anchor) {
            valueViewRef = new WeakReference<View>(anchor);
        }
        View anchor1 = viewHolder.anchorView;
        if (anchorViewRef == null || anchorViewRef.get() != anchor1) {
            anchorViewRef = new WeakReference<View>(anchor1);
        }
        /* Display Value should set in summaryTV is more reasonable. */
        if (!TextUtils.isEmpty(displayValue)) {
            // An empty displayValue leaves the summary text as it was.
            viewHolder.summaryView.setText(displayValue);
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
        // Only options are needed at this point; missing views are checked below.
        if (options == null) {
            return false;
        }
        if (popupList != null) {
            popupList.dismiss();
        }
        ArrayList<String> showItemArray = new ArrayList<>();
        for (int i = 0; i < options.size(); i++) {
            showItemArray.add(options.valueAt(i));
        }
        // If no bind has happened, anchorViewRef is null, no popup appears, and the click still
        // returns true.
        if (null != anchorViewRef) {
            View anchorView = anchorViewRef.get();
            View ancherViewTmp = null;
            if (null != valueViewRef) {
                ancherViewTmp = valueViewRef.get();
            }
            // Both views collected means there is nothing to anchor the popup to.
            if (anchorView == null && ancherViewTmp == null) {
                return false;
            }
            popupList = PopMenuHelper.createMenu(anchorView != null ? anchorView : ancherViewTmp, showItemArray, this);
            popupList.show();
        }
        return true;
    }
}
