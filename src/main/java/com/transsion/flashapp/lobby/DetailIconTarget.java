/*
 * Glide bitmap target that wraps each loaded bitmap in a rounded-corner drawable and shows it in
 * the detail screen's icon view.
 */
package com.transsion.flashapp.lobby;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

//Icon设置圆角
class DetailIconTarget extends BitmapImageViewTarget {
    final FlashAppDetailActivity detailActivity;

    DetailIconTarget(FlashAppDetailActivity detailActivity ,ImageView view) {
        super(view);
        this.detailActivity = detailActivity;
    }

    @Override
    protected void setResource(Bitmap resource) {
        RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(detailActivity.getResources(), resource);
        // The corner radius of 15 is in the bitmap's pixels, so the visible rounding grows or
        // shrinks with how far the view scales the image.
        roundDrawable.setCornerRadius(15.0f);
        // The result is set on the activity's iv_icon field, not through the base class, so it
        // shows only in iv_icon whatever view the constructor received.
        detailActivity.iv_icon.setImageDrawable(roundDrawable);
    }
}
