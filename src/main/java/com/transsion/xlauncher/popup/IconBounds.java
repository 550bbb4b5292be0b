/*
 * Takes a view and computes where the icon drawn by a TextView sits, starting from the drawable's
 * own bounds. getIconBounds returns a rectangle anchored at the origin, so callers must add any
 * offset within the view themselves. Preload icons are grown by their progress inset so the
 * rectangle also covers the progress ring.
 */
package com.transsion.xlauncher.popup;

import android.content.res.Resources;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.android.launcher3.PreloadIconDrawable;
import com.android.launcher3.Workspace;
import com.transsion.itel.launcher.R;

public class IconBounds {
    protected final View view;

    public IconBounds(View view){
        this.view=view;

        Resources resources = view.getContext().getResources();
        int size = resources.getDimensionPixelSize(R.dimen.blur_size_medium_outline);

        if (view instanceof TextView){
            Drawable iconDrawable = Workspace.getTextViewIcon((TextView) view);
            Rect bounds = getIconBounds(iconDrawable);
            int left = bounds.left;
            int top = bounds.top;
        }

    }

    /**
     * Works on a copy of the drawable's bounds, so the drawable is left unchanged. Example: bounds
     * (10,20,58,68) are moved to (0,0,48,48); for a preload icon with progress inset 4 they become
     * (-4,-4,52,52). Zero-sized bounds fall back to the intrinsic width and height.
     */
    protected static Rect getIconBounds(Drawable drawable){
        Rect bounds = new Rect();
        drawable.copyBounds(bounds);

        //use default bounds
        if (bounds.width() == 0 || bounds.height() == 0){
            bounds.set(0,0,drawable.getIntrinsicWidth(),drawable.getIntrinsicHeight());
        }else {
            bounds.offsetTo(0,0);
        }

        // Grow the bounds by the preload progress inset.
        if (drawable instanceof PreloadIconDrawable){
            // The inset is negated so Rect.inset expands the rectangle outward instead of
            // shrinking it.
            int insets = -((PreloadIconDrawable) drawable).getProgressInset();
            bounds.inset(insets,insets);
        }
        return bounds;
    }
}
