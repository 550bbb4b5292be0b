/*
 * Provides a RecyclerView subclass with no behaviour of its own: the one- and two-argument
 * constructors chain down to the three-argument one, which passes everything to
 * AbsorbRecyclerView.
 */
package com.transsion.xlauncher.library.springview;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.AbsorbRecyclerView;

public class SpringRecyclerView extends AbsorbRecyclerView {
    public SpringRecyclerView(Context context) {
        this(context, null);
    }

    public SpringRecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpringRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
