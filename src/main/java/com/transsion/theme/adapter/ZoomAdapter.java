/*
 * Shows a list of image URLs as cover cells, with an optional fixed size set through setCoverSize.
 * Each bind loads the URL at that position into the cell's cover image through the base class
 * callback. Tapping any cell closes the host screen when the context is an Activity.
 */
package com.transsion.theme.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.itel.launcher.R;
import com.transsion.theme.blur.ImageLoader;
import com.transsion.theme.common.ThemeCoverView;

public class ZoomAdapter extends BaseThemeAdapter<String> {
    /**
     * Both stay 0 until setCoverSize is called, and while either is 0 the cover keeps the size
     * from its layout.
     */
    private int coverWidth;
    private int coverHeight;

    public ZoomAdapter(Context context, ImageLoader imageLoader) {
        super(context, imageLoader);
    }

    @Override
    protected int getCount() {
        return items.size();
    }

    @Override
    protected void bindItem(@NonNull RecyclerView.ViewHolder itemHolder, int position) {
        ZoomHolder holder = (ZoomHolder) itemHolder;
        // The size is applied only when both values are positive, so a call like setCoverSize(300,
        // 0) leaves the layout size unchanged.
        if (coverWidth > 0 && coverHeight > 0) {
            holder.coverView.setCoverWidth(coverWidth);
            holder.coverView.setCoverHeight(coverHeight);
        }
        callback.loadUrlData(items.get(position), holder.coverView.getmCoverImageView());
    }

    @Override
    protected RecyclerView.ViewHolder createItem(@NonNull ViewGroup parent, int viewType) {
        return new ZoomHolder(LayoutInflater.from(context).inflate(R.layout
                .zoom_item_cell, parent, false));
    }

    /**
     * Stores the size for later binds without rebinding, so cells already on screen keep their old
     * size until they are bound again.
     */
    public void setCoverSize(int coverWidth, int coverHeight) {
        this.coverWidth = coverWidth;
        this.coverHeight = coverHeight;
    }

    private class ZoomHolder extends RecyclerView.ViewHolder {
        public ThemeCoverView coverView;

        public ZoomHolder(@NonNull View itemView) {
            super(itemView);
            coverView = itemView.findViewById(R.id.item_cover);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any tap closes the hosting Activity and does nothing for other context
                    // types, and the tapped position is never read.
                    if (context instanceof Activity) {
                        ((Activity) context).finish();
                    }
                }
            });
        }
    }
}
