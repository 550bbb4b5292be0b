/*
 * Glide bitmap target that turns each loaded bitmap into a circular drawable and shows it in the
 * personal center's avatar view.
 */
package com.transsion.flashapp.lobby;

import android.graphics.Bitmap;
import android.widget.ImageView;

import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import com.bumptech.glide.request.target.BitmapImageViewTarget;

//Avatar设置圆角
 class PersonalCenterAvatarTarget extends BitmapImageViewTarget {
    final FlashAppPersonalCenterActivity personalCenterActivity;
     PersonalCenterAvatarTarget(FlashAppPersonalCenterActivity personalCenterActivity, ImageView view) {
        super(view);
        this.personalCenterActivity = personalCenterActivity;
    }
    @Override
    protected void setResource(Bitmap resource) {
        RoundedBitmapDrawable roundDrawable = RoundedBitmapDrawableFactory.create(personalCenterActivity.getResources(), resource);
        // Circular mode uses half the bitmap's shorter side as the radius, so a non-square image
        // loses part of its longer edges.
        roundDrawable.setCircular(true);
        // The drawable goes to the activity's avatarView field, not to the view handed to the
        // constructor, which only the base class keeps.
        personalCenterActivity.avatarView.setImageDrawable(roundDrawable);
    }
}
