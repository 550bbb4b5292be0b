/*
 * Glide target that shows a loaded bitmap in a MoreFlashAppViewHolder's icon with rounded corners.
 */
package com.transsion.flashapp.lobby.adapter;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

class RoundedBitmapTarget extends BitmapImageViewTarget {

    final MoreFlashAppAdapter.MoreFlashAppViewHolder holder;

    RoundedBitmapTarget(MoreFlashAppAdapter.MoreFlashAppViewHolder holder, ImageView mImageView) {
        super(mImageView);
        this.holder = holder;
    }

    @Override
    protected void setResource(Bitmap resource) {
        RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(holder.icon.getContext().getResources(), resource);
        // setCornerRadius takes pixels, so the rounding stays 15 px on every screen density.
        circularBitmapDrawable.setCornerRadius(15);
        holder.icon.setImageDrawable(circularBitmapDrawable);
    }

}
