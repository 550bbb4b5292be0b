/*
 * Settings row with an on/off switch. The checked flag lives on the item, and each bind pushes it
 * to the view found under widgetId, after the base bind has finished. setChecked only stores the
 * flag, while setCheckedInView also updates the CompoundButtons of a row that is already shown.
 */
package com.transsion.xlauncher.library.settingbase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import com.transsion.xlauncher.library.settingbase.PreferenceAdapter.PreferenceViewHolder;

public class SwitchPreferenceItem extends PreferenceItem {
    public boolean checked;
    
    /**
     * Every CompoundButton under the root gets the same state, and other leaf views are ignored.
     */
    private void setCheckedRecursive(View root, boolean checked) {
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            for (int i=0, count = group.getChildCount(); i<count; i++) {
                setCheckedRecursive(group.getChildAt(i),checked);
            }
        } else if (root != null && root instanceof CompoundButton) {
            ((CompoundButton)root).setChecked(checked);
        }
    }

    public void setCheckedInView(View v 
        ,boolean checked) {
        this.checked = checked;
        // With a null view or a widgetId of 0, only the field changes.
        if (v != null && widgetId != 0) {
            View squareView = v.findViewById(widgetId);
            if (squareView != null) {
                setCheckedRecursive(squareView, checked);
            }
        }
    }

    /** set switch state */
    public void setChecked(boolean checked) {
        // No view is touched here, so the change appears at the next bind.
        this.checked = checked;
    }
    
    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        // Super runs first, so its enabled pass is already done when the checked state is applied.
        super.onBindViewHolder(holder);
        if (widgetId != 0) {
            holder.setChecked(widgetId, checked);
            if (holder.unreadBadge != null){
                // INVISIBLE, not GONE, keeps the badge's space, so the row layout does not shift
                // when the state toggles.
                holder.unreadBadge.setVisibility( checked ? View.VISIBLE:View.INVISIBLE );
            }
        }
    }
}
