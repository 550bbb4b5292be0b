/*
 * A RecyclerView that measures its height against a very large AT_MOST bound instead of the
 * parent's height spec, while keeping the width spec it was given.
 */
package com.android.quickstep.src.com.transsion.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

public class CustomRecycleView extends RecyclerView {
    public CustomRecycleView(@NonNull Context context) {
        super(context);
    }

    public CustomRecycleView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        // Let the list take as much height as its content needs.
        int maxSizeSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is 536870911, small enough for the 30 size bits of a MeasureSpec,
        // so the AT_MOST mode bits stay intact.
        super.onMeasure(widthSpec, maxSizeSpec);
    }
}
