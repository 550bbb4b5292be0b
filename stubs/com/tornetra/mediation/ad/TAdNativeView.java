/*
 * Stand-in for the TorneTra ad mediation SDK (com.tornetra), an ad service that is not rebuilt:
 * the view a native ad is shown in.
 */
package com.tornetra.mediation.ad;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class TAdNativeView extends FrameLayout {
    public TAdNativeView(Context context) {
        super(context);
    }

    public TAdNativeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Drops the shown ad. */
    public void release() {
        removeAllViews();
    }
}
