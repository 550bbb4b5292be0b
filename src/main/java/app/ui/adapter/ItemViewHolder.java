/*
 * RecyclerView holder that caches child views by id and offers chainable setters for click
 * listeners, text and visibility, so bind code looks up each id only once per holder.
 */
package app.ui.adapter;

import android.content.Context;
import android.text.SpannableString;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder  {

    /**
     * Keyed by view id. When an id is not found, null is stored, so that id is searched for again
     * on each call.
     */
    private SparseArray<View> viewCache = new SparseArray<>();

    public ItemViewHolder(Context context, @NonNull View view) {
        super(view);
    }

    public static ItemViewHolder create(Context context, @NonNull View view) {
        return new ItemViewHolder(context, view);
    }

    public <T extends View> T findView(int id) {
        View view = viewCache.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            viewCache.put(id, view);
        }
        // The cast is unchecked, so asking for the wrong view type fails with a ClassCastException
        // where the caller assigns the result.
        return (T) view;
    }

    public ItemViewHolder setOnClick(int id, View.OnClickListener listener) {
        View view = findView(id);
        // If the id is absent from the item view, findView returns null and this line throws a
        // NullPointerException.
        view.setOnClickListener(listener);
        return this;
    }

    public ItemViewHolder setText(int id, SpannableString text) {
        TextView view = findView(id);
        view.setText(text);
        return this;
    }

    public ItemViewHolder setVisible(int id, boolean visible) {
        View view = findView(id);
        // A hidden view uses GONE, so it takes no space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }
}
