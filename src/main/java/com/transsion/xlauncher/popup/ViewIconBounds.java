/*
 * Takes the icon drawable of a TextView and works out its bounds with the origin at (0, 0),
 * widened for a preload progress ring.
 */
package com.transsion.xlauncher.popup;

import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.android.launcher3.PreloadIconDrawable;
import com.android.launcher3.Workspace;
import com.transsion.itel.launcher.R;

public class ViewIconBounds {

    protected final View mView;

    public ViewIconBounds(View view){
        this.mView = view;

        final int dimen = view.getContext().getResources().getDimensionPixelSize(R.dimen.blur_size_medium_outline);
        if(mView instanceof TextView){
            Drawable icon = Workspace.getTextViewIcon((TextView) mView);
            Rect bounds = new Rect();
            icon.copyBounds(bounds);
            // Empty bounds fall back to the intrinsic size; otherwise the same size is moved to
            // the origin, so (10, 20, 58, 68) becomes (0, 0, 48, 48).
            if(bounds.width() == 0 || bounds.height() == 0){
                bounds.set(0, 0, icon.getIntrinsicWidth(), icon.getIntrinsicHeight());
            } else {
                bounds.offsetTo(0, 0);
            }
            if(icon instanceof PreloadIconDrawable){
                // The negative inset grows the rect on each side by the progress inset; for
                // example, an inset of 4 turns 48x48 into 56x56.
                int inset = -((PreloadIconDrawable)icon).getProgressInset();
                bounds.inset(inset, inset);
            }
        }

    }
}
