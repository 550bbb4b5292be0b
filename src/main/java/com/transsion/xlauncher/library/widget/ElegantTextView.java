/*
 * A TextView that turns on elegant text height in every constructor path, because the one- and
 * two-argument constructors both chain to the three-argument one.
 */
package com.transsion.xlauncher.library.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

@SuppressLint("AppCompatCustomView")
public class ElegantTextView extends TextView {
    public ElegantTextView(Context context) {
        this(context, null);
    }

    public ElegantTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ElegantTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.setElegantTextHeight(true);
    }
}
