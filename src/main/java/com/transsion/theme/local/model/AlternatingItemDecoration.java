/*
 * Gives each RecyclerView item spacing on one side only, alternating by adapter position, and
 * mirrors the sides when the default locale reads right to left; the language direction is checked
 * again on every call.
 */
package com.transsion.theme.local.model;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.core.text.TextUtilsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.transsion.theme.DimenRes;

import java.util.Locale;

public class AlternatingItemDecoration extends RecyclerView.ItemDecoration {
    private int spacing;

    public AlternatingItemDecoration(Context context) {
        spacing = context.getResources().getDimensionPixelSize(DimenRes.six_dp);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        final int layoutDirection = TextUtilsCompat.getLayoutDirectionFromLocale(Locale
                .getDefault());
        // In left-to-right layouts, position 4 gets right = spacing and position 5 gets left =
        // spacing; RTL swaps them. NO_POSITION (-1) gives -1 % 2 = -1, so it takes the odd branch.
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            if (position % 2 == 0) {
                outRect.left = spacing;
                outRect.right = 0;
            } else {
                outRect.left = 0;
                outRect.right = spacing;
            }
        } else {
            if (position % 2 == 0) {
                outRect.left = 0;
                outRect.right = spacing;
            } else {
                outRect.left = spacing;
                outRect.right = 0;
            }
        }
        outRect.bottom = 0;
        outRect.top = 0;
    }
}
