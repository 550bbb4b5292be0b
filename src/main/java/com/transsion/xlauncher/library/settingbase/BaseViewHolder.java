/*
 * A RecyclerView holder that keeps its root view and caches child views by id, so repeated lookups
 * skip walking the view tree.
 */
package com.transsion.xlauncher.library.settingbase;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashSet;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    public View rootView;

    public BaseViewHolder(View view) {
        super(view);
        new LinkedHashSet();
        new LinkedHashSet();
        this.rootView = view;
    }

    // Looks up a child view once and caches it by id
    public <T extends View> T findView(int i) {
        // A stored null reads back as null, so an id that is not found is searched for again on
        // every call.
        T t = (T) this.views.get(i);
        if (t != null) {
            return t;
        }
        T t2 = (T) this.rootView.findViewById(i);
        this.views.put(i, t2);
        return t2;
    }

    /**
     * DividerItemDecoration reads this to decide which rows get a divider. Here it always returns
     * false.
     */
    public boolean showsDivider() {
        return false;
    }
}
