/*
 * A ViewHolder that caches child views by id in a SparseArray, so repeated lookups during binding
 * skip findViewById. setText builds on getView and returns the holder for chaining.
 */
package ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class CommonViewHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views = new SparseArray<>();


    public CommonViewHolder(Context context, View itemView) {
        super(itemView);
    }


    public static CommonViewHolder create(Context context, View view) {
        return new CommonViewHolder(context, view);
    }


    /**
     * The cast is unchecked. A missing child is cached as null and searched again on the next
     * call, because a null entry triggers the lookup.
     */
    public <T extends View> T getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return (T) view;
    }


    public CommonViewHolder setText(int viewId, String value) {
        TextView view = getView(viewId);
        view.setText(value);
        return this;
    }
}
