/*
 * A PaletteTextView whose constructors all chain into the three-argument one, so every instance
 * gets setTintBackground(true).
 */
package com.transsion.xlauncher.base;

import android.content.Context;
import android.util.AttributeSet;

public class PaletteBgTextView extends PaletteTextView {
    public PaletteBgTextView(Context context, AttributeSet attrs, int style) {
        super(context, attrs, style);
        setTintBackground(true);
    }

    public PaletteBgTextView(Context context, AttributeSet attrs) {
        // A style of 0 means no default style attribute is applied.
        this(context, attrs, 0);
    }

    public PaletteBgTextView(Context context) {
        this(context, null);
    }
}
