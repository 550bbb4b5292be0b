/*
 * Glide target for RecentFlashAppAdapter icons that shows each loaded bitmap with rounded corners
 * of radius 15 pixels instead of the square image. It draws into the holder's icon view, the same
 * view bind hands to the base target.
 */
package com.transsion.flashapp.lobby.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

class RoundedIconTarget extends BitmapImageViewTarget {
    final RecentFlashAppAdapter.RecentViewHolder recentHolder;

    RoundedIconTarget(RecentFlashAppAdapter.RecentViewHolder recentHolder, ImageView image) {
        super(image);
        this.recentHolder = recentHolder;
    }

    @Override
    protected void setResource(Bitmap resource) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(recentHolder.icon.getContext()
                .getResources(), resource);
        drawable.setCornerRadius(15);
        recentHolder.icon.setImageDrawable(drawable);
    }
}
