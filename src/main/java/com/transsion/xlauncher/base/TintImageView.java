/*
 * An ImageView that keeps one tint colour state list and applies it to every drawable it shows.
 * The tint comes either from the first entry of ResourceIds.tintImageViewAttrs in XML or from
 * setImageTint. setImageDrawable tints each new drawable before handing it to ImageView.
 */
package com.transsion.xlauncher.base;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.annotation.ColorInt;
import androidx.annotation.Nullable;
import androidx.core.graphics.drawable.DrawableCompat;

import app.resources.ResourceIds;

public class TintImageView extends ImageView {
    /**
     * Current tint; null means drawables are shown untinted.
     */
    protected ColorStateList imageTint;

    public TintImageView(Context context) {
        this(context, (AttributeSet) null);
    }

    public TintImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TintImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Index 0 of the styled attributes holds the tint. It is applied only if it is set, and
        // the TypedArray is always recycled.
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                ResourceIds.tintImageViewAttrs, defStyle, 0);
        if (a.hasValue(0)) {
            imageTint = a.getColorStateList(0);
            applyTint();
        }
        a.recycle();
    }

    /**
     * Does nothing when the same list object is passed again. Otherwise it uses the platform image
     * tint list instead of tinting the drawable itself.
     */
    public void setImageTint(ColorStateList tint) {
        if (tint != imageTint) {
            imageTint = tint;
            setImageTintList(tint);
        }
    }

    public void setImageTint(@ColorInt int list) {
        imageTint = ColorStateList.valueOf(list);
        applyTint();
    }

    /**
     * Sets the current drawable again so the stored tint also reaches an image that was set before
     * the tint was known.
     */
    private void applyTint() {
        Drawable drawable = getDrawable();
        ColorStateList tint = imageTint;
        if (tint != null && drawable != null) {
            drawable = drawable.mutate();
            DrawableCompat.setTintList(drawable, tint);
            super.setImageDrawable(drawable);
        } else {
            super.setImageDrawable(drawable);
        }
    }

    @Override
    public void setImageDrawable(@Nullable Drawable drawable) {
        ColorStateList tint = imageTint;
        if (tint != null && drawable != null) {
            // mutate gives this view its own drawable state, so the tint does not spread to other
            // users of the same resource drawable.
            drawable = drawable.mutate();
            DrawableCompat.setTintList(drawable, tint);
            super.setImageDrawable(drawable);
        } else {
            super.setImageDrawable(drawable);
        }
    }
}
