/*
 * Binds a list of ColorBean entries to item views, each an outline view that holds a color pie.
 * Clicks on every item go to the listener supplied by the owning IconColorView. A position passed
 * to setSelectedPosition is highlighted through that view once, the next time that position is
 * bound.
 */
package com.transsion.xlauncher.iconstyle;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;

import i.g.x.p.color.ColorBean;
import app.util.CommonUtils;

import java.util.ArrayList;
import java.util.List;

public class ColorListAdapter extends RecyclerView.Adapter {
    private List<ColorBean> items = new ArrayList<>();
    private IconColorView colorView;
    /**
     * One-shot highlight request, where -1 means none. onBindViewHolder clears it after the first
     * highlight, so a later rebind of the same position does not highlight again.
     */
    private int selectedPosition = -1;

    public ColorListAdapter(Context context, List<ColorBean> items, @NonNull IconColorView view) {
        this.items = items;
        colorView = view;
    }

    public ColorBean getItem(int position) {
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ColorViewHolder viewHolder = (ColorViewHolder)holder;
        if (items.size() > 0 && position >= 0 && position < items.size()) {
            ColorBean item = items.get(position);
            viewHolder.colorPieView.setColor(item);
            // The bean is stored on the clickable outline view, which is the same view that gets
            // the click listener in ColorViewHolder.
            viewHolder.outlineView.setTag(item);
            if (position == selectedPosition && colorView != null) {
                colorView.highlightOutline(viewHolder.outlineView);
                selectedPosition = -1;
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = CommonUtils.inflateLayout(parent, R.layout.icon_color_list_item, parent, false);
        return new ColorViewHolder(view);
    }

    private class ColorViewHolder extends RecyclerView.ViewHolder {
        ColorPieView colorPieView;
        IconOutLineView outlineView;

        public ColorViewHolder(@NonNull View itemView) {
            super(itemView);
            // The layout's root must be an IconOutLineView, or this cast throws.
            outlineView = (IconOutLineView) itemView;
            colorPieView = outlineView.findViewById(R.id.color_pie_view);
            outlineView.setOnClickListener(colorView.getOnClickListener());
        }
    }
}
