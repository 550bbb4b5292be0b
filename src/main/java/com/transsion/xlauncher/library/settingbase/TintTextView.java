/*
 * A text view that tints its compound drawables from two colour lists read from attributes: a
 * default one and one used while disabled. The constructor and setEnabled choose between them and
 * pass the result to setDrawableTint. setDrawableTint uses the platform tint call and, if that
 * throws, tints mutated copies of the drawables directly. Setting new compound drawables marks the
 * tint as overridden, so the next setDrawableTint applies the tint again even for the same list.
 */
package com.transsion.xlauncher.library.settingbase;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TextViewCompat;

import app.launcher.common.AttrIds;

public class TintTextView extends AppCompatTextView {
    protected ColorStateList backgroundTintList;
    private ColorStateList defaultTint;
    private ColorStateList disabledTint;
    protected boolean tintOverridden;
    protected ColorStateList tintList;

    public TintTextView(Context context) {
        this(context, null);
    }

    public TintTextView(Context context, AttributeSet attributeSet) {
        this(context, attributeSet, 0);
    }

    public TintTextView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
        // Index 0 of AttrIds.pagerAttrs gives the default tint and index 1 the disabled tint.
        // Either may be missing, which leaves its field null.
        TypedArray obtainStyledAttributes = getContext().obtainStyledAttributes(attributeSet, AttrIds.pagerAttrs, i, 0);
        if (obtainStyledAttributes.hasValue(0)) {
            this.defaultTint = obtainStyledAttributes.getColorStateList(0);
        }
        if (obtainStyledAttributes.hasValue(1)) {
            this.disabledTint = obtainStyledAttributes.getColorStateList(1);
        }
        obtainStyledAttributes.recycle();
        // A disabled view uses the disabled tint when one was given and otherwise the default.
        ColorStateList colorStateList = (!isEnabled() && this.disabledTint != null) ? this.disabledTint : this.defaultTint;
        setDrawableTint(colorStateList);
    }

    // Tints mutated copies of the compound drawables manually
    private void applyDrawableTint() {
        ColorStateList colorStateList = this.tintList;
        Drawable[] drawables = TextViewCompat.getCompoundDrawablesRelative(this);
        boolean changed = false;
        for (int i = 0; i < drawables.length; i++) {
            Drawable drawable = drawables[i];
            if (drawable != null) {
                Drawable.ConstantState constantState = drawable.getConstantState();
                // A new drawable from the constant state is mutated so the tint does not reach
                // other users of the same state. Its bounds are set to the intrinsic size because
                // setCompoundDrawablesRelative keeps bounds as given.
                Drawable mutate = (constantState == null ? drawable : constantState.newDrawable()).mutate();
                mutate.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                DrawableCompat.setTintList(mutate, colorStateList);
                drawables[i] = mutate;
                changed = true;
            }
        }
        if (changed) {
            TextViewCompat.setCompoundDrawablesRelative(this, drawables[0], drawables[1], drawables[2], drawables[3]);
        }
    }

    @Override
    public void setCompoundDrawables(@Nullable Drawable left, @Nullable Drawable top, @Nullable Drawable right, @Nullable Drawable bottom) {
        super.setCompoundDrawables(left, top, right, bottom);
        this.tintOverridden = true;
    }

    public void setDrawableTint(ColorStateList colorStateList) {
        // The tint is applied again when the list differs by reference, when it is null, or after
        // the drawables were replaced. The same non-null list on unchanged drawables is skipped.
        if (colorStateList != this.tintList || colorStateList == null || this.tintOverridden) {
            this.tintList = colorStateList;
            this.tintOverridden = false;
            try {
                setCompoundDrawableTintList(colorStateList);
            } catch (Exception e2) {
                // If the platform call throws an exception, each drawable is tinted by hand
                // instead.
                applyDrawableTint();
            }
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        ColorStateList colorStateList = this.defaultTint;
        if (!enabled && this.disabledTint != null) {
            colorStateList = this.disabledTint;
        }
        setDrawableTint(colorStateList);
    }

    @Override
    public void setSupportBackgroundTintList(@Nullable ColorStateList colorStateList) {
        // Passes the list to the parent only when it differs by reference from the last one.
        if (this.backgroundTintList != colorStateList) {
            this.backgroundTintList = colorStateList;
            super.setSupportBackgroundTintList(colorStateList);
        }
    }
}
