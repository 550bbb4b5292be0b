package shared.launcher.common.ui.recycler.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Holder of one BaseHistoryAdapter row; looked-up child views are kept by id.
 */
public class AdapterViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> views = new SparseArray<>();

    public AdapterViewHolder(@NonNull View itemView) {
        super(itemView);
    }

    public View getView(int id) {
        View view = views.get(id);
        if (view == null) {
            view = itemView.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public void setText(int id, CharSequence text) {
        TextView textView = (TextView) getView(id);
        if (textView != null) {
            textView.setText(text);
        }
    }

    public void setImageResource(int id, int resId) {
        ImageView imageView = (ImageView) getView(id);
        if (imageView != null) {
            imageView.setImageResource(resId);
        }
    }
}
