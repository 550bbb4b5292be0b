package com.transsion.theme.diy.ui;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;

/**
 * The store lists' item animator: items are added, moved and removed with the default
 * animations, but a changed item is redrawn in place instead of cross-faded, so covers don't
 * flicker while a download's progress updates them.
 */
public class ThemeItemAnimator extends DefaultItemAnimator {

    public ThemeItemAnimator() {
        setSupportsChangeAnimations(false);
    }

    @Override
    public boolean canReuseUpdatedViewHolder(RecyclerView.ViewHolder viewHolder) {
        return true;
    }
}
