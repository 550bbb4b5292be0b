/*
 * Backs the RecyclerView of icon shapes: each row shows one drawable from a private copy of the
 * list, and every row sends clicks to the listener passed in. Each holder stores itself as its
 * item view's tag and remembers its drawable. That lets updateOutlineScale go from a view back to
 * its holder, and act only on the row whose drawable is the very corner-shape instance held by
 * IconStyleManager.
 */
package com.transsion.xlauncher.iconstyle;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;

import java.util.ArrayList;

/**
 * Adapter for the icon shape picker. Each row shows one drawable, and the row at selectedIndex,
 * which the shape view keeps at the picked shape, is handed to the shape view on every bind.
 */
public class IconShapeListAdapter extends RecyclerView.Adapter
{
    private ArrayList<Drawable> drawables = new ArrayList<>();
    private View.OnClickListener clickListener;
    int selectedIndex;
    private IconShapeView shapeView;

    private IconStyleManager styleManager;

    public IconShapeListAdapter(Context context, ArrayList<Drawable> drawables, int selectedIndex, View.OnClickListener clickListener, IconShapeView shapeView)
    {
        this.styleManager = IconStyleManager.getInstance();
        // A new list is made, so later changes to the caller's list do not change item count or
        // positions; the drawables themselves are shared.
        this.drawables = new ArrayList<>(drawables);
        this.selectedIndex = selectedIndex;
        this.clickListener = clickListener;
        this.shapeView = shapeView;
    }

    public class IconShapeViewHolder extends RecyclerView.ViewHolder
    {
        ImageView iconImage;
        private Drawable drawable;

        public IconShapeViewHolder(@NonNull View itemView)
        {
            super(itemView);
            this.iconImage = (ImageView) itemView.findViewById(R.id.style_shape_icon);
            // One listener serves every row, and it can read the holder back from the tag set on
            // the next line.
            itemView.setOnClickListener(clickListener);
            itemView.setTag(this);
        }

        public void setDrawable(Drawable drawable)
        {
            this.drawable = drawable;
        }
    }

    /**
     * Sets the outline radius of the selected corner-shape row to scale; a null or untagged view,
     * any other shape, or an unselected row is left as is.
     */
    public void updateOutlineScale(View groupView, float scale)
    {
        if (groupView == null)
        {
            return;
        }

        IconShapeViewHolder viewHolder = (IconShapeViewHolder) groupView.getTag();
        // Compares by reference, so this matches only while the row holds the same
        // GradientDrawable object that IconStyleManager returns.
        boolean isCorner = viewHolder != null && viewHolder.drawable != null
                && viewHolder.drawable == styleManager.getCornerShape();
        if (isCorner)
        {
            View itemView = viewHolder.itemView;
            if (itemView == null || itemView == null)
            {
                return;
            }

            if (itemView instanceof IconOutLineView && itemView.isSelected())
            {
                ((IconOutLineView)itemView).setRadiusProgress(scale);
            }
        }
    }

    @Override
    public int getItemCount()
    {
        return this.drawables.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        if (holder instanceof IconShapeViewHolder)
        {
            // Guards the list lookup below against a position outside the copied list.
            if (drawables.size() <= 0 || position < 0 || position >= drawables.size())
            {
                return;
            }

            Drawable drawable = this.drawables.get(position);
            IconShapeViewHolder viewHolder = (IconShapeViewHolder) holder;

            // Stored for updateOutlineScale's identity check against the corner shape.
            viewHolder.setDrawable(drawable);
            viewHolder.iconImage.setImageDrawable(drawable);

            // The picked row is marked on every bind. A recycled view bound to any other position
            // drops the selected state it may carry.
            if (this.selectedIndex == position)
            {
                shapeView.selectHolder(viewHolder);
            }
            else
            {
                viewHolder.itemView.setSelected(false);
            }
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.icon_shape_list_item, parent, false);
        return new IconShapeViewHolder(view);
    }
}
