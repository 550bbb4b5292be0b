package com.android.launcher3.allapps;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the all-apps list: an app icon, a section header, a game or an empty state.
 */
public class AppViewHolder extends RecyclerView.ViewHolder {

    public AppViewHolder(View itemView) {
        super(itemView);
    }
}
