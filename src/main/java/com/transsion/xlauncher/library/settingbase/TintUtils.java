/*
 * Tints a drawable or a text view's compound drawables with a color state list.
 * tintCompoundDrawables runs each non-null drawable through tintDrawable and sets the results back
 * on the view only if at least one was present.
 */
package com.transsion.xlauncher.library.settingbase;

import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;
import androidx.core.widget.TextViewCompat;

public class TintUtils {

    public static void tintCompoundDrawables(TextView view, ColorStateList tint) {
        // The array holds the start, top, end and bottom drawables, in that order.
        Drawable[] drawables = TextViewCompat.getCompoundDrawablesRelative(view);
        boolean changed = false;
        for (int i=0; i<drawables.length; i++) {
            if (drawables[i] != null) {
                drawables[i] = tintDrawable(drawables[i],tint);
                changed = true;
            }
        }
        if (changed) {
            TextViewCompat.setCompoundDrawablesRelative(view, drawables[0], drawables[1],
                    drawables[2], drawables[3]);
        }
    }
    
    public static Drawable tintDrawable(Drawable d, ColorStateList tint) {
        // A new drawable from the constant state is tinted separately from others that share the
        // same source; with no constant state, the original is wrapped and mutated.
        Drawable.ConstantState constantState = d.getConstantState();
        Drawable wrapper = DrawableCompat.wrap(constantState == null 
                ? d : constantState.newDrawable()).mutate();
        // Bounds come from the source's intrinsic size because setCompoundDrawablesRelative uses
        // the bounds it is given.
        wrapper.setBounds(0,0, d.getIntrinsicWidth(),d.getIntrinsicHeight());
        DrawableCompat.setTintList(wrapper,tint);
        return wrapper;
    }
}
