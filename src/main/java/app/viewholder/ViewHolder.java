/*
 * RecyclerView holder that caches findViewById results by id in a SparseArray, so repeated lookups
 * on a bound item skip the view-tree search.
 */
package app.viewholder;

import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.LinkedHashSet;

public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> viewCache = new SparseArray();
    public View rootView = null;

    public ViewHolder(View view) {
        super(view);
        new LinkedHashSet();
        new LinkedHashSet();
        this.rootView = view;
    }

    public <T extends View> T findView(int viewId) {
        View view = this.viewCache.get(viewId);
        // A lookup that found nothing stores null, which reads as a miss next time, so the tree is
        // searched again.
        if (view == null) {
            view = this.rootView.findViewById(viewId);
            this.viewCache.put(viewId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with a ClassCastException at the
        // caller's assignment.
        return (T) view;
    }
}
