/*
 * A RecyclerView holder that caches child view lookups by id and offers a chainable setter for
 * checkable views. Both divider hooks return false here, so a row shows no dividers unless a
 * subclass overrides them.
 */
package com.transsion.xlauncher.library.settingbase;

import android.util.SparseArray;
import android.view.View;
import android.widget.CheckedTextView;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashSet;

public class SettingViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> viewCache = new SparseArray<>();
    public View itemRoot;

    public SettingViewHolder(View itemView) {
        super(itemView);
        new LinkedHashSet<>();
        new LinkedHashSet<>();
        this.itemRoot = itemView;
    }

    /**
     * The first lookup of an id searches itemRoot and caches the result; a null result reads as a
     * miss, so it is searched again next time.
     */
    public <T extends View> T findView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = itemRoot.findViewById(id);
            viewCache.put(id, view);
        }
        // The cast is unchecked, so asking for the wrong type fails with ClassCastException where
        // the caller assigns it.
        return (T) view;
    }

    public boolean showTopDivider() {
        return false;
    }

    public boolean showBottomDivider() {
        return false;
    }

    public SettingViewHolder setChecked(int id, boolean isChecked) {
        View v = findView(id);
        // A missing id, or a view that is neither a CompoundButton nor a CheckedTextView, is
        // skipped without error; returning this allows chained calls.
        if (v instanceof CompoundButton) {
            ((CompoundButton) v).setChecked(isChecked);
        } else if (v instanceof CheckedTextView) {
            ((CheckedTextView) v).setChecked(isChecked);
        }
        return this;
    }
}
