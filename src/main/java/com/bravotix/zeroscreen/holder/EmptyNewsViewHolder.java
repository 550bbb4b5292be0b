/*
 * Placeholder row for an empty news list; bindValues only chooses its background by position.
 */
package com.bravotix.zeroscreen.holder;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bravotix.zeroscreen.util.ZLog;
import com.transsion.itel.launcher.R;

/**
 * empty item holder
 */
public class EmptyNewsViewHolder extends RecyclerView.ViewHolder {

    private final ImageView mImageView;

    public EmptyNewsViewHolder(View itemView) {
        super(itemView);
        mImageView = itemView.findViewById(R.id.iv_empty_news);
    }

    public void bindValues(int position) {
        ZLog.d("NewsCardViewItem", "position: " + position);
        // The item at position 2 gets the bottom card background; every other position gets the
        // plain one.
        if (position == 2) {
            itemView.setBackgroundResource(R.drawable.zs_news_card_bg_bottom);
        } else {
            itemView.setBackgroundResource(R.drawable.app_use_bg);
        }
    }
}
