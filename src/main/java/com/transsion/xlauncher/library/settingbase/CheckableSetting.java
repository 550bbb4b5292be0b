/*
 * Keeps a checked flag for a setting item and pushes it into the item's widget views.
 * setChecked(View, boolean) finds the view with widgetId and checks every CompoundButton beneath
 * it. onBindViewHolder copies the flag into a CompoundButton or CheckedTextView on each bind and
 * shows the unread badge only while checked.
 */
package com.transsion.xlauncher.library.settingbase;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class CheckableSetting extends BaseSettingItem {

    /**
     * Source of truth for bound views; setChecked(boolean) only updates this flag, so the views
     * change on the next bind.
     */
    public boolean checked;

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    /**
     * Walks the view tree below parentView and sets every CompoundButton it finds.
     */
    private void setViewsChecked(@NonNull View parentView, final boolean checked) {
        // Recursing into every child reaches buttons nested at any depth below the widget, not
        // just its direct children.
        if (parentView instanceof ViewGroup) {
            ViewGroup parentGroup = (ViewGroup) parentView;
            int count = parentGroup.getChildCount();

            for (int i = 0; i < count; i++) {
                setViewsChecked(parentGroup.getChildAt(i), checked);
            }
        } else if (parentView != null){
            if (parentView instanceof CompoundButton) {
                ((CompoundButton) parentView).setChecked(checked);
            }
        }
    }

    public void setChecked(@Nullable View parentView, boolean checked) {
        this.checked = checked;
        // With widgetId 0 the lookup is skipped but the flag is still stored.
        if (parentView != null && widgetId != 0) {
            View view = parentView.findViewById(widgetId);
            if (view != null) {
                setViewsChecked(view, checked);
            }
        }
    }

    @Override
    public void onBindViewHolder(final PreferenceAdapter.PreferenceViewHolder viewHolder) {
        super.onBindViewHolder(viewHolder);
        if (widgetId != 0) {
            // The flag is read once, so the widget and the badge below reflect the same value for
            // this bind.
            final boolean sChecked = checked;
            View view = viewHolder.findView(widgetId);
            if (view instanceof CompoundButton) {
               ((CompoundButton) view).setChecked(sChecked);
            } else if (view instanceof CheckedTextView) {
                ((CheckedTextView) view).setChecked(sChecked);
            }
            // INVISIBLE rather than GONE keeps the badge's layout space while the item is
            // unchecked.
            if (viewHolder.unreadBadge != null) {
                viewHolder.unreadBadge.setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
            }
        }
    }
}
