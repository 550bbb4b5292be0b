/*
 * Stand-in for the Google Mobile Ads SDK (play-services-ads, not served; an ad service is not
 * rebuilt):
 * the AdChoices mark of a native ad.
 */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context) {
        super(context);
    }

    public AdChoicesView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
